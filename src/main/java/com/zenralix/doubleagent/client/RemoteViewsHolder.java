/*
 * Mutable holder for one RemoteViews reference, visible only within this package.
 */
package com.zenralix.doubleagent.client;

import android.widget.RemoteViews;

final class RemoteViewsHolder {
    RemoteViews views;
}
