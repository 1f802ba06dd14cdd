/*
 * Builds a plain ListView whose rows come from the subclass's loadItems. Each map becomes a
 * two-line row through SimpleAdapter.
 */
package com.lannevel.box.safemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

/**
 * A safe-mode page: a list of apps or packages, two lines each ("title" and "detail").
 */
public abstract class AppListFragment extends Fragment {

    /**
     * Called each time the view is created, on that thread. A map lacking "title" or "detail"
     * leaves that line empty.
     */
    protected abstract List<Map<String, String>> loadItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        listView.setAdapter(new SimpleAdapter(getContext(), loadItems(), android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return listView;
    }
}
