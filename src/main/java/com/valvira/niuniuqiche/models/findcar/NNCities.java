package com.valvira.niuniuqiche.models.findcar;

import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Provinces with their cities, plus the register and recently used cities.
 */
public class NNCities implements Serializable {
    /**
     * All three city lists hold CityInfo, the same type as a province's cities, so lookups by id
     * work alike across them.
     */
    private List<ProvincesBean> provinces;
    private List<CityInfo> register_city;
    /**
     * used_city and register_city stay null until set; an absent list is null, not empty.
     */
    private List<CityInfo> used_city;

    /**
     * ProvincesBean keeps its own py_initial, separate from the py_initial of each of its cities.
     */
    public static class ProvincesBean implements Serializable {
        /**
         * id is a primitive int and reads 0 when never set.
         */
        private int id;
        private String name;
        private String py_initial;
        private List<CityInfo> cities;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPy_initial() {
            return py_initial;
        }

        public void setPy_initial(String py_initial) {
            this.py_initial = py_initial;
        }

        public List<CityInfo> getCities() {
            return cities;
        }

        public void setCities(List<CityInfo> cities) {
            this.cities = cities;
        }
    }

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvincesBean> provinces) {
        this.provinces = provinces;
    }

    public List<CityInfo> getRegister_city() {
        return register_city;
    }

    public void setRegister_city(List<CityInfo> register_city) {
        this.register_city = register_city;
    }

    public List<CityInfo> getUsed_city() {
        return used_city;
    }

    public void setUsed_city(List<CityInfo> used_city) {
        this.used_city = used_city;
    }
}
