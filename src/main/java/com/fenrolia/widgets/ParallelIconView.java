/*
 * Draws an icon view with three optional layers on top of the image: a darkening mask cut by a
 * circular progress pie, a shimmer stripe bitmap swept across the icon by a repeating animator,
 * and a small mark drawable pinned to one corner. setProgress chooses between an instant redraw
 * and three chained animators (inter ring, progress sweep, expanding reveal), each of which writes
 * a float field and calls invalidate so onDraw reads it. The shimmer settings live in a shared
 * Mask object; every setter discards the cached bitmap and animator, so the next
 * startShimmerAnimation rebuilds both. Sizes used by drawing are cached in onLayout, so progress
 * drawing depends on a layout having happened.
 */
package com.fenrolia.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.fenrolia.ParallelIconStyleable;
import com.fenrolia.R;
import com.fenrolia.utility.DeviceUtils;

/**
 * Icon view that can draw a circular progress mask (progress runs from 0 to 100)
 * and a shimmer highlight animation.
 */

public class ParallelIconView extends ImageView {
	private static final String TAG = "ParallelIconView";

	/**************Masking Related********************/
	public enum MaskAngle {
		/**
		 * Sets the gradient direction in getMaskBitmap and the sweep path in getShimmerAnimation;
		 * CW_0 is also what any unrecognised angle attribute falls back to.
		 */
		CW_0, CW_90, CW_180, CW_270
	}

	public enum MaskShape {
		/**
		 * LINEAR fills the stripe with a directional gradient, RADIAL with one spreading from the
		 * bitmap centre.
		 */
		LINEAR, RADIAL
	}

	/**
	 * Shared by the inter, progress and reveal animators so all three ease the same way.
	 */
	private Interpolator interpolator = new FastOutSlowInInterpolator();

	// ///////////////////////////////////////////////////////////
	private boolean enableProgress;
	/**
	 * Cached by ensureMeasurement on each layout; the progress helpers draw from these, so before
	 * the first layout they are 0.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Full view bounds from onSizeChanged, used to stretch the highlight drawable over the whole
	 * view.
	 */
	private Rect mCachedBounds = new Rect();
	private Drawable mHighlightDrawable;
	/** Paint used to draw on the ImageView */
	private Paint mPaint;
	/** the color of the mask */
	private int mMaskColor;
	/** current progress, from 0 to 100 */
	float mProgress;
	/** the width of the ring */
	private int mStrokeWidth;
	/** Bounds/size of the progress */
	private RectF mProgressOval;
	/** progress radius */
	private float mRadius;

	/**
	 * Animated from 0 to mStrokeWidth; shrinks the inner disc drawn at zero progress until a ring
	 * of stroke width shows.
	 */
	float mInterDelta;
	/**
	 * Growth of the cleared circle during the reveal, animated from 0 to mMaxMaskRadius.
	 */
	float mMaskAnimDelta;
	private ValueAnimator mProgressAnimator;
	private RectF mMaskRect;
	private ValueAnimator mInterAnim;
	private long mMediumAnimTime;

	/**
	 * Set only by the reveal animator's listener; while true onDraw paints the expanding reveal.
	 */
	boolean mMaskAnimRunning;

	/**
	 * Half the view diagonal, the distance from the centre to a corner, so a circle this size
	 * clears the whole view.
	 */
	private float mMaxMaskRadius;

	/**
	 * Changes to progress larger than this many points animate; smaller ones are drawn at once.
	 */
	private static final int SMOOTH_ANIM_THRESHOLD = 5;

	private Drawable borderBackground;

	private int maskPadding;

	/**
	 * Corner radius of the rounded mask rectangle, 10dp converted to pixels.
	 */
	private float maskRadius;

	private Drawable mMarkDrawable;

	private boolean mEnableMark;

	/**
	 * Only the four corner combinations are placed by configureMarkBounds; any other value leaves
	 * the mark at the top left.
	 */
	private int mMarkGravity = Gravity.TOP | Gravity.RIGHT;

	/**
	 * Start offset (mAx, mAy) and end offset (mBx, mBy) of the shimmer bitmap, interpolated by the
	 * shimmer animator.
	 */
	public static class MaskTranslation {
		MaskTranslation() {
		}

		public void set(int ax, int ay, int bx, int by) {
			mAx = ax;
			mAy = ay;
			mBx = bx;
			mBy = by;
		}

