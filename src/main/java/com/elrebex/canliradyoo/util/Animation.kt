/*
 * Builds ready-made view animations from top-level functions, each call returning a new object
 * with nothing cached between calls. Functions that take Resources read a travel distance from a
 * dimension resource; getDimension returns it in pixels. Appearance sets pair a 0→1 fade with a
 * vertical slide back to the view's own position. Disappearance and collapse run the reverse
 * motion with an accelerating interpolator.
 */
package com.elrebex.canliradyoo.util

import android.content.res.Resources
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

import com.elrebex.canliradyoo.R

/**
 * Fades an item in while it rises from animation_translation_quantity pixels below its laid-out
 * spot to that spot. With a 30px dimension, fromY is 30 and the view starts 30px lower, since
 * positive Y points down.
 */
fun itemAppearanceAnimation(resources: Resources): AnimationSet {

    val view_animation_translation_quantity =
        resources.getDimension(R.dimen.animation_translation_quantity)
    val alphaAnimation =
        AlphaAnimation(0.0f, 1.0f)
    val translateAnimation = TranslateAnimation(
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        view_animation_translation_quantity,
        TranslateAnimation.ABSOLUTE,
        0f
    )
    val animationSet =
        AnimationSet(false)
    animationSet.addAnimation(alphaAnimation)
    animationSet.addAnimation(translateAnimation)
    // The duration set on the AnimationSet is applied to both children, so the fade and the slide
    // each last 500 ms.
    animationSet.duration = 500
    animationSet.interpolator =
        DecelerateInterpolator(2f)

    return animationSet
}

/**
 * Mirror of itemAppearanceAnimation: the view fades to transparent while sliding down from its
 * place by animation_disappearance_translation_quantity pixels.
 */
fun itemDisappearanceAnimation(resources: Resources): AnimationSet {
    val disappearance_translation_quantity_px =
        resources.getDimension(R.dimen.animation_disappearance_translation_quantity)
    val alphaAnimation =
        AlphaAnimation(1.0f, 0.0f)
    val translateAnimation =
        TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.ABSOLUTE,
            0F,
            TranslateAnimation.ABSOLUTE,
            0f,
            TranslateAnimation.ABSOLUTE,
            disappearance_translation_quantity_px
        )
    val animationSet =
        AnimationSet(false)
    animationSet.addAnimation(alphaAnimation)
    animationSet.addAnimation(translateAnimation)
    animationSet.duration = 500
    animationSet.interpolator =
        AccelerateInterpolator(2f)

    return animationSet
}


/**
 * Fades the button in while it shrinks from 120% to normal size. Both pivots are 0.5 relative to
 * the view itself, so the scaling centers on the button.
 */
fun buttonAppearanceAnimation():AnimationSet{
   val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
    val scaleAnimation = ScaleAnimation(1.2f, 1f, 1.2f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    val animationSet = AnimationSet(false)
    animationSet.addAnimation(alphaAnimation)
    animationSet.addAnimation(scaleAnimation)
    animationSet.duration = 500
    animationSet.interpolator = DecelerateInterpolator(2f)

    return animationSet
}

/**
 * Grows the width from zero to full while the height stays at 1.0. The X pivot of 0.0 anchors the
 * left edge, so the view unrolls to the right over 250 ms.
 */
fun expandHorizontally():AnimationSet{
    val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.5f)


    val animationSet = AnimationSet(false)
    animationSet.addAnimation(scaleAnimation)
    animationSet.duration = 250
    animationSet.interpolator = DecelerateInterpolator(2f)
    return animationSet
}

/**
 * Reverse of expandHorizontally: the width scales from full to zero toward the left edge in 250
 * ms.
 */
fun collapseHorizontally():AnimationSet{
    val scaleAnimation = ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.5f)


    val animationSet = AnimationSet(false)
    animationSet.addAnimation(scaleAnimation)
    animationSet.duration = 250
    animationSet.interpolator = AccelerateInterpolator(2f)
   return animationSet
}

