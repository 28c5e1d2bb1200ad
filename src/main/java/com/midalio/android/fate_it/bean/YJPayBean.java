package com.midalio.android.fate_it.bean;

import java.io.Serializable;

/**
 * A payment page to open: url and the form data sent to it. PostWebActivity sends every String
 * field of formData (except one named "url") as name=value, read through its getter, so the form
 * fields the payment server returns go into FormDataBean as String fields with getters.
 */
public class YJPayBean implements Serializable {

    private String url;
    private FormDataBean formData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FormDataBean getFormData() {
        return formData;
    }

    public void setFormData(FormDataBean formData) {
        this.formData = formData;
    }

    public static class FormDataBean implements Serializable {
    }
}
