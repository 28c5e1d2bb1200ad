/*
 * Implements the bank presenter by wrapping two ApiClient calls. The constructor hands itself to
 * the view and then calls view.start(), so the view is wired before it can issue requests. Each
 * request shows a blocking progress dialog, and both the success and the failure path dismiss it
 * after updating the view. Responses arrive through onResponse, which casts the raw object and
 * forwards it to onSuccess; onAsyncResponse forwards to an empty handler, so cached data never
 * reaches the view.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;

import com.midalio.android.fate_it.bean.BankBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class BankPresenterImpl implements BankContract2.BankPresenter {
	private BankContract2.BankView view;
	private Context context;
	public BankPresenterImpl(Context context, BankContract2.BankView view) {
		this.view = view;
		this.context = context;
		this.view.setPresenter(this);
		this.view.start();
	}

	@Override
	public void submitBankInfo(HashMap<String, String> params) {
		DialogManager.getInstance().showProgress(context,"加载中...");
		ApiClient.bindBank(params, new ResponseListener() {
			public void onCacheLoaded(String cache) {

			}

			public void onSuccess(String jsonResp) {
				view.showSubmitResult(jsonResp);
				DialogManager.getInstance().dismissProgress();
			}

			@Override
			public void onAsyncResponse(Object o) {
				onCacheLoaded((String) o);
			}

			@Override
			public void onFailure(String code, String msg) {
				view.showError(code, msg);
				DialogManager.getInstance().dismissProgress();
			}

			@Override
			public void onResponse(Object o) {
				onSuccess((String) o);
			}
		});
	}

	@Override
	public void queryBankInfo(HashMap<String, String> params) {
		DialogManager.getInstance().showProgress(context,"加载中...");
		// Same flow as submitBankInfo, except the response is cast to BankBean; an object of any
		// other type would throw ClassCastException.
		ApiClient.getBankInfo(params, new ResponseListener() {
			public void onCacheLoaded(BankBean cache) {

			}

			public void onSuccess(BankBean jsonResp) {
				view.showBankInfo(jsonResp);
				DialogManager.getInstance().dismissProgress();
			}

			@Override
			public void onAsyncResponse(Object o) {
				onCacheLoaded((BankBean) o);
			}

			@Override
			public void onFailure(String code, String msg) {
				view.showError(code, msg);
				DialogManager.getInstance().dismissProgress();
			}

			@Override
			public void onResponse(Object o) {
				onSuccess((BankBean) o);
			}
		});
	}
}
