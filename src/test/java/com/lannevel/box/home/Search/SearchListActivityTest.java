/*
 * Drives the app search in SearchListActivity through its text field, against BackendServer.
 * Typing a key fills the result grid; a key with no match empties the grid and shows the no-data
 * view; tapped results are kept as history, which shows once the field is cleared.
 */
package com.lannevel.box.home.Search;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void findsByKeyShowsNoDataForNoneAndKeepsTheTappedName() throws Exception {
        BackendServer.start();
        // type "app" selects the app search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("type", "app");
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.et_search);
        RecyclerView grid = activity.findViewById(R.id.gridView_hot);
        View noData = activity.findViewById(R.id.lay_no_data);

        field.setText("助手");
        // Waits for both the adapter count and the laid-out children, so getChildAt below finds
        // rows.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("天气助手", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the second result records its name in the history.
        grid.getChildAt(1).performClick();

        field.setText("不存在的应用");
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getItemCount());

        field.setText("天气");
        waitFor(() -> grid.getChildCount() == 1);
        // A second tapped name, so the history holds two terms.
        grid.getChildAt(0).performClick();
        field.setText("");
        FrameLayout history = activity.findViewById(R.id.list_history);
        // Clearing the field shows the history instead of results.
        waitFor(() -> history.getChildCount() == 2);
        // the terms lie side by side in a row
        assertEquals(history.getChildAt(0).getTop(), history.getChildAt(1).getTop());
        assertTrue(history.getChildAt(1).getLeft() >= history.getChildAt(0).getRight());
    }
}
