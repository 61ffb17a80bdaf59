package com.valvira.niuniuqiche.models.faceverify;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Result of a face verification query.
 */
public class FaceVerifyQueryResponse {
    private String status;
    private boolean passed;
    /**
     * Binds the camelCase field to the snake_case key fail_reason for fastjson.
     */
    @JSONField(name = "fail_reason")
    private String failReason;
    /**
     * Held as text, not a number, so parse it before comparing.
     */
    private String score;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
