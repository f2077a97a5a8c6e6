/*
 * Draws a 3x3 grid of dots and turns one touch stroke into an ordered list of cells. A press
 * clears the old stroke and reports the start; each move or lift adds the cell under the finger if
 * it is new, and on lift the listener gets a copy of the list if it holds any cell. The listener
 * answers through setDisplayMode or resetPattern.
 */
package com.renmelix.app.locker.hider.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.AppPreferences;

/**
 * A 3x3 grid of dots that the user joins with one stroke. The lines between the chosen dots are
 * hidden while "lock_is_hide_line" is on.
 */
public class LockPatternView extends View {

    public static class Cell {
        /**
         * Nine instances are built once, and Cell.of returns the same object for a given row and
         * column, so lists of cells can be compared and searched with the default identity equals.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // There is no bounds check here: row and column must each be 0 to 2.
            return CELLS[row][column];
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> pattern);
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int lineColorRight = Color.WHITE;
    private boolean tactileFeedback;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(12);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setLineColorRight(int color) {
        lineColorRight = color;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void resetPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts from an empty pattern in Correct mode, whatever the last
                // result showed.
                resetPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                if (!pattern.isEmpty() && listener != null) {
                    // A copy is passed so the listener keeps its list after the next press clears
                    // this one.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            default:
                return false;
        }
    }

    private void addCellAt(float x, float y) {
        // Example: on a 300 by 300 view a touch at (160, 140) gives column 1 and row 1 (480 / 300
        // and 420 / 300, truncated); the centre there is (150, 150).
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        // The touch must also lie within twice the dot radius of the cell's centre, 50 px on that
        // view, so a stroke crossing a cell's corner does not pick the cell up; a small negative x
        // truncates to column 0 and is rejected by this distance test.
        if (row >= 0 && row < 3 && column >= 0 && column < 3
                && Math.hypot(x - centerX(column), y - centerY(row)) < radius() * 2) {
            Cell cell = Cell.of(row, column);
            // A cell can appear only once, so passing back over a chosen cell adds nothing.
            if (!pattern.contains(cell)) {
                pattern.add(cell);
                if (tactileFeedback) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }
        }
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private float radius() {
        // Example: a 300 by 300 view gives radius 25, so chosen dots are drawn at 25 and the
        // others at 12.5.
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preference is read on every draw, so a change shows at the next redraw; with lines
        // hidden, chosen dots are also drawn like the others, leaving no trace of the stroke.
        boolean hideLines = AppPreferences.getInstance().preferences.getBoolean("lock_is_hide_line", false);
        linePaint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : lineColorRight);
        if (!hideLines) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = !hideLines && pattern.contains(Cell.of(row, column));
                canvas.drawCircle(centerX(column), centerY(row), chosen ? radius() : radius() / 2, chosen ? linePaint : dotPaint);
            }
        }
    }
}
