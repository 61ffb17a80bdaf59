/*
 * Company record in which staff_num is an int but photo_num is a String, and status is plain text.
 */
package com.valvira.niuniuqiche.models;

public class GroundPushCompany {
    public int id;
    public String name;
    public String address;
    public String reward_staff_name;
    public String note;
    public int staff_num;
    public String photo_num;
    public String status;
}
