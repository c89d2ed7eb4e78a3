/*
 * Holds the view, a weak context and the loader manager for a presenter; release sets all three to
 * null, so afterwards the presenter holds none of them.
 */
package com.fenrolia.ui.base;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import java.lang.ref.WeakReference;

/**
 * 统一管理对象引用，避免Presenter与View，Loader对象的强引用关系，避免泄露
 *
 */

public abstract class ViewRef<T>
{
	public T                     view;
	public WeakReference<Context> contextRef;
	public LoaderManager         loaderManager;

	public final void setView(T view)
	{
		this.view = android.support.v4.b.a.a_2.a(view, "A view can not be null");
	}

	public final void release()
	{
		view = null;
		loaderManager = null;
		contextRef = null;
	}
}
