/*
 * Manages a list of small timed red packets. It fetches them from the server, shows them in a
 * five-column grid popup below an anchor view, and runs one countdown that advances every packet
 * each second. The list and timer are static and shared, while the popup, adapter and listeners
 * belong to the lazily created single instance. A fetch replaces the list and broadcasts the
 * smallest remaining wait; requestRedPackList also shows the popup and restarts the timer. When a
 * countdown ends, the popup's listener restarts it for the next nearest packet, and tapping a
 * packet dismisses the popup and asks the server to open it.
 */
package answer.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.home.tinyredpacket.RedData;
import com.lannevel.box.home.tinyredpacket.TinyRedPack;
import com.lannevel.box.home.tinyredpacket.TinyRedPackItemView;

import java.util.HashMap;
import java.util.LinkedList;

public class TinyRedPackManager2 {

    private static TinyRedPackManager2 instance;
    /**
     * The list is replaced wholesale on each successful fetch rather than edited. The adapter and
     * timer read whichever list is current, so a fetch during a countdown swaps the list the timer
     * ticks.
     */
    private static LinkedList<TinyRedPack> redPacks = new LinkedList<>();
    /**
     * At most one timer runs, because startCountdown cancels the previous one before creating the
     * next.
     */
    private static CountDownTimer countDownTimer = null;
    /**
     * Holds the total time of the packet with the smallest positive remaining time, as set by
     * startCountdown. It stays at Long.MAX_VALUE until such a packet is found.
     */
    public static long totalTime = Long.MAX_VALUE;
    /**
     * Holds millisUntilFinished from the latest tick, which is the time remaining on the current
     * timer.
     */
    public static long elapsedTime = 0;

    private RedPackTickListener listener;
    private RedPackTickListener secondListener;

    private RedPackAdapter adapter;
    private RedData redData;

    /**
     * Set to true after the server confirms that a packet was opened.
     */
    public boolean pendingRefresh = false;

    private PopupWindow popupWindow = null;
    private boolean popupShowing = false;

    private View contentView = null;
    private Toast toast = null;
    /**
     * The anchor's screen position and height are captured only when the popup is built. They are
     * reused for each show until a dismiss clears the window and it is rebuilt.
     */
    private int anchorX;
    private int anchorY;
    private int anchorHeight;
    private View anchorView;
    private String message = "";

    public interface RedPackTickListener {
        void onTick(long millisUntilFinished); //小红包领取时间倒计时

        void onFinish();
    }

    private TinyRedPackManager2() {
    }

    public int getRedPackCount() {
        return redPacks.size();
    }

