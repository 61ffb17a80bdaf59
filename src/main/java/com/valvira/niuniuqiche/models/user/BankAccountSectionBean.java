/*
 * A bank account section made of a title, an HTML subtitle, a scheme URL and a list of
 * AccountsBean tabs.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;
import java.util.List;

public class BankAccountSectionBean implements Serializable {
    public String section_title;
    public String section_subtitle_html;
    public String section_scheme_url;
    public List<AccountsBean> accounts;
}
