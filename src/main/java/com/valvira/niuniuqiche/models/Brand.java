/*
 * Serializable brand entry with name, pinyin, image, a purchased flag and an int id.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class Brand implements Serializable {

    public String name;//车型名称
    public String pinyin;//车型拼音
    public String brand_image;//车型图片
    public boolean purchased;
    public int id;

}
