/*
 * Drives profile editing. Option lists come from string-array resources or a generated height
 * range, are shown in an OptionPicker, and the chosen item is written into a target TextView.
 * Profile and avatar changes go to ApiClient. The context given at construction supplies resources
 * for the lists, while the context passed to showPicker must be an Activity. Save results reach
 * the view, while avatar results only update prefs and close the progress dialog.
 */
package com.midalio.android.fate_it.ui.login;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Avatar;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.custom.picker.OptionPicker;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProfilePresenter implements ProfileContract.Presenter {

	private Context context;
	private ProfileContract.View2 view;//实现接口的view

	public ProfilePresenter(ProfileContract.View2 view, Context context) {
		this.context = context;
		this.view = view;
		this.view.setPresenter(this);
		this.view.start();
	}

	/**
	 * Maps a picker type to its entries: types 1, 2, 3 and 5 read string arrays, type 4 builds 71
	 * heights from "150cm" to "220cm", and any other type yields an empty list. Resource lists are
	 * copied into a new ArrayList because Arrays.asList returns a fixed-size view.
	 */
	private ArrayList<String> buildOptions(int type) {
		ArrayList<String> options = new ArrayList<>();
		List<String> list = new ArrayList<>();
		options.clear();
		list.clear();
		switch (type) {
			case 1:
				list = Arrays.asList(context.getResources().getStringArray(R.array.q));
				break;
			case 2:
				list = Arrays.asList(context.getResources().getStringArray(R.array.e));
				break;
			case 3:
				list = Arrays.asList(context.getResources().getStringArray(R.array.o));
				break;
			case 4:
				// 身高 150cm - 220cm
				for (int i = 150; i < 221; ++i) {
					String item = i + "cm";
					options.add(item);
				}
				return options;
			case 5:
				list = Arrays.asList(context.getResources().getStringArray(R.array.n));
				break;
		}

		return new ArrayList<>(list);
	}

	@Override
	public void showPicker(Context context, String title, int optionType, final TextView targetAction) {
		ArrayList<String> ages = buildOptions(optionType);

		// The cast needs the passed context to be an Activity; any other context throws
		// ClassCastException here.
		OptionPicker picker = new OptionPicker((Activity) context, ages);
		picker.setOffset(2);
		picker.setTitleText(title);
		// For the height list, index 20 is "170cm"; the other lists open on their first entry.
		if (optionType == 4) {
			picker.setSelectedIndex(20);
		}
		picker.setCycleDisable(true);
		picker.setOnOptionPickListener((OptionPicker.OnOptionSelectedListener<String>) (index, item) -> {
			targetAction.setText(item);
			// The text shows the item, while the tag holds its one-based position as a string; for
			// example, picking "170cm" at index 20 stores "21".
			targetAction.setTag(String.valueOf(index + 1));
		});

		picker.show();
	}

	/**
	 * 上传头像
	 */
	@Override
	public void updateAvatar(HashMap<String, String> params) {
		ApiClient.uploadAvatar(params, new ResponseListener<Avatar>() {
			@Override
			public void onAsyncResponse(Avatar avatar) {

			}

			@Override
			public void onResponse(Avatar avatar) {
				// On success the new avatar value is saved under "avatar" in prefs before the
				// progress dialog closes; the view is not told.
				PrefsManager.getInstance().putString("avatar", avatar.getAvatar());
				DialogManager.getInstance().dismissProgress();
			}

			@Override
			public void onFailure(String code, String message) {
				//上传失败
				DialogManager.getInstance().dismissProgress();
			}
		});


	}

	/**
	 * 提交个人信息
	 */
	@Override
	public void submitProfile(HashMap<String, String> param) {
		ApiClient.editInfo(param, new ResponseListener<String>() {
			@Override
			public void onAsyncResponse(String s) {
			}

			@Override
			public void onResponse(String s) {
				// Success carries no data to the view; the returned string is ignored.
				view.onSaved();
			}

			@Override
			public void onFailure(String code, String message) {
				// Only the message reaches the view; the code string is dropped.
				view.showError(message);
			}
		});
	}
}
