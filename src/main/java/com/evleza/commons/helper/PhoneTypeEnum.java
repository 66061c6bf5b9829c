/*
 * Names the two client platforms; the checks compare a platform string to a constant name exactly,
 * so case and null both fail.
 */
package com.evleza.commons.helper;

public enum PhoneTypeEnum {
    android, ios;

    public static boolean isAndroid(String platForm) {

        return android.name().equals(platForm);
    }

    public static boolean isIos(String platForm) {

        return ios.name().equals(platForm);
    }
}
