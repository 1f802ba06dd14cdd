/*
 * Builds made-up mini-app folders under the app's plugin data directory. It then opens
 * MinAppStorageActivity, waits until the loading overlay is gone, and checks the size texts the
 * scan shows. The files are sized without content, so every byte count is exact.
 */
package com.lannevel.box.safemode.storage.minapp;

import static com.torraria.video.home.StartTest.collect;
import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.lannevel.box.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinAppStorageActivityTest {

    /**
     * Creates the parent folders, then sets the file's length so File.length reports exactly size
     * bytes without any data being written.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(size);
        }
    }

    /** A quick app without manifest.json and a Swan app without its database: both are sized, none crashes. */
    @Test
    public void theScanOfMadeUpPluginFoldersGivesTheirSizes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The plugin folder sits beside files, directly under the app's data directory.
        String plugin = app.getFilesDir().getParent() + "/plugin/data/";
        write(new File(plugin + "org.hapjs.mockup/app_resource/com.demo.quick/main.js"), 1024);
        write(new File(plugin + "org.hapjs.mockup/cache/com.demo.quick/c.bin"), 512);
        write(new File(plugin + "com.baidu.swan/files/aiapps_zip/swandemo.aiapps"), 2048);

        MinAppStorageActivity activity = Robolectric.buildActivity(MinAppStorageActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Texts are collected again on each poll, so the list holds the screen as it was once the
        // loading view stopped being visible.
        waitFor(() -> {
            texts.clear();
            collect(activity.findViewById(R.id.lv_main), texts);
            return activity.findViewById(R.id.fl_loading).getVisibility() != View.VISIBLE;
        });
        // The quick app's files give 1024 + 512 = 1536 bytes, or 1.5 KB. The 2048-byte package
        // gives 2.0 KB, and together they make 3584 bytes, or 3.5 KB.
        assertTrue(texts.toString(), texts.contains("总大小：3.5 KB\n百度大小：2.0 KB\n快应用大小：1.5 KB"));
        // The quick app's 1.5 KB splits into its 1.0 KB resource folder, its 0.5 KB cache and a
        // third part of 0.0 KB that has no files.
        assertTrue(texts.toString(), texts.contains("1.5 KB=1.0 KB+0.5 KB+0.0 KB"));
        // The Swan entry is listed by its package file's name, without the extension.
        assertTrue(texts.toString(), texts.contains("swandemo"));
    }
}
