/*
 * Opens AppCenterDetailActivity for one category and checks its paging: the title shows the
 * category from the intent, the first page holds five items, and scrolling to the end and stopping
 * makes the list load more items, bringing it to eight.
 */
package com.lannevel.box.home.app;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lannevel.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppCenterDetailActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCenterDetailActivity.class)
                .putExtra("origin_category", "实用工具").putExtra("type", "app");
        AppCenterDetailActivity activity = Robolectric.buildActivity(AppCenterDetailActivity.class, intent).setup().get();
        XRecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("实用工具", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);

        list.scrollBy(0, 10000);
        // scrollBy reaches the bottom, and the idle scroll state is passed in by hand because no
        // real fling runs; XRecyclerView starts loading more on that state change.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Row 7 may lie off screen after the load, so it is scrolled into view and bound before
        // its title is read.
        list.scrollToPosition(7);
        waitFor(() -> list.findViewHolderForAdapterPosition(7) != null);
        assertEquals("备忘录", ((TextView) list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
