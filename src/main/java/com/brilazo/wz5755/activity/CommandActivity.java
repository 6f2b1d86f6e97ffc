package com.brilazo.wz5755.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 发送指令 基类
 */
public class CommandActivity extends AppCompatActivity {

    // Paging state: a page request is out, more pages remain, the last page the server returned
    public boolean pageLoading = false;
    public boolean hasMorePages;
    public int loadedPage = 0;


    // 判断当前页面的 指令请求码；
    public final int requestCodeA = 0x01;
    /**
     * Request codes must stay distinct so that a result can be traced to its page.
     */
    public final int requestCodeB = 0x45;
    public final int requestCodeC = 0x46;
    public final int requestCodeD = 0x47;





}
