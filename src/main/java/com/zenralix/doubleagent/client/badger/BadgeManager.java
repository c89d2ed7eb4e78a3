/*
 * Routes badge broadcasts by their action string to a matching parser. The result is written to
 * the client's package record for the current user. dispatch is the only entry point. The parser
 * table is filled once at class load and only read afterwards, so one parser instance serves every
 * broadcast with the same action.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.Intent;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;

import java.util.HashMap;
import java.util.Map;

public final class BadgeManager {

    /**
     * Keyed by exact intent action. An action not listed here is not treated as a badge update.
     */
    private static Map<String, BadgeParser> parsers = new HashMap<>();

    static {
        //Adw
        parsers.put("org.adw.launcher.counter.SEND", new AdwBadgeParser());
        parsers.put("com.anddoes.launcher.COUNTER_CHANGED", new AnddoesBadgeParser());
        parsers.put("android.intent.action.BADGE_COUNT_UPDATE", new BadgeCountUpdateParser());
        //Htc
        parsers.put("com.htc.launcher.action.SET_NOTIFICATION", new HtcNotificationBadgeParser());
        parsers.put("com.htc.launcher.action.UPDATE_SHORTCUT", new HtcShortcutBadgeParser());
        //Majeur
        parsers.put("com.majeur.launcher.intent.action.UPDATE_BADGE", new MajeurBadgeParser());
        //Sony
        parsers.put("com.sonyericsson.home.action.UPDATE_BADGE", new SonyEricssonBadgeParser());
        parsers.put("android.intent.action.APPLICATION_MESSAGE_UPDATE", new ApplicationMessageBadgeParser());
        parsers.put("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", new LauncherNotificationBadgeParser());
        //Mediatek
        parsers.put("com.mediatek.action.UNREAD_CHANGED", new MediatekBadgeParser());
    }

    /**
     * Returns false for a null intent, a null action or an unknown action, so the caller can
     * handle the intent another way. Returns true once the update has been pushed.
     */
    public static boolean dispatch(final Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        final BadgeParser parser = parsers.get(intent.getAction());
        if (parser != null) {
            // parseIntent already expands ".Class" names and splits "pkg/cls" components. The
            // model can still carry a null package or class and a count of 0 when extras are
            // missing.
            final BadgeModel model = parser.parseIntent(intent);
            // The update is tagged with ClientProcess.getUserId(), so each user's records stay
            // separate.
            ClientProxy.getInstance().updatePackageRecord(ClientProcess.getUserId(), model.getPackageName(), model.getClassName(), model.getBadgeCount());
            return true;
        }
        return false;
    }
}
