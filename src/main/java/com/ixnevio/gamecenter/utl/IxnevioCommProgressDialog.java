/*
 * Shows a centred loading dialog with an animated image and an optional message. createDialog
 * builds it from a named style and layout, stores it in a static field and returns it. setMessage,
 * setMessageColor and onWindowFocusChanged all act on that stored instance. Each focus change
 * starts the loading image's frame animation. setMessage must run before setMessageColor, because
 * only setMessage finds and caches the text view.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @name IxnevioCommProgressDialog
 * 自定义进进度条对话框
 */
public class IxnevioCommProgressDialog extends Dialog {

	/**
	 * Shared by every instance and replaced on each createDialog call, so view lookups always
	 * search the most recently built dialog.
	 */
	private static IxnevioCommProgressDialog commProgressDialog = null;
	private Context context = null;
	/**
	 * Animation resource ID; 0 keeps whatever background the layout already gives the loading
	 * image.
	 */
	private int anim = 0;
	private TextView tvMsg = null;

	/**
	 * @param context 进步条对话框的Context
	 */
	public IxnevioCommProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context      进步条对话框的Context
	 * @param theme        进步条对话框样式ID
	 * @param anim         进步条动画资源ID
	 */
	public IxnevioCommProgressDialog(Context context, int theme, int anim) {
		super(context, theme);
		this.context = context;
		this.anim = anim;
	}

	/**
	 * Each call builds a new dialog with the Ixnevio_CommProgressDialog style and replaces the
	 * shared reference.
	 */
	public static IxnevioCommProgressDialog createDialog(Context context, final int anim) {
		commProgressDialog = new IxnevioCommProgressDialog(context,
				ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog"), anim);
		commProgressDialog
				.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_progress_dialog"));

		commProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return commProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is consumed, so the dialog cannot be dismissed with it; every other key gets
			// the default handling.
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (commProgressDialog == null) {
			return;
		}

		ImageView imageView = commProgressDialog
				.findViewById(ResourceUtils.getId(context, "ixnevio_iv_loading"));
		if (anim != 0) {
			imageView.setBackgroundResource(anim);
		}
		// The cast needs the image's background to be an AnimationDrawable, from anim or from the
		// layout; any other drawable throws ClassCastException here, on every focus change.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public IxnevioCommProgressDialog setMessage(Context context, String strMessage) {
		// Caches the view for setMessageColor. The ID is resolved with the passed context, but the
		// search runs in the shared dialog.
		tvMsg = commProgressDialog
				.findViewById(ResourceUtils.getId(context, "ixnevio_tv_loading_msg"));

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return commProgressDialog;
	}

	public IxnevioCommProgressDialog setMessageColor(int color) {

		// Does nothing until setMessage has found the text view.
		if (tvMsg != null) {
			tvMsg.setTextColor(color);
		}

		return commProgressDialog;
	}

}
