/*
 * Turns null into an empty string and trims leading and trailing whitespace from any other string.
 */
package com.evleza.commons.helper;

public class StringUtils {

    /**
     * null转换为空对象
     */
    public static String nullToStr(String source) {
        if (source == null) {
            return "";
        } else {
            return source.trim();
        }

    }
}
