/*
 * Changes the signed-in user's password. The screen shows the user's uid. The submit button checks
 * that all three inputs are filled and that the two new entries match, then sends uid, old
 * password and new password as a map to the status presenter. The presenter answers through
 * showResult, which closes the screen on status 0, or through showError.
 */
package com.midalio.android.fate_it.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ResponseStatus;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ClearEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

public class UserModifyPwdAct extends BaseActivity implements StatusContract.StatusView{

	@Bind(R.id.a4c) TextView txtModifypwdId;
	@Bind(R.id.f3) ClearEditText edtTxtModifyOldpwd;
	@Bind(R.id.f2) ClearEditText edtTxtModifyNewpwd;
	@Bind(R.id.f4) ClearEditText edtTxtModifyRenewpwd;
	@Bind(R.id.bk) Button btnModifyPwdSubmit;
	
	/**
	 * This field is assigned only through setPresenter, because onViewCreate builds the
	 * StatusPresenter without keeping it. A submit therefore needs that call to have happened
	 * first.
	 */
	private StatusContract.StatusPresenterApi presenter;
	
	@Override
	protected int setContentViewLayoutId() {
		return R.layout.fq;
	}

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		new StatusPresenter(this,mContext);
	}


	@Override
	public void initView() {
		txtModifypwdId.setText(UserManager.getInstance().getUser().getUid());
		btnModifyPwdSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPasswordChange();
			}
		});
	}

	private void submitPasswordChange() {
		String oldpwd = edtTxtModifyOldpwd.getText().toString();
		String newpwd = edtTxtModifyNewpwd.getText().toString();
		String repwd = edtTxtModifyRenewpwd.getText().toString();
		// Refused when any of the three fields is empty.
		if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd) || TextUtils.isEmpty(repwd)){
			ToastUtils.show("选填项不能为空");
			return;
		}
		// equals is exact and case-sensitive, so a trailing space in one field makes the two
		// entries differ.
		if (!newpwd.equals(repwd)){
			ToastUtils.show("新密码不一致");
			return;
		}
		HashMap<String,String> map = new HashMap<>();
		map.put("uid",UserManager.getInstance().getUser().getUid());
		map.put("oldpassword",oldpwd);
		// repwd equals newpwd after the check above, so either one sends the same text.
		map.put("newpassword",repwd);
		presenter.submit(map);
	}

	@Override
	public void showResult(ResponseStatus status) {
		// Only status 0 counts as success. Any other value shows the failure message and leaves
		// the screen open for another try.
		if (status.getStatus() == 0){
			ToastUtils.show("密码修改成功");
			finish();
		}else {
			ToastUtils.show("密码修改失败，请重新尝试");
		}
	}

	@Override
	public void setPresenter(StatusContract.StatusPresenterApi presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showError(String error, String msg) {
		ToastUtils.show(error+":"+msg);
	}

}
