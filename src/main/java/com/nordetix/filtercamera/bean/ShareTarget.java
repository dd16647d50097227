/*
 * Immutable description of one share destination: resource ids for its name and icon, plus the
 * package name of the app to share to.
 */
package com.nordetix.filtercamera.bean;

public class ShareTarget {
    private final int nameId;
    private final int iconId;
    private final String packageName;

    public ShareTarget(int nameId, int iconId, String packageName, String className) {
        this.nameId = nameId;
        this.iconId = iconId;
        this.packageName = packageName;
    }

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getPackageName() {
        return packageName;
    }
}
