/*
 * Launch screen that fades in up to five splash images one after another in a single view, then
 * opens the game's main activity. startSplashAnimation collects the images, and one
 * AlphaAnimation, repeated once per image, drives the image swaps through its listener. When the
 * animation ends, or when no image exists at all, startMainActivity passes on the launch extras
 * and closes the splash.
 */
package com.multi.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.rhsdk.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * @description: 启动页
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "rh_splash_layout"));
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        final ArrayList<Integer> imageIds = new ArrayList<>();
        // Looks up rh_splash_0 to rh_splash_4 in order and stops at the first missing drawable (id
        // 0), so a gap hides every later image.
        for (int i = 0; i < 5; i++) {
            int id = ResourceUtils.getDrawableId(this, "rh_splash_" + i);
            if (id == 0) break;
            imageIds.add(id);
        }
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(true);
        if (imageIds.size() == 0) {
            animation.setRepeatCount(0);
            startMainActivity();
        } else {
            // One 2-second run per image: 3 images give a repeat count of 2, so three runs and 6
            // seconds in all.
            animation.setRepeatCount(imageIds.size() - 1);
            animation.setDuration(2000);
            final ImageView splashImage = findViewById(ResourceUtils.getId(this, "rh_splash_img"));
            animation.setAnimationListener(new Animation.AnimationListener() {
                int repeatIndex = 0;

                @Override
                public void onAnimationStart(Animation animation) {
                    if (imageIds.size() > 0)
                        splashImage.setImageResource(imageIds.get(0));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Each repeat shows the next image, so run n shows image n.
                    repeatIndex++;
                    if (repeatIndex < imageIds.size())
                        splashImage.setImageResource(imageIds.get(repeatIndex));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startMainActivity();
                }
            });
            splashImage.startAnimation(animation);
        }
    }

    private void startMainActivity() {
        // 把启动时收到的参数转交给游戏主界面
        Intent intent = new Intent();
        // Copies the launch intent's extras so the main activity receives them; the action is
        // resolved only inside this app's package.
        intent.putExtras(getIntent());
        intent.setPackage(getPackageName());
        intent.setAction("game.action.Main");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes the splash, so going back from the game does not return to it.
        finish();
    }
}
