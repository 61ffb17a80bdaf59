package com.valvira.niuniuqiche.utils;

import com.valvira.niuniuqiche.models.WechatIDS;

/**
 * The WeChat view ids the server last sent (NNWechatHelpAty keeps them here for the WeChat
 * helper).
 */
public class WeChatTextWrapper {

    /**
     * Null until first set, and it lasts only as long as the process.
     */
    public static WechatIDS wechatIDS;
}
