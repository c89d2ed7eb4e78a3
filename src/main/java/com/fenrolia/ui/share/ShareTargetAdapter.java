/*
 * Lists share targets and reports taps. setTargets replaces the list and redraws it, binding fills
 * each row with the target's label and icon, and clicks are mapped back to their target. Targets
 * start empty, so nothing shows before the first setTargets.
 */
package com.fenrolia.ui.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ShareTargetAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    private Context context;
    private PackageManager packageManager;
    private List<ResolveInfo> targets;
    private ShareTargetListener listener;

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        ShareTargetHolder holder = (ShareTargetHolder)viewHolder;
        ResolveInfo resolveinfo = targets.get(i);
        // The tag lets onClick recover which target a row shows, since the adapter is the single
        // click listener for all rows.
        holder.itemView.setTag(resolveinfo);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(this);
        try
        {
            // Label and icon are both loaded before either is set, so an exception from either
            // call leaves both views as they were.
            CharSequence charsequence = resolveinfo.loadLabel(packageManager);
            Drawable drawable = resolveinfo.loadIcon(packageManager);
            holder.label.setText(charsequence);
            holder.icon.setImageDrawable(drawable);
        }
        catch(Exception e)
        {
            (new StringBuilder("e:")).append(e.toString());
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params, and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(2130903128, viewgroup, false);
        return new ShareTargetHolder(view);
    }

    public ShareTargetAdapter(Context context1, PackageManager packagemanager)
    {
        targets = new ArrayList();
        listener = null;
        context = context1;
        packageManager = packagemanager;
    }

    public final void setListener(ShareTargetListener sharetargetlistener)
    {
        listener = sharetargetlistener;
    }

    public final void setTargets(List list)
    {
        // Elements are copied into the adapter's own list, so later changes to the passed list
        // have no effect here.
        targets.clear();
        targets.addAll(list);
        notifyDataSetChanged();
    }

    public final void onClick(View view)
    {
        ResolveInfo resolveinfo = (ResolveInfo)view.getTag();
        // Taps made while no listener is set are ignored.
        if(listener != null)
            listener.onTargetSelected(resolveinfo);
    }

    public final int getItemCount()
    {
        return targets.size();
    }
}
