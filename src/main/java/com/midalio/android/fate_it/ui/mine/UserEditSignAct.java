/*
 * Lets the user edit a signature text and returns it to the calling activity. onViewCreate wires
 * the bound views. The top-left button closes the screen without a result, and the top-right
 * button returns non-empty text under the extra "content" with result code 101. A watcher keeps a
 * count of remaining characters out of 150, and the delete icon clears the field.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class UserEditSignAct extends BaseActivity {
	
	/**
	 * These fields are package-private rather than private so the binder in the same package can
	 * assign them.
	 */
	@Bind(R.id.ch) TextView btnTopLeft;
	@Bind(R.id.ci) TextView btnTopRight;
	@Bind(R.id.f1) EditText editTxtSignContent;
	@Bind(R.id.a4q) TextView txtSignContentNum;
	@Bind(R.id.kh) ImageView imgSignContentDel;
	
	@Override
	protected int setContentViewLayoutId() {
		return R.layout.fi;
	}

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		// This matches the count for the empty field before any typing.
		txtSignContentNum.setText("150");
		btnTopLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTopRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sign = editTxtSignContent.getText().toString();
				// Empty text sets no result, so the caller gets the activity's default canceled
				// result.
				if (!TextUtils.isEmpty(sign)){
					Intent i = new Intent();
					i.putExtra("content",sign);
					setResult(101,i);
				}
				finish();
			}
		});
		editTxtSignContent.addTextChangedListener(new TextWatcher() {         
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            	// s holds the whole current text, so 20 characters show "130".
            	txtSignContentNum.setText(String.valueOf(150-s.length()));
            } 
             @Override 
             public void beforeTextChanged(CharSequence s, int start, int count, 
 				int after) {
 			} 
            @Override 
             public void afterTextChanged(Editable s) { 
             }          
         });  
		imgSignContentDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which resets the count to 150.
				editTxtSignContent.setText("");
			}
		});
	}
}
