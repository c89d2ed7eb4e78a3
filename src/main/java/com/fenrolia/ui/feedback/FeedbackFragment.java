/*
 * Feedback form with a message field, an email field, a submit button and a contact link whose
 * text and action depend on locale and package name. The fragment is retained across configuration
 * changes. It gets its presenter in onCreateView from the host Activity as a PresenterFactory,
 * forwards submits to it, and is driven back through the FeedbackView callbacks for loading,
 * errors and success. onDestroyView detaches and drops the presenter, so the next onCreateView
 * asks the factory again.
 */
package com.fenrolia.ui.feedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;

/**
 * 反馈信息显示界面
 *
 */

public final class FeedbackFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, FeedbackView
{
	private EditText         contentInput;
	private EditText         emailInput;
	private TextView         contactLink;
	private TextView         headerText;
	private TextView         submitButton;
	private ProgressDialog   progressDialog;
	private String           packageName;
	/**
	 * Package-private and null before onCreateView and after onDestroyView; onClick and the
	 * dismiss listener check it for that reason.
	 */
	FeedbackCallback presenter;

	/**
	 * {@link PresenterFactory}实例
	 */
	private PresenterFactory presenterFactory;

	public static FeedbackFragment newInstance()
	{
		FeedbackFragment fragment = new FeedbackFragment();
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retained, so fields survive a rotation while the views are rebuilt; onAttach runs again
		// with the new Activity and refreshes presenterFactory.
		setRetainInstance(true);
	}

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		// The host Activity must implement PresenterFactory, or this cast throws
		// ClassCastException.
		presenterFactory = (PresenterFactory) context;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null root, so the inflater applies no layout params from a parent.
		View layout = inflater.inflate(2130903099, null);
		contentInput = (EditText) layout.findViewById(R.id.input_content);
		emailInput = (EditText) layout.findViewById(R.id.input_email);
		contactLink = (TextView) layout.findViewById(R.id.link_contact_link);
		contactLink.setOnClickListener(this);
		headerText = (TextView) layout.findViewById(R.id.text_email_contact);
		emailInput.setOnEditorActionListener(this);
		submitButton = (TextView) layout.findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		String hintStr = getResources().getString(2131034161);
		SpannableString hintSpan = new SpannableString(hintStr);
		// Shrinks only the hint to 12 dip (true means dip units) over its whole length; typed text
		// keeps its own size.
		hintSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentInput.setHint(new SpannedString(hintSpan));
		// Null on first creation and after onDestroyView, so each new view hierarchy fetches its
		// presenter from the factory.
		if ( presenter == null )
		{
			presenter = presenterFactory.createPresenter(this);
		}

