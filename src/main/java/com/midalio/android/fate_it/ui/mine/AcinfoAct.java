/*
 * Screen that fetches one activity-info record and shows it. The layout supplies two bound
 * TextViews, and a single request is sent when the view is created. The synchronous response
 * callback then fills the title and the joined body text.
 */
package com.midalio.android.fate_it.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.AcInfo;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class AcinfoAct extends BaseActivity {


    @Bind(R.id.a8)
    TextView activityTitle;
    @Bind(R.id.a7)
    TextView activityContext;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // Sent with null params. Only onResponse touches the views, so it runs against the
        // TextViews bound for this layout and assumes the response is an AcInfo.
        ApiClient.requestActivityInfo(null, new ResponseListener() {
            public void showInfo(AcInfo info) {
            activityTitle.setText(info.getTitle());
                StringBuilder sb=new StringBuilder();
                for(String str:info.getList()){
                    sb.append(str);
                    // Each entry is followed by a blank line, so ["a","b"] becomes "a\n\nb\n\n",
                    // trailing blank line included.
                    sb.append("\n\n");
                }
                activityContext.setText(sb.toString());

            }

            public void showInfoAsync(AcInfo info) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                showInfoAsync((AcInfo) response);
            }

            @Override
            public void onFailure(String code, String msg) {
            }

            @Override
            public void onResponse(Object response) {
                // The cast throws ClassCastException if anything other than an AcInfo arrives.
                showInfo((AcInfo) response);
            }
        });
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ah;
    }
}
