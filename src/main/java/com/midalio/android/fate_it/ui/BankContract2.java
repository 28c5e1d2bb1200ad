/*
 * Pairs a bank view and presenter: the presenter takes parameter maps to submit or query bank
 * details, and the view receives the result, bank data or an error.
 */
package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.bean.BankBean;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

public class BankContract2 {
	interface BankView extends ResultListener<BankPresenter> {
		void showSubmitResult(String result);
		void showBankInfo(BankBean bank);
		void showError(String code, String msg);
	}

	interface BankPresenter {
		void submitBankInfo(HashMap<String, String> params);
		void queryBankInfo(HashMap<String, String> params);
	}
}
