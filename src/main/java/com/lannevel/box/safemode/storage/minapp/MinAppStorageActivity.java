/*
 * Lists mini-app storage entries with per-entry sizes, under a header of totals for the SWAN and
 * QuickApp types. loadApps shows a loading view, fetches entries from MinAppStorageUtil on a new
 * thread and sums sizes per type there. It then posts showApps to the UI thread to fill the
 * adapter and header. The list field and both size counters are shared between that worker thread
 * and the UI thread. loadApps runs at creation and again after a result with request code 1 and
 * RESULT_OK.
 */
package com.lannevel.box.safemode.storage.minapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.R;
import com.lannevel.box.safemode.utils.MinAppStorageUtil;

import java.util.LinkedList;
import java.util.List;

import answer.core.FileSizes;
import answer.core.ImageLoader;
import core.AppStorageItem;

public class MinAppStorageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayAdapter<AppStorageItem> adapter;
    private View loadingView;
    private TextView headerView;
    private List<AppStorageItem> apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apps = new LinkedList<>();
        setContentView(R.layout.storage);
        listView = findViewById(R.id.lv_main);
        loadingView = findViewById(R.id.fl_loading);
        // Resource id 0 is never inflated because getView is overridden. Rows come from
        // minapp_storage_item and keep an ItemHolder in the view tag, so recycled rows skip the
        // lookups.
        adapter = new ArrayAdapter<AppStorageItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(MinAppStorageActivity.this).inflate(R.layout.minapp_storage_item, parent, false);
                    holder = ItemHolder.create(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                final AppStorageItem app = getItem(position);
                if (app.appName != null) {
                    // SWAN entries get one suffix and every other type gets another; entries
                    // without a name show the package name instead.
                    holder.nameView.setText(app.appName + (app.stats.appType == MinAppStorageUtil.MinAppStorageStats.MinAppType.SWAN ? "(百度)" : "快应用"));
                } else {
                    holder.nameView.setText(app.packageName);
                }
                holder.packageNameView.setText(app.packageName);
                // The icon falls back from a loaded drawable to loading from iconPath, then to the
                // default activity icon.
                if (app.icon != null) {
                    holder.icon.setImageDrawable(app.icon);
                } else if (app.iconPath != null) {
                    ImageLoader.load(holder.icon, app.iconPath);
                } else {
                    holder.icon.setImageDrawable(getPackageManager().getDefaultActivityIcon());
                }
                // Reads as total=package+folder+external, each formatted by FileSizes.
                String sizeText = String.format("%s=%s+%s+%s", FileSizes.formatSize(app.stats.totalSize()), FileSizes.formatSize(app.stats.getPackageSize()), FileSizes.formatSize(app.stats.getFolderSize()), FileSizes.formatSize(app.stats.getExternalSize()));
                holder.storageView.setText(sizeText);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        headerView = new TextView(this);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        headerView.setPadding(10, 10, 10, 10);
        // The header is not selectable, and it counts as position 0, so item positions in click
        // callbacks start at 1.
        listView.addHeaderView(headerView, null, false);
        loadApps();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadApps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The loader thread writes these per-type totals, and showApps reads them after the post to
     * the UI thread.
     */
    long swanSize = 0, quickAppSize = 0;

    private void loadApps() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        // Clearing first leaves the list empty behind the loading view while the thread runs.
        adapter.clear();
        new Thread() {
            @Override
            public void run() {
                // Reset on each load so a reload does not add to the previous totals. Types other
                // than SWAN and QuickApp stay in the list but count toward neither total.
                swanSize = 0;
                quickAppSize = 0;
                final List<AppStorageItem> apps2 = MinAppStorageUtil.listAllStorage();
                for (AppStorageItem app : apps2) {
                    if (app.stats.appType == MinAppStorageUtil.MinAppStorageStats.MinAppType.SWAN) {
                        swanSize += app.stats.totalSize();
                    } else if (app.stats.appType == MinAppStorageUtil.MinAppStorageStats.MinAppType.QuickApp) {
                        quickAppSize += app.stats.totalSize();
                    }
                }
                apps.clear();
                // showApps reads this field, so it must be replaced before the post below.
                apps = apps2;
                // Adapter and view changes must happen on the UI thread, so filling the list is
                // posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showApps();
                    }
                });
            }
        }.start();
    }

    private void showApps() {
        loadingView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.addAll(apps);
        // The header total is only the SWAN plus QuickApp sums computed by the loader thread.
        headerView.setText(
                "总大小：" + FileSizes.formatSize(swanSize + quickAppSize) + "\n百度大小：" + FileSizes.formatSize(swanSize) + "\n快应用大小：" + FileSizes.formatSize(quickAppSize));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Holds a row's subviews, looked up once per inflated row; the private constructor leaves
     * create as the only way to build one.
     */
    static class ItemHolder {
        ImageView icon;
        TextView nameView;
        TextView packageNameView;
        TextView storageView;

        private ItemHolder() {
        }

        public static ItemHolder create(View view) {
            ItemHolder holder = new ItemHolder();
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.packageNameView = view.findViewById(R.id.tv_packagename);
            holder.storageView = view.findViewById(R.id.tv_storage);
            return holder;
        }
    }
}
