/*
 * Holds one row and finds its icon, title, banner, download count and install button views. A
 * click on install opens the store details page for the row's package, using an Intent built by
 * MarketHelper.
 */
package com.fenrolia.ui.family;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.utility.MarketHelper;

import java.util.Locale;

/**
 * 推荐应用的Holder类
 *
 */

final class DualFamilyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{

	ImageView icon;
	TextView  title;
	ImageView banner;
	TextView  downloads;
	Button    installButton;

	public DualFamilyViewHolder(View itemView)
	{
		super(itemView);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		title = (TextView) itemView.findViewById(R.id.title);
		banner = (ImageView) itemView.findViewById(R.id.big_icon);
		downloads = (TextView) itemView.findViewById(R.id.count);
		installButton = (Button) itemView.findViewById(R.id.install);
		// The holder is the only click listener, and only on installButton, so onClick always
		// receives that button.
		installButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v)
	{
		// The tag was set in DualFamilyAdapter.onBindViewHolder.
		DualFamilyItem app = (DualFamilyItem) v.getTag();
		final String pkgName = app.pkgName;
		// The package name fills %s as is. For example, com.example.orbitviewer ends the query
		// with id=com.example.orbitviewer.
		Uri uri = Uri.parse(String.format(Locale.getDefault(), "https://play.google.com/store/apps/details?id=%s", pkgName));
		Intent intent = MarketHelper.createViewIntent(uri);
		v.getContext().startActivity(intent);
	}
}
