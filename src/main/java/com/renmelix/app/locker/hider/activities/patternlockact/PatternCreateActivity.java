/*
 * Sets the pattern in two steps on a LockPatternView: the first accepted stroke is held in
 * firstPattern, and the second must equal it before LockHelper saves it. A stroke shorter than
 * MIN_CELLS, or a second stroke that does not match, shows an error tip, puts the view in Wrong
 * mode and clears it 600 ms later through resetPatternRunnable.
 */
package com.renmelix.app.locker.hider.activities.patternlockact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import base.BaseLockActivity;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.securityquestion.SecurityQuestionAct;
import com.renmelix.app.locker.hider.widget.LockPatternView;

import java.util.List;

import util.LockHelper;

/**
 * Sets the unlock pattern: drawn once, then again to confirm. On first setup the security question
 * follows; opened with a "from" extra (change or forgotten pattern) it returns RESULT_OK.
 */
public class PatternCreateActivity extends BaseLockActivity implements LockPatternView.OnPatternListener {
    public static final int MIN_CELLS = 4;

    public TextView createTip;
    public LockPatternView lockPatternView;
    public LockHelper lockHelper;
    public List<LockPatternView.Cell> firstPattern;

    public Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.resetPattern();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pattern_create;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        createTip = findViewById(R.id.create_tip);
        lockPatternView = findViewById(R.id.create_lock_view);
    }

    @Override
    public void initData() {
        lockHelper = new LockHelper(this);
    }

    @Override
    public void bindClickListeners() {
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
        // Cancels any pending delayed reset so it cannot wipe the stroke the user has just begun.
        lockPatternView.removeCallbacks(resetPatternRunnable);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Example: a 3-cell stroke is rejected at either step, and firstPattern stays as it was.
        if (pattern.size() < MIN_CELLS) {
            showWrong(R.string.pattern_too_short);
        } else if (firstPattern == null) {
            // The list is the view's own copy, so the view's reset on the next press leaves it
            // intact.
            firstPattern = pattern;
            createTip.setText(R.string.pattern_draw_again);
            lockPatternView.resetPattern();
        } else if (firstPattern.equals(pattern)) {
            // Cells come from Cell.of as shared instances, so equals holds only for the same cells
            // in the same order; the same cells drawn in another order count as a mismatch.
            lockHelper.savePattern(pattern);
            if (getIntent().hasExtra("from")) {
                setResult(RESULT_OK);
            } else {
                startActivity(new Intent(this, SecurityQuestionAct.class));
            }
            finish();
        } else {
            // Forgetting the first drawing makes the next stroke a new first attempt, so setup
            // starts over.
            firstPattern = null;
            showWrong(R.string.pattern_mismatch);
        }
    }

    private void showWrong(int tip) {
        createTip.setText(tip);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.postDelayed(resetPatternRunnable, 600);
    }
}
