/*
 * ImageView that can lay a translucent rounded mask over its image, open a circular window in it,
 * and sweep a pie-shaped progress sector away from that window. setProgress clamps the value and
 * picks a path: from zero, startInterAnim opens a transparent ring and then hands off to
 * startProgressAnim, and an ascending run that reaches exactly 100 triggers startMaskAnim, which
 * grows the window past the edges while fading the mask. The animators only write the shared
 * fields mProgress, mInterDelta, mMaskAnimDelta and mAlpha and invalidate, and onDraw reads them.
 * A layout pass must run before the mask is drawn, because ensureMeasurement creates mMaskRect and
 * sizes the circle.
 */
package com.fenrolia.ui.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.fenrolia.ParallelIconStyleable;
import com.fenrolia.utility.DeviceUtils;

public class TourParallelIconView extends ImageView {

    private static final String TAG = "ParallelIconView";
    /**
     * Animated progress changes larger than this many points are animated; smaller ones jump
     * straight to the new value.
     */
    private static final int SMOOTH_ANIM_THRESHOLD = 5;
    private Paint mPaint;
    private Drawable mMarkDrawable;
    /**
     * Kept equal to the full view size by onSizeChanged and used as the highlight drawable's
     * bounds.
     */
    private Rect mCachedBounds = new Rect();
    private Drawable mHighlightDrawable;
    private ValueAnimator mInterAnim;
    private ValueAnimator mProgressAnimator;
    private boolean enableProgress;
    /**
     * Percent from 0 to 100, held as a float so the progress animator can store fractional frames.
     */
    float mProgress;
    /**
     * Runs from 0 to mStrokeWidth during the intro animation and shrinks the inner disc by that
     * amount.
     */
    float mInterDelta;
    /**
     * Written by the alpha animator, from 180 down to 0, and applied to the paint in
     * updateMaskAnim.
     */
    int mAlpha;
    private int mStrokeWidth;
    /**
     * Radius of the transparent circle, replaced on every layout by a third of the shorter side.
     */
    private float mRadius;
    private int mMaskColor;
    private int mWidth;
    private int mHeight;
    private RectF mProgressOval;
    private RectF mMaskRect;
    private int mMarkGravity = Gravity.RIGHT | Gravity.TOP;
    private boolean mEnableMark;

    float mMaskAnimDelta;
    boolean mMaskAnimRunning;
    private long mMediumAnimTime;
    /**
     * Corner radius of the mask rectangle, unrelated to the circle radius mRadius.
     */
    private int radius;
    private int maskPadding;
    private Drawable borderBackground;
    /**
     * Half the view diagonal; the window is drawn at mRadius plus up to this much, so at the end
     * it reaches past every corner.
     */
    private float mMaxMaskRadius;
    private Interpolator interpolator = new FastOutSlowInInterpolator();

    public TourParallelIconView(Context context) {
        super(context);
        init(context, null);
    }

    public TourParallelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TourParallelIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        radius = DeviceUtils.dpToPx(context, 16);
        setNormalPadding();
        mMediumAnimTime = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Attributes are read by index: 0 progress, 1 mask colour, 2 stroke width, 3 circle
        // radius, 4 progress enabled.
        TypedArray a = context.obtainStyledAttributes(attrs, ParallelIconStyleable.ATTRS);

