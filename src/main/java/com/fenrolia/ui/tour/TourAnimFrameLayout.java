/*
 * Runs the tour as a chain of timed animations over views inflated from one layout. The first
 * layout pass reads screen positions, places the icon container and wave views, and starts the
 * chain once. Each stage's end listener or posted runnable calls the next stage through the
 * package-visible fields and methods here: hand rise, sideways slide with the green layer, line
 * streams with icon progress, waves, then slide-up and fade. The last animator reports to the
 * callback given to setListener. Right-to-left locales mirror the hand image, the lines and the
 * placements.
 */
package com.fenrolia.ui.tour;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.animation.Animator.AnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.widgets.SquareLine;

public class TourAnimFrameLayout extends FrameLayout {

    private ImageView appView;
    private int appViewY;
    /**
     * Read once in init; later stages branch on it to mirror horizontal moves and placements.
     */
    boolean isRtl = false;

    /**
     * onLayout can run many times, but anim clears this flag, so the chain starts only on the
     * first pass.
     */
    private boolean tag = true;

    /**
     * Top of the window's visible frame, subtracted from screen y values to turn them into
     * positions inside this layout.
     */
    private int statusBarHeight;

    TextView cloneName;

    SquareLine oneStream;
    SquareLine twoStream;
    private SquareLine threeStream;
    private SquareLine fourStream;
    SquareLine fiveStream;

    float handViewX;
    ImageView handView;
    float appViewX;
    float cloneAppViewX;
    FrameLayout frameContent;
    /**
     * The hand's natural height; the hand rises by this distance at the start and drops by it
     * later.
     */
    float handHeight;

    LinearLayout sreamContent;

    /**
     * Set by the host and cleared to null on destroy, which is why the end listener checks it.
     */
    TourIconCallback listener;
    private ImageView iconCorner;

    /**
     * Screen x distance from the app icon to the clone icon; the sideways slide and the wave
     * placement both use it.
     */
    private float cloneOffsetX;

    private ImageView cloneAppView;
    private FrameLayout contentLeft;
    private FrameLayout contentRight;

    private ImageView oneWave;
    private ImageView twoWave;
    private ImageView threeWave;
    private TextView tvCloneName;
    ImageView ivGreen;
    TourParallelIconView ivMain;

