/*
 * Shows a chain of rating dialogs. A first prompt asks whether the user enjoys the app. A dislike
 * answer leads to a feedback offer that can open FeedbackActivity, and a like answer opens a
 * custom dialog with store and decline buttons over a looping star animation. Every exit path
 * reports an analytics event and finishes the activity, and the shared animatorSet field is torn
 * down through cancelAnimator, both from those buttons and from onDestroy.
 */
package com.fenrolia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.feedback.FeedbackActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

public class RatingGuideActivity extends BaseActivity {
	AnimatorSet animatorSet;

	/**
	 * Shared by all three dialogs: since each is non-cancelable, this listener is what lets the
	 * back key close the dialog and end the activity; returning true consumes the event, while any
	 * other key falls through.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dialogInterface.dismiss();
				finish();
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is written as soon as the activity is created, so the prompt counts as shown
		// even if the user leaves without choosing.
		ConfigPreferences.getInstance().putBoolean2("has_shown_rating", true);
		AlertDialog dlg = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.rating_des, getResources().getString(R.string.app_name))).setNeutralButton(R.string.not_enjoy,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventReporter.trackDeviceEvent("event_rating_dislik");
						// The follow-up dialog is shown before the first one is dismissed below,
						// so a dialog stays on screen throughout.
						AlertDialog dlg = new AlertDialog.Builder(RatingGuideActivity.this).setMessage(R.string.send_feedback).setNeutralButton(R.string.no_thanks, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								EventReporter.trackDeviceEvent("event_rating_no_feedback");
								dialog.dismiss();
								finish();
							}
						}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EventReporter.trackDeviceEvent("event_rating_feedback_sure");
								Intent intent = new Intent(RatingGuideActivity.this, FeedbackActivity.class);
								startActivity(intent);
								dialog.dismiss();
								finish();
							}
						}).setCancelable(false).setOnKeyListener(keyListener).create();
						dlg.show();
						EventReporter.trackDeviceEvent("event_rating_request_feedback");
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.yes_i_like_it, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				EventReporter.trackDeviceEvent("event_rating_really_like");
				AlertDialog.Builder builder = new AlertDialog.Builder(RatingGuideActivity.this);
				LayoutInflater inflater = LayoutInflater.from(RatingGuideActivity.this);
				View view = inflater.inflate(R.layout.rating_guide, null);
				final ImageView backgroundView = (ImageView) view.findViewById(R.id.background);
				final ImageView animatedView = (ImageView) view.findViewById(R.id.imageview);
				// The dialog is built before the buttons are wired so their click handlers can
				// cancel it through the final dlg reference.
				final AlertDialog dlg = builder.setView(view).setCancelable(false).setOnKeyListener(keyListener).create();
				String des = getResources().getString(R.string.rating_like_des, getResources().getString(R.string.app_name));
				((TextView) view.findViewById(R.id.tvDes)).setText(des);
				((Button) view.findViewById(R.id.btnRating)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EventReporter.trackDeviceEvent("event_rating_to_rating");
						RatingGuide.openStorePage(RatingGuideActivity.this);
						// Cancelling here as well as in onDestroy releases the animator set as
						// soon as the user makes a choice.
						cancelAnimator();
						dlg.cancel();
						finish();
					}
				});
				view.findViewById(R.id.btnNoRating).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventReporter.trackDeviceEvent("event_rating_no_rating");
						cancelAnimator();
						dlg.cancel();
						finish();
					}
				});
				dlg.show();
				EventReporter.trackDeviceEvent("event_rating_request_rating");
				// Offsets are negated dimensions, so for a 40px star width offsetX is -40 and the
				// star moves 40px to the left, and likewise upward by its height.
				final int offsetX = -getResources().getDimensionPixelOffset(R.dimen.rating_star_w);
				final int offsetY = -getResources().getDimensionPixelOffset(R.dimen.rating_star_h);
				animatorSet = new AnimatorSet();
				// Fly-in: translation runs from the view's rest position to the offset over 800
				// ms.
				Keyframe kfTranslateX0 = Keyframe.ofFloat(0f, 0);
				Keyframe kfTranslateX1 = Keyframe.ofFloat(1, offsetX);
				Keyframe kfTranslateY0 = Keyframe.ofFloat(0f, 0);
				Keyframe kfTranslateY1 = Keyframe.ofFloat(1, offsetY);

				final ObjectAnimator filyInAnimator = ObjectAnimator.ofPropertyValuesHolder(animatedView, PropertyValuesHolder.ofKeyframe("translationX", kfTranslateX0, kfTranslateX1),
						PropertyValuesHolder.ofKeyframe("translationY", kfTranslateY0, kfTranslateY1));
				filyInAnimator.setDuration(800);

				// Pulse: scale dips to 0.8 halfway through and returns to 1, so over 500 ms the
				// star is smallest at 250 ms.
				Keyframe kfScale0 = Keyframe.ofFloat(0f, 1.f);
				Keyframe kfScale1 = Keyframe.ofFloat(0.5f, 0.8f);
				Keyframe kfScale2 = Keyframe.ofFloat(1f, 1.f);
				final ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(animatedView, PropertyValuesHolder.ofKeyframe("scaleX", kfScale0, kfScale1, kfScale2),
						PropertyValuesHolder.ofKeyframe("scaleY", kfScale0, kfScale1, kfScale2));
				scaleAnimator.setDuration(500);

				// Fade step over 1500 ms: alpha falls to 0 by fraction 0.4 (600 ms) while the star
				// stays at the offset, it moves back to rest between 0.4 and 0.6 (600 to 900 ms)
				// while invisible, then fades in again by the end.
				Keyframe kfAlpha0 = Keyframe.ofFloat(0f, 1.f);
				Keyframe kfAlpha1 = Keyframe.ofFloat(0.4f, 0.f);
				Keyframe kfAlpha2 = Keyframe.ofFloat(0.6f, 0.f);
				Keyframe kfAlpha3 = Keyframe.ofFloat(1f, 1.f);
				Keyframe kfTranslateX00 = Keyframe.ofFloat(0f, offsetX);
				Keyframe kfTranslateX11 = Keyframe.ofFloat(0.4f, offsetX);
				Keyframe kfTranslateX22 = Keyframe.ofFloat(0.6f, 0);
				Keyframe kfTranslateX33 = Keyframe.ofFloat(1f, 0);
				Keyframe kfTranslateY00 = Keyframe.ofFloat(0f, offsetY);
				Keyframe kfTranslateY11 = Keyframe.ofFloat(0.4f, offsetY);
				Keyframe kfTranslateY22 = Keyframe.ofFloat(0.6f, 0);
				Keyframe kfTranslateY33 = Keyframe.ofFloat(1f, 0);
				final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(animatedView, PropertyValuesHolder.ofKeyframe("translationX", kfTranslateX00, kfTranslateX11, kfTranslateX22, kfTranslateX33),
						PropertyValuesHolder.ofKeyframe("translationY", kfTranslateY00, kfTranslateY11, kfTranslateY22, kfTranslateY33), PropertyValuesHolder.ofKeyframe("alpha", kfAlpha0, kfAlpha1, kfAlpha2, kfAlpha3));
				fadeOutAnimator.setDuration(1500);
				// Each time the pulse starts the background switches to rating_bg_0, and the set's
				// end listener switches it to rating_bg_1, so the two images alternate once per
				// cycle.
				scaleAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						backgroundView.setBackgroundResource(R.drawable.rating_bg_0);
					}
				});

				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Restarting the set from its own end listener makes the sequence loop,
						// one cycle taking 800 + 500 + 1500 = 2800 ms.
						animation.start();
						backgroundView.setBackgroundResource(R.drawable.rating_bg_1);
					}
				});
				// Set on the AnimatorSet, the interpolator is applied to every child animator,
				// replacing their default easing.
				animatorSet.setInterpolator(new DecelerateInterpolator());
				// Chains the three steps one after another: fly-in, then pulse, then fade.
				animatorSet.play(filyInAnimator);
				animatorSet.play(scaleAnimator).after(filyInAnimator);
				animatorSet.play(fadeOutAnimator).after(scaleAnimator);

				animatorSet.start();
				dialog.dismiss();
			}
		}).setCancelable(false).setOnKeyListener(keyListener).create();
		dlg.show();
		EventReporter.trackDeviceEvent("event_rating_ask_enjoying");
	}

	/**
	 * The null check and the reset to null let both the button handlers and onDestroy call this
	 * without cancelling twice; removing the listeners drops their references to the dialog's
	 * views.
	 */
	final void cancelAnimator() {
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet.removeAllListeners();
			animatorSet = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelAnimator();
	}
}
