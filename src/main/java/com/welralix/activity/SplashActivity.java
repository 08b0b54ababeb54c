/*
 * Shows the launch screen. The logo fades in over two seconds, and 100 ms later MainActivity
 * starts and this screen closes with no transition, about 2.1 s in all. The layout is built and
 * the show event logged only on a normal launch.
 */
package com.welralix.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import analytics.AnalyticsTracker;

import app.util2.ViewUtils;

import com.welralix.module.base.BaseActivity;
import com.welralix.module.notes.main.MainActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

public class SplashActivity extends BaseActivity {

    public final void trackSplashShown() {
        AnalyticsTracker.getInstance().logEvent("app_splash_show_total");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again while the task was only brought to front: just close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.ab);
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarDarkFont(true);
        statusBarHelper.init();
        final ImageView logo = findViewById(R.id.bq);
        ObjectAnimator animator = new ObjectAnimator();
        // Alpha runs from 0 (invisible) to 1 over 2000 ms; the next screen opens only from
        // onAnimationEnd.
        animator = ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f);
        animator.setDuration(2000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted through the logo view, so the launch runs on the UI thread 100 ms after
                // the fade ends.
                logo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.launchActivity(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.finish();
                        SplashActivity.this.overridePendingTransition(0, 0);
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        ImageView centerPosition = findViewById(R.id.qd);

        ViewGroup.LayoutParams layoutParams = centerPosition.getLayoutParams();
        // The margin is set only when the view's parent is a RelativeLayout; it is 30% of the
        // screen height, so a 2,000 px screen gives 600 px.
        if(layoutParams instanceof RelativeLayout.LayoutParams ) {
            ((RelativeLayout.LayoutParams)layoutParams).topMargin = (int)(ViewUtils.getScreenHeight(this) * .3);
            centerPosition.setLayoutParams(layoutParams);
        }


        // Reached only on a normal launch, since the brought-to-front case returned earlier.
        trackSplashShown();
    }
}
