/*
 * A type string plus a HashMap of string parameters, held without validation.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 拨打电话时 ，所用参数
 */
public class NNLogPhoneInfo implements Serializable {

    public HashMap<String ,String> params;

    public String type;

}
