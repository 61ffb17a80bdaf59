/*
 * Wraps one count, the number of buy requests left after filtering. A new instance reports 0 until
 * setPosts_count is called.
 */
package com.valvira.niuniuqiche.models.filter;

public class ResCount {
    private int posts_count;                  //过滤后的求购信息条数

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }
}
