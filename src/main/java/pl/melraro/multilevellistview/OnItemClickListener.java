package pl.melraro.multilevellistview;

import android.view.View;

/**
 * Told about taps on the list: groups (after they open or close) and plain items.
 */
public interface OnItemClickListener {

    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
