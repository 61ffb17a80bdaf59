/*
 * Carries the reply that starts a face-verification flow: a token, a certify id and a request id,
 * each a private field behind a plain getter and setter.
 */
package com.valvira.niuniuqiche.models.faceverify;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceVerifyInitResponse {

    /**
     * 认证Token
     */
    @JSONField(name = "verification_token")
    private String verificationToken;

    /**
     * 认证id
     */
    @JSONField(name = "certify_id")
    private String certifyId;

    /**
     * 请求Id
     */
    private String requestId;

    public String getVerificationToken() {
        return verificationToken;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
