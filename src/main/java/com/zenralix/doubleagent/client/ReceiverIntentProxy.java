/*
 * Broadcast receiver wrapper that holds the real receiver and its context through weak references
 * and rewrites or drops each incoming intent before delivery. filterIntent returns either a
 * possibly rewritten intent or null. The delegate and context accessors return null once the
 * referent has been collected.
 */
package com.zenralix.doubleagent.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.service.DADownloadManager;

import java.lang.ref.WeakReference;

final class ReceiverIntentProxy
        extends ProxyBroadcastReceiver {
    /**
     * Weak references keep the wrapper from holding the receiver and context alive.
     */
    private WeakReference<BroadcastReceiver> receiverRef;
    private WeakReference<Context> contextRef;

    public ReceiverIntentProxy(Context paramContext, BroadcastReceiver paramBroadcastReceiver) {
        this.contextRef = new WeakReference<>(paramContext);
        this.receiverRef = new WeakReference<>(paramBroadcastReceiver);
    }

    @Override
    protected final Intent filterIntent(Intent intent) {
        Context context = contextRef.get();
        BroadcastReceiver broadcastreceiver = receiverRef.get();
        // If either referent has been collected, the intent is returned untouched.
        if (context != null && broadcastreceiver != null) {
            // Filtered for the context's package. A null result skips all later steps and is
            // returned as null.
            intent = ClientProxy.filterIntentForPackage(context.getPackageName(), intent);
            if (intent != null) {
                // Prepared with the receiver's class loader so that its extras unmarshal with the
                // receiver's classes.
                intent = android.support.v4.b.a.a_2.a(intent, broadcastreceiver.getClass().getClassLoader());
                // Any action that VisibilityRules.isSharedPackage matches is dropped outright.
                if (intent.getAction() != null && VisibilityRules.isSharedPackage(intent.getAction())) {
                    intent = null;
                } else {
                    String packageName = context.getPackageName();
                    String action = intent.getAction();
                    // A true flag drops the intent. For the five package lifecycle actions, it is
                    // true only when the data URI names this context's own package. For example,
                    // PACKAGE_REMOVED with data package:P, sent to a context whose package is P,
                    // is dropped. For PACKAGE_CHANGED and PACKAGE_DATA_CLEARED, it is true when
                    // DAClientManager contains the named package. An empty action or a missing
                    // data URI leaves it false.
                    boolean flag;
                    if (TextUtils.isEmpty(action))
                        flag = false;
                    else if (TextUtils.equals("android.intent.action.PACKAGE_FULLY_REMOVED", action) || TextUtils.equals("android.intent.action.PACKAGE_REMOVED", action) || TextUtils.equals("android.intent.action.PACKAGE_ADDED", action) || TextUtils.equals("android.intent.action.PACKAGE_REPLACED", action) || TextUtils.equals("android.intent.action.PACKAGE_RESTARTED", action)) {
                        if (intent.getData() != null) {
                            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                            if (!TextUtils.equals(schemeSpecificPart, packageName)) {
                                // For lifecycle events about another package that DAClientManager
                                // contains and that carry a UID extra, the extra is rewritten
                                // before delivery. It becomes this process's uid if the
                                // capabilities allow that package, and 99999 otherwise. The intent
                                // is still delivered.
                                if (DAClientManager.getInstance().containsPackage(schemeSpecificPart) && intent.getExtras().containsKey("android.intent.extra.UID"))
                                    if (DAClientManager.getCapabilities().isAllowed(schemeSpecificPart))
                                        intent.putExtra("android.intent.extra.UID", android.os.Process.myUid());
                                    else
                                        intent.putExtra("android.intent.extra.UID", 99999);
                                flag = false;
                            } else {
                                flag = true;
                            }
                        } else {
                            flag = false;
                        }
                    } else if (TextUtils.equals("android.intent.action.PACKAGE_CHANGED", action) || TextUtils.equals("android.intent.action.PACKAGE_DATA_CLEARED", action)) {
                        if (intent.getData() != null) {
                            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                            if (schemeSpecificPart != null)
                                flag = DAClientManager.getInstance().containsPackage(schemeSpecificPart);
                            else
                                flag = false;
                        } else {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }
                    if (flag)
                        intent = null;
                    else if (TextUtils.equals(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) {
                        try {
                            DADownloadManager downloads = ServiceCache.getInstance().getDownloadService();
                            if (downloads != null)
                                intent = downloads.resolveIntent(ClientProcess.getUserId(), intent, new ComponentName(context.getPackageName(), broadcastreceiver.getClass().getName()));
                        } catch (RemoteException remoteexception) {
                            remoteexception.printStackTrace();
                        }
                    }
                }
            }
        }

        return intent;
    }

    @Override
    protected final BroadcastReceiver createDelegate() {
        // Returns null once the receiver has been collected.
        return receiverRef.get();
    }

    @Override
    protected final Context resolveContext() {
        return contextRef.get();
    }
}
