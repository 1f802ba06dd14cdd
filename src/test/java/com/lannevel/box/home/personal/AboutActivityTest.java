/*
 * Checks a hidden entry on the About screen. Four taps on the title start nothing, and the fifth
 * starts SafeModeActivity. That activity is then built from the recorded intent. Its tab strip
 * must sit below the action bar, and its installed-apps tab must list this very package.
 */
package com.lannevel.box.home.personal;

import static com.torraria.video.home.StartTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.safemode.SafeModeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void fiveTapsOnTheTitleOpenSafeModeWhoseInstalledListShowsThisApp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Moves the main looper's clock five seconds ahead so delayed work posted at creation has
        // run before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.title).performClick();
        }
        // After four taps no start has been recorded, so the fifth tap is the one that launches.
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.title).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(SafeModeActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records started intents, so the safe-mode screen is built by hand from
        // the intent the fifth tap produced.
        SafeModeActivity safeMode = Robolectric.buildActivity(SafeModeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's first child is taken as the tab strip. Its y position in the window must be
        // at least the action bar's height, meaning the bar does not cover it.
        int[] strip = new int[2];
        ((ViewGroup) safeMode.findViewById(R.id.pager)).getChildAt(0).getLocationInWindow(strip);
        assertTrue("the tab strip lies below the action bar", strip[1] >= safeMode.getSupportActionBar().getHeight());
        List<String> texts = new ArrayList<>();
        collect(safeMode.findViewById(R.id.pager), texts);
        assertTrue(texts.toString(), texts.contains("已安装"));
        // One collected text begins with this app's package name, so the installed list includes
        // the app itself.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(about.getPackageName())));
    }
}
