/*
 * Measures storage off the main thread, then draws it. Plugin sizes are summed from PluginStorage,
 * and data and external usage come from FileSizes. show then hands three slices and their labels
 * to the pie chart. The views are looked up before the thread starts, because show uses them once
 * the results are posted back.
 */
package com.lannevel.box.safemode.storage;

import android.os.Bundle;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import answer.core.FileSizes;
import answer.core.PluginStorage;

/**
 * Storage: the data partition split into system, plugin and idle space, and the external storage's use.
 */
public class StorageActivity extends AppBoxBaseActivity {
    private StoragePieChart pieChart;
    private TextView externalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_activity);
        pieChart = findViewById(R.id.pie_chart);
        externalView = findViewById(R.id.tv_external);
        // The sums and disk reads can take time, so they run on a new thread; only the view
        // updates go back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                long plugins = 0;
                for (PluginStorage.StorageStats stats : PluginStorage.getAllStorageStats()) {
                    plugins += stats.getTotalSize();
                }
                final long pluginSize = plugins;
                final FileSizes.DiskUsage data = FileSizes.getDataUsage();
                final FileSizes.DiskUsage external = FileSizes.getExternalStorageUsage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(data, pluginSize, external);
                    }
                });
            }
        }.start();
    }

    private void show(FileSizes.DiskUsage data, long pluginSize, FileSizes.DiskUsage external) {
        // System space is whatever is used but not by plugins, floored at 0. Used 20 GB with
        // plugins at 3 GB gives 17 GB, and plugins above used give 0. Idle is total minus used.
        long system = Math.max(0, data.used - pluginSize);
        long idle = data.total - data.used;
        pieChart.setSystemWeight(system);
        pieChart.setPluginWeight(pluginSize);
        pieChart.setIdleWeight(idle);
        pieChart.setSystemText("系统 " + FileSizes.formatSize(system));
        pieChart.setPluginText("插件 " + FileSizes.formatSize(pluginSize));
        pieChart.setIdleText("空闲 " + FileSizes.formatSize(idle));
        // Without external usage, the external text keeps its layout value.
        if (external != null) {
            externalView.setText("外部存储：" + FileSizes.formatSize(external.used) + " / " + FileSizes.formatSize(external.total));
        }
    }

    @Override
    public String getPageName() {
        return "p_storage";
    }
}
