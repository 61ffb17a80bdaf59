/*
 * Generic holder whose data and datas fields share the same type parameter T.
 */
package com.valvira.niuniuqiche.models;

public class ResultForChooseCar<T> {
    public int status;
    public T data;
    public T datas;
    public boolean has_configuration;
    public boolean is_chinese_standard;
    public String notice;
}
