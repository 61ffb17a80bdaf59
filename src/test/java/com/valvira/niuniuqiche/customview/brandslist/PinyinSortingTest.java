package com.valvira.niuniuqiche.customview.brandslist;

import static org.junit.Assert.assertEquals;

import com.valvira.niuniuqiche.models.findcar.FcSettings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The A–Z brand lists: names turn into pinyin sort letters, and the comparators order them. */
public class PinyinSortingTest {

    private final PinyinUtilsPro pinyin = new PinyinUtilsPro();

    @Test
    public void chineseNamesBecomeToneless_lowerCasePinyin_otherCharactersStay() {
        // Output is lower case with no tones. The ü in 吕 is written as "v".
        assertEquals("aodi", pinyin.convertChineseToPinyin("奥迪"));
        assertEquals("lvshi", pinyin.convertChineseToPinyin("吕氏"));
        // Latin letters keep their case, and null gives an empty string rather than an exception.
        assertEquals("DSqiche", pinyin.convertChineseToPinyin("DS汽车"));
        assertEquals("", pinyin.convertChineseToPinyin(null));
    }

    @Test
    public void brandListSortsByPinyin_withAtFirstAndHashLast() {
        List<SortModel> brands = new ArrayList<>();
        for (String name : new String[]{"大众", "奥迪", "宝马", "别克"}) {
            SortModel model = new SortModel();
            model.setName(name);
            // as the brand lists fill their rows: the whole converted name, upper-cased
            model.setSortLetters(pinyin.convertChineseToPinyin(name).toUpperCase());
            brands.add(model);
        }
        // "@" must come first and "#" last, even though plain character order would put both
        // before the letters.
        brands.add(model("#", "#其他"));
        brands.add(model("@", "@置顶"));
        Collections.sort(brands, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (SortModel model : brands) names.add(model.getName());
        assertEquals(Arrays.asList("@置顶", "奥迪", "宝马", "别克", "大众", "#其他"), names);
    }

    @Test
    public void brandSettingOptionsSortByLetter_withHashLast() {
        List<FcSettings.BrandsBean.OptionsBeanX> options = new ArrayList<>();
        // "BIEKE" must follow "B", since a prefix sorts first. "#" is forced last even though it
        // is given first.
        for (String letter : new String[]{"#", "D", "A", "BIEKE", "B"}) {
            FcSettings.BrandsBean.OptionsBeanX option = new FcSettings.BrandsBean.OptionsBeanX();
            option.setSortLetters(letter);
            options.add(option);
        }
        Collections.sort(options, new BrandsComparator());
        List<String> letters = new ArrayList<>();
        for (FcSettings.BrandsBean.OptionsBeanX option : options) letters.add(option.getSortLetters());
        assertEquals(Arrays.asList("A", "B", "BIEKE", "D", "#"), letters);
    }

    /**
     * Builds a row with a fixed sort key, for the special "@" and "#" entries.
     */
    private static SortModel model(String letters, String name) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setSortLetters(letters);
        return model;
    }
}
