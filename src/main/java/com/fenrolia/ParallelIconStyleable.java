package com.fenrolia;

/**
 * The attribute sets that ParallelIconView and TourParallelIconView read with
 * obtainStyledAttributes. The ids are in ascending order (public.xml pins them so), and a value's
 * index in the TypedArray is its position here.
 */
public final class ParallelIconStyleable {

    /** progress, maskColor, strokeWidth, radius, enableProgress. */
    public static final int[] ATTRS = {
        R.attr.progress, R.attr.maskColor, R.attr.strokeWidth, R.attr.radius, R.attr.enableProgress
    };

    /** ATTRS, then the shimmer mask's timing and shape. */
    public static final int[] ParallelIconView = {
        R.attr.progress, R.attr.maskColor, R.attr.strokeWidth, R.attr.radius, R.attr.enableProgress,
        R.attr.secondDuration, R.attr.duration, R.attr.repeatCount, R.attr.repeatDelay,
        R.attr.repeatMode, R.attr.angle, R.attr.dropoff, R.attr.fixedWidth, R.attr.fixedHeight,
        R.attr.intensity, R.attr.relativeWidth, R.attr.relativeHeight, R.attr.shape, R.attr.tilt
    };

    private ParallelIconStyleable() {
    }
}
