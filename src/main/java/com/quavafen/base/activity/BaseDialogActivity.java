/*
 * Sets destroyed to true in onDestroy, before the superclass teardown, for subclasses to check.
 */
package com.quavafen.base.activity;

/**
 * 值得买页面基类，销毁后 destroyed 为 true
 */
public class BaseDialogActivity extends BaseActivity {

    protected boolean destroyed = false;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
