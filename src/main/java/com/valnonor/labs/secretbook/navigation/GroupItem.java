/*
 * Expandable menu entry whose level, 0 until setLevel is called, decides what getSubItems returns
 * for it.
 */
package com.valnonor.labs.secretbook.navigation;

public class GroupItem extends BaseItem {

    private int mLevel = 0;

    public GroupItem(String name, int id) {
        super(name, id);
    }

    public GroupItem(String name) {
        super(name);
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }
}
