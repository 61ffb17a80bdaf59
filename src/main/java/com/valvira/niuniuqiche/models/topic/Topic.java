package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable. ShareBean also implements Serializable, because a share field that could not be
 * serialized would make serializing a Topic fail.
 */
public class Topic implements Serializable {
    private int id;
    private String title;
    private String background_photo;
    private String content_url;
    /**
     * The counters are ints and read 0 when unset.
     */
    private int view_counter;
    private int discussion_counter;
    /**
     * Holds Discussion objects, so Discussion must stay Serializable as well.
     */
    private List<Discussion> hot_discussions;
    private ShareBean share;

    /**
     * Static, so it holds no reference to an enclosing Topic and can be created on its own.
     */
    public static class ShareBean implements Serializable {
        private String content;
        private String image_url;
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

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

    public String getBackground_photo() {
        return background_photo;
    }

    public void setBackground_photo(String background_photo) {
        this.background_photo = background_photo;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getView_counter() {
        return view_counter;
    }

    public void setView_counter(int view_counter) {
        this.view_counter = view_counter;
    }

    public int getDiscussion_counter() {
        return discussion_counter;
    }

    public void setDiscussion_counter(int discussion_counter) {
        this.discussion_counter = discussion_counter;
    }

    public List<Discussion> getHot_discussions() {
        return hot_discussions;
    }

    public void setHot_discussions(List<Discussion> hot_discussions) {
        this.hot_discussions = hot_discussions;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
