/*
 * Single callback invoked when a login succeeds.
 */
package com.brilazo.wz5755.config;

public interface ActionCallback {
    void onLoginSuccess();
}
