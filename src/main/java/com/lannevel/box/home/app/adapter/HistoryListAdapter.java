/*
 * Shows the history of used apps and offers an edit mode in which clicking a row selects it
 * instead of opening it. Entries arrive through setEntries. The selected list holds the entries
 * chosen in edit mode and is reported to the SelectionListener after every change, so setListener
 * must be called before any toggle, clearSelection or selectAll. Outside edit mode, a click
 * records the entry's use through LastUseAppManager, using a source derived from the source field.
 */
package com.lannevel.box.home.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lannevel.box.home.app.entry.HistoryEntry;

import java.util.ArrayList;

import answer.core.ImageLoader;
import answer.core.LastUseAppManager;

public class HistoryListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Read both when binding, to show or hide the edit view, and when a click happens, to decide
     * between selecting and opening.
     */
    private boolean editMode = false;
    private ArrayList<HistoryEntry> entries = new ArrayList<>();
    private SelectionListener listener;
    /**
     * Membership is tested with contains and remove, so HistoryEntry equality decides which rows
     * show as selected.
     */
    private ArrayList<HistoryEntry> selected = new ArrayList<>();
    /**
     * Must be set before any click outside edit mode, because the click handler calls contains on
     * it.
     */
    public String source;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<HistoryEntry> selected);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder historyViewHolder, int position) {
        bindHolder((HistoryViewHolder) historyViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public HistoryListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEditMode(boolean editMode) {
        // Every row is redrawn so that its edit view is shown or hidden together with the mode.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setEntries(ArrayList<HistoryEntry> arrayList) {
        // Keeps the given list without copying it and leaves the current selection as it is.
        this.entries = arrayList;
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    public void clearSelection() {
        // A new list is assigned rather than the old one being cleared, so a list the listener
        // kept from an earlier callback stays unchanged.
        this.selected = new ArrayList<>();
        this.listener.onSelectionChanged(this.selected);
        notifyDataSetChanged();
    }

    public void selectAll() {
        // clone gives a shallow copy of the entries, so later toggles change the selection without
        // altering the entries list.
        this.selected = (ArrayList) this.entries.clone();
        this.listener.onSelectionChanged(this.selected);
        notifyDataSetChanged();
    }

    public HistoryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.history_list_item, viewGroup, false));
    }

    public void bindHolder(HistoryViewHolder historyViewHolder, final int position) {
        final HistoryEntry historyEntry = this.entries.get(position);
        if (historyEntry == null) {
            return;
        }
        if (!TextUtils.isEmpty(historyEntry.getIcon())) {
            ImageLoader.load(historyViewHolder.iconView, historyEntry.getIcon(), 20, R.drawable.logo);
        }
        historyViewHolder.nameView.setText(historyEntry.getName());
        // Selection changes only the selected state of the edit view, because both branches set
        // the same background.
        if (this.selected.contains(historyEntry)) {
            historyViewHolder.editView.setSelected(true);
            historyViewHolder.contentView.setBackgroundResource(R.drawable.logo);
        } else {
            historyViewHolder.editView.setSelected(false);
            historyViewHolder.contentView.setBackgroundResource(R.drawable.logo);
        }
        if (this.editMode) {
            historyViewHolder.editView.setVisibility(View.VISIBLE);
        } else {
            historyViewHolder.editView.setVisibility(View.GONE);
        }
        historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode a click toggles the selection, otherwise it opens the entry
                if (HistoryListAdapter.this.editMode) {
                    if (HistoryListAdapter.this.selected.contains(historyEntry)) {
                        HistoryListAdapter.this.selected.remove(historyEntry);
                    } else {
                        HistoryListAdapter.this.selected.add(historyEntry);
                    }
                    HistoryListAdapter.this.listener.onSelectionChanged(HistoryListAdapter.this.selected);
                    // Only this row is redrawn, at the position captured when it was bound.
                    HistoryListAdapter.this.notifyItemChanged(position);
                } else {
                    // This derives the source for this click only and leaves the field as it is.
                    // For source "history_all" and category "game" it becomes "history_game".
                    String clickSource = HistoryListAdapter.this.source;
                    if (clickSource.contains("all")) {
                        clickSource = clickSource.replace("all", historyEntry.getCategory());
                    }
                    // 65535 is the no-match value. Only an exact "quick_app" sets 0 and only an
                    // exact "applet" sets 1, each confirmed by equals after the hash check.
                    char c = 65535;
                    String type = historyEntry.getType();
                    int hashCode = type.hashCode();
                    if (hashCode != -1411061670) {
                        if (hashCode == 1301090511 && type.equals("quick_app")) {
                            c = 0;
                        }
                    } else if (type.equals("applet")) {
                        c = 1;
                    }
                    // Applets go to recordAppClick without a deeplink, with real id before id. Any
                    // other unmatched type returns without recording anything.
                    if (c != 0) {
                        if (c != 1) {
                            return;
                        }
                        LastUseAppManager.recordAppClick(historyEntry.getName(), historyEntry.getReal_id(), historyEntry.getId(), historyEntry.getLink_url(), historyEntry.getIcon(), clickSource);
                        return;
                    }
                    // Quick apps are recorded with their deeplink and the derived source.
                    LastUseAppManager.recordAppUse(historyEntry.getName(), historyEntry.getId(), historyEntry.getReal_id(), historyEntry.getLink_url(), historyEntry.getIcon(), historyEntry.getDeeplink(), clickSource);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        ArrayList<HistoryEntry> arrayList = this.entries;
        // setEntries may store null, so this guard keeps the count at 0 in that case.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        ImageView editView;
        CircleImageView iconView;
        TextView nameView;

        /**
         * The cast means main_content in history_list_item must be a RelativeLayout, and img_icon
         * must be a CircleImageView.
         */
        public HistoryViewHolder(View view) {
            super(view);
            this.iconView = (CircleImageView) view.findViewById(R.id.img_icon);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.editView = (ImageView) view.findViewById(R.id.edit);
            this.contentView = (RelativeLayout) view.findViewById(R.id.main_content);
        }
    }
}
