package com.valvira.niuniuqiche.models.fc_detail;

/**
 * Not Serializable, unlike FCInfo. post stays null until set, and PostBean.id reads 0 when never
 * assigned.
 */
public class FCResult {
    private PostBean post;
    private String scheme_url;

    public static class PostBean {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }
}
