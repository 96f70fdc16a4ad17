package com.elvavel.periodtracker.setuppage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.elvavel.periodtracker.R;

/**
 * Dialog builder whose buttons run an OnClickListener: the dialog closes only when onClick()
 * returns true, so a refused entry stays on screen.
 */
public class LAlertDialog {
	private AlertDialog.Builder mBuilder;
	private OnClickListener mPositive;
	private OnClickListener mNegative;

	public LAlertDialog(Context context) {
		mBuilder = new AlertDialog.Builder(context);
	}

	public LAlertDialog setTitle(int resid) {
		mBuilder.setTitle(resid);
		return this;
	}

	public LAlertDialog setView(View view) {
		mBuilder.setView(view);
		return this;
	}

	public LAlertDialog setPositiveButton(int resid, OnClickListener listener) {
		// A null listener still creates the button. Its real handling is attached in onShow.
		mBuilder.setPositiveButton(resid, null);
		mPositive = listener;
		return this;
	}

	public LAlertDialog setNegativeButton(int resid, OnClickListener listener) {
		mBuilder.setNegativeButton(resid, null);
		mNegative = listener;
		return this;
	}

	/**
	 * A cancel button that only closes the dialog.
	 */
	public LAlertDialog setNegativeButton() {
		return setNegativeButton(R.string.CancleBtn, null);
	}

	public LAlertDialog setCancable(boolean cancelable) {
		mBuilder.setCancelable(cancelable);
		return this;
	}

	public LAlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
		mBuilder.setOnKeyListener(listener);
		return this;
	}

	public LAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mBuilder.setOnCancelListener(listener);
		return this;
	}

	public AlertDialog create() {
		final AlertDialog dialog = mBuilder.create();
		// The buttons exist only once the dialog is shown; their own listeners replace the
		// builder's, which would always close it.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				bind(dialog, DialogInterface.BUTTON_POSITIVE, mPositive);
				bind(dialog, DialogInterface.BUTTON_NEGATIVE, mNegative);
			}
		});
		return dialog;
	}

	public AlertDialog show() {
		AlertDialog dialog = create();
		dialog.show();
		return dialog;
	}

	private static void bind(final AlertDialog dialog, int which, final OnClickListener listener) {
		Button button = dialog.getButton(which);
		// A button given no label is not created, so there is nothing to bind.
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No listener closes the dialog like a plain button, and a listener returning
				// false keeps it open.
				if (listener == null || listener.onClick()) {
					dialog.dismiss();
				}
			}
		});
	}
}
