/*
 * Limits typed text to an unsigned decimal number with at most maxDecimals digits after the point,
 * two by default. DigitsKeyListener filters the characters first. filter then rejects the edit by
 * returning an empty string if the fractional part would grow too long, and otherwise returns the
 * accepted text.
 */
package com.alrenix.lawapp.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalDigitsInputFilter extends DigitsKeyListener {
    private int maxDecimals = 2; //小数位数
    public DecimalDigitsInputFilter() {
        // The first argument rules out a minus sign.
        super(false, true); //允许小数
    }
    public void setMaxDecimals(int maxDecimals){
        this.maxDecimals = maxDecimals;
    }
    @Override
    //start、end：source 中拟插入字符的起止位置
    //dstart、dend：spanned 中被替换的起止位置
    public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, spanned, dstart, dend);
        //父类已替换输入时，改为处理替换后的文本
        if(result != null) {
            end = result.length();
            source = result;
            start = 0;
        }
        int sourceLength = end - start; //source长度
        if(sourceLength == 0){
            return source;
        }
        int dLength = spanned.length(); //原字符串长度
        //插入位置之前已有小数点时，限制小数位数
        for(int j = 0; j < dstart; j++){
            if(spanned.charAt(j) == '.'){
                // Fraction length is the number of characters after the point plus the inserted
                // length. For example, in "1.2" the point is at 0-based index 1, and inserting one
                // more digit gives 3 - 2 + 1 = 2, which passes with the default of 2.
                if(dLength - (j + 1) + sourceLength > maxDecimals){
                    return "";
                }else {
                    return new SpannableStringBuilder(source, start, end);
                }

            }
        }
        //输入内容中含小数点时，限制其后的位数
        for(int j = start; j < end; j++){
            if(source.charAt(j) == '.'){
                // Counts the characters after dend plus the inserted characters after the new
                // point. For example, typing "." at the end of "123" gives 3 - 3 + 0 = 0.
                if(dLength - dend + (end - (j + 1)) > maxDecimals){
                    return "";
                }
                break;
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
