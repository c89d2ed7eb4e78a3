package com.fenrolia.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.fenrolia.api.UpdateResponse;

/**
 * The last update check's result, kept as JSON in the self_update_info preference.
 */
public final class UpdateInfo {
    private boolean notifyUpdate;
    private UpdateResponse.SelfUpdate selfUpdate;

    /**
     * Null for null or unreadable JSON.
     */
    public static UpdateInfo parseJsonString(String json) {
        try {
            return JSON.parseObject(json, UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(UpdateInfo info) {
        return JSON.toJSONString(info);
    }

    public final boolean isNotifyUpdate() {
        return notifyUpdate;
    }

    public final void setNotifyUpdate(boolean notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

    @JSONField(name = "selfUpdate")
    public final UpdateResponse.SelfUpdate getServerInfo() {
        return selfUpdate;
    }

    public final void setSelfUpdate(UpdateResponse.SelfUpdate selfUpdate) {
        this.selfUpdate = selfUpdate;
    }
}
