/*
 * Waits for the unlock layout's first measured size, then draws the given drawable into a bitmap
 * of exactly that size, blurs it through BlurUtils with RADIUS and sets the result as the layout's
 * background. After its one successful pass the listener removes itself, so the blur runs once for
 * each registration.
 */
package app.patternlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;

import util.BlurUtils;

/**
 * Once the unlock layout has its size, gives it a blurred copy of the drawable as its background.
 */
public class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public static final int RADIUS = 4;

    public PatternUnlockActivity activity;
    public Drawable drawable;

    public BlurPreDrawListener(PatternUnlockActivity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        int width = activity.unlockLayout.getMeasuredWidth();
        int height = activity.unlockLayout.getMeasuredHeight();
        // A zero width or height means layout has not happened yet; returning true lets this frame
        // draw and keeps the listener for the next pass.
        if (width == 0 || height == 0) {
            return true;
        }
        activity.unlockLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        activity.unlockLayout.setBackground(new BitmapDrawable(activity.getResources(), BlurUtils.blur(bitmap, RADIUS)));
        return true;
    }
}
