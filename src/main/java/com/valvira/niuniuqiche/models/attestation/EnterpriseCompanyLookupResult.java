package com.valvira.niuniuqiche.models.attestation;

import java.util.List;

/**
 * Whether a company is already registered, and if so its admins.
 */
public class EnterpriseCompanyLookupResult {
    /**
     * Reads false until set, so an absent flag looks the same as "not registered".
     */
    private boolean exists;
    private boolean legalPerson;
    private String msg;
    /**
     * Null until set. The getters hand back the stored object and list themselves, so changes made
     * through them show in this result.
     */
    private UserInfo userInfo;
    private List<AdminInfo> admins;

    /**
     * ID card name and number as text. Nothing here checks them.
     */
    public static class UserInfo {
        private String idCardName;
        private String idCardNumber;

        public String getIdCardName() {
            return idCardName;
        }

        public void setIdCardName(String idCardName) {
            this.idCardName = idCardName;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public void setIdCardNumber(String idCardNumber) {
            this.idCardNumber = idCardNumber;
        }
    }

    public static class AdminInfo {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(boolean legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<AdminInfo> getAdmins() {
        return admins;
    }

    public void setAdmins(List<AdminInfo> admins) {
        this.admins = admins;
    }
}
