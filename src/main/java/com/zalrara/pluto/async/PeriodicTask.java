/*
 * Combines two separate tools. The static post methods hand a callback to the main handler so that
 * listeners run on that handler's thread. Each one ignores a null target and swallows exceptions
 * thrown while posting, but not exceptions the callback throws later when it runs. An instance
 * runs one Runnable repeatedly on its own single-thread scheduler, with a fixed delay between
 * runs. It can be stopped and restarted, and a restart resumes from the time that was left before
 * the next run.
 */
package com.zalrara.pluto.async;

import com.xinmei.adsdk.core.ThreadHandlers;
import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.BannerAdListener;
import com.xinmei.adsdk.nativeads.FeedAd;
import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAd2;
import com.xinmei.adsdk.nativeads.VideoAdListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一个简单的定时周期执行任务
 */
public final class PeriodicTask {
    /**
     * 调用者传进来的任务
     */
    private Runnable task;

    /**
     * 初始延迟
     */
    private long initialDelay;

    /**
     * 周期
     */
    private long period;

    /**
     * 是否已停止
     */
    private boolean stopped;

    /**
     * 调度器
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * 调度Future
     */
    private ScheduledFuture future;

    // 广告关闭
    public static void postAdClosed(final VideoAdListener listener) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    // 空的回调
    public static void postNoop(final VideoAdListener listener) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void postBannerLoaded(final BannerAdListener listener, final KoalaBannerAdView adView) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerLoaded(adView);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void postNativeError(final BannerAdListener listener, final String error, final int placementId) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error, placementId);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void postFeedError(final AdLoadListener listener, final String error, final int placementId) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoadFailed(error, placementId);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void postFeedLoaded(final AdLoadListener listener, final NativeAd2 ad) {
        if (listener != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(ad);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    // 广告回调完成
    public static void postFeedComplete(final FeedAd ad) {
        if (ad != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ad.onComplete();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    // 空的feed接口回调
    public static void postEmpty(final FeedAd ad) {
        if (ad != null) {
            try {
                ThreadHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
            }
        }
    }
    /**
     * 带有任务，初始延迟，周期时间的构造函数
     */
    public PeriodicTask(Runnable task, long delay, long period) {
        // stopped starts true so the first start call does the scheduling; nothing runs before
        // that.
        this.task = task;
        this.initialDelay = delay;
        this.period = period;
        stopped = true;
    }

    /**
     * 开始执行
     */
    public final void start() {
        // Repeated start calls while running are ignored, so the task is never scheduled twice.
        // Times are in milliseconds, and with a fixed delay each wait begins after the previous
        // run ends, so a slow run pushes later runs back.
        if (stopped) {
            future = executor.scheduleWithFixedDelay(task, initialDelay,
                    period, TimeUnit.MILLISECONDS);
            stopped = false;
        }
    }

    /**
     * 停止执行
     */
    public final void stop() {
        // Calling stop before start, or twice, does nothing, which also keeps future from being
        // read while it is still null.
        if (!stopped) {
            // Saves the remaining wait as the initial delay for the next start. With period 1000
            // and a stop 300 ms after a run ended, about 700 is stored, so a restart fires after
            // roughly 700 ms rather than after the original delay.
            initialDelay = future.getDelay(TimeUnit.MILLISECONDS);
            // Passing false lets a run already in progress finish instead of interrupting it.
            future.cancel(false);
            stopped = true;
        }
    }
}
