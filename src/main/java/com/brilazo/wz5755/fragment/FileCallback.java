/*
 * Single-method callback that hands one File to whoever implements onSelected.
 */
package com.brilazo.wz5755.fragment;

import java.io.File;

public interface FileCallback {
    public void onSelected(File file);
}
