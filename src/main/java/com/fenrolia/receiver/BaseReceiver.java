/*
 * Common abstract parent for the app's broadcast receivers; it adds no behaviour to
 * BroadcastReceiver.
 */
package com.fenrolia.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
}