    public LinkedList<TinyRedPack> getRedPacks() {
        return redPacks;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TinyRedPackManager2 getInstance() {
        TinyRedPackManager2 el = instance;
        if (el == null) {
            el = new TinyRedPackManager2();
            instance = el;
        }
        return el;
    }

    /**
     * If the popup is already showing, it is dismissed first. Dismissing runs the dismiss
     * listener, which nulls the window, so the window, adapter and anchor position are then built
     * again.
     */
    public void showPopup(final Context context, final View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_tiny_red_pack_content, null);
            // Tapping the other_red_pack area inside the content closes the popup.
            contentView.findViewById(R.id.other_red_pack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
            RecyclerView recyclerView = contentView.findViewById(R.id.tiny_pack_gird_item);
            // The grid has five columns per row, and its item count follows the current shared
            // list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RedPackAdapter(context);
            recyclerView.setAdapter(adapter);

            int windowPos[] = new int[2];
            anchorView.getLocationOnScreen(windowPos);
            anchorX = windowPos[0];
            anchorY = windowPos[1];
            anchorHeight = anchorView.getHeight();

            // The popup is focusable and full width. The empty BitmapDrawable background set below
            // goes with setOutsideTouchable so that outside touches can dismiss it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the window, tick listener and adapter on dismiss makes the next
                    // showPopup rebuild everything. It also stops timer ticks from touching a
                    // detached adapter.
                    popupWindow = null;
                    clearListener();
                    adapter = null;
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.setAnimationStyle(R.style.pop_animation);
        // The y offset places the popup at the anchor's bottom edge, raised by
        // feed_item_line_height. For example, an anchor at y 300 with height 120 and a 2 px line
        // gives 418.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorX, anchorHeight + anchorY - context.getResources().getDimensionPixelSize(R.dimen.feed_item_line_height));
        popupWindow.update();
        // Each tick redraws the grid. On finish the grid is redrawn and the countdown restarted,
        // so the next nearest packet starts counting.
        setListener(new RedPackTickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                startCountdown();
            }
        });
        // requestRedPackList calls startCountdown again right after showPopup; that call cancels
        // this timer and starts an equivalent one.
        startCountdown();
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果点击了popupwindow的外部，popupwindow也会自动关闭
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = contentView == null ? 0 : contentView.getWidth();
                int height = contentView == null ? 0 : contentView.getHeight();
                // Coordinates are relative to the content view. A down event outside 0..width by
                // 0..height, for example x = -5, counts as outside and closes the popup, and
                // returning true consumes it.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && ((x < 0) || (x >= width)
                        || (y < 0) || (y >= height))) {
                    dismissPopup();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPopup();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any exception thrown while dismissing is swallowed.
     */
    public void dismissPopup() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * 发广播通知小红包的倒计时刷新
     */
    private void sendRefreshBroadcast() {
        // Finds the smallest need_time among the packets, including zero or negative values; with
        // no packets it stays 0. For example, need times of 30, 0 and 12 broadcast 0.
        int minNeedTime = 0;
        if (redPacks.size() > 0) {
            minNeedTime = redPacks.get(0).getNeed_time();
            for (int i = 0; i < redPacks.size() - 1; i++) {
                int need_time = redPacks.get(i + 1).getNeed_time();
                minNeedTime = minNeedTime > need_time ? need_time : minNeedTime;
            }
        }
        Intent intent = new Intent();
        intent.setAction("action_refresh_red_count_state");
        intent.putExtra("count_time", minNeedTime);
        // Sent through the local broadcast manager using the application context, so only
        // receivers inside this app get count_time.
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * The position is the adapter position and is sent to the server as the packet index. The
     * popup is dismissed before the request goes out, and the callback runs only on code 1.
     */
    private void requestOpenRedPack(final int position, Context context) {
        Logger.log("TinyRedPackManager", "position>>" + position + "mContext " + context);
        dismissPopup();
        TaskRequest.requestSmallExtract(position, new TaskRequest.ExtractCallback() {
            @Override
            public void onResult(String result) {
                Logger.log("TinyRedPackManager", "result>>" + result);
                pendingRefresh = true;
            }
        });
    }

    /**
     * 请求小红包列表并弹窗显示
     */
    public void requestRedPackList(final Context context, View anchorView) {
        // A null anchor keeps the previously stored one, so callers can pass null once an earlier
        // call has supplied a view.
        if (anchorView != null) {
            this.anchorView = anchorView;
        }
        RetrofitHttpManager.post("http://api.example/tasks/small_list")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("TinyRedPackManager", "requestData OnSucceed " + result);
                        redData = new Gson().fromJson(result, RedData.class);
                        // Stops without touching the list when parsing yields nothing, when there
                        // is no data, or when code is not 1.
                        if (redData == null || redData.getData() == null || redData.getCode() != 1) {
                            return;
                        }
                        LinkedList<TinyRedPack> temp = new LinkedList<>();
                        // Null entries are skipped, so the adapter and timer never see a null
                        // packet from this list.
                        for (int i = 0; i < redData.getData().getRed_envelope_list().size(); i++) {
                            TinyRedPack tinyRedPack = redData.getData().getRed_envelope_list().get(i);
                            if (tinyRedPack != null) {
                                temp.add(tinyRedPack);
                            }
                        }
                        // The shared list is replaced by reference, and the old list is left as it
                        // was.
                        redPacks = temp;
                        sendRefreshBroadcast();
                        // Uses the anchor stored on this instance, because the argument passed in
                        // may have been null.
                        TinyRedPackManager2.getInstance().showPopup(context, TinyRedPackManager2.this.anchorView);
                        startCountdown();
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.d("TinyRedPackManager", "requestData onError ");
                        Toaster.show(context, "数据加载失败，请重试！", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * 请求小红包列表
     */
    public void loadRedPackList() {
        // Parses the same way as requestRedPackList but uses GET, and it neither shows the popup
        // nor starts the timer. It only refreshes the list and broadcasts the smallest wait.
        RetrofitHttpManager.get("http://api.example/tasks/small_list")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.log("TinyRedPackManager", "requestData OnSucceed " + result);
                        redData = new Gson().fromJson(result, RedData.class);
                        if (redData == null || redData.getData() == null || redData.getCode() != 1) {
                            return;
                        }
                        LinkedList<TinyRedPack> temp = new LinkedList<>();
                        for (int i = 0; i < redData.getData().getRed_envelope_list().size(); i++) {
                            TinyRedPack tinyRedPack = redData.getData().getRed_envelope_list().get(i);
                            if (tinyRedPack != null) {
                                temp.add(tinyRedPack);
                            }
                        }
                        redPacks = temp;
                        sendRefreshBroadcast();
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log("TinyRedPackManager", "requestData onError ");
                    }
                });
    }

    /**
     * 适配器
     */
    class RedPackAdapter extends RecyclerView.Adapter {

        private Context context;

        public RedPackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RedPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RedPackViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return redPacks.size();
        }

        public RedPackViewHolder createItem(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.tiny_red_pack_item_content, parent, false);
            return new RedPackViewHolder(v);
        }

        public void bindItem(final RedPackViewHolder holder, final int position) {
            // Each holder is marked non-recyclable, so its view is not reused for another
            // position.
            holder.setIsRecyclable(false);
            TinyRedPack pack = redPacks.get(position);
            // Progress compares the remaining need_time with total_time. A need_time of 0 or less
            // shows the opened image instead of the closed one.
            holder.packItemView.updateProgress(redPacks.get(position).getNeed_time(), redPacks.get(position).getTotal_time());
            holder.packItemView.setRedPackImg(pack.getNeed_time() > 0 ? R.drawable.unopen : R.drawable.small_red_open);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    // The click captures the position at bind time. While the popup listener is
                    // set, every tick rebinds the whole set, so the position stays current.
                    params.put("position", position + "");
                    BoxTrackerReporter.reportEvent("b_click_small_red", params);

                    // The open request is sent only when Throttle.shouldThrottle returns false, so
                    // rapid repeat taps are filtered. The click event is reported either way.
                    if (!Throttle.shouldThrottle()) {
                        try {
                            requestOpenRedPack(position, context);
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 容器
     */
    class RedPackViewHolder extends RecyclerView.ViewHolder {
        TinyRedPackItemView packItemView;

        public RedPackViewHolder(View itemView) {
            super(itemView);
            packItemView = itemView.findViewById(R.id.tiny_red_pack_item);
        }
    }

    public void setListener(RedPackTickListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Picks the packet with the smallest positive need_time, in seconds, and runs a timer for that
     * long at one-second intervals; packets at 0 or below are ignored. For example, need times of
     * 0, 45 and 20 start a 20000 ms timer and take totalTime from the 20-second packet. With no
     * positive time, the old timer is still cancelled and no new one starts.
     */
    public void startCountdown() {
        long nearLeftTime = Long.MAX_VALUE;
        for (int i = 0; i < redPacks.size(); i++) {
            long needTime = redPacks.get(i).getNeed_time();
            if (needTime < nearLeftTime && needTime > 0) {
                totalTime = redPacks.get(i).getTotal_time();
                nearLeftTime = needTime;
            }
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (nearLeftTime > 0 && nearLeftTime != Long.MAX_VALUE) {
            Logger.log("TinyRedPackManager", "startCountTimer leftTime " + nearLeftTime);
            // On each tick every packet's countDownTime is called once, so all packets advance
            // together, not just the nearest.
            countDownTimer = new CountDownTimer(nearLeftTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (int i = 0; i < redPacks.size(); i++) {
                        // Synchronizes on whichever list object redPacks refers to at that moment,
                        // one element at a time.
                        synchronized (redPacks) {
                            redPacks.get(i).countDownTime();
                        }
                    }
                    elapsedTime = millisUntilFinished;

                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                    if (secondListener != null) {
                        secondListener.onTick(millisUntilFinished);
                    }
                    Logger.log("TinyRedPackManager", "CountDownTimer countdown");
                }

                @Override
                public void onFinish() {
                    // onFinish applies one more decrement to each packet before notifying
                    // listeners. The popup's listener then restarts the countdown for the next
                    // nearest packet.
                    for (int i = 0; i < redPacks.size(); i++) {
                        synchronized (redPacks) {
                            redPacks.get(i).countDownTime();
                        }
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                    if (secondListener != null) {
                        secondListener.onFinish();
                    }
                }
            };
            countDownTimer.start();
        }
    }
}