		public int mAx;
		public int mAy;
		public int mBx;
		public int mBy;
	}

	private int mMaskOffsetX;
	private int mMaskOffsetY;

	/**
	 * Shimmer settings shared by getMaskBitmap and getShimmerAnimation; fixed sizes win over
	 * relative ones when greater than 0.
	 */
	public static class Mask {
		public int fixedWidth;
		public int fixedHeight;
		public float relativeWidth;
		public float relativeHeight;
		public MaskShape shape;
		public MaskAngle angle;
		public float dropoff;
		public float intensity;
		public float tilt;

		private int startColor;
		private int endColor;

		/**
		 * A positive intensity brightens each channel by (1 + intensity) and clamps; for example
		 * red 200 with intensity 0.5 gives 300, clamped to 255. Alpha is kept.
		 */
		public int getStartColor() {
			int result = startColor;
			if (intensity > 0) {
				result = Color.argb(Color.alpha(result), clamp(0, 255, (int) (Color.red(result) * (1 + intensity))),
						clamp(0, 255, (int) (Color.green(result) * (1 + intensity))),
						clamp(0, 255, (int) (Color.blue(result) * (1 + intensity))));
			}
			return result;
		}

		/**
		 * A negative intensity brightens by (1 + |intensity|); the result always has alpha 0, so
		 * the gradient fades from the start colour to fully transparent.
		 */
		public int getEndColor() {
			int result = endColor;
			if (intensity < 0) {
				result = Color.argb(Color.alpha(result),
						clamp(0, 255, (int) (Color.red(result) * (1 + Math.abs(intensity)))),
						clamp(0, 255, (int) (Color.green(result) * (1 + Math.abs(intensity)))),
						clamp(0, 255, (int) (Color.blue(result) * (1 + Math.abs(intensity)))));
			}
			return Color.argb(0, Color.red(result), Color.green(result), Color.blue(result));
		}

		private int clamp(int min, int max, int value) {
			return Math.min(max, Math.max(min, value));
		}
	}

	private int mDuration;
	private int mSecondDuration;
	private int mRepeatCount;
	private int mRepeatDelay;
	private int mRepeatMode;
	private Mask mMask;
	/**
	 * Holds SRC_ATOP, so the shimmer bitmap is drawn only over pixels already painted in the view
	 * and takes their coverage.
	 */
	private static final PorterDuffXfermode DST_IN_PORTER_DUFF_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	/**
	 * Cached shimmer animator; null means the next start builds a fresh one from the current
	 * settings.
	 */
	protected ValueAnimator mAnimator;
	private boolean mAnimationStarted;

	// ///////////////////////////////////////////////////////////
	public ParallelIconView(Context context) {
		super(context);
		init(context, null);

	}

	public ParallelIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	public ParallelIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Fade factor from 0 to 1 set by the shimmer animator and turned into mMaskPaint alpha when
	 * drawing.
	 */
	protected float mMaskTransparent;

	/**
	 * Lazily built stripe bitmap; resetMaskBitmap recycles it whenever a shimmer setting changes.
	 */
	protected Bitmap mMaskBitmap;

	MaskTranslation mMaskTranslation;

	/**
	 * mMask and mMaskPaint must exist before useDefaults, which writes Mask fields and calls
	 * setters that reset the shimmer.
	 */
	private void init(Context context, AttributeSet attrs) {

		mMask = new Mask();
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setDither(true);
		mMaskPaint.setFilterBitmap(true);
		mMaskPaint.setXfermode(DST_IN_PORTER_DUFF_XFERMODE);

		// Applied before the attributes so any attribute that is present overrides these defaults.
		useDefaults();

		Resources res = getResources();
		setNormalPadding();
		borderBackground = res.getDrawable(R.drawable.common_icon_border);
		setBackgroundResource(R.drawable.common_icon_border);

		mMediumAnimTime = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);

