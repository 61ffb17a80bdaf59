/*
 * Serializable form state for a post. It holds some ids both as ints and as strings, and nothing
 * here keeps each pair in step.
 */
package com.valvira.niuniuqiche.models;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PostForRelease implements Serializable {
    public int type;
    public int discountWay;
    public float discountContent;
    public String remark;
    public int baseCarId;
    public String baseCarIdStr;
    public String frame_number;
    public int modelId;
    public String modelIdStr;
    public String carInArea;
    public String carInAreaId;
    public String arrival_time_port;
    public String carLicenseArea;
    public int carLicenseAreaId;
    public String arrival_time_store;
    public String duration;
    public String innerColor;
    public String outerColor;
    public String insurance;
    public String expiry_date;
    public int brandId;
    public int standardId;
    public String resourceType;
    public String resourceTypeName;
    public String resourceTypeDesc;
    public String car_in_area;
    public String ticket_pack_time;
    public String take_car_area;
    public String take_car_distance;
    public String configuration_remark;
    public float configuration_price;
    public String take_car_region_id;
    /**
     * Serializing this object needs the runtime list to be Serializable, such as an ArrayList;
     * otherwise writing it throws NotSerializableException.
     */
    public List<String> remark_list;

    /**
     * java.io.File serializes only its path, so a copy read back points at the same path, not at
     * the file's bytes.
     */
    public File postPhotos;




}
