package com.fenrolia.api;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiGroupListTest {

    private static ApiGroup group(String... nameValues) {
        ApiGroup group = new ApiGroup();
        group.apis = new ApiEntry[nameValues.length / 2];
        for (int i = 0; i < group.apis.length; i++) {
            group.apis[i] = new ApiEntry();
            group.apis[i].name = nameValues[2 * i];
            group.apis[i].value = nameValues[2 * i + 1];
        }
        return group;
    }

    @Test
    public void storedListParsesBackWithEveryGroupAndEntry() throws Exception {
        ApiGroupList list = new ApiGroupList();
        list.groups = new ApiGroup[]{group("ap", "http://a/ap", "ad", "http://a/ad"), group("ar", "http://b/ar")};

        ApiGroupList parsed = ApiGroupList.parseFrom(MessageNano.toByteArray(list));

        assertEquals(2, parsed.groups.length);
        assertEquals(2, parsed.groups[0].apis.length);
        assertEquals("ad", parsed.groups[0].apis[1].name);
        assertEquals("http://a/ad", parsed.groups[0].apis[1].value);
        assertEquals("http://b/ar", parsed.groups[1].apis[0].value);
    }
}
