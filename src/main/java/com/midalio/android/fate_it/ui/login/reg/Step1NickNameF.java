/*
 * Collects the nickname as one registration step. The next button is enabled only while the field
 * has text. A click sends the text to the presenter's checkNickname, which answers through
 * showSuccess or showError. On success the nickname is stored in NRegActivity.regData under
 * regKeys[0], and the host moves to Step2SelfInfoF.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseFragment;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.utils.DialogManager;

/**
 *
 * 注册－第一步－输入昵称
 */
public class Step1NickNameF extends BaseFragment implements View.OnClickListener ,NicknameContract.View2{

    @Bind(R.id.x3)
    TextView textView11;   //提示语
    @Bind(R.id.x4)
    TextView textView12;   //导语
    @Bind(R.id.f6)
    MaterialEditText edtNickName;   //昵称
    @Bind(R.id.rn)
    Button nRegeditBt;   //下一步
    /**
     * Set only through setPresenter; onClick needs it to be non-null.
     */
    private NicknameContract.Presenter stepListener;

    @Override
    public void initViews() {
        edtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit clears the previous error, and the button is enabled only if text
                // remains.
                edtNickName.setError(null);
                nRegeditBt.setEnabled(s.length() >0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled until an edit leaves text in the field.
        nRegeditBt.setEnabled(false);
        nRegeditBt.setOnClickListener(this);
    }

    @Override
    public void setPresenter(NicknameContract.Presenter stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    public void showError(String code, String message) {
        // Ignores code and message and shows a fixed error on the field.
        DialogManager.getInstance().dismissProgress();
        edtNickName.setError("昵称不合法,重新填写");
    }

    @Override
    public void showSuccess() {
        // The host must be NRegActivity, or the cast on the next line fails.
        NRegActivity.regData.put(NRegActivity.regKeys[0],edtNickName.getText().toString());
        ((NRegActivity)getActivity()).navigateTo(Step2SelfInfoF.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        stepListener.checkNickname(edtNickName.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  =inflater.inflate(R.layout.de,container,false);
        ButterKnife.bind(this,view);
        // The presenter is not kept here; stepListener is set only if NicknamePresenter calls
        // setPresenter.
        new NicknamePresenter(this.getActivity(), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the fragment's view is torn down.
        ButterKnife.unbind(this);
    }
}
