/*
 * Shows a single-button popup with a fixed layout and theme; onCreate inflates the layout and then
 * wires its views, and pressing OK forwards a positive click to the optional listener before
 * dismissing.
 */
package com.quabevik.homepack.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabevik.homepack.lib.R;

public class HomepackDialog extends Dialog {

	private String messageText;
	private TextView messageView;
	
	private View okButton;
	private DialogInterface.OnClickListener positiveButtonListener;
	
	public HomepackDialog(Context context) {
		super(context, R.style.Theme_Dialog_PopupList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepack_dialog);
		// Must follow setContentView, since findViewById searches the inflated layout and would
		// return null before it.
		setupView();
	}

	public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
		this.positiveButtonListener = listener;
	}
	
	public void setupView() {
		messageView = (TextView)findViewById(R.id.dialog_message);
		if (messageText != null) {
			messageView.setText(messageText);
		}
		
		okButton = findViewById(R.id.dialog_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after the dialog is shown;
				// without one, OK only dismisses.
				if (positiveButtonListener != null) {
					positiveButtonListener.onClick(HomepackDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			}
		});
	}
	
}
