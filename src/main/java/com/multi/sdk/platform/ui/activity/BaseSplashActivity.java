/*
 * Shows a full-screen splash image for TIME milliseconds, then starts the activity handling
 * "game.action.Main" in this package. It launches at once when the intent carries the notification
 * extra or when neither splash drawable exists. It finishes without showing anything on a launcher
 * relaunch into an existing task. Pausing finishes it, and the delayed launch is then skipped.
 */
package com.multi.sdk.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.common.utils.ResourcesUtil;

public class BaseSplashActivity extends Activity {
    //启动闪屏显示时间
    private static final int TIME = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            // A transparent window background, so only the splash image is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            hideBottomUIMenu(window);
        }
        // Such intents skip the image and the task check and launch immediately, keeping their
        // extras.
        if (getIntent()!=null && getIntent().hasExtra("tag.tpush.NOTIFIC")){
             launchGame();
            return;
        }
        // A MAIN/LAUNCHER intent when this activity is not the task root means the task already
        // holds other activities, so finishing returns the user to them.
        if (!this.isTaskRoot() && this.getIntent() != null) {
            String intentAction = this.getIntent().getAction();
            // 判断当前开启界面是否是闪屏界面
            boolean isMainIntentAction = Intent.ACTION_MAIN.equals(intentAction) && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
            if (isMainIntentAction) {
                // 结束当前闪屏界面,避免多次打开闪屏
                finish();
                return;
            }
        }
        // The horizontal image is preferred, the vertical one is the fallback; a result of 0 is
        // treated as missing.
        int drawable = ResourcesUtil.getDrawable("splash_horizontal_1");
        if (drawable == 0) {
            PlatformLog.d("splash_horizontal_1 not exist,not displayed");
            drawable = ResourcesUtil.getDrawable("splash_vertical_1");
            if (drawable == 0) {
                PlatformLog.d("splash_vertical_1 not exist,not displayed");
            }
        }
        // Neither image was found, so the game starts without a splash.
        if (drawable == 0) {
            launchGame();
            return;
        }

        // A message delivered to this handler launches the game, unless the splash was left first.
        Handler handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // onPause finishes the activity, so if the user left during the delay isFinishing
                // is true and the game is not started.
                if (!isFinishing()) {
                    launchGame();
                }
                return true;
            }
        });

        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        // White shows only where the cropped image has transparent pixels.
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawable);
        layout.addView(imageView);
        this.setContentView(layout);
        // The message content is unused; only its delayed arrival matters.
        handler.sendEmptyMessageDelayed(0, TIME);

    }

    /**
     * Hides the status and navigation bars; from KitKat on, the sticky immersive flag lets a swipe
     * show them briefly before they hide again.
     */
    private void hideBottomUIMenu(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Copies all extras from the incoming intent so launch data reaches the game, and limits
     * resolution to this app's package; finishing keeps the splash out of the back stack.
     */
    private void launchGame() {
        Intent intent = new Intent();
        intent.putExtras(this.getIntent());
        intent.setPackage(this.getPackageName());
        intent.setAction("game.action.Main");
        // The splash hands over to the game without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        //ignore
    }
}