/**
 * Spins the view a full turn about its center while it shrinks from 1.2 to 1 and drops back into
 * place from animation_scale_quantity pixels above.
 */
fun rotateAndShrink(resources: Resources):AnimationSet{
    val rotateAnimation = RotateAnimation(
        0f, 360f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f)

    rotateAnimation.repeatCount = Animation.INFINITE

    val scaleAnimation = ScaleAnimation(1.2f, 1f, 1.2f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)

    // Negated so the starting offset points upward: a 10px dimension gives fromY = -10, and the
    // view then moves down 10px to its own position.
    val scale_animation_translation_quantity_px = resources.getDimension(R.dimen.animation_scale_quantity) * -1
    val translateAnimation = TranslateAnimation(
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        scale_animation_translation_quantity_px,
        TranslateAnimation.RELATIVE_TO_SELF,
        0f
    )

    // Passing true makes the children share the set's LinearInterpolator, so rotation, scale and
    // slide all advance at a constant rate over the 2000 ms.
    val animationSet = AnimationSet(true)
    animationSet.addAnimation(rotateAnimation)
    animationSet.addAnimation(scaleAnimation)
    animationSet.addAnimation(translateAnimation)
    animationSet.duration = 2000
    animationSet.interpolator = LinearInterpolator()

return animationSet

}

 /**
  * The same 1.2→1 center scale as in rotateAndShrink, but alone, with no rotation or slide.
  */
 fun shrink():ScaleAnimation{
    val scaleAnimation = ScaleAnimation(1.2f, 1f, 1.2f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    scaleAnimation.duration = 2000
    scaleAnimation.interpolator = LinearInterpolator()

return scaleAnimation
}

/**
 * Waits 1500 ms before starting, then fades in over 500 ms, so the view is fully opaque 2000 ms
 * after the animation starts.
 */
fun fadeInSplash():AlphaAnimation{
    val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)

    fadeInAnimation.duration = 500
    fadeInAnimation.startOffset = 1500
    fadeInAnimation.interpolator = DecelerateInterpolator(2f)

   return fadeInAnimation

}



/**
 * Same shape as itemAppearanceAnimation, but the distance is negated. The view fades in while
 * dropping into place from animation_radio_translation_quantity pixels above.
 */
fun streamAppearance(resources: Resources):AnimationSet{
    val stream_appearance_translation_quantity_px = resources.getDimension(R.dimen.animation_radio_translation_quantity) * -1
    val stream_appearance_opacity_animation = AlphaAnimation(0.0f, 1.0f)
    val stream_appearance_translate_animation = TranslateAnimation(
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        stream_appearance_translation_quantity_px,
        TranslateAnimation.ABSOLUTE,
        0f
    )

    val stream_animation_set = AnimationSet(false)
    stream_animation_set.addAnimation(stream_appearance_opacity_animation)
    stream_animation_set.addAnimation(stream_appearance_translate_animation)
    stream_animation_set.duration = 500
    stream_animation_set.interpolator = DecelerateInterpolator(2f)
    return stream_animation_set
}

/**
 * Identical to streamAppearance except that the distance comes from
 * animation_wave_translation_quantity.
 */
fun waveAppearance(resources:Resources):AnimationSet{
    val wave_appearance_translation_quantity_px = resources.getDimension(R.dimen.animation_wave_translation_quantity) * -1
    val wave_appearance_opacity_animation = AlphaAnimation(0.0f, 1.0f)
    val wave_appearance_translate_animation = TranslateAnimation(
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        0f,
        TranslateAnimation.ABSOLUTE,
        wave_appearance_translation_quantity_px,
        TranslateAnimation.ABSOLUTE,
        0f
    )

    val wave_animation_set = AnimationSet(false)
    wave_animation_set.addAnimation(wave_appearance_opacity_animation)
    wave_animation_set.addAnimation(wave_appearance_translate_animation)
    wave_animation_set.duration = 500
    wave_animation_set.interpolator =  DecelerateInterpolator(2f)
return wave_animation_set

}
