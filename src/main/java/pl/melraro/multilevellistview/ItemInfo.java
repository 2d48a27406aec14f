package pl.melraro.multilevellistview;

import java.util.List;

/**
 * One node of the drawer tree: the item, whether it can expand, whether it is expanded, and its
 * children once they have been asked for.
 */
public class ItemInfo {

    final Object object;
    final boolean expandable;
    boolean expanded;
    List<ItemInfo> children;

    ItemInfo(Object object, boolean expandable) {
        this.object = object;
        this.expandable = expandable;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
