/*
 * Shows a two-button confirm dialog and reports the user's choice through callbacks.
 */
package com.norlavex.lib.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlavex.lib.R;

/**
 * Confirm dialogs.
 */
public class EglsDialogUtil {

	/**
	 * Callers pass one implementation for each outcome.
	 */
	public interface EglsDialogCallBack {
		void dialogCallBack();
	}

	/** An AlertDialog with Ensure and Cancel; each button calls its callback, and Back calls cancel's. */
	public static void showDialog(Context context, String title, String message, final EglsDialogCallBack ok,
			final EglsDialogCallBack cancel) {
		// Both callbacks must be non-null: cancel runs for the Cancel button and also when Back
		// cancels the dialog, so it may be called for either action.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok.dialogCallBack();
					}
				}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel.dialogCallBack();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel.dialogCallBack();
					}
				}).show();
	}
}