		// Attributes are read by index into the styleable array; absent ones keep the defaults
		// from useDefaults.
		TypedArray ta = context.obtainStyledAttributes(attrs, ParallelIconStyleable.ParallelIconView);
		try {
			enableProgress = ta.getBoolean(4, false);
			setEnableProgress(enableProgress);
			mProgress = ta.getInteger(0, 0);
			// The stroke defaults to 8 pixels; the radius read below is replaced on every layout
			// by ensureMeasurement, which uses a quarter of the smaller side.
			mStrokeWidth = (int) ta.getDimensionPixelOffset(2, 8);
			mRadius = (int) ta.getDimensionPixelOffset(3, 0);
			mMaskColor = ta.getColor(1, Color.argb(180, 0, 0, 0));

			mPaint = new Paint();
			mPaint.setColor(mMaskColor);
			mPaint.setAntiAlias(true);

			if (ta.hasValue(5)) {
				setDuration(ta.getInt(5, 0));
			}
			if (ta.hasValue(6)) {
				setDuration(ta.getInt(6, 0));
			}
			if (ta.hasValue(7)) {
				setRepeatCount(ta.getInt(7, 0));
			}
			if (ta.hasValue(8)) {
				setRepeatDelay(ta.getInt(8, 0));
			}
			if (ta.hasValue(9)) {
				setRepeatMode(ta.getInt(9, 0));
			}
			if (ta.hasValue(10)) {

				// Only 90, 180 and 270 select a rotated angle; any other value, including 0, gives
				// CW_0.
				switch (ta.getInt(10, 0)) {
				case 90:
					mMask.angle = MaskAngle.CW_90;
					break;
				case 180:
					mMask.angle = MaskAngle.CW_180;
					break;
				case 270:
					mMask.angle = MaskAngle.CW_270;
					break;
				default:
					mMask.angle = MaskAngle.CW_0;
				}
			}
			if (ta.hasValue(17)) {
				switch (ta.getInt(17, 0)) {
				case 1:
					mMask.shape = MaskShape.RADIAL;
					break;
				default:
					mMask.shape = MaskShape.LINEAR;
					break;
				}
			}
			if (ta.hasValue(11)) {
				mMask.dropoff = ta.getFloat(11, 0);
			}
			if (ta.hasValue(12)) {
				mMask.fixedWidth = ta.getDimensionPixelSize(12, 0);
			}
			if (ta.hasValue(13)) {
				mMask.fixedHeight = ta.getDimensionPixelSize(13, 0);
			}
			if (ta.hasValue(14)) {
				mMask.intensity = ta.getFloat(14, 0);
			}
			if (ta.hasValue(15)) {
				mMask.relativeWidth = ta.getFloat(15, 0);
			}
			if (ta.hasValue(16)) {
				mMask.relativeHeight = ta.getFloat(16, 0);
			}
			if (ta.hasValue(18)) {
				mMask.tilt = ta.getFloat(18, 0);
			}

		} finally {
			// Recycled in finally so the TypedArray is returned even if reading an attribute
			// throws.
			ta.recycle();
		}

