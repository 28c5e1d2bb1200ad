package com.midalio.android.fate_it.ui.custom.widget;

import java.io.Serializable;

/**
 * One tag of a TagListView: id and title, its group type, whether it is checked, and optional
 * per-tag background and side drawables (0 = use the list's own).
 */
public class Tag implements Serializable {
    private int id;
    private String title;
    private String type;
    private boolean checked;
    private int backgroundResId;
    private int leftDrawableResId;
    private int rightDrawableResId;

    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }
}
