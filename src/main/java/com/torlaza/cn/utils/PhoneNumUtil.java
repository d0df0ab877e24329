package com.torlaza.cn.utils;

import android.text.TextUtils;

/**
 * Form check of a mainland mobile number: eleven digits starting with 1 and a second digit 3 to 9.
 */
public class PhoneNumUtil {

    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
