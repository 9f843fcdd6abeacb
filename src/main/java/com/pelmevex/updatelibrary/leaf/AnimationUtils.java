/*
 * Builds configured Android view animations: an alpha fade, a frame-by-frame drawable from
 * resource IDs, and rotations about the view's center. Each static method returns a new object for
 * the caller to attach and start, and no state is shared between calls.
 */
package com.pelmevex.updatelibrary.leaf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

  public static Animation initAlphaAnimation(Context context, float start, float end, long duration) {
    AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
    alphaAnimation.setDuration(duration);

    return alphaAnimation;
  }

  public static AnimationDrawable initAnimationDrawable(Context context, int[] resIds, int duration, boolean oneShot) {
    AnimationDrawable animationDrawable = new AnimationDrawable();
    // Each ID adds one frame in array order, and every frame is shown for the same duration in
    // milliseconds.
    for (int i = 0; i < resIds.length; i++) {
      int resId = resIds[i];
      final Drawable drawable = context.getResources().getDrawable(resId);
      animationDrawable.addFrame(drawable, duration);
    }
    // With oneShot true the frames play once and stop on the last one; otherwise they loop.
    animationDrawable.setOneShot(oneShot);

    return animationDrawable;
  }

  // Full turn from 0 degrees: clockwise when clockwise is set, counter-clockwise otherwise.
  public static RotateAnimation initRotateAnimation(boolean clockwise, long duration, boolean fillAfter, int repeatCount) {
    int toDegrees;
    if (clockwise) {
      toDegrees = 360;
    } else {
      toDegrees = -360;
    }

    // Pivot values of 0.5 relative to self put the rotation axis at the view's center.
    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(duration);
    rotateAnimation.setFillAfter(fillAfter);
    // With repeatCount 0 the turn plays once; with RESTART each repeat jumps back to 0 degrees,
    // which looks seamless for a full turn.
    rotateAnimation.setRepeatCount(repeatCount);
    rotateAnimation.setRepeatMode(Animation.RESTART);

    return rotateAnimation;
  }

  public static RotateAnimation initRotateAnimation(long duration, int fromDegrees, int toDegrees, boolean fillAfter, int repeatCount) {
    // Example: 0 to 180 with repeatCount 1 plays the half turn twice, snapping back to 0 between
    // the runs.
    RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(duration);
    rotateAnimation.setFillAfter(fillAfter);
    rotateAnimation.setRepeatCount(repeatCount);
    rotateAnimation.setRepeatMode(Animation.RESTART);

    return rotateAnimation;
  }
}
