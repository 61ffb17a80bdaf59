package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * A brand with a name and value, plus its car models in named groups.
 */
public class NNBrand {
    private String name;
    private String value;
    private List<CarModelsBean> car_models;

    /**
     * Each group holds a name and its list of NameValue entries, which is null until set.
     */
    public static class CarModelsBean {
        private String name;
        private List<NameValue> values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<NameValue> getValues() {
            return values;
        }

        public void setValues(List<NameValue> values) {
            this.values = values;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CarModelsBean> getCar_models() {
        return car_models;
    }

    public void setCar_models(List<CarModelsBean> car_models) {
        this.car_models = car_models;
    }
}
