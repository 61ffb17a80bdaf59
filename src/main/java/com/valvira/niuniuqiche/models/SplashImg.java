/*
 * Describes a splash image and its display options, exposing each field both publicly and through
 * a getter and setter that read and write that same field.
 */
package com.valvira.niuniuqiche.models;

public class SplashImg {
    public String image_url;
    /**
     * Kept beside image_url, but nothing here fills it from image_url, so it stays null until a
     * caller sets it.
     */
    public String localImgPath;
    public String redirect_way;

    /**
     * A long with no unit given here; it reads 0 when unset.
     */
    public long duration;
    public String skip_button;
    public String style;
    public boolean skip_flash;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public String getRedirect_way() {
        return redirect_way;
    }

    public void setRedirect_way(String redirect_way) {
        this.redirect_way = redirect_way;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSkip_button() {
        return skip_button;
    }

    public void setSkip_button(String skip_button) {
        this.skip_button = skip_button;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Uses the is prefix for the boolean and reads false until set.
     */
    public boolean isSkip_flash() {
        return skip_flash;
    }

    public void setSkip_flash(boolean skip_flash) {
        this.skip_flash = skip_flash;
    }

}
