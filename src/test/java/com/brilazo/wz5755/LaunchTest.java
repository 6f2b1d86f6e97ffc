package com.brilazo.wz5755;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LaunchTest extends AppTest {

    @Test
    public void splashHandsOverToMainWithThreeTabs() {
        MainActivity main = launch();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        assertEquals("获利排行", ((TextView) main.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_mine)).getText().toString());
        assertFalse(main.isFinishing());
    }
}
