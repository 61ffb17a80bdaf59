package com.valvira.niuniuqiche.services.cache;

/**
 * One cached API reply as APIDataCache stores it (as JSON): the reply text, the cache version it
 * was written with and when it was written.
 */
public class APIData {

    private String version;
    private long lastTime;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void clear() {
        version = null;
        lastTime = 0;
        content = null;
    }
}
