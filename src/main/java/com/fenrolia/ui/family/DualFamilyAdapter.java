/*
 * Binds DualFamilyItem entries to DualFamilyViewHolder rows. Each bind starts icon and banner
 * image loads through RtlUtils and passes their handles to addPendingRequest with the list shared
 * with the presenter, which hands that list to cancelRequests on destroy.
 */
package com.fenrolia.ui.family;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.fenrolia.utility.RtlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用适配器
 *
 */

public final class DualFamilyAdapter extends RecyclerView.Adapter
{
	private Context              context;
	private List<DualFamilyItem> items = new ArrayList<>();
	private List<ImageContainer>              imageRequests;

	public DualFamilyAdapter(Context context, List<DualFamilyItem> newItems, List<ImageContainer> imageRequests)
	{
		this.context = context;
		// The entries are added to this adapter's own list, so later changes to the caller's list
		// don't show here; the image request list is kept as the same object.
		this.items.addAll(newItems);
		this.imageRequests = imageRequests;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		DualFamilyViewHolder viewHolder = (DualFamilyViewHolder) holder;
		DualFamilyItem item = items.get(position);
		// Every bind adds two handles, including rebinds of recycled rows while scrolling, all
		// into the one shared list.
		RtlUtils.addPendingRequest(imageRequests, RtlUtils.loadImage(viewHolder.icon, item.iconUrl, 2130837655));
		RtlUtils.addPendingRequest(imageRequests, RtlUtils.loadImage(viewHolder.banner, item.banner, 2130837655));

		viewHolder.title.setText(item.appName);
		viewHolder.downloads.setText(item.numDownload);
		// The item rides on the button's tag; DualFamilyViewHolder.onClick reads it back to get
		// the package name.
		viewHolder.installButton.setTag(item);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(2130903093, parent, false);
		return new DualFamilyViewHolder(view);
	}

	@Override
	public final int getItemCount()
	{
		return items.size();
	}
}
