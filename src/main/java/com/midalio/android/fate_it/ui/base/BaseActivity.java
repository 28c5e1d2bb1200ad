package com.midalio.android.fate_it.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Sets the layout given by setContentViewLayoutId (which may also request window features, as
 * it runs before setContentView), binds the views with ButterKnife, then calls onViewCreate.
 * A screen with @Subscribe methods that has not registered itself with EventBus by then is
 * registered here and unregistered on destroy.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setContentViewLayoutId());
        ButterKnife.bind(this);
        onViewCreate(savedInstanceState);
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 获取布局资源ID
     */
    protected abstract int setContentViewLayoutId();

    /**
     * Runs once the layout is set and the views are bound.
     */
    protected abstract void onViewCreate(Bundle savedInstanceState);

    private boolean hasSubscribers() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
