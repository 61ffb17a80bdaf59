package com.valvira.niuniuqiche.models.attestation;

/**
 * What the business licence OCR read: company data and the uploaded image.
 */
public class BusinessLicenseOcrResponse {
    private String companyName;
    private String creditCode;
    private String legalPerson;
    private String companyBusiness;
    /**
     * A plain string. Nothing here checks its format.
     */
    private String companyFoundedOn;
    private String imageUrl;
    /**
     * A primitive long, so a missing id reads 0. IdCardOcrResponse holds its image id as a
     * nullable Long instead.
     */
    private long imageId;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getCompanyBusiness() {
        return companyBusiness;
    }

    public void setCompanyBusiness(String companyBusiness) {
        this.companyBusiness = companyBusiness;
    }

    public String getCompanyFoundedOn() {
        return companyFoundedOn;
    }

    public void setCompanyFoundedOn(String companyFoundedOn) {
        this.companyFoundedOn = companyFoundedOn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }
}
