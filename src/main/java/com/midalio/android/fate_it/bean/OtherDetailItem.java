package com.midalio.android.fate_it.bean;

import java.util.List;

/**
 * One row of a profile detail list. An empty title means the row opens no section. itemType 1
 * shows value as a red packet count, 2 shows the avatars in grabs (urls).
 */
public class OtherDetailItem {

    private String title;
    private String name;
    private String value;
    private boolean bottomLine;
    private int itemType;
    private List<String> grabs;
    private String uid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<String> getGrabs() {
        return grabs;
    }

    public void setGrabs(List<String> grabs) {
        this.grabs = grabs;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
