/*
 * Adds company data to NNVerification: a button, a has-company flag, a verify message, identities
 * and an admin section. AdminSection is an inner, non-static class.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNMyCompany extends NNVerification {
    public NNButton button;
    public boolean has_company;
    public String verify_message;
    public List<Employee> my_identity;
    public AdminSection admin_section;

    public class AdminSection {
        public String title;
        public String detail;
        public String schema_url;
    }
}
