/*
 * Edits the free-text note for the date shown in the bar, kept in the "PTPrefsFile" preferences
 * under "comment". initView loads the stored note and sets isSucc by whether it is empty. The
 * watcher then keeps the stored note and isSucc up to date with every keystroke. back() returns
 * isSucc as the "result" extra of a RESULT_OK result.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.utils.PreferencesHelper;

/*
 * 备注
 */
public class CommentActivity extends CommonActivity {

	private EditText mComment;
	private PreferencesHelper mPTPrefsFileHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(new BarClickListener() {

			@Override
			public void onClickLeft() {
				back();
			}
		}, 0, -1);
		mBar.setMiddleText(getIntent().getStringExtra("date"));

		mPTPrefsFileHelper = new PreferencesHelper(getSharedPreferences("PTPrefsFile",
				MODE_PRIVATE));
		mComment = (EditText) findViewById(R.id.commentET);
		String temp = mPTPrefsFileHelper.getString("comment");
		mComment.setText(temp);
		// A note stored before this screen opened counts as done even if nothing is typed now.
		if (!TextUtils.isEmpty(temp)) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		// Each change is written to the scratch prefs at once; an emptied note clears the tick.
		mComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mComment.getText().toString();
				mPTPrefsFileHelper.put("comment", content);
				if (content == null || "".equals(content)) {
					isSucc = false;
				} else {
					isSucc = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Only sets the result; the bar's left button leaves closing to the base class, while the back
	 * key finishes right after.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("result", isSucc);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish() so it is delivered with the closing screen.
			back();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}
}
