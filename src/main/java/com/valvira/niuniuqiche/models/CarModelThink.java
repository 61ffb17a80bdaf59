/*
 * Car model suggestion whose private fields sit behind getters and setters: standard id, brand,
 * three name strings, manufacturer and three flags.
 */
package com.valvira.niuniuqiche.models;

public class CarModelThink {


    /**
     * standard_id : 48910
     * brand_name : 大众
     * name : 2014款 1.4TSI 舒适型
     * resource_name : 2014款 1.4TSI 舒适型
     * manufacturer : 长春一汽
     * name_display : 2014款 1.4TSI 舒适型
     */


    private boolean has_configuration;
    /**
     * Its getter is named is_chinese_standard(), unlike the isHas_ style of the other two flags.
     */
    private boolean is_chinese_standard;
    private boolean has_multi_standard;
    /**
     * An int that reads 0 when unset, so 0 cannot be told apart from a missing id here.
     */
    private int standard_id;
    private String brand_name;
    /**
     * name, resource_name and name_display are separate strings; the sample above shows them
     * equal, but nothing here enforces that.
     */
    private String name;
    private String resource_name;
    private String manufacturer;
    private String name_display;

    public boolean isHas_configuration() {
        return has_configuration;
    }

    public void setHas_configuration(boolean has_configuration) {
        this.has_configuration = has_configuration;
    }

    public boolean is_chinese_standard() {
        return is_chinese_standard;
    }

    public void setIs_chinese_standard(boolean is_chinese_standard) {
        this.is_chinese_standard = is_chinese_standard;
    }

    public boolean isHas_multi_standard() {
        return has_multi_standard;
    }

    public void setHas_multi_standard(boolean has_multi_standard) {
        this.has_multi_standard = has_multi_standard;
    }

    public int getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(int standard_id) {
        this.standard_id = standard_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_display() {
        return name_display;
    }

    public void setName_display(String name_display) {
        this.name_display = name_display;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
