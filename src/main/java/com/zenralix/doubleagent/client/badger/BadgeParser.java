/*
 * Base for per-launcher badge formats. Subclasses name only the extra keys, and parseIntent does
 * the reading. A null or empty key means that field is not present in that format. After the three
 * fields are read, the class and package are normalized so relative and combined component names
 * come out as fully qualified values.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.Intent;
import android.text.TextUtils;

public abstract class BadgeParser {

    public abstract String getPackageExtra();

    public abstract String getCountExtra();

    public abstract String getClassExtra();

    /**
     * Overridden to true by formats that carry the count as text instead of an int extra.
     */
    public boolean usesStringCount() {
        return false;
    }

    public final BadgeModel parseIntent(final Intent intent) {
        final BadgeModel model = new BadgeModel();
        // TextUtils.isEmpty treats null and "" alike, so either skips the field and leaves it null
        // or 0.
        if (!TextUtils.isEmpty(getPackageExtra())) {
            model.setPackageName(intent.getStringExtra(getPackageExtra()));
        }
        if (!TextUtils.isEmpty(getCountExtra())) {
            if (usesStringCount()) {
                final String strCount = intent.getStringExtra(getCountExtra());
                if (strCount != null) {
                    // Integer.parseInt throws on input like "3+" or "", and the exception is
                    // swallowed, so the count stays 0.
                    try {
                        model.setBadgeCount(Integer.parseInt(strCount));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // An absent extra yields the default 0.
                model.setBadgeCount(intent.getIntExtra(getCountExtra(), 0));
            }
        }
        if (!TextUtils.isEmpty(getClassExtra())) {
            model.setClassName(intent.getStringExtra(getClassExtra()));
        }
        // Expand relative class names, or split a "package/class" component when no package is given
        final String packageName = model.getPackageName();
        final String className = model.getClassName();
        // Example: package "com.ex" with class ".Main" becomes class "com.ex.Main".
        if (packageName != null && className != null && className.startsWith(".")) {
            model.setClassName(packageName + className);
        } else if ((packageName == null || packageName.length() <= 0) && className != null) {
            final int slashIndex = className.indexOf('/');
            // Needs at least one character after the slash. "com.ex/" or a value with no slash
            // leaves the model unchanged.
            if (slashIndex >= 0 && slashIndex + 1 < className.length()) {
                final String pkg = className.substring(0, slashIndex);
                String cls = className.substring(slashIndex + 1);
                if (cls.length() > 0 && cls.charAt(0) == '.') {
                    cls = pkg + cls;
                }
                model.setPackageName(pkg);
                model.setClassName(cls);
            }
        }
        return model;
    }
}
