package com.fenrolia.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    @Test
    public void typedQueryReachesTheListenerThroughTheSupportLoaderManager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<List<String>> headers = new ArrayList<>();
        final List<List<SearchResult>> results = new ArrayList<>();
        SearchPresenter presenter = new SearchPresenter(new SearchLoader(activity), activity.getSupportLoaderManager(),
                new SearchResultsListener() {
                    @Override
                    public void onResultsReady(List<String> h, List<SearchResult> r) {
                        headers.add(h);
                        results.add(r);
                    }
                });
        presenter.startLoading();
        // The first load runs with no query: it ends with an empty list and no callback.
        for (int i = 0; i < 2000 && activity.getSupportLoaderManager().hasRunningLoaders(); i++) {
            idleMain();
        }
        assertTrue(results.isEmpty());
        presenter.search("chat");
        for (int i = 0; i < 2000 && results.isEmpty(); i++) {
            idleMain();
        }
        assertEquals(1, results.size());
        assertEquals(Arrays.asList("Path", "Post", "People"), headers.get(0));
        assertEquals(5, results.get(0).size());
        for (SearchResult result : results.get(0)) {
            assertTrue(result.description, result.description.endsWith("chat"));
        }
    }

    private static void idleMain() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
