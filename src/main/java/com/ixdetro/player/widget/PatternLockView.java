/*
 * Turns touch drags over a 3x3 grid into an ordered list of dots and draws it. onTouchEvent drives
 * the flow: a down or move onto a dot calls startPattern, later moves go through detectAndAddHit
 * to addDot, and lifting the finger hands a copy of the list to onComplete. addDot and
 * resetPattern keep the pattern list, the selected grid and inProgress in step, and onDraw reads
 * all three along with the last touch point. Listeners hear onStarted, one onProgress per dot,
 * then onComplete, or onCleared when a touch misses or is cancelled.
 */
package com.ixdetro.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging across them. A dot is added when the finger passes it,
 * and a dot lying straight between the last one and the new one is added first. Lifting the
 * finger completes the pattern.
 */
public class PatternLockView extends View {

    /** Selected dots and the path use the correct-state colour. */
    public static final int VIEW_MODE_CORRECT = 0;
    /** Selected dots and the path use the correct-state colour; set while a pattern is drawn. */
    public static final int VIEW_MODE_AUTO_DRAW = 1;
    /** Selected dots and the path use the wrong-state colour. */
    public static final int VIEW_MODE_WRONG = 2;

    /**
     * Rows and columns of the grid; through getDotCount it is also the multiplier that
     * patternToString uses for dot ids.
     */
    private static final int DOT_COUNT = 3;

    /**
     * Listeners are called in the order they were added; onProgress and onComplete get copies of
     * the pattern, so a listener may keep them after later dots are added.
     */
    public interface PatternLockViewListener {
        void onStarted();

        void onProgress(List<Dot> progressPattern);

        void onComplete(List<Dot> pattern);

        void onCleared();
    }

