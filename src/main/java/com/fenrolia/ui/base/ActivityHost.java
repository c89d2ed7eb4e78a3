/*
 * Lets a presenter reach the Activity that hosts its view.
 */
package com.fenrolia.ui.base;

import android.app.Activity;

/**
 * Activity引用接口，用于提供Presenter引用
 *
 */

public interface ActivityHost
{
	Activity getActivity();
}
