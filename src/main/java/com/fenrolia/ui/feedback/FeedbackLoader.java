/*
 * Sends one feedback submission off the main thread. It asks the package log item to capture a log
 * and waits up to ten seconds for the listener. It then reads the zipped log as bytes, builds and
 * sends a server request with the message and email, and deletes the log files when the response
 * code is 1. The response, possibly null, is the loader's result and reaches
 * FeedbackPresenter.onLoadFinished.
 */
package com.fenrolia.ui.feedback;

import android.content.Context;
import android.os.ConditionVariable;

import com.fenrolia.DAApp;
import com.fenrolia.api.ServerRequest;
import com.fenrolia.api.ServerResponse;
import com.fenrolia.model.FeedbackPkgItem;
import com.zenralix.doubleagent.service.CrashListener;
import com.zenralix.doubleagent.service.CrashLogger;

/**
 * 反馈提交Loader
 *
 */

public final class FeedbackLoader extends android.support.v4.content.AsyncTaskLoader
{
	private String message;
	private String email;

	@Override
	public final Object loadInBackground()
	{
		FeedbackPkgItem pkgItem = new FeedbackPkgItem(getContext().getPackageName());
		final ConditionVariable variable = new ConditionVariable();
		pkgItem.captureLog("USER_FEEDBACK", new CrashListener() {
			@Override
			public final void onCrash(String type, int process)
			{
				Object[] objects = new Object[2];
				objects[0] = type;
				objects[1] = process;
				CrashLogger.getInstance(DAApp.getInstance()).removeListener(this);
				// Opening the gate wakes the block call below if it is still waiting.
				variable.open();
			}
		});
		// block returns after 10000 ms even when the listener never fires, so the send continues
		// either way.
		variable.block(10000);
		byte[] content = pkgItem.readZipFileToBytes();
		ServerRequest request = android.support.v4.b.a.a_2.a(
				getContext(),
				"USER_FEEDBACK",
				pkgItem.getPackageName(),
				message, email,
				content);
		ServerResponse response = android.support.v4.b.a.a_2.a(getContext(), request);
		// Log files are kept when the response is null or has any code other than 1.
		if ( response != null && response.code == 1 )
		{
			Object[] objects = new Object[1];
			objects[0] = pkgItem.getPackageName();
			pkgItem.deleteLogFiles();
		}
		return response;
	}

	public FeedbackLoader(Context context, String message, String email)
	{
		super(context);
		this.message = message;
		this.email = email;
	}
}
