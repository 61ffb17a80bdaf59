package com.valvira.niuniuqiche.models.faceverify;

import java.io.Serializable;

/**
 * What the ID card OCR read: the front (face) side, the back side and the uploaded image.
 */
public class IdCardOcrResponse {
    /**
     * The outer class is not Serializable, though both nested classes are.
     */
    private FaceInfo faceInfo;
    private BackInfo backInfo;
    private String imageUrl;
    /**
     * A boxed Long, so it can be null. Unboxing a null into a long throws NullPointerException.
     */
    private Long imageId;

    public static class FaceInfo implements Serializable {
        private String name;
        /**
         * All six fields are text, the birth date included. Nothing here parses them.
         */
        private String gender;
        private String nationality;
        private String birthDate;
        private String address;
        private String idNumber;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }
    }

    public static class BackInfo implements Serializable {
        private String authority;
        private String validFrom;
        private String validTo;
        /**
         * Reads false until set.
         */
        private boolean longTerm;

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public void setValidFrom(String validFrom) {
            this.validFrom = validFrom;
        }

        public String getValidTo() {
            return validTo;
        }

        public void setValidTo(String validTo) {
            this.validTo = validTo;
        }

        public boolean isLongTerm() {
            return longTerm;
        }

        public void setLongTerm(boolean longTerm) {
            this.longTerm = longTerm;
        }
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public BackInfo getBackInfo() {
        return backInfo;
    }

    public void setBackInfo(BackInfo backInfo) {
        this.backInfo = backInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }
}