		// Zero padding means the rounded mask rectangle starts at the view's top-left corner.
		maskPadding = DeviceUtils.dpToPx(context, 0);
		maskRadius = DeviceUtils.dpToPx(context, 10.0f);

	}

	public void setNormalPadding() {
		// Scales 10dp by screen density; at density 2.0 this pads every side by 20 pixels.
		int px = (int) (getResources().getDisplayMetrics().density * 10);
		setPadding(px, px, px, px);

	}

	public void setNoPadding() {
		setPadding(0, 0, 0, 0);

	}

	public void setEnableProgress(boolean enableProgress) {
		this.enableProgress = enableProgress;
		invalidate();
	}

	public boolean isEnableProgress() {
		return enableProgress;
	}

	/**
	 * Like setNormalPadding with 5dp instead of 10dp, and it also reapplies the border background.
	 */
	public void setMinPadding() {
		Resources res = getResources();
		int px = (int) (getResources().getDisplayMetrics().density * 5);
		setPadding(px, px, px, px);
		borderBackground = res.getDrawable(R.drawable.common_icon_border);
		setBackgroundResource(R.drawable.common_icon_border);

	}

	public void setHighlightDrawable(int resID) {
		setHighlightDrawable(getContext().getResources().getDrawable(resID));
	}

	/**
	 * The old drawable's callback is cleared so it stops invalidating this view; the new one gets
	 * this view so its own invalidations redraw here.
	 */
	public void setHighlightDrawable(Drawable d) {
		if (mHighlightDrawable != null) {
			mHighlightDrawable.setCallback(null);
		}

		mHighlightDrawable = d;
		if (mHighlightDrawable != null) {
			mHighlightDrawable.setCallback(this);
		}

		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mHighlightDrawable != null) {
			if (mHighlightDrawable.isStateful()) {
				mHighlightDrawable.setState(getDrawableState());
			}
			invalidate();
		}
	}

	/**
	 * 将资源设为背景并重绘
	 */
	public void setImageResourceWithoutBorder(int resId) {
		// Replaces the border background that init and the padding setters install.
		setBackgroundResource(resId);
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHighlightDrawable != null) {
			mHighlightDrawable.setBounds(mCachedBounds);
			mHighlightDrawable.draw(canvas);
		}

		// draw mask circle
		if (isEnableProgress()) {
			// Draws the mask into an offscreen layer so the DST_OUT steps erase only mask pixels,
			// not the icon already drawn underneath.
			int mLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// At 100 the rounded mask is not drawn; zero progress shows the inter ring, anything
			// in between shows the pie.
			if (mProgress < 100) {
				drawMask(canvas);
				if (mProgress == 0) {
					updateInterAnim(canvas);
				} else {
					drawProgress(canvas);
				}

			}
			// Runs after the branch above so during the reveal at 100 only the full-view fill with
			// its growing hole is drawn.
			if (mMaskAnimRunning) {
				updateMaskAnim(canvas);
			}
			canvas.restoreToCount(mLayer);
		}

		// Drawn after the layer is restored, so the shimmer sits on top of the icon and mask.
		if(mAnimationStarted) {
			onDrawUsingBitmap(canvas);
		}
		
		// The mark is drawn last, above every other layer.
		if(isEnableMark() && mMarkDrawable != null) {
			mMarkDrawable.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Mark placement reads the view size, so it is recomputed whenever the size changes.
		mCachedBounds.set(0, 0, w, h);
	
		if(mMarkDrawable != null) {
			configureMarkBounds();
		}
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// set the width and height
		ensureMeasurement();
	}

	private void ensureMeasurement() {
		mWidth = getWidth();
		mHeight = getHeight();
		// Example: a 200 by 100 view gives mRadius 25 and mMaxMaskRadius about 111.8, half of
		// sqrt(200*200 + 100*100).
		mRadius = (float) (Math.min(mWidth, mHeight)) / 4;
		mMaxMaskRadius = (float) (0.5 * Math.sqrt(mWidth * mWidth + mHeight * mHeight));
		updateProgressOval();

		if (mMaskRect == null) {
			mMaskRect = new RectF();
		}
		// Rebuilt each layout so the rounded mask follows the current size.
		mMaskRect.set(maskPadding, maskPadding, mWidth - (maskPadding << 1), mHeight - (maskPadding << 1));
	}

	private void updateProgressOval() {
		// The pie oval is inset by the stroke width; with a 200 by 100 view, radius 25 and stroke
		// 8 it spans (83, 33) to (117, 67), leaving an 8 pixel clear ring.
		mProgressOval = new RectF(mWidth / 2.0f - mRadius + mStrokeWidth, mHeight / 2.0f - mRadius + mStrokeWidth, mWidth / 2.0f
				+ mRadius - mStrokeWidth, mHeight / 2.0f + mRadius - mStrokeWidth);
	}

	private void drawMask(Canvas canvas) {
		canvas.drawRoundRect(mMaskRect, maskRadius, maskRadius, mPaint);
	}

	private void drawProgress(Canvas canvas) {
		// First clears a full circle out of the mask, then repaints with a normal paint so the
		// xfermode does not leak into later draws.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius, mPaint);
		mPaint.setXfermode(null);
		// Draws the unfinished part as a pie: at progress 25 it starts at 0 degrees and sweeps
		// 270, so a quarter starting at 12 o'clock is open.
		canvas.drawArc(mProgressOval, -90 + mProgress * 3.6f, 360f - mProgress * 3.6f, true, mPaint);
	}

	private void updateInterAnim(Canvas canvas) {
		// Same cleared circle as drawProgress; the refilled disc shrinks by mInterDelta, reaching
		// the pie's inner radius when the delta equals the stroke width.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius, mPaint);

		mPaint.setXfermode(null);
		canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius - mInterDelta, mPaint);
	}

	private void updateMaskAnim(Canvas canvas) {
		// Fills the whole view with the mask colour, then erases a circle growing with
		// mMaskAnimDelta, revealing the icon from the centre outwards.
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mRadius + mMaskAnimDelta, mPaint);
		mPaint.setXfermode(null);
	}

	private void startInterAnim(final int progress) {
		// Cancelled first so only one inter animation drives mInterDelta at a time.
		if (mInterAnim != null) {
			mInterAnim.cancel();
		}
		mInterAnim = ValueAnimator.ofFloat(0, mStrokeWidth);
		mInterAnim.setInterpolator(interpolator);
		mInterAnim.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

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
				// Cancel also delivers onAnimationEnd, so even a cancelled inter animation chains
				// into the progress sweep from 0.
				startProgressAnim(0, progress);
			}
		});

		mInterAnim.start();
	}

	final void startProgressAnim(float start, float end) {
		if (mProgressAnimator != null) {
			mProgressAnimator.cancel();
		}
		// When sweeping down, the animator is stopped as soon as progress reaches exactly 0.
		final boolean backwards = start > end;
		mProgressAnimator = ValueAnimator.ofFloat(start, end);
		mProgressAnimator.setInterpolator(interpolator);
		mProgressAnimator.setDuration(mMediumAnimTime);

		mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				mProgress = (Float) valueAnimator.getAnimatedValue();
				if (backwards && mProgress == 0) {
					valueAnimator.cancel();
				}
				invalidate();
			}
		});

		mProgressAnimator.start();
	}

	final void startMaskAnim() {
		// Stops any progress sweep so it cannot overwrite the mProgress of 100 set before the
		// reveal.
		if (mProgressAnimator != null) {
			mProgressAnimator.cancel();
		}
		// A new animator is created each call and is not stored, so a second call runs a second
		// reveal alongside the first.
		ValueAnimator maskAnimator = ValueAnimator.ofFloat(0, mMaxMaskRadius);
		maskAnimator.setInterpolator(interpolator);
		maskAnimator.setDuration(mMediumAnimTime);
		maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				mMaskAnimDelta = (Float) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		maskAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mMaskAnimRunning = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mMaskAnimRunning = false;
			}
		});

		maskAnimator.start();
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(int mStrokeWidth) {
		this.mStrokeWidth = mStrokeWidth;
		updateProgressOval();
		invalidate();
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float mRadius) {
		this.mRadius = mRadius;
		updateProgressOval();
		invalidate();
	}

	public int getMaskColor() {
		return mMaskColor;
	}

	public void setMaskColor(int aMaskColor) {
		mMaskColor = aMaskColor;
		mPaint.setColor(mMaskColor);
		invalidate();
	}

	public int getProgress() {
		return (int) mProgress;
	}

	public void setProgress(int progress) {
		this.setProgress(progress, true);
	}

	public void setProgress(int progress, boolean smooth) {
		// Out-of-range input is clamped first, so -10 becomes 0 and 150 becomes 100.
		progress = Math.min(Math.max(progress, 0), 100);

		// Example: from 0 to 50 with smooth on, the ring animation runs and then sweeps 0 to 50;
		// from 30 to 50 it sweeps 30 to 50 directly. Going from 50 to 100 sweeps to 100 without
		// the reveal.
		if (Math.abs(progress - mProgress) > SMOOTH_ANIM_THRESHOLD && smooth) {
			if (mProgress == 0) {
				startInterAnim(progress);
			} else {
				startProgressAnim(mProgress, progress);
			}
		} else if (progress == 100 && smooth) {
			mProgress = 100;
			startMaskAnim();
		} else {
			// Small or non-smooth changes redraw immediately; returning to 0 also resets the ring
			// so the next increase starts from an empty ring.
			mProgress = progress;
			if (mProgress == 0) {
				mInterDelta = 0;
			}
			invalidate();
		}
	}

	/**
	 * Each setter here discards the shimmer bitmap and animator; the defaults give a 1000 ms
	 * sweep, 5000 ms delay, repeated 2 times.
	 */
	public void useDefaults() {
		setDuration(1000);
		setRepeatCount(2);
		setRepeatDelay(5000);
		setSecondDuration(500);
		setRepeatMode(ValueAnimator.RESTART);

		mMask.angle = MaskAngle.CW_0;
		mMask.shape = MaskShape.LINEAR;
		mMask.dropoff = 0.5f;
		mMask.fixedWidth = 0;
		mMask.fixedHeight = 0;
		mMask.intensity = 0.0f;
		mMask.relativeWidth = 1;
		mMask.relativeHeight = 1;
		mMask.tilt = 45;

		// Created before resetAll because getShimmerAnimation later writes the sweep path into it.
		mMaskTranslation = new MaskTranslation();
		resetAll();
	}

	public int getSecondDuration() {
		return mSecondDuration;
	}

	public void setSecondDuration(int mSecondDuration) {
		this.mSecondDuration = mSecondDuration;
	}

	public int getDuration() {
		return mDuration;
	}

	/**
	 * Every shimmer setter below ends with resetAll, so a running shimmer stops and the next start
	 * uses the new value.
	 */
	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
		resetAll();
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}

	public void setRepeatCount(int mRepeatCount) {
		this.mRepeatCount = mRepeatCount;
		resetAll();
	}

	public int getRepeatDelay() {
		return mRepeatDelay;
	}

	public void setRepeatDelay(int mRepeatDelay) {
		this.mRepeatDelay = mRepeatDelay;
		resetAll();
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	public void setRepeatMode(int mRepeatMode) {
		this.mRepeatMode = mRepeatMode;
		resetAll();
	}

	public MaskShape getMaskShape() {
		return mMask.shape;
	}

	public void setMaskShape(MaskShape aShape) {
		mMask.shape = aShape;
		resetAll();
	}

	public MaskAngle getAngle() {
		return mMask.angle;
	}

	public void setAngle(MaskAngle aAngle) {
		mMask.angle = aAngle;
		resetAll();
	}

	public float getDropoff() {
		return mMask.dropoff;
	}

	public void setDropoff(float aDropoff) {
		mMask.dropoff = aDropoff;
		resetAll();
	}

	public int getFixedWidth() {
		return mMask.fixedWidth;
	}

	public void setFixedWidth(int aWidth) {
		mMask.fixedWidth = aWidth;
		resetAll();
	}

	public int getFixedHeight() {
		return mMask.fixedHeight;
	}

	public void setFixedHeight(int aHeight) {
		mMask.fixedHeight = aHeight;
		resetAll();
	}

	public float getIntensity() {
		return mMask.intensity;
	}

	public void setIntensity(float aIntensity) {
		mMask.intensity = aIntensity;
		resetAll();
	}

	public float getRelativeWidth() {
		return mMask.relativeWidth;
	}

	public void setRelativeWidth(int aWidth) {
		mMask.relativeWidth = aWidth;
		resetAll();
	}

	public float getRelativeHeight() {
		return mMask.relativeHeight;
	}

	public void setRelativeHeight(int aHeight) {
		mMask.relativeHeight = aHeight;
		resetAll();
	}

	public float getTilt() {
		return mMask.tilt;
	}

	public void setTilt(float aTilt) {
		mMask.tilt = aTilt;
		resetAll();
	}

	/**
	 * 启动闪光动画（若尚未启动）
	 */
	public void startShimmerAnimation() {
		// Only setLayerType if we haven't started the animation yet.
		if (!mAnimationStarted) {
			// 建立离屏缓存，依据自己偏好选择合适的硬件加速等级和缓存策略
			setLayerType(LAYER_TYPE_HARDWARE, null);

			// 获得动画
			Animator animator = getShimmerAnimation();
			// getShimmerAnimation has already built the bitmap, so this call returns the cached
			// one; the animator starts only when a bitmap exists.
			if (getMaskBitmap() != null) {
				animator.start();
				mAnimationStarted = true;
			}
		}
	}

	/**
	 * 停止动画并且重置
	 */
	public void stopShimmerAnimation() {
		if (mAnimator != null) {
			// end() moves the animator to its final value before the listeners are removed;
			// clearing mAnimator forces a rebuild on the next start.
			mAnimator.end();
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		mAnimator = null;
		mAnimationStarted = false;
	}

	public boolean isAnimationStarted() {
		return mAnimationStarted;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the shimmer when the view leaves the window so the animator no longer drives this
		// view.
		stopShimmerAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * The X offset is stored without a redraw; the shimmer update listener calls invalidate after
	 * setting both offsets.
	 */
	final void setMaskOffsetX(int offsetX) {
		if (this.mMaskOffsetX != offsetX) {
			this.mMaskOffsetX = offsetX;
		}
	}

	final void setMaskOffsetY(int offsetY) {
		if (this.mMaskOffsetY != offsetY) {
			this.mMaskOffsetY = offsetY;
			invalidate();
		}
	}

	private void resetAll() {
		// Stops the shimmer before recycling its bitmap so onDraw does not try to draw it.
		stopShimmerAnimation();
		resetMaskBitmap();
	}

	private void resetMaskBitmap() {
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
			mMaskBitmap = null;
		}
	}

	private Bitmap getMaskBitmap() {
		if (mMaskBitmap != null) {
			return mMaskBitmap;
		}
		Mask m = mMask;
		int w = DeviceUtils.dimenPx(getContext(), R.dimen.sc_cover_shimmer_size);
		// Size falls back to relativeWidth or relativeHeight times the shimmer size dimension when
		// no fixed size above 0 is given.
		int width = (m.fixedWidth > 0) ? m.fixedWidth : (int) (m.relativeWidth * w);
		int h = DeviceUtils.dimenPx(getContext(), R.dimen.sc_cover_shimmer_size);
		int height = (m.fixedHeight > 0) ? m.fixedHeight : (int) (m.relativeHeight * h);
		mMaskBitmap = createBitmapAndGcIfNecessary(width, height);
		Canvas c = new Canvas(mMaskBitmap);
		Shader gradient = null;
		switch (mMask.shape) {
		case LINEAR:
			int startX = 0, startY = 0, endX = 0, endY = 0;
			// CW_0 runs the gradient left to right, CW_90 top to bottom, CW_180 right to left and
			// CW_270 bottom to top.
			switch (mMask.angle) {
			case CW_90:
				endY = height;
				break;
			case CW_180:
				startX = width;
				break;
			case CW_270:
				startY = height;
				break;
			default:
				endX = width;
			}
			gradient = new LinearGradient(startX, startY, endX, endY, mMask.getStartColor(), mMask.getEndColor(),
					Shader.TileMode.REPEAT);
			break;
		case RADIAL:
			int centerX = width / 2;
			int centerY = height / 2;
			// The radius is the larger side divided by the square root of 2, which always reaches
			// past the bitmap's edge.
			gradient = new RadialGradient(centerX, centerY, (float) (Math.max(width, height) / Math.sqrt(2)),
					mMask.getStartColor(), mMask.getEndColor(), Shader.TileMode.REPEAT);
			break;
		}
		Paint p = new Paint();
		p.setShader(gradient);
		p.setAntiAlias(true);

		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(Color.WHITE);

		Path path = new Path();
		path.reset();
		// The canvas is rotated by tilt around the bitmap centre; the stripes extend half a height
		// above and below the bitmap so they still reach its edges once rotated.
		c.rotate(mMask.tilt, width / 2, height / 2);

		path.moveTo(width * 0.38f, height * -0.5f);
		path.lineTo(width * 0.43f, height * -0.5f);
		path.lineTo(width * 0.45f, height * 1.5f);
		path.lineTo(width * 0.38f, height * 1.5f);
		path.close();
		// The narrow first stripe is plain white; the wider second one is filled with the
		// gradient.
		c.drawPath(path, maskPaint);
		path.moveTo(width * 0.49f, height * -0.5f);
		path.lineTo(width * 0.67f, height * -0.5f);
		path.lineTo(width * 0.67f, height * 1.5f);
		path.lineTo(width * 0.49f, height * 1.5f);
		path.close();
		c.drawPath(path, p);
		return mMaskBitmap;
	}

	/**
	 * 获得动画
	 * 
	 */
	private Animator getShimmerAnimation() {
		// Returns the cached animator so repeated starts reuse the same configuration.
		if (mAnimator != null) {
			return mAnimator;
		}
		getMaskBitmap();
		int width = DeviceUtils.dimenPx(getContext(), R.dimen.sc_cover_shimmer_size);
		int height = DeviceUtils.dimenPx(getContext(), R.dimen.sc_cover_shimmer_size);
		// CW_0 moves the stripe diagonally from (-width, -height) to (width, height); the other
		// angles move along one axis only.
		switch (mMask.angle) {
		case CW_90:
			mMaskTranslation.set(0, -height, 0, height);
			break;
		case CW_180:
			mMaskTranslation.set(width, 0, -width, 0);
			break;
		case CW_270:
			mMaskTranslation.set(0, height, 0, -height);
			break;
		default:
			mMaskTranslation.set(-width, -height, width, height);
		}
		// The value runs past 1 to cover the repeat delay: with 1000 ms duration and 5000 ms delay
		// it goes from 0 to 6 over 6000 ms.
		mAnimator = ValueAnimator.ofFloat(0, 1 + (float) mRepeatDelay / mDuration);
		mAnimator.setDuration(mDuration + mRepeatDelay);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.setRepeatCount(mRepeatCount);
		mAnimator.setRepeatMode(mRepeatMode);

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Offsets are extrapolated linearly from start to end by value times duration in
				// seconds, so with 1000 ms the stripe reaches the end offset at value 1 and keeps
				// moving beyond it.
				float seconds = value * ((float) mDuration / 1000);
				setMaskOffsetX((int) (mMaskTranslation.mAx + (mMaskTranslation.mBx - mMaskTranslation.mAx) * seconds));
				setMaskOffsetY((int) (mMaskTranslation.mAy + (mMaskTranslation.mBy - mMaskTranslation.mAy) * seconds));
				// Alpha fades in over the first fifth and out over the last fifth of the sweep; at
				// value 1 and through the delay it stays 0, hiding the stripe.
				value = Math.min(value, 1);
				mMaskTransparent = 1.0f;
				if (value < 0.2f) {
					mMaskTransparent = value / 0.2f;
				} else if (value > 0.8f) {
					mMaskTransparent = (1f - value) / 0.2f;
				}
				invalidate();
			}
		});

		return mAnimator;
	}

	private Paint mMaskPaint;

	/*
	 * Creates an ARGB_8888 bitmap, running a gc and retrying once
	 * if there is not enough memory for the initial request.
	 */
	protected static Bitmap createBitmapAndGcIfNecessary(int width, int height) {
		Bitmap b;
		try {
			// ARGB_8888 keeps an alpha channel, which the transparent gradient end colour needs.
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// The retry is made once; if it fails again the OutOfMemoryError propagates to the
			// caller.
			System.gc();
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return b;
	}

	/**** private helper methods *****/
	private static float clamp(float min, float max, float value) {
		return Math.min(max, Math.max(min, value));
	}

	private boolean onDrawUsingBitmap(Canvas canvas) {
		Bitmap mask = getMaskBitmap();
		if (mask != null) {
			// mMaskTransparent is clamped to 0..1 before scaling to an alpha of 0..255.
			mMaskPaint.setAlpha((int) (clamp(0.0f, 1.0f, mMaskTransparent) * 255));
			// For negative offsets the clip is shrunk to the part of the bitmap still inside the
			// view; for a positive X offset it starts at the offset.
			if (mMaskOffsetX <= 0) {
				canvas.clipRect(0, 0, mask.getWidth() + mMaskOffsetX, mask.getHeight() + mMaskOffsetY);
			} else {
				canvas.clipRect(mMaskOffsetX, mMaskOffsetY, mask.getWidth(), mask.getHeight());
			}
			canvas.drawBitmap(mask, mMaskOffsetX, mMaskOffsetY, mMaskPaint);
			return true;
		}
		return false;
	}
	
	private boolean isEnableMark() {
		return mEnableMark;
	}

	/**
	 * Only toggles drawing; the mark still needs a drawable from setMarkDrawable.
	 */
	public void enableMark(boolean enableMark) {
		this.mEnableMark = enableMark;
		invalidate();
	}
	
	public void setMarkDrawable(Drawable d) {
		mMarkDrawable = d;
		configureMarkBounds();
		invalidate();
	}
	
	public void setMarkGravity(int gravity) {
		mMarkGravity = gravity;
		configureMarkBounds();
		invalidate();
	}
	
	private void configureMarkBounds() {
		if (mMarkDrawable == null) {
			return;
		}
		// Uses the drawable's intrinsic size; before layout getWidth and getHeight are 0, so
		// onSizeChanged repeats this placement.
		int w = mMarkDrawable.getIntrinsicWidth();
		int h = mMarkDrawable.getIntrinsicHeight();
		mMarkDrawable.setBounds(0, 0, w, h);
        Rect bounds = mMarkDrawable.getBounds();
        
		// Only exact corner combinations move the mark; an unmatched gravity leaves it at (0, 0).
		switch (mMarkGravity) {
		case Gravity.LEFT | Gravity.TOP:
			bounds.offsetTo(0, 0);
			break;
		case Gravity.LEFT | Gravity.BOTTOM:
			bounds.offsetTo(0, getHeight()-h);
			break;
		case Gravity.RIGHT | Gravity.TOP:
			bounds.offsetTo(getWidth()-w, 0);
			break;
		case Gravity.RIGHT | Gravity.BOTTOM:
			bounds.offsetTo(getWidth()-w, getHeight()-h);
			break;
		default:
			break;
		}
		mMarkDrawable.setBounds(bounds);
	}
}
