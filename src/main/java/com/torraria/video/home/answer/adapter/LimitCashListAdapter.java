/*
 * Shows a looping list of recent withdrawal entries, each an avatar and an HTML-formatted message.
 * Whenever the list has entries it reports Integer.MAX_VALUE items and binds each position modulo
 * the list size, so the entries repeat without end.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.ActivityInfoEntity;

import java.util.List;

import answer.core.ImageLoader;

public class LimitCashListAdapter extends RecyclerView.Adapter {
    private Context context;
    List<ActivityInfoEntity.DataBean.LastExtractInfoBean> lastExtractList;

    public LimitCashListAdapter(Context context, List<ActivityInfoEntity.DataBean.LastExtractInfoBean> lastExtractList) {
        this.context = context;
        this.lastExtractList = lastExtractList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CashHolder) holder, position);
    }

    public CashHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.limit_cash_item, parent, false);
        return new CashHolder(view);
    }

    public void bindHolder(CashHolder holder, int position) {
        // The modulo wraps the endless position onto the list. With 3 entries, position 7 gives 7
        // % 3 = 1, which is the second entry.
        ActivityInfoEntity.DataBean.LastExtractInfoBean userInfo = lastExtractList.get(position % lastExtractList.size());
        ImageLoader.load(holder.avatarView, userInfo.getHead(), R.drawable.avatar);
        // Html.fromHtml turns the message's HTML markup into styled text before it is shown.
        holder.nameView.setText(Html.fromHtml(userInfo.getMsg()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, so bindHolder never takes a modulo by zero.
        if (lastExtractList == null || lastExtractList.isEmpty()) {
            return 0;
        }
        //条目数不设上限，绑定时按列表长度取模循环显示
        return Integer.MAX_VALUE;
    }

    class CashHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        public CashHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
