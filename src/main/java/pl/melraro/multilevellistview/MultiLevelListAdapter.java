package pl.melraro.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items as a tree and shows the expanded part of it as a flat list; subclasses supply
 * the children, the expandability and the row view of each item.
 */
public abstract class MultiLevelListAdapter extends BaseAdapter {

    private List<ItemInfo> mRoots = new ArrayList<>();
    private final List<ItemInfo> mRows = new ArrayList<>();

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    public void setDataItems(List<?> items) {
        mRoots = toNodes(items);
        refresh();
    }

    /** Opens a closed group (asking for its children the first time) or closes an open one. */
    void toggle(ItemInfo info) {
        if (info.children == null) {
            info.children = toNodes(getSubObjects(info.object));
        }
        info.expanded = !info.expanded;
        refresh();
    }

    private List<ItemInfo> toNodes(List<?> objects) {
        List<ItemInfo> nodes = new ArrayList<>();
        // getSubObjects may answer null for a group with no children.
        if (objects != null) {
            for (Object object : objects) {
                nodes.add(new ItemInfo(object, isExpandable(object)));
            }
        }
        return nodes;
    }

    private void refresh() {
        mRows.clear();
        addRows(mRoots);
        notifyDataSetChanged();
    }

    private void addRows(List<ItemInfo> nodes) {
        for (ItemInfo node : nodes) {
            mRows.add(node);
            if (node.expanded) {
                addRows(node.children);
            }
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo info = mRows.get(position);
        return getViewForObject(info.object, convertView, info);
    }
}
