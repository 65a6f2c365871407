/*
 * Puts text on a TextView with the first occurrence of a substring coloured. setTextViewSubColor
 * replaces the view's text and appendTextViewSubColor adds to it. Both fall back to plain text
 * when the substring is absent.
 */
package com.dorvifen.brittworldwide.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字工具
 */
public class MyTextUtils {
    private MyTextUtils() {
    }

    /**
     * 给TextView的文字某个区间变色
     *
     * @param tv      待变色TextView
     * @param text    文字
     * @param subText 区间文字
     * @param color   颜色
     */
    public static void setTextViewSubColor(TextView tv, String text, String subText, int color) {
        // indexOf finds only the first match. For example, text "共3件" with subText "3" gives start
        // 1 and the span [1, 2), which colours only "3". An empty subText gives start 0 and an
        // empty span.
        int start = text.indexOf(subText);
        if (start != -1) {
            SpannableString spannableString = new SpannableString(text);
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start take the colour, but
            // not text inserted at its end.
            spannableString.setSpan(new ForegroundColorSpan(color), start, start + subText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        } else {
            tv.setText(text);
        }
    }

    /**
     * 在原先基础上继续给TextView的文字某个区间变色
     *
     * @param tv      待变色TextView
     * @param text    文字
     * @param subText 区间文字
     * @param color   颜色
     */
    public static void appendTextViewSubColor(TextView tv, String text, String subText, int color) {
        int start = text.indexOf(subText);
        if (start != -1) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), start, start + subText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // append keeps the view's existing text and spans, so repeated calls can build up
            // several coloured pieces.
            tv.append(spannableString);
        } else {
            tv.append(text);
        }
    }

}
