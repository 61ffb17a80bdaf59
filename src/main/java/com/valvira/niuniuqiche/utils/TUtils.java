/*
 * Static helpers for string defaults, clipboard copying, number parsing and fitting text into
 * views. The fitting methods measure text with measure(0, 0), which lays it out unconstrained, and
 * step the size down one unit at a time. renderNavigationBar fills a title bar from an
 * NNCommonNav, then resetNavigationBarTitle sizes the title through adaptiveTextSize. getTextWidth
 * shares one scratch TextView, kept in a static field, across all its calls.
 */
package com.valvira.niuniuqiche.utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;

import java.lang.ref.SoftReference;

public class TUtils {

    /**
     * 字体的配置
     */
    public static String FONT_PANGMENZHENGDAO = "fonts/PangMenZhengDao.ttf";

    /**
     * 提取字符串
     *
     * @param Default 为空时使用的默认值，可不传
     */
    public static String convertString(String param, String... Default) {
        // A null or empty param falls back to the first Default if that value is non-empty,
        // otherwise to ""; any further Default values are ignored. Example: convertString(null,
        // "x") gives "x", and convertString("", "") gives "".
        String result = "";
        if (TextUtils.isEmpty(param)) {
            if (Default.length > 0 && !TextUtils.isEmpty(Default[0])) {
                result = Default[0];
            } else {
                result = "";
            }
        } else {
            result = param;
        }
        return result;
    }


    /**
     * 兼容及复制粘贴板
     */
    public static void CopyContent(Context mContext, String content, String toast) {
        // The clipboard class is chosen by the parsed SDK number. An empty toast argument shows
        // the built-in copied message instead.
        if (TUtils.getSDKVersionNumber() >= 11) {
            android.text.ClipboardManager myClipboard;
            myClipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            myClipboard.setText(content);
        } else {
            android.content.ClipboardManager myClipboard;
            myClipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText(null, content);
            myClipboard.setPrimaryClip(myClip);
        }

        if (TextUtils.isEmpty(toast)) {
            ToastUtil.show(mContext, "已复制到粘贴板",Toast.LENGTH_LONG);
        } else {
            ToastUtil.show(mContext, toast,Toast.LENGTH_LONG);
        }
    }

    /**
     * 兼容及复制粘贴板
     */
    public static void CopyContent(Context mContext, String content) {
        CopyContent(mContext, content, "");
    }

    /**
     * 获取SDK版本号
     */
    public static int getSDKVersionNumber() {
        // Build.VERSION.SDK is a string; a value that does not parse gives 0.
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }


    /**
     * 时间字符串转int值
     */
    public static int StringToInt(String timer) {
        // Returns -1 for empty or non-digit input, so "-5" and "1.5" both give -1. A digit string
        // too long for an int makes parseInt throw NumberFormatException, which is not caught
        // here.
        int result = -1;
        if (!TextUtils.isEmpty(timer) && TextUtils.isDigitsOnly(timer)) {
            result = Integer.parseInt(timer);
        }
        return result;
    }

