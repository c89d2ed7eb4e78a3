/*
 * Builds the recommended-app list in the constructor from two items with fixed fields. It wraps
 * them in a DualFamilyAdapter that shares this presenter's image request list and hands the
 * adapter to the view. When the Activity is destroyed, that list is passed to
 * RtlUtils.cancelRequests.
 */
package com.fenrolia.ui.family;

import android.app.Activity;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.fenrolia.ui.base.BasePresenter;
import com.fenrolia.utility.RtlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用列表
 *
 */

final class DualFamilyPresenter extends BasePresenter<DualFamilyView>
{
	private List<DualFamilyItem> items        = new ArrayList<>();
	/**
	 * The adapter adds image handles here while binding rows; the list is read again only in
	 * onActivityDestroyed.
	 */
	private List<ImageContainer>              imageRequests = new ArrayList<>();

	public DualFamilyPresenter(DualFamilyView v)
	{
		super(v);
		DualFamilyItem item = new DualFamilyItem();
		item.iconUrl = "https://lh3.googleusercontent.com/DDw17FpOSQQXgMFBsFNWMMW9mttPYtdVT8oYIgzfRejMzQyNO-qjSoZBm8N1Inh4Rg=w300-rw";
		item.appName = "Nimbus Skin";
		item.banner = "https://lh3.googleusercontent.com/nN56tR1WfOuquPxtnb78NifJw-KBSstO4exZLrb40JTnJz3bkA7xuuPY7PjrHDWO8yGl=w340-rw";
		item.numDownload = "2,050";
		item.pkgName = "com.example.nimbusskin";
		items.add(item);

		item = new DualFamilyItem();
		item.iconUrl = "https://lh3.googleusercontent.com/ofCfyQQcgvmaETjLaMbnhaf9UKnZCMavNdm3_6qqFCRvZHWLuI93UMMfmkGf08cBuPg=w300-rw";
		item.appName = "Orbit Viewer";
		item.banner = "https://lh3.googleusercontent.com/u8sRjWaNqFyquTVnIScnc4N25qwzbZZqaAyo87nWpbKAsVOuszoDZG7gT0KAiXNO9w0=h900-rw";
		item.numDownload = "2,010";
		item.pkgName = "com.example.orbitviewer";
		items.add(item);

		// activity was set by the base constructor from the view, so the adapter inflates rows
		// with the hosting Activity as its context.
		v.setAdapter(new DualFamilyAdapter(activity, items, imageRequests));
	}

	@Override
	public final void onActivityDestroyed(Activity activity)
	{
		RtlUtils.cancelRequests(imageRequests);
	}
}
