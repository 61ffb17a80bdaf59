package com.valvira.niuniuqiche.models.banner;

public class NNBanner {
    private int id;
    private String title;
    private String redirect_way;
    /**
     * Public, with a getter but no setter. The getter is named get_type to match the field.
     */
    public String _type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedirect_way() {
        return redirect_way;
    }

    public void setRedirect_way(String redirect_way) {
        this.redirect_way = redirect_way;
    }

    public String get_type() {
        return _type;
    }
}
