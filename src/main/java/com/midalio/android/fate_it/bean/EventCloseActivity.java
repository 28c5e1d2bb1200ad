package com.midalio.android.fate_it.bean;

/**
 * EventBus event asking the activity of the given class to finish.
 */
public class EventCloseActivity {

    private Class<?> className;

    public EventCloseActivity(Class<?> className) {
        this.className = className;
    }

    public Class<?> getClassName() {
        return className;
    }

    public void setClassName(Class<?> className) {
        this.className = className;
    }
}
