package com.midalio.android.fate_it.bean;

import java.io.Serializable;

/**
 * A payment page to open: url and the form data sent to it. PostWebActivity sends every String
 * field of data (except one named "url") as name=value, read through its getter, so the form
 * fields the payment server returns go into DataBean as String fields with getters.
 */
public class TLData implements Serializable {

    private String url;
    private DataBean data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
    }
}
