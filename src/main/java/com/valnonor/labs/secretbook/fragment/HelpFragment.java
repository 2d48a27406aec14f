/*
 * Builds the help screen in code as an ExpandableListView over the question-to-answers map from
 * ExpandableListDataPump. The questions are copied once into a list so each group position maps to
 * one key, and every adapter method goes from position to question to that question's answer list.
 * Group rows use the platform's expandable item layout, answer rows the plain one-line item.
 */
package com.valnonor.labs.secretbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valnonor.labs.secretbook.adapter.ExpandableListDataPump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Help screen: the questions of ExpandableListDataPump, each opening to its answer.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HashMap<String, List<String>> data = ExpandableListDataPump.getData();
        // Groups follow the map's key-set order, which a HashMap does not tie to the order the
        // entries were put in.
        final List<String> questions = new ArrayList<>(data.keySet());
        ExpandableListView listView = new ExpandableListView(getContext());
        listView.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return questions.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // For a question with three answers this is 3, so the group expands to three rows.
                return data.get(questions.get(groupPosition)).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return questions.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return data.get(questions.get(groupPosition)).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                // Child ids are positions and repeat from group to group; hasStableIds reports
                // false.
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its text replaced; the cast holds because the
                // inflated layout's root is a TextView.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
                }
                ((TextView) convertView).setText((String) getGroup(groupPosition));
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Answers are shown, but taps on them are not treated as selections.
                return false;
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Help");
    }
}
