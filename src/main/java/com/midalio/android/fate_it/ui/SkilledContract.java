/*
 * Declares the skill MVP pair: the presenter loads skill data or submits skill tags from a
 * parameter map, and the view receives loaded data, save success, or separate load and save
 * errors.
 */
package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.bean.Skilled;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

/**
 * 技能MVP契约
 */

public class SkilledContract {

    // 视图
    public interface View2 extends ResultListener<Presenter> {
        /**
         * 技能已获取
         * @param skilled
         */
        public void onSkilledLoaded(final Skilled skilled);

        public void onSaveSuccess(final String msg);

        public void onError(final String code,final String msg);

        /**
         * Failure of the save request, kept apart from onError, which the load path uses.
         */
        public void onSaveError(final String code,final String msg);
    }

    public interface Presenter {
        /**
         * 获取技能
         * @param map
         */
        public void loadSkilled(final HashMap<String,String> map);
        public void loadSkillTags(final HashMap<String,String> map);
    }
}
