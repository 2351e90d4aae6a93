/*
 * A 90% WebDialog that loads the switcher's content URL. Navigations that start with the
 * switcher's scheme are handed to an external app through ACTION_VIEW; all other navigations stay
 * in the WebView.
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import com.multi.sdk.platform.model.bean.Switcher;

/**
 * 切换支付：加载支付页面，页面跳转到支付方式的 scheme 时交给对应应用打开；关闭时通知 onDismiss
 */
public class WPDialog extends WebDialog {

    /**
     * @param title 标题，为空时使用支付方式名称
     */
    public WPDialog(final Activity activity, String title, final Switcher switcher, DialogInterface.OnDismissListener onDismiss) {
        super(activity, 0.9, 0.9, switcher.getContent());
        setTitle(TextUtils.isEmpty(title) ? switcher.getName() : title);
        setOnDismissListener(onDismiss);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no scheme set, every URL loads in the page; returning false lets the
                // WebView load the URL itself.
                if (TextUtils.isEmpty(switcher.getScheme()) || !url.startsWith(switcher.getScheme())) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // When no app can handle the intent, a toast asks the player to choose another
                    // payment method, and the URL still counts as handled.
                    Toast.makeText(activity, "未安装客户端，请使用其他方式", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }
}
