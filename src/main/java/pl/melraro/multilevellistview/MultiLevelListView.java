package pl.melraro.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView of a MultiLevelListAdapter's tree: tapping a group shows or hides its children,
 * tapping any other row reports the item.
 */
public class MultiLevelListView extends ListView {

    private MultiLevelListAdapter mAdapter;

    public MultiLevelListView(Context context) {
        super(context);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    // AdapterView's own nested OnItemClickListener hides this package's one by its simple name here.
    public void setOnItemClickListener(final pl.melraro.multilevellistview.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemInfo info = mAdapter.getItem(position);
                if (info.isExpandable()) {
                    mAdapter.toggle(info);
                    listener.onGroupItemClicked(MultiLevelListView.this, view, info.object, info);
                } else {
                    listener.onItemClicked(MultiLevelListView.this, view, info.object, info);
                }
            }
        });
    }
}
