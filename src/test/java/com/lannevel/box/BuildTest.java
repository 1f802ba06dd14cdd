package com.lannevel.box;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appRunsWithItsManifestAndResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.together.answer", context.getPackageName());
        assertEquals(context.getString(R.string.app_name), context.getString(com.video.box.R.string.app_name));
    }
}
