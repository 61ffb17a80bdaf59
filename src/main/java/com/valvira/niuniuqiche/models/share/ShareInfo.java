package com.valvira.niuniuqiche.models.share;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * breaks reading older serialized copies.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String content;
    private String avatar;
    private String url;
    private List<String> platforms;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * platforms has a setter but no getter.
     */
    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }
}
