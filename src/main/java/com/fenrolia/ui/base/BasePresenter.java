/*
 * Base for presenters: the constructor stores the view, takes its Activity once, and passes itself
 * to registerLifecycleCallbacks, so subclasses can override lifecycle hooks such as
 * onActivityDestroyed and use the string, intent and finish helpers.
 */
package com.fenrolia.ui.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 基本Presenter，用于管理部分Activity生命周期，提供亟需工具方法
 *
 */
public abstract class BasePresenter<V extends ActivityHost> extends ActivityLifecycleAdapter
{

	protected final V        view;
	protected final Activity activity;

	public BasePresenter(V v)
	{
		this.view = v;
		// Read in the constructor, so getActivity must already return the hosting Activity when
		// the presenter is built.
		this.activity = v.getActivity();
		registerLifecycleCallbacks(this);
	}

	public final String getString(int resId)
	{
		return activity.getResources().getString(resId);
	}

	public final String getString(int resId, Object... formatParams)
	{
		return activity.getResources().getString(resId, formatParams);
	}

	public final String getFormattedStrings(int... resId)
	{
		// 仅取第一个资源字符串作为格式化参数
		Object[] formatParams = new Object[1];
		// The loop runs once, so only resId[0] is used; extra ids are ignored and an empty array
		// throws ArrayIndexOutOfBoundsException.
		for ( int i = 0; i <= 0; i++ )
		{
			formatParams[0] = getString(resId[0]);
		}
		return getString(2131034190, formatParams);
	}

	public final void startIntent(Intent intent)
	{
		activity.startActivity(intent);
	}


	public final void finishActivity()
	{
		activity.finish();
	}


}
