package com.fenrolia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.fenrolia.api.UpdateResponse;

import org.junit.Test;

public class UpdateInfoTest {

    @Test
    public void theCachedUpdateReadsBackWhatTheServerSent() {
        UpdateResponse answer = JSON.parseObject("{\"status\":1,\"selfUpdate\":{\"versionCode\":7,\"versionName\":\"2.0\",\"displayType\":1}}", UpdateResponse.class);
        UpdateInfo cached = new UpdateInfo();
        cached.setSelfUpdate(answer.selfUpdate);
        UpdateInfo read = UpdateInfo.parseJsonString(UpdateInfo.toJsonString(cached));
        assertEquals(7, read.getServerInfo().getVersionCode());
        assertEquals(1, read.getServerInfo().getDisplayType());
        assertNull(UpdateInfo.parseJsonString("not json"));
    }
}
