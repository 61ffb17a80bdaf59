/*
 * Serializable holder for one int count. The field is public and also reachable through its getter
 * and setter, and it defaults to 0.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class ResourceCount implements Serializable {
    public int posts_count;

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }
}
