/*
 * Hosts FeedbackFragment as the single content fragment and creates the FeedbackPresenter that
 * drives it, with the support LoaderManager and a weak reference to the application context. The
 * presenter is made in onCreate when the fragment already exists, otherwise lazily when the
 * fragment calls createPresenter. That call returns the stored one if present. Pressing back with
 * unsent text asks for confirmation first.
 */
package com.fenrolia.ui.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.fenrolia.R;
import com.fenrolia.activity.SingleFragmentActivity;
import com.fenrolia.analytics.EventReporter;

import java.lang.ref.WeakReference;

/**
 * 反馈控制Activity
 *
 */

public class FeedbackActivity extends SingleFragmentActivity implements PresenterFactory
{
	private FeedbackPresenter presenter;

	@Override
	protected final Fragment createFragment()
	{
		return FeedbackFragment.newInstance();
	}

	@Override
	protected final String getToolbarTitle()
	{
		return getResources().getString(2131034172);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fragment fragment = getContentFragment();
		if ( fragment != null )
		{
			if ( fragment instanceof FeedbackFragment )
			{
				// The retained fragment drops its presenter in onDestroyView and asks
				// createPresenter again in onCreateView, which then returns this one, bound to the
				// new LoaderManager.
				presenter = new FeedbackPresenter(getSupportLoaderManager(), (FeedbackView) fragment, new WeakReference<Context>(getApplicationContext()));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getContentFragment();
		if ( fragment != null && fragment instanceof FeedbackFragment )
		{
			FeedbackFragment feedbackFragment = (FeedbackFragment) fragment;
			// Confirmation is asked only when the message field has text. OK finishes directly,
			// and cancel keeps the screen open.
			if ( feedbackFragment != null && feedbackFragment.hasContent() )
			{
				EventReporter.trackScreen("event_feedback_show_exit_dialog");
				new AlertDialog.Builder(this).setMessage(R.string.feedback_exit_confirm).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						EventReporter.trackScreen("event_feedback_exit");
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
				return;
			}
		}
		EventReporter.trackScreen("event_feedback_on_back_pressed");
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared so that a later createPresenter call builds a fresh presenter.
		presenter = null;
	}

	@Override
	public final FeedbackPresenter createPresenter(FeedbackView view)
	{
		// Reuses the presenter made in onCreate, so the fragment and Activity share one instance.
		if ( presenter == null )
		{
			presenter = new FeedbackPresenter(getSupportLoaderManager(), view, new WeakReference<Context>(getApplicationContext()));
		}
		return presenter;
	}
}