		// The first entry of a string array resource, compared with the running app's package to
		// choose the contact text here and the click action in onClick.
		packageName = getResources().getStringArray(2131361794)[0];
		// Both tests must pass for the first branch; any other package or locale gets the email
		// contact.
		if ( packageName.equals(DAApp.getInstance().getPackageName()) && isChineseLocale() )
		{
			headerText.setText(getString(2131034213));
			String qqNumber = getString(2131034232);
			String target = getString(2131034212, qqNumber);
			SpannableString spannableString = new SpannableString(target);
			// Underline and color cover only the tail of the formatted text, as long as the
			// inserted value. This assumes the format ends with that value: for a 20-char text
			// ending in an 8-char value, the span runs from 12 to 20.
			spannableString.setSpan(new UnderlineSpan(), target.length() - qqNumber.length(), target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2C7CFC")), target.length() - qqNumber.length(), target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contactLink.setText(spannableString);
		}
		else
		{
			headerText.setText(getString(2131034158));
			String email = getString(2131034233);
			String target = getString(2131034162, email);
			SpannableString spannableString = new SpannableString(target);
			// Same tail span as above, measured with the email string's length.
			spannableString.setSpan(new UnderlineSpan(), target.length() - email.length(), target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2C7CFC")), target.length() - email.length(), target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contactLink.setText(spannableString);
		}
		return layout;
	}

	private boolean isChineseLocale()
	{
		// Matches on a substring of the configuration locale's language code.
		return getResources().getConfiguration().locale.getLanguage().contains("zh");
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		if ( presenter != null )
		{
			// detach cancels the loaders and releases the presenter's references before the
			// fragment drops its own.
			presenter.detach();
		}
		presenter = null;
		presenterFactory = null;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	public final boolean hasContent()
	{
		Editable editable = contentInput.getText();
		// FeedbackActivity.onBackPressed uses this to decide whether to confirm leaving;
		// whitespace alone counts as content.
		return editable != null && editable.length() > 0;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the send action from the email field submits; other actions return false so the
		// default handling runs.
		switch ( actionId )
		{
			case EditorInfo.IME_ACTION_SEND:
				presenter.submitFeedback(contentInput.getText().toString(), emailInput.getText().toString());
				return true;
		}
		return false;
	}

	@Override
	public final void onClick(View v)
	{
		if ( v == submitButton )
		{
			if ( presenter != null )
			{
				presenter.submitFeedback(contentInput.getText().toString(), emailInput.getText().toString());
			}
		}
		else if ( v == contactLink )
		{
			// Same package and locale test as in onCreateView, so the click action matches the
			// contact text shown.
			if ( isChineseLocale() && packageName.equals(DAApp.getInstance().getPackageName()) )
			{
				String tencentQQ = "com.tencent.mobileqq";
				boolean isInstalled = android.support.v4.b.a.a_2.e(tencentQQ);
				// When the result is false, the click does nothing at all.
				if ( isInstalled )
				{
					// When true, the click records an event and shows a toast; no other app is
					// started here.
					EventReporter.trackDeviceInfo("event_click_feedback_qq");
					RtlUtils.showToast(getContext(), getContext().getString(2131034236));
				}
			}
			else
			{
				EventReporter.trackDeviceInfo("event_click_feedback_mail");
				// The address and subject come from string resources; the subject also serves as
				// the chooser title.
				sendSupportMail(getActivity(), getString(2131034233), getString(2131034172));
			}
		}
	}

	private void sendSupportMail(Context context, String address, String title)
	{
		// A mailto URI with ACTION_SENDTO limits the chooser to apps that handle that scheme.
		Uri uri = Uri.parse("mailto:" + address);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, "");
		context.startActivity(Intent.createChooser(intent, title));
	}

	@Override
	public final void showLoading()
	{
		// The dialog is built once and reused; hideLoading nulls it after dismissing, so the next
		// call builds a new one.
		if ( progressDialog == null )
		{
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(getString(2131034206));
			// Cancelable, so back dismisses it, and the dismiss listener then cancels the loaders.
			progressDialog.setCancelable(true);
			// Runs on every dismiss, including the one in hideLoading after a result, so
			// cancelLoading also runs then and destroys the finished loader.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss(DialogInterface dialog)
				{
					if ( presenter != null )
					{
						presenter.cancelLoading();
					}
				}
			});
		}
		progressDialog.show();
	}

	@Override
	public final void hideLoading()
	{
		if ( progressDialog != null && progressDialog.isShowing() )
		{
			progressDialog.dismiss();
			// Nulled only when it was showing. A dialog already dismissed by cancel stays cached,
			// and showLoading shows it again.
			progressDialog = null;
		}
	}

	@Override
	public final void showEmptyError()
	{
		Toast.makeText(getActivity(), 2131034159, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void showNoNetworkError()
	{
		Toast.makeText(getActivity(), 2131034183, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void showSuccess()
	{
		Toast.makeText(getActivity(), 2131034164, Toast.LENGTH_LONG).show();
		// Finishes the host after 500 ms. getActivity is checked because the fragment may have
		// been detached during the delay.
		submitButton.postDelayed(new Runnable() {
			@Override
			public final void run()
			{
				if ( getActivity() != null )
				{
					getActivity().finish();
				}
			}
		}, 500);
	}

	@Override
	public final void showSendFailed()
	{
		Toast.makeText(getActivity(), 2131034163, Toast.LENGTH_LONG).show();
	}

	@Override
	public final boolean isActive()
	{
		// True while the fragment is added to an Activity; the presenter checks this in
		// onLoadFinished before touching the views.
		return isAdded();
	}
}
