package com.zenralix.doubleagent.client.badger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeParserTest {

    @Test
    public void packageSlashClassIsSplitAndExpanded() {
        Intent intent = new Intent().putExtra("badge_count_class_name", "com.example.mail/.Inbox")
                .putExtra("badge_count", 4);
        BadgeModel model = new BadgeCountUpdateParser().parseIntent(intent);
        assertEquals("com.example.mail", model.getPackageName());
        assertEquals("com.example.mail.Inbox", model.getClassName());
        assertEquals(4, model.getBadgeCount());
    }
}
