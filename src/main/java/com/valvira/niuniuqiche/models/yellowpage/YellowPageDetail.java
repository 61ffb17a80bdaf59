package com.valvira.niuniuqiche.models.yellowpage;

import java.util.List;

/**
 * Wrapper holding one YellowPage; the entry and every field below start null and stay null unless
 * set.
 */
public class YellowPageDetail {
    private YellowPage yellow_page;

    /**
     * One entry: name, level and intro text plus its addresses, photos and staff. The getters hand
     * back the stored lists themselves, so changes made through them show here.
     */
    public static class YellowPage {
        private String name;
        private String level;
        private String intro;
        private List<String> addresses;
        private List<YPPhoto> photos;
        private List<YPStaff> staffs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public List<String> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<String> addresses) {
            this.addresses = addresses;
        }

        public List<YPPhoto> getPhotos() {
            return photos;
        }

        public void setPhotos(List<YPPhoto> photos) {
            this.photos = photos;
        }

        public List<YPStaff> getStaffs() {
            return staffs;
        }

        public void setStaffs(List<YPStaff> staffs) {
            this.staffs = staffs;
        }
    }

    public YellowPage getYellow_page() {
        return yellow_page;
    }

    public void setYellow_page(YellowPage yellow_page) {
        this.yellow_page = yellow_page;
    }
}
