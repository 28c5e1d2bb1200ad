/*
 * Pairs two independent loads with their view callbacks. VIP counts arrive through showVipInfo or
 * showError, and the news list through showNews or showNewsError, so each request reports its
 * failure separately.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

public class VipNewsContract {

    interface VipNewsView extends ResultListener<VipNewsPresenterApi> {
        void showError(String code, String info);

        void showVipInfo(VipUserCount vipUserCount);

        void showNewsError(String code, String info);

        void showNews(List<News> newses);
    }

    interface VipNewsPresenterApi {
        void loadVipInfo(HashMap<String, String> params);

        void loadNews(HashMap<String, String> params);

    }
}