    public TourAnimFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TourAnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TourAnimFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates into this view itself, so the ids below resolve as children. RTL is read before
     * initView because initView mirrors the lines and the hand.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_tour_new_layout, this);
        isRtl = RtlUtils.isRtl(getContext());
        initView(view);
    }

    private void initView(View view) {
        oneWave = (ImageView) findViewById(R.id.oneWave);
        twoWave = (ImageView) findViewById(R.id.twoWave);
        threeWave = (ImageView) findViewById(R.id.threeWave);

        ivGreen = (ImageView) findViewById(R.id.ivGreen);  //绿色背景图层

        oneStream = (SquareLine) findViewById(R.id.one_stream);
        twoStream = (SquareLine) findViewById(R.id.two_stream);
        threeStream = (SquareLine) findViewById(R.id.three_stream);
        fourStream = (SquareLine) findViewById(R.id.four_stream);
        fiveStream = (SquareLine) findViewById(R.id.five_stream);

        sreamContent = (LinearLayout) findViewById(R.id.stream_container);

        oneStream.setColor("#D3D3D3");
        twoStream.setColor("#C6C6C6");
        threeStream.setColor("#D3D3D3");
        fourStream.setColor("#C6C6C6");
        fiveStream.setColor("#D3D3D3");

        // Lines one and five get 1100, lines two and four 800; line three is left unset here.
        oneStream.setDelayTime(1100);
        twoStream.setDelayTime(800);
        fourStream.setDelayTime(800);
        fiveStream.setDelayTime(1100);

        // Alpha rises toward the middle: 0.2 at the outer lines, 0.3 next in, 0.5 for line three.
        fiveStream.setAlpha(0.2f);
        fourStream.setAlpha(0.3f);

        oneStream.setAlpha(0.2f);
        twoStream.setAlpha(0.3f);
        threeStream.setAlpha(0.5f);

        if (isRtl) {
            oneStream.setIsRtl(true);
            twoStream.setIsRtl(true);
            threeStream.setIsRtl(true);
            fourStream.setIsRtl(true);
            fiveStream.setIsRtl(true);
        }

        tvCloneName = (TextView) findViewById(R.id.tv_clone_name);
        tvCloneName.setAlpha(0.3f);

        ivMain = (TourParallelIconView) findViewById(R.id.ivMain);//图标
        frameContent = (FrameLayout) findViewById(R.id.content);
        contentLeft = (FrameLayout) findViewById(R.id.leftContent);
        contentRight = (FrameLayout) findViewById(R.id.rightContent);
        frameContent = (FrameLayout) findViewById(R.id.content);
        cloneName = (TextView) findViewById(R.id.tv_clone);
        String tv = getResources().getString(R.string.clone_name, getResources().getString(R.string.app_name));
        cloneName.setText(tv);
        handView = (ImageView) view.findViewById(R.id.iv_hand);
        appView = (ImageView) findViewById(R.id.appView);
        iconCorner = (ImageView) findViewById(R.id.iconCorner);
        cloneAppView = (ImageView) findViewById(R.id.clone_app_view);
        if (isRtl) {
            handView.setImageResource(R.drawable.clone_hand_icon_rtl);
        }
    }

    /**
     * Every pass re-reads screen positions and re-places the container and waves, because screen
     * coordinates exist only after layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initData();
    }

    void initData() {
        // The cast below requires this view to sit in a TourActivity context; any other context
        // throws ClassCastException.
        Rect frame = new Rect();
        ((TourActivity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        int[] location = new int[2];

        handView.getLocationOnScreen(location);
        handViewX = location[0];

        int[] appLocation = new int[2];
        appView.getLocationOnScreen(appLocation);
        appViewX = appLocation[0];
        appViewY = appLocation[1];

        int[] cloneLocation = new int[2];
        cloneAppView.getLocationOnScreen(cloneLocation);
        cloneAppViewX = cloneLocation[0];

        // Unspecified specs measure the hand at its natural size, so handHeight does not depend on
        // the parent's limits.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        handView.measure(w, h);
        handHeight = handView.getMeasuredHeight();
        // With the app icon at screen x 100 and the clone at 400, the offset is 300 px, the
        // distance the container later slides.
        cloneOffsetX = cloneAppViewX - appViewX;

        if (isRtl) {
            // In RTL the container takes the left content's horizontal bounds, measured relative
            // to the app icon's left.
            int left = contentLeft.getLeft() - appView.getLeft();
            int top = appView.getTop() + appViewY - statusBarHeight;
            int right = contentLeft.getRight() - appView.getLeft();
            int bottom = appView.getBottom() - statusBarHeight + appViewY;
            frameContent.layout(left, top, right, bottom);
            oneWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
            twoWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
            threeWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
        } else {

            // Places the container 55 dp right of the app icon, at its screen height minus the
            // status bar. With the icon at 100..260, density 2, top 0, appViewY 400 and a status
            // bar of 50, this gives left 210, right 370 and top 350. The waves get the same box
            // moved by cloneOffsetX, matching where the container ends after its slide.
            int left = appView.getLeft() + dip2px(getContext(), 55);
            int top = appView.getTop() + appViewY - statusBarHeight;
            int right = appView.getRight() + dip2px(getContext(), 55);
            int bottom = appView.getBottom() - statusBarHeight + appViewY;
            frameContent.layout(left, top, right, bottom);
            oneWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
            twoWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
            threeWave.layout(left + (int) cloneOffsetX, top, right + (int) cloneOffsetX, bottom);
        }
        if (tag) {
            anim(cloneOffsetX);
        }
    }

    /**
     * Clears tag first so later layout passes do not restart the chain. The hand fades in while
     * rising from handHeight below to rest, and the listener carries offsetX into the sideways
     * stage.
     */
    private void anim(float offsetX) {
        tag = false;
        ivMain.setAlpha(0.3f);
        fadeInView(handView, null);

        ObjectAnimator ot = ObjectAnimator.ofFloat(handView, "translationY", handHeight, 0);
        ot.setDuration(800);
        ot.addListener(new TourAnimFrameLayout$1(this, offsetX));
        ot.start();
    }

    /**
     * Lines three and four start at once; lines five, two and one are queued at 50, 100 and 150
     * ms. A 0 to 100 animator over 2000 ms drives icon progress, and its end listener leads to the
     * wave stage.
     */
    void streamAnim() {
        fadeInView(sreamContent, null);
        oneStream.postDelayed(new TourAnimFrameLayout$3(this), 150);


        threeStream.setVisibility(VISIBLE);
        threeStream.start();

        threeStream.postDelayed(new TourAnimFrameLayout$4(this), 100);

        fourStream.setVisibility(VISIBLE);
        fourStream.start();

        fiveStream.postDelayed(new TourAnimFrameLayout$5(this), 50);


        ivMain.setEnableProgress(true);
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        va.addUpdateListener(new TourAnimFrameLayout$6(this));

        va.addListener(new TourAnimFrameLayout$7(this));
        va.setDuration(2000).start();
    }

    void waveAnim() {
        // The second alpha call replaces the first target, so the icon animates to full opacity
        // over 100 ms.
        ivMain.animate().alpha(0.7f).alpha(1).setDuration(100).start();
        tvCloneName.setTextColor(Color.parseColor("#4A4A4A"));
        iconCorner.setVisibility(View.VISIBLE);
        fadeInView(iconCorner, null);
        // Fills the clone_app text with the success string.
        String tv = getResources().getString(R.string.clone_app, getResources().getString(R.string.clone_success));
        cloneName.setText(tv);
        tvCloneName.animate().alpha(0.3f).alpha(1f).setDuration(500).start();
        oneWave.setVisibility(VISIBLE);
        twoWave.setVisibility(VISIBLE);
        twoWave.setAlpha(0.7f);
        threeWave.setAlpha(0.4f);
        threeWave.setVisibility(VISIBLE);
        fadeInView(handView, null);
        ivMain.animate().alpha(0.3f).alpha(1f).setDuration(500).start();
        // Resets the waves to zero scale and full alpha, so each grows from a point.
        initWaveProperty();
        final ViewPropertyAnimator oneAnimator = oneWave.animate();
        final ViewPropertyAnimator twoAnimator = twoWave.animate();
        final ViewPropertyAnimator threeAnimator = threeWave.animate();
        // The first wave grows to 3.5x and fades over 1500 ms at once, and the others follow at
        // 300 and 600 ms. The home stage is posted at 1800 ms, while the third wave still runs
        // until 2100 ms.
        oneAnimator.scaleX(3.5f).scaleY(3.5f).alpha(0).setDuration(1500);
        ivMain.postDelayed(new TourAnimFrameLayout$8(twoAnimator), 300);
        ivMain.postDelayed(new TourAnimFrameLayout$9(threeAnimator), 600);
        ivMain.postDelayed(new TourAnimFrameLayout$10(this), 1800);
    }

    void initWaveProperty() {
        try {
            oneWave.setScaleX(0.0f);
            oneWave.setScaleY(0.0f);
            oneWave.setAlpha(1.0f);

            twoWave.setScaleX(0.0f);
            twoWave.setScaleY(0.0f);
            twoWave.setAlpha(1.0f);

            threeWave.setScaleX(0.0f);
            threeWave.setScaleY(0.0f);
            threeWave.setAlpha(1.0f);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the left, right and centre containers up by the same distance over 500 ms while they
     * fade. For example, appViewY 400, a status bar of 50, an action bar of 112 and 42 dp at
     * density 2 (84) give 400 - 50 - 112 - 84 = 154 px up.
     */
    void startHomeAnim() {
        // The clone icon is hidden at once rather than faded.
        cloneAppView.setVisibility(INVISIBLE);
        cloneName.animate().alpha(1f).alpha(0).setDuration(100).start();
        oneWave.animate().alpha(1f).alpha(0).setDuration(500).start();
        twoWave.animate().alpha(1f).alpha(0).setDuration(500).start();
        threeWave.animate().alpha(1f).alpha(0).setDuration(500).start();
        tvCloneName.animate().alpha(1f).alpha(0).setDuration(500).start();
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentLeft, "translationY", 0, -(appViewY - statusBarHeight - getActionBarHeight() - (dip2px(getContext(), 42))));
        contentAnimator.setInterpolator(new DecelerateInterpolator());
        contentAnimator.setDuration(500).start();
        ObjectAnimator contentRightAnimator = ObjectAnimator.ofFloat(contentRight, "translationY", 0, -(appViewY - statusBarHeight - getActionBarHeight() - (dip2px(getContext(), 42))));
        contentRightAnimator.setInterpolator(new DecelerateInterpolator());
        contentRightAnimator.setDuration(500).start();
        ObjectAnimator framContentAnimator = ObjectAnimator.ofFloat(frameContent, "translationY", 0, -(appViewY - statusBarHeight - getActionBarHeight() - (dip2px(getContext(), 42))));
        framContentAnimator.setInterpolator(new DecelerateInterpolator());
        framContentAnimator.setDuration(500).start();
        contentLeft.animate().alpha(1f).alpha(0).setDuration(500).start();
        frameContent.animate().alpha(1f).alpha(0).setDuration(500).start();
        // Attached after start, yet it still gets the end event 500 ms later; that end returns
        // control to the activity.
        contentAnimator.addListener(new TourAnimFrameLayout$2(this));
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 when the theme has no actionBarSize, which lengthens the home slide-up by the
     * missing height.
     */
    private float getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    public void setListener(TourIconCallback l) {
        listener = l;
    }

    /**
     * Forces alpha to 0 and the view visible, then fades to 1 over 800 ms, so even a GONE view
     * appears smoothly.
     */
    private void fadeInView(View backgroundView, AnimatorListener l) {
        backgroundView.setAlpha(0f);
        backgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1.0f);
        alpha.setInterpolator(new FastOutSlowInInterpolator());
        alpha.setDuration(800);
        alpha.start();
    }

    /**
     * Makes the view visible, then animates its alpha from 1 to 0 over 800 ms.
     */
    final void fadeOutView(View backgroundView, AnimatorListener l) {
        backgroundView.setAlpha(0f);
        backgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f, 0.0f);
        alpha.setInterpolator(new FastOutSlowInInterpolator());
        alpha.setDuration(800);
        alpha.start();
    }

    /**
     * Releases each line's animation; the host calls this on destroy.
     */
    public void releaseAnimation() {
        releaseAnimation(oneStream);
        releaseAnimation(twoStream);
        releaseAnimation(threeStream);
        releaseAnimation(fourStream);
        releaseAnimation(fiveStream);
    }

    private void releaseAnimation(View view) {
        if (view != null && view instanceof SquareLine) {
            ((SquareLine) view).releaseAnimation();
        }
    }
}
