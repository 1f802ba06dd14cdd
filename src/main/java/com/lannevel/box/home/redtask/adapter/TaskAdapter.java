package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.lannevel.box.x5Webview.WebViewActivity;

import java.util.List;

import answer.core.ImageLoader;
import answer.core.Logger;

public class TaskAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TaskEntity.DataItem> dataItems;

    public class TaskHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView hintView;
        private TextView nameView;

        public TaskHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.img_icon);
            hintView = itemView.findViewById(R.id.tv_hint);
            nameView = itemView.findViewById(R.id.tv_name);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds TaskHolder instances.
        bindHolder((TaskHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TaskAdapter(Context context, List<TaskEntity.DataItem> dataItems) {
        this.context = context;
        this.dataItems = dataItems;
    }

    public TaskHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.task_item, null, false);
        TaskHolder viewHolder = new TaskHolder(itemView);
        return viewHolder;
    }

    public void bindHolder(TaskHolder holder, int position) {

        final TaskEntity.DataItem item = dataItems.get(position);

        // TextUtils.isEmpty covers both a null and an empty desc. The hint is hidden in that case
        // and made visible again otherwise, so recycled rows do not keep a stale hint.
        if (TextUtils.isEmpty(item.desc)) {
            holder.hintView.setVisibility(View.GONE);
        } else {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.hintView.setText(item.desc);
        }
        Logger.debug("onBindViewHolder", item.toString());

        holder.nameView.setText(item.title);

        ImageLoader.load(holder.iconView, item.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.todo_type == null) {
                    return;
                }
                // Only "url_web" has an effect on click.
                switch (item.todo_type) {
                    case "url_web":
                        WebViewActivity.startWebViewActivity(context, item.todo);
                        break;
                    case "sign":

                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return dataItems == null ? 0 : dataItems.size();
    }
}
