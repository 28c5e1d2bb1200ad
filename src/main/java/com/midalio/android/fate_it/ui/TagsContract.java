/*
 * Declares the tag MVP pair: the presenter loads or saves tags from a parameter map, and the view
 * learns of loaded tags, a completed save, or an error.
 */
package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.bean.Tags;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

/**
 * 标签MVP契约
 */

public class TagsContract {

    // 视图
    public interface View2 extends ResultListener<Presenter> {
        /**
         * 标签已获取
         * @param tags
         */
        public void onTagsLoaded(final Tags tags);

        /**
         * Carries no data; the presenter drops the save reply string.
         */
        public void onSaveSuccess();

        public void onError(final String code,final String msg);
    }

    public interface Presenter {
        /**
         * 获取标签
         * @param map
         */
        public void loadTags(final HashMap<String,String> map);

        public void saveTags(final HashMap<String,String> map);
    }
}
