/*
 * Base activity that inflates the layout named by its subclass, binds ButterKnife views, and then
 * hands control to the subclass's initData. Binding happens in onCreate and unbinding in
 * onDestroy, so bound fields are usable only between those two callbacks. Saved state keeps
 * everything except the support fragments' entry, so fragments are not restored when the activity
 * is recreated.
 */
package com.midalio.android.fate_it.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * 上下文
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, because binding looks up the views
        // by id in the inflated layout.
        setContentView (getLayoutId ());
        ButterKnife.bind(this);
        context = this;
        // Called last, so a subclass's initData already sees bound views and a non-null context.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 获取布局资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     * @param savedInstanceState 保存值
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存Fragment的状态
        if (outState!= null){
            // Dropping this key after the superclass has written it means a recreated activity
            // starts with no restored fragments and builds them anew.
            outState.remove("android:support:fragments");
        }
    }
}
