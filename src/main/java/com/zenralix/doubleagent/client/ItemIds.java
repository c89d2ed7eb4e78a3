package com.zenralix.doubleagent.client;

/** The view ids of one clickable slot of a rebuilt notification. */
final class ItemIds {
    final int contentId;
    final int itemTopId;
    final int itemLeftId;
    final int itemContentId;

    ItemIds(int contentId, int itemTopId, int itemLeftId, int itemContentId) {
        this.contentId = contentId;
        this.itemTopId = itemTopId;
        this.itemLeftId = itemLeftId;
        this.itemContentId = itemContentId;
    }
}
