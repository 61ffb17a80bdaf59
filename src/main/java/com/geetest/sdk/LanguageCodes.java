/*
 * Holds a static, mutable set of language codes, filled once when the class loads, so callers can
 * test whether a language is supported. Regional variants are stored as separate entries next to
 * their base codes.
 */
package com.geetest.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description: 国际化语言配置文件
 */
public class LanguageCodes {
    // 支持的语言代码集合
    public static Set<String> supportedLanguages = new HashSet<>();
    
    static {
        // 初始化支持的语言
        supportedLanguages.add("zh");
        // Each code is one whole lowercase string, and the set's lookup is case-sensitive, so only
        // the exact form "zh-cn" matches, not "zh-CN".
        supportedLanguages.add("zh-cn");
        supportedLanguages.add("zh-tw");
        supportedLanguages.add("zh-hk");
        supportedLanguages.add("en");
        supportedLanguages.add("ja");
        supportedLanguages.add("id");
        supportedLanguages.add("ko");
        supportedLanguages.add("ru");
        supportedLanguages.add("ar");
        supportedLanguages.add("es");
        supportedLanguages.add("pt");
        supportedLanguages.add("pt-pt");
        supportedLanguages.add("fr");
        supportedLanguages.add("de");
    }
}
