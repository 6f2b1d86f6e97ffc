/*
 * Receives an account request's outcomes: a result with cash amount, success, finish, or an
 * expired login.
 */
package com.brilazo.wz5755.config;

import com.brilazo.wz5755.member.AccountInfo;

public interface AccountCallback{
    void onResult(int cashAmount, AccountInfo accountInfo);
    void showOption();
    void onFinish();
    void onSuccess();
    void onLoginExpired();
}
