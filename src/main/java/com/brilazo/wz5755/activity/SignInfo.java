/*
 * Plain holder for one parsed sign result, carried to SignMessageHandler as the message object.
 */
package com.brilazo.wz5755.activity;

import java.util.Map;

class SignInfo {
    final SignActivity activity;
    double todayMoney;
    boolean todaySigned;
    int days;
    double totalMoney;
    Map signData;

    SignInfo(SignActivity activity) {
        this.activity = activity;
    }
}
