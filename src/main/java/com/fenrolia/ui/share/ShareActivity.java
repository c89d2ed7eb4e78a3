/*
 * Shows a dialog of apps that can share a text plus a watermarked image, then sends the share to
 * the one picked. handleIntent reads the text, sets the image path, opens the dialog with an empty
 * list and starts the presenter's loader. The sorted targets come back through showShareTargets
 * into the adapter, and a tap arrives in resolveListener, which builds the outgoing intent. A tap
 * and a dismissal both end the activity, and the shared flag tells the dismiss listener which of
 * the two happened.
 */
package com.fenrolia.ui.share;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrolia.activity.BaseActivity;
import com.fenrolia.analytics.EventReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements ShareResultsListener {

    /**
     * Names read from a string-array resource; unless one of the two hard-coded activity names
     * matches first, a target whose package or activity name is listed gets a text-only share.
     */
    List<String> preferredPackages;
    CharSequence shareContent;
    /**
     * Path of the PNG in the public Pictures directory; ShareTargetLoader writes the same file
     * name there, so taps refer to that image.
     */
    String imagePath;
    /**
     * Reset to false for each new intent and set on a tap, so the dismiss listener can report a
     * dialog closed without a choice.
     */
    boolean shared;

    AlertDialog dialog;

    private SharePresenter presenter;
    private ShareTargetAdapter shareAdapter;
    private ShareTargetListener resolveListener = new ShareTargetListener() {
        @Override
        public final void onTargetSelected(ResolveInfo ri) {
            // Set first because dialog.dismiss() at the end runs the dismiss listener, which reads
            // this flag.
            shared = true;

            String s = ri.activityInfo.packageName;
            String s1 = ri.activityInfo.name;
            File srcFile = new File(imagePath);
            // Two hard-coded activity names get explicit intents of their own, and this first one
            // receives only the text as text/plain.
            if (TextUtils.equals(ri.activityInfo.name, "com.tencent.mm.ui.tools.ShareImgUI")) {
                String shareText = String.valueOf(shareContent);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                imageUris.add(Uri.fromFile(srcFile));
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
            } else if (TextUtils.equals(ri.activityInfo.name, "com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                imageUris.add(Uri.fromFile(srcFile));
                String shareText = String.valueOf(shareContent);
                Intent shareIntent = null;
                // The intent is built only when the text is non-empty, and it carries the image as
                // a one-element stream list with the text under a custom extra key.
                if (!TextUtils.isEmpty(shareText) && imageUris.size() > 0) {
                    shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("Kdescription", shareText);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                }
                startActivity(shareIntent);
            } else if (!(preferredPackages != null && preferredPackages.size() > 0 && preferredPackages.indexOf(s) >= 0)
                    && !(preferredPackages != null && preferredPackages.size() > 0 && preferredPackages.indexOf(s1) >= 0)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(s);
                intent.setType("image/*");
                Uri imageUri = Uri.fromFile(srcFile);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(shareContent));
                intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                // A failing start, such as no matching activity, is swallowed so the event is
                // still tracked and the activity still closes.
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            } else {
                // Listed targets get the text alone as text/plain, started in a new task.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }

            // Reports the chosen package and activity names, then closes the dialog and the
            // activity.
            EventReporter.trackShareClick(s, s1);
            dialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SharePresenter(this, getPackageManager(), getSupportLoaderManager(), this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the loader under the same id used in handleIntent, then drops the presenter's
        // context and the presenter.
        presenter.loaderManager.destroyLoader(4113);
        presenter.context = null;
        presenter.release();
        presenter = null;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                // Loaded only once, and later intents reuse the list.
                if (preferredPackages == null) {
                    String[] arr = getResources()
                            .getStringArray(2131361795);
                    int n = arr.length;
                    preferredPackages = new ArrayList<String>(n);
                    for (int i = 0; i < n; i++) preferredPackages.add(arr[i]);
                }

                shareContent = intent
                        .getCharSequenceExtra("SHARE_CONTENT");
                // Without mounted external storage no image can be written, so control falls
                // through to finish().
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    File directory = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The file name is a string resource plus .png, built the same way as in
                    // ShareTargetLoader.
                    File file = new File(directory, (getResources().getString(2131034222) + ".png"));
                    imagePath = file.getPath();
                    Intent shareIntent = null;
                    CharSequence shareText = shareContent;
                    shared = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(file));
                    shareIntent.setType("image/*");
                    PackageManager pm = getPackageManager();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    shareAdapter = new ShareTargetAdapter(this, pm);
                    shareAdapter.setListener(resolveListener);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View contentView = inflater.inflate(2130903127, null);
                    RecyclerView recyclerView = (RecyclerView) contentView.findViewById(2131493180);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(shareAdapter);
                    recyclerView.setHasFixedSize(true);

                    builder.setView(contentView);
                    builder.setTitle(getString(2131034202));
                    // Runs on any dismissal, including the one after a tap; it reports the
                    // no-share event only when nothing was tapped, then finishes without an exit
                    // animation.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!shared) {
                                String event = "event_share_no_share";
                                EventReporter.trackScreen(event);
                            }
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                    dialog = builder.create();
                    // The dialog is shown before loading starts, so it first appears with an empty
                    // list until showShareTargets fills it.
                    dialog.show();
                    // Set before the loaderManager call with id 4113, because SharePresenter.onCreateLoader
                    // reads shareIntent when it builds its loader.
                    presenter.shareIntent = (Intent) android.support.v4.b.a.a_2.a(shareIntent);
                    // forceLoad is what starts ShareTargetLoader, which has no onStartLoading of
                    // its own; the return skips the finish() below.
                    presenter.loaderManager.initLoader(4113, null, presenter).forceLoad();
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        // Reached on a null intent, on unmounted storage or on any exception during setup, and
        // closes without a transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showShareTargets(List<ResolveInfo> results) {
        // Results that arrive after the dialog was dismissed close the activity instead of
        // updating it.
        if (dialog != null && dialog.isShowing()) {
            // Null or empty results leave the list empty while the dialog stays open.
            if (shareAdapter != null && results != null && results.size() > 0) {
                shareAdapter.setTargets(results);
            }
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
