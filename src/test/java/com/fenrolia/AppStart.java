package com.fenrolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start (README): the stand-in of the app's servers, the application from the manifest, then the
 * launcher activity, then each activity the app itself starts; prints every screen it reaches with its
 * visible texts.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        com.fenrolia.backend.Backend backend = com.fenrolia.backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 8 && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(1);
            System.out.println("screen " + type.getName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView());
            }
            intent = null;
            for (int second = 0; second < 30 && intent == null; second++) {
                idle(1);
                intent = nextStartedActivity();
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  opens outside the app: " + intent);
                intent = null;
            }
        }
        backend.stop();
    }

    /**
     * DAApp puts its own Instrumentation in front of Robolectric's, which records the starts.
     */
    private static Intent nextStartedActivity() throws Exception {
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(Shadow.extract(InstrumentationRegistry.getInstrumentation()));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
