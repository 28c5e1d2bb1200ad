/*
 * Screen for entering or editing the user's bank card and sending it through a BankContract2
 * presenter. onViewCreate builds a BankPresenterImpl, and init then wires the submit button and
 * the bank picker and asks for the saved card. showBankInfo fills the form and keeps the returned
 * BankBean, whose id and bankId are reused on submit. Picking a bank in BankNameListActivity
 * stores selectedBank, which then takes priority for bankId. A successful submit closes the
 * screen.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.BankBean;
import com.midalio.android.fate_it.locationlv.Bank;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

public class BindBankActivity extends BaseActivity implements BankContract2.BankView {
    @Bind(R.id.xm)
    TitleBar titleBar;
    @Bind(R.id.fj)
    EditText etCardName;
    @Bind(R.id.fg)
    TextView etBankName;
    @Bind(R.id.fh)
    EditText etCardAdress;
    @Bind(R.id.fi)
    EditText etCardLocalBranch;
    @Bind(R.id.fk)
    EditText etCardNum;
    @Bind(R.id.br)
    Button btnNext;

    /**
     * Stays null until setPresenter runs, so init and submitBankInfo must not be reached before
     * that.
     */
    private BankContract2.BankPresenter  presenter;
    /**
     * Non-null only after a pick on the list screen; it then supplies bankId instead of the saved
     * card.
     */
    private Bank           selectedBank;
    private BankBean       bankBean;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // the presenter registers itself through setPresenter
        new BankPresenterImpl(this, this);
    }

    private void initTitleBar() {
        titleBar.setRightBtText("提交");
        titleBar.setRightBtClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBankInfo();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and toasts only the first empty one. The id key goes in
     * only when a loaded card has a non-empty id, so a first binding sends no id.
     * TextUtils.isEmpty tests length only, so whitespace passes.
     */
    private void submitBankInfo() {
        String name = etCardName.getText().toString();
        String accountNum = etCardNum.getText().toString();
        String address = etCardAdress.getText().toString();
        String subbranch = etCardLocalBranch.getText().toString();
        String accountBankName = etBankName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("账户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtils.show("卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show("开户地不能为空");
            return;
        }
        if (TextUtils.isEmpty(subbranch)) {
            ToastUtils.show("支行不能为空");
            return;
        }
        if (TextUtils.isEmpty(accountBankName)) {
            ToastUtils.show("开户银行不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if(bankBean  != null && !TextUtils.isEmpty(bankBean.getId())) {
            map.put("id", bankBean.getId());
        }
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("accountName", name);
        map.put("accountNo", accountNum);
        // 设置selectedBank，表示当前选中银行改变，此时bankId需要重新取
        if(selectedBank == null && bankBean != null){
            map.put("bankId", bankBean.getBankId());
        }else{
            map.put("bankId", selectedBank.getId());
        }
        map.put("address", address);
        map.put("subbranch", subbranch);
        presenter.submitBankInfo(map);
    }

    @Override
    public void init() {
        initTitleBar();
        etBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BankNameListActivity.class);
                // onActivityResult matches request code 101 to read the chosen bank.
                startActivityForResult(intent, 101);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        presenter.queryBankInfo(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null Intent are checked before the bankItem extra is
        // cast to Bank.
        if (requestCode == 101 && data != null) {
            selectedBank = (Bank) data.getSerializableExtra("bankItem");
            etBankName.setText(selectedBank.getName());
        }
    }

    @Override
    public void showBankInfo(BankBean bankBean) {
        // A result arriving while the screen finishes, or a null card, leaves the form and
        // bankBean unchanged.
        if(this.isFinishing()){
            return;
        }
        if(bankBean == null)
            return;
        this.bankBean = bankBean;
        etCardName.setText(bankBean.getAccountName());
        etBankName.setText(bankBean.getBankName());
        etCardAdress.setText(bankBean.getAddress());
        etCardLocalBranch.setText(bankBean.getSubbranch());
        etCardNum.setText(bankBean.getAccountNo());
    }

    @Override
    public void setPresenter(BankContract2.BankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSubmitResult(String message) {
        // The message argument is not shown; a fixed success text is toasted before closing.
        ToastUtils.show("绑卡成功");
        finish();
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
    }
}
