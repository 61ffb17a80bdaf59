/*
 * Parallel payment-option arrays: index i pairs a display title, an icon resource and a payment
 * type code.
 */
package com.valvira.niuniuqiche.activities.vip;

import com.valvira.niuniuqiche.R;

public class NNVipData {

    public static String[] payTitle = new String[]{"支付宝", "微信支付"};

    public static int[] payImgId = new int[]{
            R.drawable.icon_pay_zfb,
            R.drawable.icon_pay_wx};

    public static String[] payType = new String[]{
            "alipay",
            "wx"};
}
