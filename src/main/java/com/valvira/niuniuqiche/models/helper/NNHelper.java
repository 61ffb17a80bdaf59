package com.valvira.niuniuqiche.models.helper;

import java.io.Serializable;

/**
 * All three fields are Strings, and redirect_way is not validated or interpreted in this class.
 */
public class NNHelper implements Serializable {
    private String title;
    private String content;
    private String redirect_way;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRedirect_way() {
        return redirect_way;
    }

    public void setRedirect_way(String redirect_way) {
        this.redirect_way = redirect_way;
    }
}
