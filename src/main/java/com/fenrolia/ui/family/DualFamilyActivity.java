/*
 * Shows a vertical list of recommended apps. onCreate sets up the toolbar and a RecyclerView with
 * a linear layout and spacing, then builds a DualFamilyPresenter, which fills the list by calling
 * setAdapter back.
 */
package com.fenrolia.ui.family;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.utility.RtlUtils;

/**
 * 显示推荐应用列表
 *
 */

public final class DualFamilyActivity extends BaseActivity implements DualFamilyView
{
	private RecyclerView recyclerView;

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130903094);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setActionBarTitle(getString(2131034156));
		recyclerView = (RecyclerView) findViewById(R.id.list_container);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 5 dp is converted to pixels before it is used as the row spacing.
		recyclerView.addItemDecoration(new SpacingItemDecoration((int) RtlUtils.dpToPx(5.0F)));
		// The presenter is not stored. Its constructor calls setAdapter right away, so
		// recyclerView must be assigned before this line.
		new DualFamilyPresenter(this);
	}

	@Override
	public final Activity getActivity()
	{
		return this;
	}

	@Override
	public final void setAdapter(RecyclerView.Adapter adapter)
	{
		recyclerView.setAdapter(adapter);
	}
}
