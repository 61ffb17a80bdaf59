package com.valvira.niuniuqiche.customview.brandslist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin for the A–Z lists: each Chinese character becomes its first reading in lower
 * case without tone ("奥迪" gives "aodi", "吕" gives "lv"); any other character is kept as it is.
 */
public class PinyinUtilsPro {

    /**
     * One format is built once and reused for every character converted.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinUtilsPro() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 吕 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public String convertChineseToPinyin(String chinese) {
        // Null input gives an empty string.
        if (chinese == null) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] readings = null;
            // Only Han characters are looked up. Letters, digits and spaces pass through
            // unchanged.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings uses the first one returned.
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
