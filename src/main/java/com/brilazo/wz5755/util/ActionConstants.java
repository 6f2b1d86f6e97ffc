/*
 * Holds one broadcast action string in a public static field that is not final.
 */
package com.brilazo.wz5755.util;

public class ActionConstants {
    public static String headImgAction = "com.brilazo.wz5755.action_get_head_img";

}