    /**
     * Checks only that the string has exactly 11 characters, not what those characters are.
     */
    public static boolean isMobileLength(String mobileStr) {
        if (!TextUtils.isEmpty(mobileStr)) {
            if (mobileStr.length() == 11) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据Textview的内容自适应textsize
     */
    public static int adaptiveTextSize(TextView textView, int maxsize, int minsize, int width) {
        // With a null view, maxsize is returned and nothing is set.
        if (textView == null)
            return maxsize;
        textView.setTextSize(maxsize);//默认最大尺寸
        textView.measure(0, 0);
        int mesuresize = textView.getMeasuredWidth();
        // Shrinks one unit at a time until the unconstrained width fits or minsize is reached.
        // Example: with max 17 and min 14, text still too wide at 14 ends at 14, so the result can
        // still exceed width. The view is left at the returned size.
        while (mesuresize > width && maxsize > minsize) {
            maxsize--;
            textView.setTextSize(maxsize);
            textView.measure(0, 0);
            mesuresize = textView.getMeasuredWidth();
        }
        return maxsize;
    }

    public static void adaptiveMultiLineTextSize(Context _context, TextView tv, int textSize, int min, int width) {
        if(tv ==null)
            return;
        // When min is not below textSize, textSize is applied without any measuring.
        if(min>=textSize){
            tv.setTextSize(textSize);
            return;
        }
        String content=tv.getText().toString();
        if(content.contains("\n")) {
            //最长行分析逻辑：首先从分割数组的长度和最大行数中选一个较小值
            //再遍历分割的字符串 取最长的一行的字符串
            String[] splitContent=content.split("\n");
            // Only the lines that can be shown, up to getMaxLines, are compared, each measured at
            // size min. The widest of them then stands for the whole text.
            int minLine = Math.min(splitContent.length, tv.getMaxLines());
            int maxLength = 0;
            int longestIndex = 0;//最长的一行在分割后数组的下标
            for (int i = 0; i < minLine; i++) {
                String temp = splitContent[i];
                SoftReference<TextView> _tv = new SoftReference<>(new TextView(_context));
                TextView textView = _tv.get();
                textView.setText(temp);
                textView.setTextSize(min);
                textView.measure(0, 0);
                int currLength = textView.getMeasuredWidth();
                if (currLength > maxLength) {
                    maxLength = currLength;
                    longestIndex = i;
                }
            }
            content=splitContent[longestIndex];
        }

        // Sizes are tried from textSize downward on new TextViews, so tv changes only at the final
        // setTextSize. The first size narrower than width wins, and min is applied even if still
        // too wide. Example: textSize 16 and min 12, with text too wide at 16 but not at 15, sets
        // 15.
        while (textSize >= min) {
            SoftReference<TextView> _tv = new SoftReference<>(new TextView(_context));
            TextView textView = _tv.get();
            textView.setText(content);
            textView.setTextSize(textSize);
            textView.measure(0, 0);
            if (textView.getMeasuredWidth() < width || textSize == min) {
                tv.setTextSize(textSize);
                return;
            }
            textSize--;
        }
    }

    /**
     * 去掉尾数点0
     */
    public static String subZeroAndDot(String s) {
        // Trims only when a dot appears after the first character. Examples: "12.500" gives "12.5"
        // and "3.000" gives "3", while "100" and ".50" are returned unchanged.
        String result = "";
        if (TextUtils.isEmpty(s))
            return result;
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉后面无用的零
            s = s.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        result = s;
        return result;
    }

    /***
     * 测Textview文本的宽度
     */
    private static TextView textViewTemp;

    /**
     * Returns 0 for a null view. The scratch view is built from the first caller's context and
     * then kept in the static field.
     */
    public static int getTextWidth(Context _context, TextView textView) {
        if (textView == null)
            return 0;
        String str = textView.getText().toString();
        float textsize = textView.getTextSize();
        // One scratch TextView is reused for every measurement. The size is copied in px, so the
        // copy matches the source view.
        if (textViewTemp == null) {
            textViewTemp = new TextView(_context);
            textViewTemp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textViewTemp.setText(str);
        textViewTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textViewTemp.measure(0, 0);
        int measuredWidth = 0;
        try {
            measuredWidth = textViewTemp.getMeasuredWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return measuredWidth;
    }

    /**
     * Returns without changes when the bar or any of the three TextViews is null.
     */
    public static void renderNavigationBar(NNCommonNav nativeNavigationBar, TextView _tvTitle, TextView _tvLeft, TextView _tvRight, Context mContext, LinearLayout _ll_left, LinearLayout _ll_right) {
        if (nativeNavigationBar == null || _tvTitle == null || _tvLeft == null || _tvRight == null)
            return;
        _tvTitle.setText(TUtils.convertString(nativeNavigationBar.title));
        NNCommonNav.ButtonBean leftButton = null;
        NNCommonNav.ButtonBean rightButton = null;
        // buttons[0] becomes the left button and buttons[1] the right one, and any further entries
        // are ignored. A side with no button is set to GONE; a shown button carries its scheme_url
        // as the view tag.
        if (nativeNavigationBar.buttons != null && !nativeNavigationBar.buttons.isEmpty()) {
            leftButton = nativeNavigationBar.buttons.get(0);
            if (nativeNavigationBar.buttons.size() > 1) {
                rightButton = nativeNavigationBar.buttons.get(1);
            }
        }
        if (leftButton != null) {
            _tvLeft.setVisibility(View.VISIBLE);
            _tvLeft.setText(TUtils.convertString(leftButton.text));
            _tvLeft.setTag(leftButton.scheme_url);
        } else {
            _tvLeft.setVisibility(View.GONE);
        }
        if (rightButton != null) {
            _tvRight.setVisibility(View.VISIBLE);
            _tvRight.setText(TUtils.convertString(rightButton.text));
            _tvRight.setTag(rightButton.scheme_url);
        } else {
            _tvRight.setVisibility(View.GONE);
        }
        // Runs after visibility is set, so the measured side widths reflect the buttons just shown
        // or hidden.
        resetNavigationBarTitle(mContext, _ll_left, _tvTitle, _ll_right);

    }

    /**
     * 修复导航栏
     *
     * @param mContext 上下文
     */
    public static void resetNavigationBarTitle(Context mContext, final LinearLayout _ll_left, TextView _tvTitle, LinearLayout _ll_right) {
        // Does nothing unless all four arguments are non-null.
        if (mContext == null || _ll_left == null || _tvTitle == null || _ll_right == null)
            return;
        int leftsize = 0;
        int rightwidth = 0;
        if (_ll_left != null) {
            _ll_left.measure(0, 0);
            leftsize = _ll_left.getMeasuredWidth();
        }
        if (_ll_right != null) {
            _ll_right.measure(0, 0);
            rightwidth = _ll_right.getMeasuredWidth();
        }
        if (_tvTitle != null) {
            int w = ViewUtils.getScreenWidthPixels(mContext);
            // The title gets the screen width minus twice the wider side, which keeps it centred.
            // Example: a 1080 px screen with left 200 and right 150 gives 1080 - 400 = 680 px.
            int titlewidth = w - (leftsize > rightwidth ? leftsize : rightwidth) * 2;
            _tvTitle.getLayoutParams().width = titlewidth;
            //重新适应文本的大小
            TUtils.adaptiveTextSize(_tvTitle, 17, 14, titlewidth);
        }
    }

}
