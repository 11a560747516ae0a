/*
 * Draws a play/pause image button with a progress ring around it. setState and the three drawable
 * setters all go through refresh, which picks the image for the current state and disables the
 * button while loading. setProgress clamps its value and invalidates, so onDraw repaints the ring
 * as a gray full track with a white arc over it, using ProgressCircle's paints.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The player's play/pause button: it shows the artwork of its {@link State} and draws the progress
 * of the current track (0-100) on a ring around it.
 */
public class AudioPlayerButton extends AppCompatImageButton {

    /**
     * refresh shows the play drawable for Play and for any state it does not name.
     */
    public enum State { Play, Pause, Stop, Loading }

    /** The ring: its track colour and its progress colour. */
    public static class ProgressCircle {
        private final Paint backgroundPaint = stroke(Color.GRAY);
        private final Paint progressPaint = stroke(Color.WHITE);

        private static Paint stroke(int color) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // This width is also the ring's inset in onDraw, so changing it moves the ring as well
            // as thickening it.
            paint.setStrokeWidth(4f);
            paint.setColor(color);
            return paint;
        }

        public int getBackgroundPaintColor() { return backgroundPaint.getColor(); }

        public void setBackgroundPaintColor(int color) { backgroundPaint.setColor(color); }

        public int getProgressPaintColor() { return progressPaint.getColor(); }

        public void setProgressPaintColor(int color) { progressPaint.setColor(color); }
    }

    private final ProgressCircle progressCircle = new ProgressCircle();
    private final RectF ring = new RectF();
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable stopDrawable;
    /**
     * refresh runs only from the setters, so until one is called the image comes from the layout
     * attributes alone.
     */
    private State state = State.Play;
    private int progress;

    public AudioPlayerButton(Context context) {
        this(context, null);
    }

    public AudioPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the background leaves only the image and the ring to be drawn.
        setBackground(null);
    }

    public ProgressCircle getProgressCircle() { return progressCircle; }

    public Drawable getPlayDrawable() { return playDrawable; }

    public void setPlayDrawable(Drawable drawable) { playDrawable = drawable; refresh(); }

    public Drawable getPauseDrawable() { return pauseDrawable; }

    public void setPauseDrawable(Drawable drawable) { pauseDrawable = drawable; refresh(); }

    public Drawable getStopDrawable() { return stopDrawable; }

    public void setStopDrawable(Drawable drawable) { stopDrawable = drawable; refresh(); }

    public State getState() { return state; }

    /** Shows the artwork of [state]; while loading the button shows none and takes no taps. */
    public void setState(State state) {
        this.state = state;
        refresh();
    }

    public int getProgress() { return progress; }

    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0, so the arc never exceeds a
        // full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    private void refresh() {
        switch (state) {
            case Pause: setImageDrawable(pauseDrawable); break;
            case Stop: setImageDrawable(stopDrawable); break;
            case Loading: setImageDrawable(null); break;
            default: setImageDrawable(playDrawable); break;
        }
        setEnabled(state != State.Loading);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset keeps the stroke, which is centred on the rect's edge, inside the view; a
        // 100×100 view gets a ring from 4 to 96.
        float inset = progressCircle.backgroundPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, 0, 360, false, progressCircle.backgroundPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives
        // 360*25/100 = 90 degrees, a quarter ring ending at the right.
        canvas.drawArc(ring, -90, 360f * progress / 100f, false, progressCircle.progressPaint);
    }
}
