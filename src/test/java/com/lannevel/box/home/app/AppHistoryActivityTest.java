/*
 * Checks the app-history screen against a local BackendServer. The user's last_use list is seeded
 * and the activity is opened for the "app" type. The first shown entry is then selected and
 * deleted, and the test checks both the server's list and the grid. Teardown drops the yid cookie
 * and stops the server.
 */
package com.lannevel.box.home.app;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.CookieUtils;
import com.lannevel.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import answer.core.UserAccountManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppHistoryActivityTest {

    @After
    public void tearDown() {
        CookieUtils.removeCookie("yid");
        BackendServer.stop();
    }

    @Test
    public void deletingASelectedEntryRemovesItOnTheServer() throws Exception {
        BackendServer server = BackendServer.start();
        BackendServer.User user = server.newUser();
        // Three ids go in while the grid waits for two items, so only two are listed for this
        // type. Deleting the first shown row later removes a3, the head of this list.
        user.state.put("last_use", new ArrayList<>(List.of("a3", "a1", "g2")));
        UserAccountManager.getInstance().setYid(user.yid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppHistoryActivity.class).putExtra("type", "app");
        AppHistoryActivity activity = Robolectric.buildActivity(AppHistoryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Waits for both the adapter count and laid-out children, because the tap below needs row
        // 0 to exist as a view.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        // btn_right puts the screen into selection mode before the row tap, so the tap selects the
        // row and the delete label shows a count.
        activity.findViewById(R.id.btn_right).performClick();
        grid.getChildAt(0).performClick();
        TextView delete = activity.findViewById(R.id.delete);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The server's list keeps its order with only a3 gone. The label loses its count once
        // nothing is selected.
        assertEquals(List.of("a1", "g2"), user.state.get("last_use"));
        assertEquals("删除", delete.getText().toString());
    }
}