        try {
            enableProgress = a.getBoolean(4, false);
            setEnableProgress(enableProgress);
            mProgress = a.getInteger(0, 0);
            mStrokeWidth = a.getDimensionPixelOffset(2, 8);
            mRadius = a.getDimensionPixelOffset(3, 0);
            // The default mask alpha of 180 matches the start value of the fade in startMaskAnim.
            mMaskColor = a.getColor(1, Color.argb(180, 0, 0, 0));
            // One paint serves every draw step, and the helpers change its xfermode and alpha, so
            // each helper resets the xfermode to null after use.
            mPaint = new Paint();
            mPaint.setColor(mMaskColor);
            mPaint.setAntiAlias(true);
        } finally {
            a.recycle();
        }
        // A zero padding makes mMaskRect start at the view's top-left corner.
        maskPadding = DeviceUtils.dpToPx(context, 0);
    }

    public void setNormalPadding() {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setNoPadding() {
        setPadding(0, 0, 0, 0);
    }

    public void setEnableProgress(boolean enable) {
        enableProgress = enable;
        invalidate();
    }

    public boolean isEnableProgress() {
        return enableProgress;
    }

    public void setMinPadding() {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setHighlightDrawable(int resId) {
        setHighlightDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Detaching the old drawable stops its invalidations from reaching this view; attaching the
     * new one lets its state or animation changes redraw the view. Null clears it.
     */
    public void setHighlightDrawable(Drawable draw) {
        if (mHighlightDrawable != null) {
            mHighlightDrawable.setCallback(null);
        }
        mHighlightDrawable = draw;
        if (mHighlightDrawable != null) {
            mHighlightDrawable.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mHighlightDrawable != null) {
            // Passes pressed or focused state on to a stateful highlight so it can change its
            // look.
            if (mHighlightDrawable.isStateful()) {
                mHighlightDrawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    public void setImageResourceWithoutBorder(int resID) {
        // Sets the resource as the view background rather than as the image content.
        this.setBackgroundResource(resID);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mHighlightDrawable != null) {
            mHighlightDrawable.setBounds(mCachedBounds);
            mHighlightDrawable.draw(canvas);
        }

        if (isEnableProgress()) {
            // Draws into an offscreen layer so the DST_OUT steps erase only the mask and not the
            // image beneath. restoreToCount then composites the layer over the image.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);


            // At 100 no static mask is drawn; only the reveal animation below can still paint.
            if (mProgress < 100) {
                drawMask(canvas);
                // Zero progress shows the intro ring; any other value below 100 shows the pie
                // sector.
                if (mProgress == 0) {
                    updateInterAnim(canvas);
                } else {
                    drawProgress(canvas);
                }
            }

            if (mMaskAnimRunning) {
                updateMaskAnim(canvas);
            }

            canvas.restoreToCount(count);
        }

        // Drawn after the layer is restored, so the mask steps never erase the mark.
        if (isEnableMark()) {
            if (mMarkDrawable != null) {
                mMarkDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCachedBounds.set(0, 0, w, h);
        if (mMarkDrawable != null) {
            // Corner placement depends on the view width and height, so the mark is placed again
            // when the size changes.
            configureMarkBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ensureMeasurement();
    }

    private void ensureMeasurement() {
        mWidth = getWidth();
        mHeight = getHeight();
        // For a 90 by 120 view this gives a radius of 30.
        mRadius = Math.min(mWidth, mHeight) / 3.0f;
        // For a 60 by 80 view this is 0.5 times 100, which is 50.
        mMaxMaskRadius = (float) (0.5 * Math.sqrt(mWidth * mWidth + mHeight * mHeight));
        updateProgressOval();
        if (mMaskRect == null) {
            mMaskRect = new RectF();
        }
        // Right and bottom subtract twice the padding. With padding 4 on a 100-wide view the
        // rectangle runs from 4 to 92.
        mMaskRect.set(maskPadding, maskPadding, mWidth - (maskPadding << 1), mHeight - (maskPadding << 1));
    }

    private void drawMask(Canvas canvas) {
        canvas.drawRoundRect(mMaskRect, radius, radius, mPaint);
    }

    private void drawProgress(Canvas canvas) {
        // First erases a full circle of mRadius from the mask. Then it refills the part not yet
        // done as a sector inside the inset oval, leaving a clear ring as wide as the stroke. The
        // sector starts at 12 o'clock (-90) plus 3.6 degrees per point. At 25 it starts at 3
        // o'clock and sweeps 270, so the first quarter clockwise from the top stays clear.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius, mPaint);
        mPaint.setXfermode(null);
        canvas.drawArc(mProgressOval, -90 + 3.6f * mProgress, 360 - 3.6f * mProgress, true, mPaint);
    }

    /**
     * Erases the circle and refills a disc that shrinks as mInterDelta grows. When mInterDelta
     * reaches mStrokeWidth the disc matches the oval drawProgress uses, so the hand-off shows no
     * jump.
     */
    private void updateInterAnim(Canvas canvas) {
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius, mPaint);
        mPaint.setXfermode(null);
        canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius - mInterDelta, mPaint);
    }

    private void updateMaskAnim(Canvas canvas) {
        // This rectangle uses whatever alpha the paint kept from the previous frame, because
        // setAlpha below stays on the shared paint.
        canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), radius, radius, mPaint);

        mPaint.setAlpha(mAlpha);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius + mMaskAnimDelta, mPaint);
        mPaint.setXfermode(null);
    }

    /**
     * Animates mInterDelta from 0 to the stroke width over the platform short animation time. When
     * it ends, a positive target starts the progress animation from 0.
     */
    private void startInterAnim(final int progress) {
        if (mInterAnim != null)
            mInterAnim.cancel();

        mInterAnim = ValueAnimator.ofFloat(0, mStrokeWidth);
        mInterAnim.setInterpolator(interpolator);
        mInterAnim.setDuration(getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        mInterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInterDelta = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mInterAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (progress > 0) {
                    startProgressAnim(0, progress);
                }
            }
        });

        mInterAnim.start();
    }

    /**
     * Cancels any running progress animation and animates mProgress from start to end over the
     * platform medium animation time.
     */
    final void startProgressAnim(float start, float end) {
        if (mProgressAnimator != null)
            mProgressAnimator.cancel();

        final boolean isAscendingOrder = start > end ? false : true;

        mProgressAnimator = ValueAnimator.ofFloat(start, end);
        mProgressAnimator.setInterpolator(interpolator);
        mProgressAnimator.setDuration(mMediumAnimTime);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();

                // Frames are invalidated only strictly between 0 and 100. Reaching exactly 100
                // while rising starts the reveal instead, so a descending run never triggers it.
                if (0 < mProgress && mProgress < 100) {
                    invalidate();
                } else if (mProgress == 100 && isAscendingOrder) {
                    startMaskAnim();
                }
            }
        });

        mProgressAnimator.start();
    }

    /**
     * Runs two parallel animators of equal length: the window radius grows from 0 to
     * mMaxMaskRadius, and alpha falls from 180 to 0. Only the radius animator invalidates, so each
     * new alpha is picked up on its next frame.
     */
    final void startMaskAnim() {
        if (mProgressAnimator != null)
            mProgressAnimator.cancel();

        ValueAnimator maskAnim = ValueAnimator.ofFloat(0, mMaxMaskRadius);
        ValueAnimator alphaAnim = ValueAnimator.ofInt(180, 0);
        maskAnim.setInterpolator(interpolator);
        alphaAnim.setInterpolator(interpolator);
        maskAnim.setDuration(mMediumAnimTime + 1000);
        alphaAnim.setDuration(mMediumAnimTime + 1000);
        maskAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMaskAnimRunning = true;
                mMaskAnimDelta = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        maskAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mMaskAnimRunning = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mMaskAnimRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the flag so onDraw stops the reveal. Resetting the colour undoes the
                // alpha that updateMaskAnim left on the paint.
                mMaskAnimRunning = false;
                mPaint.setColor(mMaskColor);
            }
        });
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (Integer) animation.getAnimatedValue();
            }
        });
        maskAnim.start();
        alphaAnim.start();

    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Rebuilds the oval because its inset depends on the stroke width.
     */
    public void setStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        updateProgressOval();
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * Takes effect only until the next layout, which recomputes mRadius from the view size.
     */
    public void setRadius(float mRadius) {
        this.mRadius = mRadius;
        updateProgressOval();
        invalidate();
    }

    /**
     * A square centred in the view whose half side is mRadius minus the stroke. For 90 by 120 with
     * radius 30 and stroke 8 it spans 23 to 67 across and 38 to 82 down.
     */
    private void updateProgressOval() {
        mProgressOval = new RectF(mWidth / 2.0f - mRadius + mStrokeWidth,
                mHeight / 2.0f - mRadius + mStrokeWidth,
                mWidth / 2.0f + mRadius - mStrokeWidth,
                mHeight / 2.0f + mRadius - mStrokeWidth);
    }

    public int getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int maskColor) {
        this.mMaskColor = maskColor;
        mPaint.setColor(this.mMaskColor);
        invalidate();
    }

    public int getProgress() {
        // Truncates the float, so 37.8 reads as 37.
        return (int) mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    public void setProgress(int progress, final boolean animate) {
        // Values are clamped to 0 through 100. From 0 to 50 with animation it runs the intro, then
        // 0 to 50. From 97 to 100 the gap is only 3, so the 100 branch jumps and starts the
        // reveal. From 40 to 42 it falls through and sets the value directly.
        progress = Math.min(Math.max(progress, 0), 100);
        if (Math.abs(progress - mProgress) > SMOOTH_ANIM_THRESHOLD && animate) {
            if (mProgress == 0) {
                startInterAnim(progress);
            } else {
                startProgressAnim(mProgress, progress);
            }
        } else if (progress == 100 && animate) {
            mProgress = progress;
            startMaskAnim();
        } else {
            if (mInterAnim != null) {
                // Listeners are removed before cancel because cancel also fires onAnimationEnd,
                // which would otherwise start the progress animation.
                mInterAnim.removeAllListeners();
                mInterAnim.cancel();
            }
            if (mProgressAnimator != null)
                mProgressAnimator.cancel();
            mProgress = progress;
            if (mProgress == 0) {
                // Resetting the delta makes the full inner disc cover the circle again for the
                // zero state.
                mInterDelta = 0;
            }
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private boolean isEnableMark() {
        return mEnableMark;
    }

    public void enableMark(boolean enable) {
        mEnableMark = enable;
        invalidate();
    }

    public void setMarkDrawable(Drawable drawable) {
        mMarkDrawable = drawable;
        configureMarkBounds();
        invalidate();
    }

    public void setMarkGravity(int gravity) {
        mMarkGravity = gravity;
        configureMarkBounds();
        invalidate();
    }

    /**
     * Sizes the mark to its intrinsic dimensions and moves it to one of the four corner gravities.
     * Any other gravity value leaves it at the top-left.
     */
    private void configureMarkBounds() {
        if (mMarkDrawable == null) {
            return;
        }
        int width = mMarkDrawable.getIntrinsicWidth();
        int height = mMarkDrawable.getIntrinsicHeight();
        mMarkDrawable.setBounds(0, 0, width, height);
        // getBounds returns the drawable's own rectangle, which is moved in place and then set
        // back.
        Rect bounds = mMarkDrawable.getBounds();
        switch (mMarkGravity) {
            case Gravity.TOP | Gravity.LEFT:
                bounds.offsetTo(0, 0);
                break;
            case Gravity.TOP | Gravity.RIGHT:
                bounds.offsetTo(getWidth() - width, 0);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                bounds.offsetTo(getWidth() - width, getHeight() - height);
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                bounds.offsetTo(0, getHeight() - height);
                break;
        }
        mMarkDrawable.setBounds(bounds);
    }
}
