/*
 * Lets the user pick a bank from a sorted list with a section index bar. The selected Bank goes
 * back to the caller as the "bankItem" extra with result code 102. The presenter is stored through
 * setPresenter. initData sets up an empty list and its adapter, then asks the presenter for banks.
 * onBanksLoaded replaces the list, sorts it in place by Bank's natural order, and pushes it to the
 * adapter.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.locationlv.Bank;
import com.midalio.android.fate_it.locationlv.ItemSelectorAdapter;
import com.midalio.android.fate_it.locationlv.SectionBar;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BankNameListActivity extends BaseActivity implements BankContract.View2 {
    private ItemSelectorAdapter adapter;
    private List<Bank> banks;
    @Bind(R.id.xm)
    TitleBar bar;
    @Bind(R.id.vl)
    SectionBar sBar;
    @Bind(R.id.pv)
    ListView lv;
    private BankContract.Presenter presenter;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.aq;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        new BankPresenter(this,this);
    }

    @Override
    public void initData() {
        initTitleView();
        banks = new ArrayList<>();
        // The adapter starts with this empty list, and update swaps in the loaded one later.
        adapter = new ItemSelectorAdapter(mContext,banks);
        lv.setAdapter(adapter);
        sBar.setListView(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Reads this.banks when the click happens, so it indexes the list most recently
                // passed to onBanksLoaded.
                intent.putExtra("bankItem",(Serializable) banks.get(i));
                BankNameListActivity.this.setResult(102,intent);
                finish();
            }
        });
        presenter.loadBanks(null);
    }

    private void initTitleView(){

    }

    @Override
    public void setPresenter(BankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBanksLoaded(List<Bank> banks) {
        // banks is null until initData runs, so results that arrive before then are ignored.
        if(this.banks == null){
            return;
        }

        if(isFinishing())
            return;

        // The old list is emptied before the reference moves to the received list. That list is
        // then sorted in place, which also reorders the caller's copy.
        this.banks.clear();
        this.banks = banks;
        Collections.sort(this.banks);
        adapter.update(this.banks);
    }

    @Override
    public void onError(String code, String msg) {

    }
}
