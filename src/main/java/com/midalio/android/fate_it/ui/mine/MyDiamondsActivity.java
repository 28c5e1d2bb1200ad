/*
 * Shows the diamond options supplied by a DiamondPresenter in a list, the user's current diamond
 * balance, and a title-bar button that opens DiamondsDesAct. The presenter is created in
 * onViewCreate and stored through setPresenter; initViews then reads its diamond items into a
 * DiamondAdapter. The balance is fetched again from UserManager each time the activity resumes.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.DiamondAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.ui.DiamondsDesAct;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;

public class MyDiamondsActivity extends BaseActivity implements DiamondContract.View2 {
    @Bind(R.id.r2)
    ListView myDiamondLv;
    @Bind(R.id.eh)
    TextView diamondSumTv;
    @Bind(R.id.as)
    TextView barRightBt;
    @Bind(R.id.pq)
    View loadingView;
    @Bind(R.id.rt)
    View loadErrorView;
    private DiamondAdapter adapter;
    /** MVP */
    private DiamondContract.Presenter presenter;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        //MVP绑定
        new DiamondPresenter(this, mContext);
    }
    @Override
    protected int setContentViewLayoutId() {
        return R.layout.e;
    }

    @Override
    public void initViews() {
        adapter = new DiamondAdapter();
        // Depends on presenter having been set through setPresenter before initViews runs; the
        // list is filled once here and not reloaded.
        adapter.appendItems(presenter.getDiamonds());
        myDiamondLv.setAdapter(adapter);
        barRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiamondsDesAct.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 加载用户钻石数量
     */
    private void loadDiamondCount() {
        // Runs on every onResume, so the balance is fetched again after returning from other
        // screens; an error leaves the previous text in place.
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {}
            @Override
            public void onSuccess(Acount account) {
                // The account reply can arrive after the activity has started finishing; it is
                // then ignored.
                if (isFinishing()) {
                    return;
                }
                final String diamond = account.getDiamond();//钻数量
                diamondSumTv.setText(diamond);
            }
        });

    }
    /** BEGIN MVP */
    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(DiamondContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** END MVP*/
    @Override
    protected void onResume() {
        super.onResume();
        loadDiamondCount();
    }
}
