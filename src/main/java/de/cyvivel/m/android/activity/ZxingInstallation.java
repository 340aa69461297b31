/*
 * Builds a dialog on the given activity that asks whether to install the barcode scanner. Its yes
 * button opens the store page of SCANNER_PACKAGE through an ACTION_VIEW intent, and its no button
 * only closes the dialog; callers construct it and then call show.
 */
package de.cyvivel.m.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.cyvivel.m.android.R;

/**
 * Offers to install the barcode scanner app when no app answers its SCAN intent.
 */
public final class ZxingInstallation {

	static final String SCANNER_PACKAGE = "com.google.zxing.client.android";

	/**
	 * Used both as the dialog's context and as the activity that starts the store intent.
	 */
	private final Activity mActivity;

	public ZxingInstallation(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.zxing_install_title)
				.setMessage(R.string.zxing_install_message)
				.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + SCANNER_PACKAGE)));
					}
				})
				.setNegativeButton(R.string.update_no, null)
				.show();
	}
}
