/*
 * Turns fragment visibility changes into onVisible/onInvisible calls, whether they come from
 * show/hide transactions, from the pager-style user visible hint, or from pause and resume. Each
 * path checks that the view exists, so subclasses are never called before onCreateView has
 * produced a view. Every resume also asks AgoraManager to query the status of the current user's
 * uid.
 */
package com.midalio.android.fate_it.ui.base;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.call.AgoraManager;

/**
 * 根据Fragment的可见性回调onVisible/onInvisible
 */
public abstract class LazyLoadFragment extends BaseFragment {

    public int stateFlag = 1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (getView() != null) {
                onInvisible();
            }
        } else {
            if (getView() != null) {
                onVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment that is both user-visible and not hidden reports invisibility on pause,
        // so pages that are already off-screen get no duplicate call.
        if (getUserVisibleHint() && !isHidden() && getView() != null) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume before the visibility check, for any subclass, whether the fragment
        // is visible or not.
        AgoraManager.getInstance().queryStatus(UserManager.getInstance().getUser().getUid());
        if (getUserVisibleHint() && !isHidden() && getView() != null) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                // The hint can arrive before the view exists; in that case nothing fires here, and
                // the onResume path delivers onVisible later.
                onVisible();
            }
        } else {
            if (getView() != null) {
                onInvisible();
            }
        }
    }

    protected abstract void onInvisible() ;
    protected abstract void onVisible() ;
}
