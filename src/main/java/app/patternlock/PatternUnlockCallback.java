package app.patternlock;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;
import com.renmelix.app.locker.hider.widget.LockPatternView;

import java.util.List;

/**
 * Checks each pattern drawn on the unlock screen: the saved one unlocks; a wrong one is shown in
 * the Wrong mode and counted, and the third takes an intruder photo.
 */
public class PatternUnlockCallback implements LockPatternView.OnPatternListener {
    public static final int CAPTURE_ATTEMPT = 3;

    public PatternUnlockActivity activity;

    public PatternUnlockCallback(PatternUnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternStart() {
        // A new stroke cancels the pending reset from the last wrong try, so the grid is not wiped
        // mid-draw.
        activity.lockPatternView.removeCallbacks(activity.resetPatternRunnable);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (activity.lockHelper.checkPattern(pattern)) {
            activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            activity.onUnlockSuccess();
            return;
        }
        activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        activity.attemptCount++;
        activity.unlockFailTip.setText(activity.getString(R.string.pattern_wrong, activity.attemptCount));
        // Equality, not at-least: the photo is taken on the third wrong pattern only, never on
        // later ones.
        if (activity.attemptCount == CAPTURE_ATTEMPT) {
            activity.presenter.capture();
        }
        // The wrong pattern stays shown in red for 600 ms, then the grid is cleared.
        activity.lockPatternView.postDelayed(activity.resetPatternRunnable, 600);
    }
}
