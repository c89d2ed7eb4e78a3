package com.fenrolia.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenrolia.AppTestBase;
import com.fenrolia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void aMessageIsRequiredThenItIsSentWithTheEmail() throws Exception {
        List<String> requests = new ArrayList<>();
        HttpServer server = appServer(requests, "feedback", "{\"code\":1}");
        try {
            FeedbackActivity feedback = start(FeedbackActivity.class, null);
            feedback.findViewById(R.id.button_submit).performClick();
            assertEquals(feedback.getString(R.string.feedback_empty_message), ShadowToast.getTextOfLatestToast());

            ((EditText) feedback.findViewById(R.id.input_content)).setText("It crashes");
            ((EditText) feedback.findViewById(R.id.input_email)).setText("me@example.org");
            feedback.findViewById(R.id.button_submit).performClick();
            String sent = feedback.getString(R.string.feedback_sent);
            for (int i = 0; i < 200 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
                idle(1);
                Thread.sleep(50);
            }
            assertEquals(sent, ShadowToast.getTextOfLatestToast());
            assertTrue(requests.get(0), requests.get(0).contains("\"email\":\"me@example.org\"") && requests.get(0).contains("It crashes"));
        } finally {
            server.stop(0);
        }
    }
}
