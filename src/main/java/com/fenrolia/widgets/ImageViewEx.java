/*
 * ImageView that passes every drawable set through setImageDrawable to an optional callback after
 * storing it, and draws an optional bitmap stretched over a strip along its bottom edge after the
 * normal image.
 */
package com.fenrolia.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {
    private SetImageCallback callback;
    private int width;
    private int height;
    private Rect srt;
    private Bitmap bgBitmap;

    public ImageViewEx(Context context) {
        super(context);
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = this.getWidth();
        this.height = this.getHeight();
        // The strip covers the full width and the bottom 30 px: a 200 by 120 view gives (0, 90) to
        // (200, 120); it stays null until the first size change.
        this.srt = new Rect(0, this.height - 30, this.width, this.height);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check also covers calls the superclass constructor makes, such as for an XML
        // src attribute, before any callback can be set.
        if (this.callback != null) {
            // Runs after the superclass has stored the drawable, so the callback sees the new
            // image; it may receive null when the image is cleared.
            this.callback.onDrawableSet(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bgBitmap != null) {
            canvas.save();
            // A null source rectangle means the whole bitmap is scaled into the strip.
            canvas.drawBitmap(bgBitmap, null, this.srt, null);
            canvas.restore();
        }
    }

    /**
     * Replaces any earlier callback; null turns notifications off.
     */
    public void setSetImageCallback(SetImageCallback callback) {
        this.callback = callback;
    }

    public interface SetImageCallback {
        void onDrawableSet(Drawable drawable);
    }
}
