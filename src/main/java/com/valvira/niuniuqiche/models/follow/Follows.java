/*
 * Generic holder for a list of followings of any element type, read and replaced through plain
 * accessors.
 */
package com.valvira.niuniuqiche.models.follow;

import java.util.List;

public class Follows<T> {
    List<T> followings;

    public List<T> getFollowings() {
        return followings;
    }

    public void setFollowings(List<T> followings) {
        this.followings = followings;
    }
}
