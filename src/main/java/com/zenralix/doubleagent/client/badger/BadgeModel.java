/*
 * Mutable holder passed from a parser or handler to the package-record update: package name,
 * optional class name and badge count. Setters are called piecemeal, and normalization may
 * overwrite the package and class afterwards.
 */
package com.zenralix.doubleagent.client.badger;

public final class BadgeModel {

    private String packageName;
    /**
     * Remains 0 when no count was found or a text count failed to parse.
     */
    private int    badgeCount;
    /**
     * May hold a relative ".Main" name or a "pkg/cls" string until the normalization step rewrites
     * it.
     */
    private String className;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public final int getBadgeCount() {
        return badgeCount;
    }

    public final void setBadgeCount(final int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(final String className) {
        this.className = className;
    }

    @Override
    public final String toString() {
        return "BadgerModel{" + "packageName='" + packageName + '\'' + ", badgerCount=" + badgeCount + ", className='" + className + '\'' + '}';
    }

}
