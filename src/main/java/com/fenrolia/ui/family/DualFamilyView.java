/*
 * View side of the recommended-app list; the presenter supplies the adapter.
 */
package com.fenrolia.ui.family;

import android.support.v7.widget.RecyclerView;

import com.fenrolia.ui.base.ActivityHost;

/**
 * 推荐应用列表界面接口
 *
 */

public interface DualFamilyView extends ActivityHost
{
	void setAdapter(RecyclerView.Adapter adapter);
}
