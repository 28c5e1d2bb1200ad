package com.midalio.android.fate_it.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tag lists of the two tag groups, under the JSON keys "1" and "2".
 */
public class Tags {

    @SerializedName("1")
    private List<_1Bean> _$1;
    @SerializedName("2")
    private List<_2Bean> _$2;

    public List<_1Bean> get_$1() {
        return _$1;
    }

    public void set_$1(List<_1Bean> _$1) {
        this._$1 = _$1;
    }

    public List<_2Bean> get_$2() {
        return _$2;
    }

    public void set_$2(List<_2Bean> _$2) {
        this._$2 = _$2;
    }

    public static class _1Bean {

        private String id;
        private String type;
        private String tagName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    public static class _2Bean {

        private String id;
        private String type;
        private String tagName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
