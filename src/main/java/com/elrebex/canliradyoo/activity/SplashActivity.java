/*
 * Shows the launch screen: a gradient from the theme's primary colour to black, two animated
 * images, and a background thread that calls the Singleton loaders for radios, categories, cities
 * and the city-radio map. After one second it opens MainActivity and closes itself. It passes on a
 * radio id taken from an int extra or, failing that, from the radioId query parameter of the
 * launching link. The delayed hand-over is posted on the handler field, and onDestroy removes it.
 */
package com.elrebex.canliradyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;

public class SplashActivity extends BaseActivity {

    // Bound to the main looper; onDestroy drops its pending hand-over to the main screen.
    private final Handler handler = new Handler();

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so the splash starts afresh
        // as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Resets the stored radio list type to the all category on every launch.
        SharedPreferencesUtil.setRadioListType(this, getString(R.string.category_all));

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, data holds the final colour value, which becomes the top of the
        // gradient.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        int[] colors = new int[] { typedValue.data, Color.BLACK };

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setGradientRadius(getResources().getDimension(R.dimen.radialGradientRadius));

        findViewById(R.id.llSplash).setBackground(gradientDrawable);

        // The loaders run off the main thread while the animation plays. Nothing joins this
        // thread, so the hand-over to MainActivity does not wait for them to finish.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Singleton.getRadioList(SplashActivity.this);
                Singleton.getCategories(SplashActivity.this);
                Singleton.getCities(SplashActivity.this);
                Singleton.getCityRadioMap(SplashActivity.this);
            }
        });

        thread.start();

        startSplashAnimation();

        // The 1000 ms delay matches the animation length.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toMain();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Back, or a rotation (whose new splash posts its own), opens no main screen from here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startSplashAnimation() {
        findViewById(R.id.imgIcon).clearAnimation();

        // Alpha Animation
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(1000);

        // Scale Animation
        Animation scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The icon shrinks from 120% to full size around its centre while fading in, slowing
        // toward the end.
        scaleAnimation.setInterpolator(new DecelerateInterpolator(2));
        scaleAnimation.setDuration(1000);

        // Add animations
        AnimationSet imageAnimationSet = new AnimationSet(false);
        // The set was built with false, so each child keeps its own interpolator instead of
        // sharing one.
        imageAnimationSet.addAnimation(alphaAnimation);
        imageAnimationSet.addAnimation(scaleAnimation);

        findViewById(R.id.imgIcon).setAnimation(imageAnimationSet);

        // Clear animation first
        findViewById(R.id.imgTelevisionGuide).clearAnimation();

        // Translate Animation
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f);
        // The guide image starts 20% of its own height below its place and slides up as it fades
        // in; fill-after keeps it at the end position.
        translateAnimation.setStartOffset(0);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator(2));

        // Alpha Animation
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        alphaAnimation.setDuration(1000);

        // Add animations
        AnimationSet televisionGuideAnimationSet = new AnimationSet(false);
        televisionGuideAnimationSet.addAnimation(alphaAnimation);
        televisionGuideAnimationSet.addAnimation(translateAnimation);

        findViewById(R.id.imgTelevisionGuide).setAnimation(televisionGuideAnimationSet);
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);

        // -1 marks a missing extra, so an extra of exactly -1 counts as absent and the link is
        // checked instead.
        int radioId = getIntent().getIntExtra("radioId", -1);
        if (radioId != -1) {
            intent.putExtra("radioId", radioId);
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // For example, a link ending in ?radioId=42 passes 42. getQueryParameter
                    // throws UnsupportedOperationException for non-hierarchical URIs, and a
                    // non-numeric value throws NumberFormatException; both leave the intent
                    // without the extra.
                    String link = uri.getQueryParameter("radioId");
                    if (link != null) {
                        radioId = Integer.parseInt(link);
                        intent.putExtra("radioId", radioId);
                    }
                }catch(UnsupportedOperationException e){
                    e.printStackTrace();
                }catch(NullPointerException e){
                    e.printStackTrace();
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }

        startActivity(intent);
        // finish removes the splash, so Back from MainActivity does not return here.
        finish();
    }
}
