/*
 * Popup menu with three rows (recorder, player, settings) built from one inflated layout in which
 * each row holds its own logo and title. The constructor sets each row's padding, icon size, image
 * and text, aligns text right on RTL layouts, and sizes the window to its content with a
 * version-dependent background. Every row shares one HomePopItemClickListener, which reads
 * popupClickListener, reports a position and dismisses the window. setPopupClickListener can be
 * called any time before a row is clicked.
 */
package com.fenrolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.RtlUtils;

public class HomePopView extends PopupWindow {

    /**
     * Initialised before the constructor body runs, so the listener exists when the rows are bound
     * below.
     */
    private View.OnClickListener itemClickListener = new HomePopItemClickListener(this);
    private Context context;
    /**
     * Package-private so HomePopItemClickListener can read it; stays null until
     * setPopupClickListener is called, and clicks then only dismiss.
     */
    HomePopupClickListener popupClickListener;

    public HomePopView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        //load item view
        View v = inflater.inflate(R.layout.widget_homepageview_popwindow, null);
        v.setMinimumWidth(DeviceUtils.dpToPx(context, 160));
        LinearLayout rlStartRecorder = (LinearLayout) (v.findViewById(R.id.ll_start_recorder));
        LinearLayout rlStartPlayer = (LinearLayout) (v.findViewById(R.id.ll_start_player));
        LinearLayout rlSetting = (LinearLayout) (v.findViewById(R.id.ll_setting));
        //binding listener
        rlStartRecorder.setOnClickListener(itemClickListener);
        rlStartPlayer.setOnClickListener(itemClickListener);
        rlSetting.setOnClickListener(itemClickListener);

        // Each row contains the same iv_logo and tv_title ids, so the lookups are scoped to a row
        // to get that row's own views.
        ImageView ivStartRecorderLogo = (ImageView) (rlStartRecorder.findViewById(R.id.iv_logo));
        ImageView ivStartPlayerLogo = (ImageView) (rlStartPlayer.findViewById(R.id.iv_logo));
        ImageView ivSettingLogo = (ImageView) (rlSetting.findViewById(R.id.iv_logo));

        TextView tvStartRecorder = (TextView) (rlStartRecorder.findViewById(R.id.tv_title));
        TextView tvPlayer = (TextView) (rlStartPlayer.findViewById(R.id.tv_title));
        TextView tvSetting = (TextView) (rlSetting.findViewById(R.id.tv_title));

        // The same horizontal and vertical padding is applied to all three rows.
        int padding = DeviceUtils.dimenPx(context, R.dimen.widget_homepopview_padding_horizontal);
        int paddingV = DeviceUtils.dimenPx(context, R.dimen.widget_homepopview_padding_vertical);

        // setPaddingRelative exists from API 17 and swaps start and end in RTL; older versions use
        // left and right, which match here because the start and end values are equal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlStartRecorder.setPaddingRelative(padding, paddingV, padding, paddingV);
            rlSetting.setPaddingRelative(padding, paddingV, padding, paddingV);
            rlStartPlayer.setPaddingRelative(padding, paddingV, padding, paddingV);
        } else {
            rlStartRecorder.setPadding(padding, paddingV, padding, paddingV);
            rlSetting.setPadding(padding, paddingV, padding, paddingV);
            rlStartPlayer.setPadding(padding, paddingV, padding, paddingV);
        }


        // The cast requires each logo's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivStartRecorderLogo.getLayoutParams();
        // Icon boxes differ by row: 14 by 15 for the recorder, 18 by 18 for the player and 20 by
        // 20 for settings, each passed through DeviceUtils.dpToPx.
        params.width = DeviceUtils.dpToPx(context, 14);
        params.height = DeviceUtils.dpToPx(context, 15);
        ivStartRecorderLogo.setLayoutParams(params);
        ivStartRecorderLogo.setImageResource(R.drawable.pv_icon2);

        params = (FrameLayout.LayoutParams) ivStartPlayerLogo.getLayoutParams();
        params.width = DeviceUtils.dpToPx(context, 18);
        params.height = DeviceUtils.dpToPx(context, 18);
        ivStartPlayerLogo.setLayoutParams(params);
        ivStartPlayerLogo.setImageResource(R.drawable.pv_icon3);

        params = (FrameLayout.LayoutParams) ivSettingLogo.getLayoutParams();
        params.width = DeviceUtils.dpToPx(context, 20);
        params.height = DeviceUtils.dpToPx(context, 20);
        ivSettingLogo.setLayoutParams(params);
        ivSettingLogo.setImageResource(R.drawable.pv_icon1);

        tvPlayer.setText(R.string.home_pageview_item_playrecord);
        tvStartRecorder.setText(R.string.home_pageview_item_startrecord);
        tvSetting.setText(R.string.home_pageview_item_settings);
        tvSetting.setTextColor(Color.BLACK);
        tvStartRecorder.setTextColor(Color.BLACK);
        tvPlayer.setTextColor(Color.BLACK);

        // When RtlUtils.isRtl reports true on API 17 or later, the titles are aligned right;
        // otherwise they keep the layout's gravity.
        if (RtlUtils.isRtl(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tvStartRecorder.setGravity(Gravity.RIGHT);
            tvPlayer.setGravity(Gravity.RIGHT);
            tvSetting.setGravity(Gravity.RIGHT);
        }

        this.setContentView(v);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // setElevation exists only from API 21; older versions get a different background drawable
        // and no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
            // setElevation takes pixels, so this is 8 px regardless of density.
            this.setElevation(8);
        } else {
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popupmenu_bg_gray));
        }
        // Focusable plus outside-touchable means a touch outside the window or the back key closes
        // it, which relies on the background set above.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * @param parent     A parent view to get the  token from.
     * @param gravity    the gravity which controls the placement of the popup window
     * @param x          the popup's x location offset
     * @param y          the popup's y location offset
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Replaces any earlier listener; passing null stops item callbacks while clicks still dismiss
     * the popup.
     */
    public final void setPopupClickListener(HomePopupClickListener listener) {
        this.popupClickListener = listener;
    }

    /**
     * Receives 1 for the recorder row, 2 for the player row and 3 for the settings row.
     */
    public interface HomePopupClickListener {
        void onItemClick(int position);
    }
}
