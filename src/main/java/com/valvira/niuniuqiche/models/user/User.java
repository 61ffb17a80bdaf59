/*
 * Groups one user payload of generic type T with the verification card, business-circles card,
 * rights card, company sections, posts section, trade buttons and bank section shown alongside it.
 * All fields are public; only user, verification, business_circles and company_desc_section also
 * have a getter and setter, so the other sections are reached through the fields. The class is
 * Serializable, but Java serialization throws NotSerializableException at runtime if T or any
 * non-null section object is not Serializable itself.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.BCirclesCard;
import com.valvira.niuniuqiche.models.RightsCard;
import com.valvira.niuniuqiche.models.TradeButtonInfo;
import com.valvira.niuniuqiche.models.VerificationCard;

import java.io.Serializable;

public class User<T> implements Serializable {
    /**
     * Callers choose T when declaring the wrapper, so getUser returns the payload already typed
     * without a cast.
     */
    public T user;//   +   user   用户信息
    public VerificationCard verification;
    public BCirclesCard business_circles;//   +   business_circles   业务圈名片
    public RightsCard rights_info;//   +   rights_info   公共信息板块
    public CompanyDescSectionBean company_desc_section;//   +   company_desc_section   公司简介
    public CompanyPhotoSectionBean company_photo_section;//   +   company_photo_section     公司相册
    public CompanyVideoSectionBean company_video_section;//   +   company_video_section     公司视频
    public AllPostsSection all_posts_section;//   +   all_posts_section    发布的所有信息
    public TradeButtonInfo trade_button_info;//   +   trade_button_info     留言、联系我、商圈管家等相关信息
    public BankAccountSectionBean bank_account_section;//   +   bank_account_section   银行账户
    public T getUser() {
        return user;
    }

    public void setUser(T user) {
        this.user = user;
    }

    public VerificationCard getVerification() {
        return verification;
    }

    public void setVerification(VerificationCard verification) {
        this.verification = verification;
    }

    public BCirclesCard getBusiness_circles() {
        return business_circles;
    }

    public void setBusiness_circles(BCirclesCard business_circles) {
        this.business_circles = business_circles;
    }

    public CompanyDescSectionBean getCompany_desc_section() {
        return company_desc_section;
    }

    public void setCompany_desc_section(CompanyDescSectionBean company_desc_section) {
        this.company_desc_section = company_desc_section;
    }
}
