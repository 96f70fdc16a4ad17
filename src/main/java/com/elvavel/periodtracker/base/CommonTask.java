/*
 * Background-task base that shows a non-cancelable progress dialog with the given message while it
 * runs and dismisses it afterwards. The background step itself does nothing here and returns null.
 */
package com.elvavel.periodtracker.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * @Description: Common task info
 */
public class CommonTask<T> extends AsyncTask<T, Void, Void> {

	private ProgressDialog mDialog;
	private Context mContext;
	private String mInit;
	
	public CommonTask(Context context, String init) {
		mContext = context;
		mInit = init;
	}
	
	@Override
	protected Void doInBackground(T... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// mDialog is only created in onPreExecute, so this relies on that step having run first.
		mDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setMessage(mInit);
		mDialog.show();
	}
}
