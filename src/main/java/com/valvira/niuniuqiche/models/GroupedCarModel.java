/*
 * Groups car model names under one manufacturer. Both the group and each CarModel carry
 * manufacturer and has_multi_standard, and nothing here keeps the two copies in step.
 */
package com.valvira.niuniuqiche.models;

import java.util.ArrayList;

public class GroupedCarModel {
    public ArrayList<CarModel> car_model_names;
    public String manufacturer;
    public boolean has_multi_standard;

    /**
     * Static nested class whose fields are public and also have matching getters and setters, so a
     * value can be read either way and both routes give the same result.
     */
    public static class CarModel{
        public String name;
        public String resource_name;
        public String manufacturer;
        public boolean has_multi_standard;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResource_name() {
            return resource_name;
        }

        public void setResource_name(String resource_name) {
            this.resource_name = resource_name;
        }

        public boolean isHas_multi_standard() {
            return has_multi_standard;
        }

        public void setHas_multi_standard(boolean has_multi_standard) {
            this.has_multi_standard = has_multi_standard;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }
    }
}