    /**
     * One dot of the grid; its id is row * 3 + column, 0 to 8.
     */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Filled once in the constructor, so each grid position has a single Dot instance and the
     * pattern holds those same objects.
     */
    private final Dot[][] dots = new Dot[DOT_COUNT][DOT_COUNT];
    /**
     * True exactly for the dots in pattern, since addDot sets both and resetPattern clears both;
     * findDot reads it to skip chosen dots.
     */
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Radii in pixels, 5 dp unselected and 12 dp selected, fixed at construction.
     */
    private final float dotNormalRadius;
    private final float dotSelectedRadius;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.BLUE;
    private int wrongStateColor = Color.RED;
    /**
     * Only VIEW_MODE_WRONG changes drawing; the other two modes both use correctStateColor.
     */
    private int viewMode = VIEW_MODE_CORRECT;
    private boolean inputEnabled = true;
    /**
     * True from startPattern until the finger lifts on a non-empty pattern or the pattern is
     * reset; while true, moves add dots and onDraw trails the path to the finger.
     */
    private boolean inProgress;
    /**
     * Last touch position, used for the first hit in startPattern and for the trailing line in
     * onDraw.
     */
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels, e.g. at density 2 the radii become 10 and 24 px and the
        // stroke 6 px.
        float density = getResources().getDisplayMetrics().density;
        dotNormalRadius = 5 * density;
        dotSelectedRadius = 12 * density;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dots[row][column] = new Dot(row, column);
            }
        }
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The pattern as the ids of its dots in order, e.g. "01258" for the top row and then down the right-hand column.
     */
    public static String patternToString(PatternLockView patternLockView, List<Dot> pattern) {
        // A null pattern gives an empty string, and so does an empty list, since the loop appends
        // nothing.
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Dot dot : pattern) {
            // Dot (2,1) gives 2 * 3 + 1 = 7.
            builder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternListener(PatternLockViewListener listener) {
        // There is no duplicate check, so a listener added twice hears each event twice.
        listeners.add(listener);
    }

    public void setViewMode(int viewMode) {
        // Any int is stored, and values other than VIEW_MODE_WRONG draw in the correct colour; the
        // next touch down resets it to VIEW_MODE_CORRECT.
        this.viewMode = viewMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        // This only gates onTouchEvent; a pattern already on screen stays until it is cleared.
        this.inputEnabled = inputEnabled;
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    /**
     * Drops the pattern, returns to the correct view mode and tells the listeners.
     */
    public void clearPattern() {
        // The reset runs before the listeners are told, so they see an empty pattern and
        // VIEW_MODE_CORRECT.
        resetPattern();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        // The list and the selected grid are cleared together to keep them matching; no listener
        // is told here.
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        viewMode = VIEW_MODE_CORRECT;
        inProgress = false;
        invalidate();
    }

    private float getCellWidth() {
        // Content width is split into three equal cells, e.g. 900 px wide with no padding gives
        // 300 px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float getCenterX(int column) {
        // Centre of a cell: with 300 px cells and no padding, column 1 sits at 300 * 1.5 = 450.
        return getPaddingLeft() + getCellWidth() * (column + 0.5f);
    }

    private float getCenterY(int row) {
        return getPaddingTop() + getCellHeight() * (row + 0.5f);
    }

    /**
     * The unselected dot whose hit circle (0.3 of a cell around its centre) holds the point, or
     * null.
     */
    private Dot findDot(float x, float y) {
        // With 300 px cells the hit radius is 90 px, so touches in the gaps between dots hit
        // nothing. Squared distances are compared, so no square root is needed.
        float hitRadius = Math.min(getCellWidth(), getCellHeight()) * 0.3f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                // Skipping selected dots means passing back over one neither adds it again nor
                // stops the search for the other dots.
                if (selected[row][column]) {
                    continue;
                }
                float dx = x - getCenterX(column);
                float dy = y - getCenterY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return dots[row][column];
                }
            }
        }
        return null;
    }

    /**
     * Adds the dot under the point, first adding an unselected dot lying halfway between it and
     * the last dot (e.g. 1 when dragging from 0 to 2).
     */
    private void detectAndAddHit(float x, float y) {
        Dot hit = findDot(x, y);
        if (hit == null) {
            return;
        }
        // The first dot has nothing before it, so only later hits look for a skipped dot.
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = hit.row - last.row;
            int dColumn = hit.column - last.column;
            // Both steps even means the dots are two cells apart along a row, column or diagonal,
            // e.g. (0,0) to (2,2) gives 2 and 2 and middle (1,1); negative steps such as -2 also
            // pass, and -2 / 2 is -1.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                // A middle dot that is already chosen is not added again.
                if (!selected[middleRow][middleColumn]) {
                    addDot(dots[middleRow][middleColumn]);
                }
            }
        }
        addDot(hit);
    }

    private void addDot(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        // Every listener gets the same copy of the list as it stands now.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to other views, and no state changes.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        // Stored before the switch so every action, up included, moves the point that onDraw
        // trails to.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch wipes the previous pattern and mode without calling onCleared;
                // that call comes only below, when the touch misses every dot.
                resetPattern();
                if (findDot(touchX, touchY) != null) {
                    startPattern();
                } else {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onCleared();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag that began between dots starts the pattern at the first dot it reaches.
                if (!inProgress && findDot(touchX, touchY) != null) {
                    startPattern();
                } else if (inProgress) {
                    detectAndAddHit(touchX, touchY);
                }
                // Redrawn on every move, even without a new dot, because the trailing line follows
                // the finger.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that touched no dot ends with no onComplete. The mode stays as
                // startPattern set it, so the finished pattern keeps the correct colour until
                // setViewMode or a reset.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(complete);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        // Other actions, such as a second pointer going down, fall back to View's default
        // handling.
        return super.onTouchEvent(event);
    }

    private void startPattern() {
        // The flag, the mode and onStarted all come before the first dot is added, so onStarted
        // precedes that pattern's first onProgress.
        inProgress = true;
        viewMode = VIEW_MODE_AUTO_DRAW;
        for (PatternLockViewListener listener : listeners) {
            listener.onStarted();
        }
        detectAndAddHit(touchX, touchY);
    }

    private int getSelectedColor() {
        return viewMode == VIEW_MODE_WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once so that in each frame the path and the dots share one colour.
        int selectedColor = getSelectedColor();
        // path through the selected dots, trailing to the finger while a pattern is drawn
        if (!pattern.isEmpty()) {
            // The path is rebuilt from the pattern on every frame, not extended.
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                float x = getCenterX(dot.column);
                float y = getCenterY(dot.row);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (inProgress) {
                // Only during a drag; after the lift the path ends at the last dot.
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(selectedColor);
            // The path is drawn before the dots so the dots cover the line ends.
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean isSelected = selected[row][column];
                dotPaint.setColor(isSelected ? selectedColor : normalStateColor);
                canvas.drawCircle(getCenterX(column), getCenterY(row),
                        isSelected ? dotSelectedRadius : dotNormalRadius, dotPaint);
            }
        }
    }
}
