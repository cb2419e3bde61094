/*
 * Builds, without showing, a title-less dialog with a spinner above a centred message; the caller
 * shows and dismisses it.
 */
package com.garlevel.UI;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class MyDialog {

	/** 创建（不显示）一个带进度圈和文字的对话框，点外面不会关闭 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// 16dp converted to pixels for the screen density, e.g. 32px at density 2; the text gets
		// half of this as space above it.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);

		ProgressBar progress = new ProgressBar(context);
		layout.addView(progress);

		TextView text = new TextView(context);
		text.setText(msg);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Only touches outside the dialog are ignored; the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
