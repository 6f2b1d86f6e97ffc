/*
 * String helpers that read or change the final two characters of a code as a number. Each catches
 * every exception, prints it and returns a fallback: "" for the string methods, -1 for the int
 * method.
 */
package com.brilazo.wz5755.member;

public class CodeUtils {
    public static String unsignMarker = "un_sign";

    public static String lastTwoAsString(String code) {
        String result = "";
        try {
            // Leading zeros are lost: "A107" gives "07", which parses to 7 and returns "7". Codes
            // under two characters or ending in non-digits return "".
            int value = Integer.valueOf(code.substring(code.length() - 2, code.length()));
            result = String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int lastTwoAsInt(String code) {
        int result = -1;
        try {
            result = Integer.valueOf(code.substring(code.length() - 2, code.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works on the two digits before the last two. For "AB1207" the suffix is dropped to "AB12",
     * 12 becomes 11, and the result is "AB11". Width is not kept: "AB0107" gives "AB0".
     */
    public static String decrementSuffix(String code) {
        String result = "";
        try {
            code = code.substring(0, code.length() - 2);
            int value = Integer.valueOf(code.substring(code.length() - 2, code.length()));
            value -= 1;
            result = code.substring(0, code.length() - 2) + value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
