/*
 * Declares callbacks for visibility changes with a user flag and duration, collapsed-state changes
 * with an int state and duration, and start, completion, cancel and dismiss events.
 */
package com.midalio.android.fate_it.share;

public interface ShareStateListener {

    void onVisibilityChanged(boolean visible, boolean fromUser, int duration);
    void onStateChanged(boolean collapsed, int state,int duration);
    void onStarted();
    void onCompleted();
    void onCancelled();
    void onDismissed();

}
