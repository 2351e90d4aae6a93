/*
 * Base for the SDK's web dialogs: it builds a WebView with JavaScript and DOM storage, sizes the
 * window to fractions of the screen and loads the URL. Page file pickers are launched through the
 * activity's startActivityForResult, so the host activity must forward its results to
 * onActivityResult, which passes them back to the page.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页对话框：按屏幕比例显示一个 WebView，支持网页选择文件
 */
class WebDialog extends Dialog {

    private static final int REQUEST_FILE_CHOOSER = 0x5D01;

    private final Activity activity;
    protected final WebView webView;
    /**
     * The page's pending file-chooser callback. At most one is held, and it is cleared once
     * answered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    WebDialog(Activity activity, double widthPercent, double heightPercent, String url) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.activity = activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A new chooser while one is still pending first answers the old one with null, so
                // that page is not left waiting.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                WebDialog.this.activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        setContentView(webView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Sizes are truncated to whole pixels; for example, 0.9 of a 1080-pixel width gives
            // 972.
            window.setLayout((int) (metrics.widthPixels * widthPercent), (int) (metrics.heightPixels * heightPercent));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        webView.loadUrl(url);
    }

    /**
     * 将文件选择结果交给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult turns the picker's result into URIs, or null on cancel. The callback is
        // dropped after this single answer, and results with other request codes are ignored
        // above.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    @Override
    public void dismiss() {
        // Destroys the WebView before the window closes, releasing the page on every dismiss.
        webView.destroy();
        super.dismiss();
    }
}
