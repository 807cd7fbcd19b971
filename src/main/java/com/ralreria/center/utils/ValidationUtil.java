/*
 * Collects form and display helpers. Input checks for account, password, free text and ID card
 * numbers each match against a regular expression, and the EditText variants write an error into a
 * TextView or show a toast. Other helpers build coloured spans, open the image and reward dialogs,
 * measure the status bar height, mask part of a string and test a range. The methods are static
 * and keep no state of their own.
 */
package com.ralreria.center.utils;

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
import com.ralreria.center.dialog.ImageDialog;
import com.ralreria.center.dialog.RewardResultDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtil {

    /***
     * 账号验证
     *
     * @param accountInput 输入账号
     * @param errorTip     错误提示
     * @return 账号验证
     */
    public static boolean checkAccountInput(EditText accountInput, TextView errorTip) {
        // Checks run in order: empty input clears the tip and fails, then a length under 6 fails,
        // then the pattern. Example: "abc" stops at the length message, while any input of 6 or
        // more characters reaches the pattern check.
        String userName = accountInput.getText().toString();
        int userNameLength = userName.length();
        Matcher matcher = Pattern.compile("").matcher(userName);

        if (accountInput.getText().length() == 0) {
            errorTip.setText("");
            return false;
        } else if (userNameLength < 6 && userNameLength != 0) {
            errorTip.setText("*账号长度必须大于等于6个字符");
            return false;
        } else if (!matcher.matches() && userNameLength != 0) {
            errorTip.setText("*账号必须同时存在字母和数字或其他标点符号");
            return false;
        } else if (null != accountInput.getText() && accountInput.getText().length() != 0) {
            errorTip.setText("");
            return true;
        } else {
            errorTip.setText("");
            return false;
        }

    }

    /***
     * 密码验证
     *
     * @param passwordInput 输入密码
     * @param errorTip      错误提示
     * @return 密码验证
     */
    public static boolean checkPasswordInput(EditText passwordInput, TextView errorTip) {
        String userPassword = passwordInput.getText().toString();
        int userPasswordLength = userPassword.length();

        Matcher matcher = Pattern.compile("").matcher(userPassword);

        // Unlike the account check, empty input is not handled first: it skips both error branches
        // and ends in the final else, which clears the tip and returns false.
        if (userPasswordLength < 6 && userPasswordLength != 0) {
            errorTip.setText("*密码长度必须大于等于6个字符");
            return false;
        } else if (!matcher.matches() && userPasswordLength != 0) {
            errorTip.setText("*密码中有非法字符~");
            return false;
        } else if (null != passwordInput.getText() && passwordInput.getText().length() != 0) {
            errorTip.setText("");
            return true;
        } else {
            errorTip.setText("");
            return false;
        }
    }

    /**
     * 解析验证
     */
    public static boolean checkContentValid(EditText content) {

        String mContent = content.getText().toString();
        Pattern p4 = Pattern.compile("");
        Matcher m4 = p4.matcher(mContent);
        // A failed match shows a short toast through the shared ToastUtil instance and returns
        // false; no error text is written to any view.
        if (!m4.matches()) {

            ToastUtil.showToast(content.getContext(), "", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean isAcceptedText(String text) {
        // Matcher.matches requires the whole string to fit the pattern, not just part of it; the
        // same holds in isAcceptedValue.
        Matcher matcher = Pattern.compile("").matcher(text);
        return matcher.matches();
    }

    public static boolean isAcceptedValue(String value) {
        Matcher matcher = Pattern.compile("").matcher(value);
        return matcher.matches();
    }

    //判断身份证的合法
    public static boolean isValidIdCard(String idCard) {

        //身份证号必须为18位
        if (idCard == null || 18 != idCard.length()) {
            return false;
        }

        // The pattern runs only after the length of 18 is confirmed, and the date fields below are
        // parsed only after the pattern passes.
        Matcher matcher = Pattern.compile("").matcher(idCard);
        if (!matcher.matches()) {
            return false;
        }
        //出生年份的前两位必须为19或20
        int yearFour = Integer.parseInt(idCard.substring(6, 8));
        // Characters 6 and 7 are the first two digits of the birth year. For a number whose
        // characters 6 to 13 are 19900307, this prefix is 19, the month is 3 and the day is 7.
        if (yearFour != 20 && yearFour != 19) {
            return false;
        }

        //出生月份
        int monthKey = Integer.parseInt(idCard.substring(10, 12));
        // The month comes from characters 10 and 11 and must be 1 to 12, and the day from
        // characters 12 and 13 must be 1 to 31, with no check against the month's length.
        if (monthKey >= 1 && monthKey <= 12) {
        } else {
            return false;
        }

        //出生日
        int dayNum = Integer.parseInt(idCard.substring(12, 14));
        if (dayNum >= 1 && dayNum <= 31) {
        } else {
            return false;
        }

        return matcher.matches();
    }


    /**
     * 标题部分变色
     */
    public static SpannableStringBuilder highlightText(String info, int start, int end, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(info);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at end take the colour, but text
        // inserted at start does not. start and end must lie within info, or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 标题部分变色
     */
    public static SpannableStringBuilder highlightTextView(Context context, TextView wordsNumber, int color, int start, int end) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wordsNumber.getText().toString());
        // Here color is a resource ID resolved through the context, unlike highlightText, which
        // takes the colour value itself. The span excludes both ends, and the builder is returned
        // rather than applied to the TextView.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 显示图片对话框
     *
     * @param context  要显示的activity
     * @param drawable 显示的内容
     */
    public static void showImageDialog(Context context, String drawable, Handler handler) {
        ImageDialog imageDialog = new ImageDialog(context, R.style.zhijian_dialog2, handler);
        imageDialog.showImage(R.layout.single_image_item, 0, 0, drawable);
    }

    /**
     * 显示自定义dialog-单个string对象
     *
     * @param context 要显示的activity
     * @param result  显示的内容
     */
    public static void showTextDialog(Context context, String result, final int flag) {
        new RewardResultDialog(context, result, flag).show();
    }



    /**
     * 获取当前系统状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        //获取窗口可见区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame equals the status bar height when the bar is
        // shown; it can be 0, for example before the window is laid out.
        statusBarHeight = frame.top;


        if (statusBarHeight == 0) {
            try {
                //通过反射获取status_bar_height资源的ID
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | IllegalArgumentException | SecurityException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight; //表示的状态栏高度
    }


    //将下标left到right（含）之间的字符替换为*，长度不超过6时原样返回
    public static String maskString(String inn, int left, int right) {

        // Null or empty input is returned unchanged. Example: maskString("abcdefgh", 2, 4) gives
        // "ab***fgh"; bounds beyond the string just mask nothing extra.
        if (!TextUtils.isEmpty(inn)) {
            if (inn.length() <= 6) {
                return inn;
            }

            StringBuilder result = new StringBuilder();
            for (int i = 0; i < inn.length(); i++) {
                char c = inn.charAt(i);
                if (i >= left && i <= right) {
                    result.append('*');
                } else {
                    result.append(c);
                }
            }

            return result.toString();
        } else {
            return inn;
        }
    }

    /**
     * 判断num是否在[left, rigth]区间内
     *
     * @param num
     * @param left
     * @param rigth
     * @return
     */
    public static boolean isInRange(int num, int left, int rigth) {

        // Both bounds are inclusive, and when left is greater than rigth, no number is in range.
        if (num >= left && num <= rigth) {
            return true;
        } else {
            return false;
        }
    }
}
