/*
 * Editable company details: text fields, a reward staff option, a contact list and two photo maps.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.LinkedHashMap;
import java.util.List;

public class GroundPushEdit {
    public String name;
    public String address;
    public String note;
    public RFOba reward_staff;
    public List<User> contacts;
    /**
     * LinkedHashMap keeps entries in insertion order, so photos iterate in the order they were put
     * in.
     */
    public LinkedHashMap<String,String> photos;
    public LinkedHashMap<String,String> medium_photos;

    public static class User{
        public String name;
        public String mobile;
    }
}
