/*
 * A display name paired with a phone number; NNCompany holds a list of these.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class CompanyMobile implements Serializable {
    public String name;  //显示名字
    public String mobile;
}
