package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

/**
 * A page assembled from parts: a title, a list of cells, one bank account block, one tip and
 * bottom text. Each part is null until set.
 */
public class NNCashIn {
    private String page_title;
    private List<CellsBean> cells;
    private BankAccountBean bank_account;
    private TipBean tip;
    private String bottom_info;

    /**
     * The static nested beans need no NNCashIn instance to be created.
     */
    public static class CellsBean {
        private String icon;
        private String title;
        private String subtitle;
        /**
         * scheme_url is kept as a plain string and not parsed here.
         */
        private String scheme_url;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getScheme_url() {
            return scheme_url;
        }

        public void setScheme_url(String scheme_url) {
            this.scheme_url = scheme_url;
        }
    }

    /**
     * Fixed slots of one title and three detail lines. A fourth line has nowhere to go without
     * adding a field.
     */
    public static class BankAccountBean {
        private String title;
        private String detail1;
        private String detail2;
        private String detail3;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail1() {
            return detail1;
        }

        public void setDetail1(String detail1) {
            this.detail1 = detail1;
        }

        public String getDetail2() {
            return detail2;
        }

        public void setDetail2(String detail2) {
            this.detail2 = detail2;
        }

        public String getDetail3() {
            return detail3;
        }

        public void setDetail3(String detail3) {
            this.detail3 = detail3;
        }
    }

    /**
     * Holds exactly two title lines.
     */
    public static class TipBean {
        private String title1;
        private String title2;

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public List<CellsBean> getCells() {
        return cells;
    }

    public void setCells(List<CellsBean> cells) {
        this.cells = cells;
    }

    public BankAccountBean getBank_account() {
        return bank_account;
    }

    public void setBank_account(BankAccountBean bank_account) {
        this.bank_account = bank_account;
    }

    public TipBean getTip() {
        return tip;
    }

    public void setTip(TipBean tip) {
        this.tip = tip;
    }

    public String getBottom_info() {
        return bottom_info;
    }

    public void setBottom_info(String bottom_info) {
        this.bottom_info = bottom_info;
    }
}
