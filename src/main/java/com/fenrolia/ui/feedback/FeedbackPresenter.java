/*
 * Validates and submits feedback for a FeedbackView. An empty message or no network shows an
 * error. Otherwise the values are stored, loading is shown and loader 1 is restarted.
 * onCreateLoader builds a FeedbackLoader from the stored values, and onLoadFinished reports
 * success only for response code 1. detach cancels the loaders and clears the references held in
 * ViewRef.
 */
package com.fenrolia.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.api.ServerResponse;
import com.fenrolia.ui.base.ViewRef;
import com.fenrolia.utility.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * 反馈控制器
 *
 */

public final class FeedbackPresenter extends ViewRef<FeedbackView> implements LoaderManager.LoaderCallbacks, FeedbackCallback
{
	private String         message = null;
	private String         email   = null;
	private FeedbackLoader loader  = null;

	@Override
	public final void onLoadFinished(Loader loader, Object data)
	{
		ServerResponse response = (ServerResponse) data;
		// Skipped after detach or once the fragment is no longer added, so no dialog or toast is
		// touched then.
		if ( view != null && view.isActive() )
		{
			view.hideLoading();
			// A null response, from a failed send or a destroyed loader, counts as failure.
			boolean success = (response != null && response.code == 1);
			if ( success )
			{
				view.showSuccess();
			}
			else
			{
				view.showSendFailed();
			}
		}
	}

	public FeedbackPresenter(LoaderManager loaderManager, FeedbackView view, WeakReference<Context> weakContext)
	{
		super.setView(view);
		this.contextRef = android.support.v4.b.a.a_2.a(weakContext, "A weakContext can not be null");
		this.loaderManager = android.support.v4.b.a.a_2.a(loaderManager, "Loader manager can not be null");
	}

	@Override
	public final void submitFeedback(String message, String email)
	{
		if ( view == null )
		{
			return;
		}

		boolean shouldSubmitFeedback = true;

		// TextUtils.isEmpty is true for both null and "", and this rejects the message before any
		// network check.
		if ( TextUtils.isEmpty(message) )
		{
			view.showEmptyError();
			shouldSubmitFeedback = false;
		}
		else if ( contextRef.get() != null )
		{
			if ( !DeviceUtils.isNetworkAvailable(contextRef.get()) )
			{
				view.showNoNetworkError();
				shouldSubmitFeedback = false;
			}
		}

		if ( shouldSubmitFeedback )
		{
			if ( contextRef.get() != null )
			{
				// Stored for onCreateLoader, which builds the loader from these values.
				this.message = message;
				this.email = email;
				view.showLoading();
				// restartLoader drops any loader with id 1 and calls onCreateLoader for a new one;
				// onContentChanged then makes the started loader load now.
				loaderManager.restartLoader(1, null, this).onContentChanged();
				EventReporter.trackScreen("event_click_feedback_email");
			}
		}
	}

	@Override
	public final void detach()
	{
		// Cancelling first destroys the loaders while loaderManager is still set; release nulls it
		// afterwards.
		cancelLoading();
		super.release();
	}

	@Override
	public final void cancelLoading()
	{
		if ( loaderManager != null )
		{
			loaderManager.destroyLoader(1);
			// Id 1001 is destroyed here too, alongside the submit loader's id 1.
			loaderManager.destroyLoader(1001);
		}
	}

	@Override
	public final Loader<ServerResponse> onCreateLoader(int id, Bundle args)
	{
		// Built for each submit, with the message and email of that submit.
		loader = contextRef.get() == null ? null : new FeedbackLoader(contextRef.get(),
				message != null ? message : "",
				email != null ? email : "");
		// Returns null when the context is gone.
		return loader;
	}

	@Override
	public final void onLoaderReset(Loader loader)
	{
	}
}
