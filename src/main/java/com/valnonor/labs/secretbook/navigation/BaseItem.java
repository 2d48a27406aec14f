package com.valnonor.labs.secretbook.navigation;

/**
 * A drawer entry: its label and its icon drawable (0 when it has none).
 */
public abstract class BaseItem {

    private String mName;

    private int mIcon;

    public BaseItem(String name, int icon) {
        mName = name;
        mIcon = icon;
    }

    public BaseItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getIcon() {
        return mIcon;
    }
}
