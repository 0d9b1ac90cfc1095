/*
 * Builds the activity's content as one FrameLayout: the background image behind a full-size GL
 * view, and a hidden one-line EditText at the top for engine text input. setContentView must run
 * first, because it stores the activity and creates the input box that every other method uses.
 * showInputView sets up the box, shows it and raises the soft keyboard. Pressing Done sends the
 * text to the engine with nativeSendResult and hides the box again.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The activity's content: the loading background, the GL view and the text input box that the
 * engine opens.
 */
public class EglsActivityContainer {

	/**
	 * Created on the first ShareInstance call and kept for the rest of the process.
	 */
	private static EglsActivityContainer	mInstance;

	private Activity						mActivity;
	private EditText						mInputView;

	public static EglsActivityContainer ShareInstance() {
		if (mInstance == null) {
			mInstance = new EglsActivityContainer();
		}
		return mInstance;
	}

	public void setContentView(Activity activity, View glView, int bgImageId) {
		mActivity = activity;
		FrameLayout layout = new FrameLayout(activity);
		layout.setBackgroundResource(bgImageId);
		layout.addView(glView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Starts GONE, so it takes no space and gets no focus until the engine asks for input.
		mInputView = new EditText(activity);
		mInputView.setVisibility(View.GONE);
		mInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so their default handling still applies.
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return false;
				}
				EglsPlatformAndroid.nativeSendResult(v.getText().toString());
				hideInputView();
				return true;
			}
		});
		// Added after the GL view, so it is drawn above it, at the top of the frame.
		layout.addView(mInputView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		activity.setContentView(layout);
	}

	public void showInputView(String text, int inputType, int maxLength) {
		// TYPE_CLASS_TEXT is always set, so a caller passes only variation or flag bits; for
		// example, 0 gives plain text.
		mInputView.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
		// Replaces any earlier filter, and also applies to the preset text set next, so a longer
		// preset is cut to maxLength characters.
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		mInputView.setText(text);
		// Puts the cursor after the preset text.
		mInputView.setSelection(mInputView.getText().length());
		mInputView.setVisibility(View.VISIBLE);
		mInputView.requestFocus();
		getInputMethodManager().showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideInputView() {
		// The keyboard is asked to close using the box's window token before the box goes GONE.
		getInputMethodManager().hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
		mInputView.setVisibility(View.GONE);
	}

	public void changeInputView(int width, int height) {
		// Only the width changes; the existing FrameLayout params keep their height and top
		// gravity.
		ViewGroup.LayoutParams params = mInputView.getLayoutParams();
		params.width = width;
		mInputView.setLayoutParams(params);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
