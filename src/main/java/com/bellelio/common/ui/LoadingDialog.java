/*
 * Shows a modal dialog with a message and a spinning ring, built once in the constructor. show
 * starts the ring's animation as the dialog appears, and hide stops it before dismissing.
 */
package com.bellelio.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bunny.run.bunny.jump.R;

public final class LoadingDialog {
	
	private Dialog m_dialog;
	private LVCircularRing spinner;

	public LoadingDialog(Context ctx, String message) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.loading_dialog_view, null);
		LinearLayout layout = view.findViewById(R.id.dialog_view);
		spinner = view.findViewById(R.id.lv_circularring);
		((TextView) view.findViewById(R.id.loading_text)).setText(message);
		m_dialog = new Dialog(ctx, R.style.loading_dialog);
		// Back presses and outside taps cannot close the dialog, so only hide() removes it.
		m_dialog.setCancelable(false);
		// The child layout found by id becomes the dialog content, filling the dialog in both
		// directions.
		m_dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void show() {
		m_dialog.show();
		spinner.startAnim();
	}

	public void hide() {
		if (m_dialog != null) {
			spinner.stopAnim();
			m_dialog.dismiss();
		}
	}

}
