/*
 * Validates typed text (account, password, ID card number, phone number, Chinese name), colours or
 * masks ranges of a string, measures the status bar and shows two kinds of dialog. The EditText
 * validators write their error into a companion TextView and clear it on success, so the returned
 * boolean and the visible hint agree. Each validator compiles its Pattern on every call.
 */
package com.ralreria.center.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.dialog.PosterDialog;
import com.ralreria.center.dialog.RewardResultDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtil {
    public static SpannableStringBuilder highlightRange(String text, int from, int to, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // EXCLUSIVE_INCLUSIVE lets text later inserted at the end of the range take the colour but
        // not text inserted at its start; from and to must lie within the text.
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder highlightRangeWithColorRes(Context ctx, TextView view, int colorId, int from, int to) {
        // Works on a plain copy of the view's text, so existing spans are dropped and the view is
        // unchanged until the caller sets the result.
        SpannableStringBuilder builder = new SpannableStringBuilder(view.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(ctx.getResources().getColor(colorId));
        builder.setSpan(span, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height; when it is 0 the internal
        // dimension resource is read by reflection, and any caught failure leaves 0.
        int statusBarHeight = frame.top;

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    public static boolean validateAccount(EditText v, TextView tv) {
        String txt = v.getText().toString();
        int txtLength = txt.length();
        if(v.getText().length()==0){
            tv.setText("*请先输入账号");
            return false;
        }
        // The text is non-empty here, so only lengths 1 to 5 are rejected.
        if (txtLength < 6 && txtLength != 0) {
            tv.setText("*账号长度必须大于等于6个字符");
            return false;
        }

        // 6 to 15 digits, letters, '.' or '@', neither all digits nor all letters: "abc123"
        // passes, "123456" and "abcdefg" fail; 16 or more characters also fail here with this
        // message.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z.@]{6,15}$";
        Pattern pa = Pattern.compile(regex);
        if (!pa.matcher(txt).matches() && txtLength != 0) {
            tv.setText("*账号必须同时存在字母和数字或其他标点符号");
            return false;
        }
        if(v.getText()!=null && v.getText().length()!=0){
            // Any text reaching this point matched the pattern.
            tv.setText("");
            return true;
        }else {
            tv.setText("*请输入账号");
            return false;
        }

    }
    public static boolean isIdCard(String idCard){
        if(idCard==null||18!=idCard.length()){
            return false;
        }
        // The regex fixes the layout (six digits, year, month, day, three digits, then a digit or
        // X/x); the numeric checks below also require the year to start with 19 or 20 and reject
        // month 00 and day 00, which the regex lets through.
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$";
        Pattern patt =Pattern.compile(regex);
        Matcher m = patt.matcher(idCard);
        if (!m.matches()) {
            return false;
        }
        int century = Integer.parseInt(idCard.substring(6, 8));
        if (!(century==20||century==19)) {

            return false;
        }
        int month = Integer.parseInt(idCard.substring(10, 12));
        if(!(month>=1&&month<=12)){
            return false;
        }
        int day = Integer.parseInt(idCard.substring(12, 14));
        if(!(day>=1&&day<=31)){
            return false;
        }
        return m.matches();
    }
    public static boolean isPhoneNumber(String phoneNumber){
        // The whole string must be 11 characters: '1', one character from the bracket class, then
        // nine digits; a null argument throws.
        Pattern p = Pattern.compile("^1([3|4|5|7|8|9]\\d{1}\\d{8})");
        Matcher m = p.matcher(phoneNumber);
        if(m.matches()){
            return true;
        }
        return false;

    }
    public static boolean validatePassword(EditText v, TextView tv) {
        String txt = v.getText().toString();
        int txtLength = txt.length();
        // Empty text skips both checks and reaches the final else, which asks for a password.
        if (txtLength < 6 && txtLength != 0) {
            tv.setText("*密码长度必须大于等于6个字符");
            return false;
        }

        String regex = "^[0-9A-Za-z.@]{6,15}$";
        Pattern pa = Pattern.compile(regex);
        if (!pa.matcher(txt).matches() && txtLength != 0) {
            tv.setText("*密码中有非法字符~");
            return false;
        }
        if (v.getText() != null && v.getText().length() != 0) {
            tv.setText("");
            return true;
        } else {
            tv.setText("*请输入密码");
            return false;
        }
    }
    public static boolean validatePasswordChars(EditText v) {
        String txt = v.getText().toString();
        //密码英文数字+@+.1-16位
        String regex = "^[0-9A-Za-z.@]{1,16}$";
        Pattern pa = Pattern.compile(regex);
        if (!pa.matcher(txt).matches()) {
            // Empty text fails as well, since at least one character is required.
            ToastUtil.showToast(v.getContext(), "密码不合法", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
    public static boolean isChineseName(String name){
        // matches needs the whole name to be 2 to 16 characters from U+4E00 to U+9FA5, so a space
        // or other symbol fails it.
        Pattern cPattern = Pattern.compile("[\\u4E00-\\u9FA5]{2,16}");
        Matcher cMatcher = cPattern.matcher(name);
        if(cMatcher.matches()){
            return true;
        }
        return false;
    }
    public static String maskRange(String str,int start,int end){
        // Null, empty or up to 6 characters come back unchanged; otherwise positions start to end
        // inclusive become '*', e.g. "13812345678" with 3 and 6 gives "138****5678".
        if(!TextUtils.isEmpty(str)&&str.length()>6){
            StringBuilder sb = new StringBuilder();
            char item = 0;
            for(int i=0;i<str.length();i++){
                item=str.charAt(i);
                if(i>=start&&i<=end){
                    sb.append('*');
                }else{
                    sb.append(item);
                }
            }
            str=sb.toString();
        }
        return str;
    }
    public static void showConfirmDialog(Context ctx, String msg, Handler handler) {
        int bg = R.drawable.toast_bg2;
        PosterDialog pd = new PosterDialog(ctx,R.style.LoadingDialogTranslucent,handler);
        pd.showPoster(bg, 0, 0, msg);
    }
    public static void showMessageDialog(Context ctx, String msg, int duration) {
        new RewardResultDialog(ctx, msg, duration).show();
    }
    public static boolean isInRange(int num,int min,int max){
        // Both bounds are inclusive.
        return num>=min&&num<=max;
    }
}
