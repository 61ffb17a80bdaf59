/*
 * One action entry: a title, an action with its value, and a scheme URL. NNPhoneRecordItem keeps a
 * list of these.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class NNActionSheetItem implements Serializable {

    public String title;
    public String action;
    public String value; //action相应操作的值
    public String scheme_url;


}
