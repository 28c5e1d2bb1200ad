/*
 * Declares the same two loads and the same four view callbacks as VipNewsContract, under separate
 * interface names. A view built on one pair therefore does not satisfy the other.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

public class VipNewsContractAlt {

    interface VipNewsAltView extends ResultListener<VipNewsAltPresenterApi> {
        void showError(String code, String info);

        void showVipInfo(VipUserCount vipUserCount);

        void showNewsError(String code, String info);

        void showNews(List<News> newses);
    }

    interface VipNewsAltPresenterApi {
        void loadVipInfo(HashMap<String, String> params);

        void loadNews(HashMap<String, String> params);

    }
}
