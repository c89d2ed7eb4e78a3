/*
 * Produces the list of activities to share with, after making sure the watermarked PNG they will
 * receive exists. loadInBackground runs saveWatermarkedImage first. Only if that returns a file
 * does it query the package manager with the caller's share intent and sort the matches with
 * ResolveInfoComparator. The image is drawn onto a bundled bitmap resource, saved in the public
 * Pictures directory and reused on later loads.
 */
package com.fenrolia.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ShareTargetLoader extends android.support.v4.content.AsyncTaskLoader {

    private Context context;
    private Intent shareIntent;
    private PackageManager packageManager;

    public final Object loadInBackground() {
        String path = context.getResources().getString(2131034222)
                + ".png";
        List<ResolveInfo> results = null;
        File watermarkFile = saveWatermarkedImage(context, path);
        // With no image there are no targets: a toast is shown on the main thread and null is returned.
        if (watermarkFile == null) {
            // loadInBackground runs on a worker thread, so the toast is posted to the main looper;
            // the 0 duration is Toast.LENGTH_SHORT.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, 2131034201, 0).show();
                }
            });
        } else {
            // With flags 0 the query is not limited to default-category activities, and the
            // matches are then reordered in place by the preferred package list.
            results = packageManager.queryIntentActivities(shareIntent, 0);
            if (results != null && results.size() > 0) {
                Collections.sort(results, new ResolveInfoComparator(context));
            }
        }
        return results;
    }

    public ShareTargetLoader(Context context, PackageManager packageManager, Intent shareIntent) {
        super(context);
        this.packageManager = packageManager;
        this.context = context;
        this.shareIntent = shareIntent;
    }

    /**
     * Returns the watermarked PNG, or null if storage is not mounted, the directory cannot be
     * made, the name is not the expected one, memory runs out, the file cannot be opened or
     * compression fails.
     */
    private static File saveWatermarkedImage(Context context, String path) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            boolean exist = false;
            try {
                exist = directory.exists();
                if (!exist) {
                    // mkdir creates only this last directory level, and on failure or an exception
                    // exist stays false, so null is returned.
                    exist = directory.mkdir();
                }
            } catch (Exception e) {
                // treated as an unavailable directory
            }
            if (!exist) {
                return null;
            }

            File destFile = new File(directory, path);

            // An existing file is returned as is, so the drawing below happens once and later
            // loads reuse the image.
            if (destFile.exists()) {
                return destFile;
            }

            FileOutputStream out = null;
            try {
                Resources res = context.getResources();
                String watermarkText = null;
                int id = 0;
                // Only the name built from this same string resource gets a watermark; any other
                // path leaves bmp null, which returns null below.
                if ((context.getResources().getString(2131034222))
                        .concat(".png").equals(path)) {
                    watermarkText = res.getString(2131034199,
                            res.getString(2131034210));
                    id = 2130837665;
                }
                Bitmap bmp = null;
                if (watermarkText != null) {
                    Bitmap src = BitmapFactory.decodeResource(res, id);
                    // A copy is made because a Canvas needs a mutable bitmap, and a missing config
                    // falls back to ARGB_8888.
                    bmp = src.copy(src.getConfig() == null ? Bitmap.Config.ARGB_8888
                            : src.getConfig(), true);
                    Canvas canvas = new Canvas(bmp);
                    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(60);
                    textPaint.setShadowLayer(2, -4, 4, Color.parseColor("#54000000"));
                    // setTextLocale exists only from API 17, so older devices keep the paint's
                    // default locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textPaint.setTextLocale(Locale.getDefault());
                    }
                    textPaint.setTypeface(Typeface.SANS_SERIF);
                    // Text wraps to a 900-pixel width, centered within it, and the translate puts
                    // that block's top-left at (90, 570), so lines span x 90 to 990.
                    StaticLayout staticLayout = new StaticLayout(watermarkText, textPaint, 900, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                    canvas.translate(90, 570);
                    staticLayout.draw(canvas);
                }
                if (bmp == null) {
                    return null;
                }
                out = new FileOutputStream(destFile);
                if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return destFile;
                }
                // A failed write is deleted so the existence check above does not hand out a
                // broken file next time.
                destFile.delete();
                return null;
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                return null;
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
