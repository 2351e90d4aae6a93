/*
 * Builds a two-row form in code, with a phone number row and an SMS code row that has a request
 * button, and drives the code request. requestSms checks the number and asks NetCenter to send a
 * binding code. On success it starts a 60-second countdown that keeps the button disabled. The
 * host reads the inputs through getPhone and getSmsCode; both show a toast and return null on bad
 * input, so callers must check for null. The host should call destroy when dropping the view, so
 * that a running countdown stops updating the button.
 */
package com.multi.sdk.platform.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.multi.sdk.common.utils.DisplayUtil;
import com.multi.sdk.platform.model.PhoneNumber;
import com.multi.sdk.platform.model.network.NetCenter;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.Locale;

public class BindingPhoneView extends LinearLayout {
    private final EditText etPhone;
    private final EditText etSmsCode;
    private final Button btnSmsCode;
    /**
     * Created once in the constructor and started again after each successful send; it alone
     * controls when the request button is enabled.
     */
    private final CountDownTimer countDownTimer;

    public BindingPhoneView(Context context) {
        super(context);
        // 10 dp converted to pixels, reused as padding for this layout, both label rows and the
        // phone field.
        int padding = DisplayUtil.dip2px(getContext(), 10);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        LinearLayout phoneLayout = new LinearLayout(getContext());
        phoneLayout.setOrientation(HORIZONTAL);
        phoneLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView phoneLabel = new TextView(getContext());
        phoneLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        phoneLabel.setText("手机号：");
        phoneLabel.setPadding(padding, padding, padding, padding);
        phoneLabel.setTextSize(15);
        phoneLayout.addView(phoneLabel);

        etPhone = new EditText(getContext());
        // Numeric input class, so the soft keyboard offers digits; the format itself is checked
        // later by PhoneNumber.isPhone.
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the field fill whatever width the label leaves in the row.
        etPhone.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        etPhone.setPadding(padding, padding, padding, padding);
        phoneLayout.addView(etPhone);

        addView(phoneLayout);
        // 短信
        LinearLayout smsCodeLayout = new LinearLayout(getContext());
        smsCodeLayout.setOrientation(HORIZONTAL);
        smsCodeLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText("验证码：");
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(15);
        smsCodeLayout.addView(textView);

        etSmsCode = new EditText(getContext());
        etSmsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Same weight trick as the phone field, so the code field shrinks to leave room for the
        // wrap-width button.
        etSmsCode.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        smsCodeLayout.addView(etSmsCode);

        btnSmsCode = new Button(getContext());
        btnSmsCode.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnSmsCode.setText("点击获取");
        smsCodeLayout.addView(btnSmsCode);
        addView(smsCodeLayout);
        // 60 * 1000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59,400 ms left shows 59 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                btnSmsCode.setText(String.format(Locale.getDefault(), "%d秒后重试", seconds));
                // Disabling on every tick, including the first tick that CountDownTimer delivers
                // right after start(), is what blocks repeat requests while the countdown runs.
                btnSmsCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Only here does the button become usable again, now labelled for a retry.
                btnSmsCode.setText("重新获取");
                btnSmsCode.setEnabled(true);
            }
        };
        btnSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSms();
            }
        });
    }

    private void requestSms() {
        String phone = etPhone.getText().toString();
        // Checks run in a fixed order, emptiness first and then the PhoneNumber format check; only
        // a number that passes both reaches the network.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!PhoneNumber.me().isPhone(phone)) {
            Toast.makeText(getContext(), "手机号格式不正确或不支持", Toast.LENGTH_SHORT).show();
        } else {
            NetCenter.getInstance().bindSms(phone, new OnRequestListener<String>() {
                @Override
                public void onSuccess(String message) {
                    // The countdown starts only once the server accepts the request, so a failed
                    // send leaves the button enabled for an immediate retry; the code field is
                    // cleared so an older code is not submitted.
                    countDownTimer.start();
                    etSmsCode.setText("");
                }

                @Override
                public void onFailed(boolean isPrompt, int errorCode, String message) {
                    // Shows the server message as given; isPrompt and errorCode are not used.
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public void destroy() {
        // Stops any pending onTick/onFinish callbacks from touching the button after the view is
        // discarded.
        countDownTimer.cancel();
    }

    /**
     * Repeats requestSms's checks; null means the user has already been shown a toast and the
     * caller should stop.
     */
    public String getPhone() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return null;
        } else if (!PhoneNumber.me().isPhone(phone)) {
            Toast.makeText(getContext(), "手机号格式不正确或不支持", Toast.LENGTH_SHORT).show();
            return null;
        }
        return phone;
    }

    /**
     * Only emptiness is checked here; no length or format check is made.
     */
    public String getSmsCode() {
        String smsCode = etSmsCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        return smsCode;
    }
}
