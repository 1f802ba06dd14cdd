/*
 * Shows search results in a RecyclerView with the current keyword highlighted in each name, and
 * records a tap on a result. The result list is held as passed to the constructor, and setKeyword
 * stores the term and rebinds every row. Binding a row also sets its click handler. The handler
 * posts a bus event with the name and, for two result types, records the use under the source tag
 * built in the constructor.
 */
package com.lannevel.box.home.Search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lannevel.box.home.Search.entry.SearchEntry;
import com.lannevel.box.message.MessageEvent;

import java.util.List;

import answer.core.BusManager;
import answer.core.ImageLoader;
import answer.core.LastUseAppManager;
import answer.core.RippleHelper;

/**
 * Raw RecyclerView.Adapter with no holder type, so the overrides cast to SearchViewHolder; the
 * cast holds because every holder comes from createSearchViewHolder.
 */
public class SearchAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private List<SearchEntry.DataBean.ResultBean> results;
    private Context context;
    /**
     * Term to highlight, set only through setKeyword.
     */
    private String keyword;
    private String searchSource;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent,viewType);
    }

    public SearchAdapter(Context context, List<SearchEntry.DataBean.ResultBean> t,String searchSource){
        this.context = context;
        this.results = t;
        // A source of "app" becomes "app_search"; this tag goes to LastUseAppManager on each tap.
        this.searchSource = searchSource+"_search";
    }

    public SearchViewHolder createSearchViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item,null));
    }

    public void bindViewHolder(SearchViewHolder holder, int position) {
        final SearchEntry.DataBean.ResultBean item = results.get(position);
        // A null entry is skipped and the row gets no new text or click handler.
        if (item != null){
            String name = item.getName();
            if (!TextUtils.isEmpty(name) && name.contains(keyword) ){
                // Matching is case-sensitive and every occurrence is wrapped: keyword "ma" in
                // "Mahjong mania" gives "Mahjong <font ...>ma</font>nia", leaving the capital "Ma"
                // plain.
                name = name.replace(keyword,"<font color = '#2FA2FF'>"+keyword+"</font>");
            }
            // Html.fromHtml turns the font tag into a coloured span; any other markup already in a
            // name is parsed the same way.
            holder.nameView.setText(Html.fromHtml(name));
            ImageLoader.load(holder.icon,item.getIcon(),5, R.drawable.logo);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the plain name from the item, not the highlighted text.
                    BusManager.getInstance().post(new MessageEvent(5, item.getName()));
                    // Types other than the two cases below only post the event.
                    switch (item.getType()) {
                        case "quick_app":
                            // Quick apps also pass their deeplink; note that id comes before
                            // real_id here.
                            LastUseAppManager.recordAppUse(item.getName(), item.getId(), item.getReal_id(), item.getLink_url(), item.getIcon(),item.getDeeplink(),searchSource);
                            break;
                        case "applet":
                            // Applets pass real_id before id, the reverse of the recordAppUse call
                            // above.
                            LastUseAppManager.recordAppClick(item.getName(), item.getReal_id(), item.getId(), item.getLink_url(), item.getIcon(), searchSource);
                            break;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return results==null?0:results.size();
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        // Every row is rebound because each visible name needs the new highlight.
        notifyDataSetChanged();
    }
    /**
     * Finds the icon and name views once per inflated row and gives the row a ripple background.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView icon;
        private TextView nameView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            RippleHelper.applyRipple(itemView, R.drawable.ripple_bg);
        }
    }
}
