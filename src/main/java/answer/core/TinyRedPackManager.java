/*
 * Keeps one shared list of timed reward packs loaded from a server and shows them in a five-column
 * grid inside a popup placed just below an anchor view. fetchRedPacks and requestRedPacks post the
 * same request, parse the JSON into RedData, replace the static list, and notify the listener and
 * adapter; only fetchRedPacks also opens the popup. startCountDown arms a one-second
 * CountDownTimer that ticks every pack down and renotifies the views. Tapping a cell either opens
 * a share page or requests a reward dialog, and that request reloads the list. shouldShowDaily
 * stores the day of month so the automatic showing happens at most once per day value.
 */
package answer.core;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.home.tinyredpacket.AdDialogActivity;
import com.lannevel.box.home.tinyredpacket.RedData;
import com.lannevel.box.home.tinyredpacket.TinyRedPack;
import com.lannevel.box.home.tinyredpacket.TinyRedPackItemView;
import com.lannevel.box.x5Webview.WebViewActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;
import com.lannevel.box.BaseApplication;

/**
 * Lazily created single instance; the pack list, timer and time fields are static, so they are
 * shared no matter how the instance is reached.
 */
public class TinyRedPackManager {
    private static TinyRedPackManager instance;
    /**
     * Replaced as a whole on each successful response rather than edited in place; the adapter
     * reads it by position, so its item count follows whichever list is current.
     */
    private static LinkedList<TinyRedPack> redPacks = new LinkedList<>();
    /**
     * Set by startCountDown to the total time of the pack with the smallest positive need time; it
     * keeps its last value when no pack qualifies.
     */
    public static long totalTime = Long.MAX_VALUE;
    /**
     * Milliseconds left on the running timer, written on each tick.
     */
    public static long leftTime = 0;

    /**
     * Static, so only one timer exists at a time; startCountDown cancels the previous one before
     * arming a new one.
     */
    private static CountDownTimer countDownTimer = null;

    /**
     * Saved by fetchRedPacks only when it receives a non-null view, so a null argument reuses the
     * earlier anchor.
     */
    private View anchorView;
    /**
     * Captured only when a new popup is built, so while one popup instance exists it keeps the
     * anchor position from its creation.
     */
    private int anchorX, anchorY;
    private int anchorHeight;

    private TinyRedPackListener listener;
    private RedPackAdapter adapter;
    private RedData resData;
    /**
     * Set when reward dialog data arrives; nothing in this class resets it.
     */
    public boolean awarded = false;

    private TinyRedPackManager() {
    }

    public static TinyRedPackManager getInstance() {
        if (instance == null) {
            instance = new TinyRedPackManager();
        }
        return instance;
    }

    private PopupWindow popupWindow = null;
    private View contentView = null;
    /**
     * Only written, to 1, by shouldShowDaily.
     */
    private int showState = -1;

    /**
     * A showing popup is dismissed first, and its dismiss listener clears popupWindow, so the
     * branch below then builds a fresh content view, adapter and anchor position.
     */
    public void show2(Context context, View fromView) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_tiny_red_pack_content, null);
            contentView.findViewById(R.id.other_red_pack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    dismiss();
                }
            });

            RecyclerView gridView = (RecyclerView) contentView.findViewById(R.id.tiny_pack_gird_item);
            // Five columns, so for example ten packs fill two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridView.setLayoutManager(gridLayoutManager);
            adapter = new RedPackAdapter(context);
            gridView.setAdapter(adapter);

            int[] xy = new int[2];
            fromView.getLocationOnScreen(xy);
            anchorX = xy[0];
            anchorY = xy[1];
            anchorHeight = fromView.getHeight();

            // Full width, content height and focusable, so the popup takes key and touch focus
            // while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            // Clearing popupWindow and adapter here lets the next show2 rebuild them and stops
            // timer ticks from notifying an adapter whose grid is gone.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    onDismissed();
                    adapter = null;
                }
            });
        }

        popupWindow.setAnimationStyle(R.style.pop_animation);

        // The popup's top sits at the anchor's bottom minus one feed_item_line_height; for example
        // anchorY 400, height 120 and a line height of 2 place it at y 518.
        popupWindow.showAtLocation(fromView, Gravity.NO_GRAVITY, anchorX, anchorY + anchorHeight - context.getResources().getDimensionPixelSize(R.dimen.feed_item_line_height));
        popupWindow.update();
        // Restarts the timer from the packs' current need times each time the popup opens.
        startCountDown();
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // With no content view the bounds are 0 by 0, so every ACTION_DOWN counts as
                // outside and dismisses.
                int w = contentView == null ? 0 : contentView.getWidth();
                int h = contentView == null ? 0 : contentView.getHeight();
                // A press outside the content bounds, or an ACTION_OUTSIDE event, dismisses the
                // popup and consumes the event; anything else passes through to the content.
                if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= w) || (y < 0) || (y >= h))) {
                    dismiss();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismiss() {
        // Errors thrown while dismissing are ignored.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {

        }
    }

    private void refreshViews() {
        if (redPacks.size() > 0) {
            int min = redPacks.get(0).getNeed_time();
            for (int i = 0; i < redPacks.size() - 1; i++) {
                if (i != redPacks.size() - 2) {
                    min = min < redPacks.get(i + 1).getNeed_time() ? min : redPacks.get(i + 1).getNeed_time();
                }
            }
        }
        // The listener is told before the adapter redraws, so both see the newly swapped list.
        if (listener != null) {
            listener.onRefresh();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when any pack except the last has a need time of zero or less; [5,0,3] gives true at
     * index 1, [5,3,0] gives false because the last is skipped, and a one-element list is always
     * false.
     */
    public boolean hasReadyPack() {
        if (redPacks == null || redPacks.size() == 0) {
            return false;
        }
        int length = redPacks.size();
        for (int i = 0; i < length; i++) {
            // 防止 最后一个倒计时为 0
            if (redPacks.get(i).getNeed_time() <= 0 && i != (length - 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs resData already loaded, since position 9 reads the share URL from it; the caller
     * swallows any exception thrown here.
     */
    private void handleItemClick(int i, final Context context) {
        Logger.log("TinyRedPackManager", "position>>" + i + "mContext " + context);
        // Position 9 opens the share URL in a web view with delayTime 0 and from "js" only when
        // the URL is non-empty; every other position requests ad dialog data.
        if (i == 9) {
            if (!TextUtils.isEmpty(resData.getData().getRed_share_url())) {
                WebViewActivity.startWebViewActivity(context, resData.getData().getRed_share_url(), new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        if (intent != null) {
                            intent.putExtra("delayTime", 0);
                            intent.putExtra("from", "js");
                        }
                    }
                });
            }
        } else {
            RedPacketRequest.requestAdDialog(i, new RedPacketRequest.AdDialogCallback() {
                @Override
                public void onAdDialogData(String desc, int glod, String type) {
                    Logger.log("TinyRedPackManager", "desc>>" + desc + "  glod = " + glod);
                    // After the dialog starts, the list is reloaded with isShow true so the
                    // countdown restarts on the new times.
                    awarded = true;
                    AdDialogActivity.start(context, desc, glod, type);
                    requestRedPacks(true);
                }
            });
        }
    }

    /**
     * Reads the static list directly, so its contents change whenever a response replaces the list
     * and notifyDataSetChanged runs.
     */
    class RedPackAdapter extends RecyclerView.Adapter {
        private Context context;

        public RedPackAdapter(Context mContext) {
            context = mContext;
        }

        public TinyRedPackViewHolder newViewHolder(ViewGroup container, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.tiny_red_pack_item_content, container, false);
            return new TinyRedPackViewHolder(view);
        }

        public void bindItem(TinyRedPackViewHolder holder, final int position) {
            // Holders are never recycled, so each bind gets a freshly inflated cell and countdown
            // state from a reused view cannot carry over.
            holder.setIsRecyclable(false);
            TinyRedPack redPack = null;
            redPack = redPacks.get(position);
            // Position 9 has its countdown cancelled and no progress; other cells start their
            // countdown and show need time against total time.
            if (position == 9) {
                holder.packItemView.cancelCountdown();
            } else {
                holder.packItemView.startCountdown();
                holder.packItemView.updateProgress(redPacks.get(position).getNeed_time(), redPacks.get(position).getTotal_time());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Taps are dropped while throttled or when no user is logged in, and any
                    // exception from the click handling is swallowed.
                    if (Throttle.shouldThrottle()) {
                        return;
                    }
                    if (!UserAccountManager.getInstance().isUserLogin()) {
                        return;
                    }
                    try {
                        handleItemClick(position, context);
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TinyRedPackViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return redPacks.size();
        }
    }

    /**
     * Does nothing when AppConfig.mainIndexUrl equals "1"; otherwise it loads the list and then
     * shows the popup at anchorView.
     */
    public void fetchRedPacks(final Context context, View v) {
        if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
            return;
        }
        if (v != null) {
            anchorView = v;
        }
        RetrofitHttpManager.post("https://app.example/tasks/small_list")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        android.util.Log.d("TinyRedPackManager", "requestData onError e=" + e.getMessage());
                        // Failure shows a long toast on the application context, since the
                        // caller's context may no longer be valid.
                        Toast.makeText(BaseApplication.getContext(), "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        android.util.Log.d("TinyRedPackManager", "requestData OnSucceed " + response);
                        try {
                            // A response counts only when it parses, has data and code 1; null
                            // entries are dropped, and any exception such as a missing envelope
                            // list is swallowed, leaving the previous list in place.
                            resData = new Gson().fromJson(response, RedData.class);
                            if (resData != null && resData.getData() != null) {
                                if (resData.getCode() != 1) {
                                    return;
                                }
                                LinkedList<TinyRedPack> temps = new LinkedList<>();
                                for (int i = 0; i < resData.getData().getRed_envelope_list().size(); ++i) {
                                    TinyRedPack dto = resData.getData().getRed_envelope_list().get(i);
                                    if (dto != null) {
                                        temps.add(dto);
                                    }
                                }
                                redPacks = temps;
                                refreshViews();
                                // show2 already starts the countdown; the following call cancels
                                // that timer and arms an identical one.
                                show2(context, anchorView);
                                startCountDown();
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }

    /**
     * Same request and parsing as fetchRedPacks, but never opens the popup; isShow only decides
     * whether the countdown restarts.
     */
    public void requestRedPacks(final boolean isShow) {
        if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
            return;
        }
        RetrofitHttpManager.post("https://app.example/tasks/small_list")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("TinyRedPackManager", "requestData onError ");
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger.log("TinyRedPackManager", "requestData OnSucceed " + response);
                        try {
                            resData = new Gson().fromJson(response, RedData.class);
                            if (resData != null && resData.getData() != null) {
                                if (resData.getCode() != 1) {
                                    return;
                                }
                                LinkedList<TinyRedPack> temps = new LinkedList<>();
                                for (int i = 0; i < resData.getData().getRed_envelope_list().size(); ++i) {
                                    TinyRedPack dto = resData.getData().getRed_envelope_list().get(i);
                                    if (dto != null) {
                                        temps.add(dto);
                                    }
                                }
                                redPacks = temps;
                                refreshViews();
                                if (isShow) {
                                    startCountDown();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void refreshRedPacks() {
        requestRedPacks(false);
    }

    /**
     * Picks the smallest positive need time; for need times [0,30,12] min is 12, totalTime takes
     * that pack's total, and the timer runs 12000 ms with 1000 ms ticks.
     */
    public void startCountDown() {
        long min = Long.MAX_VALUE;
        for (int i = 0; i < redPacks.size(); ++i) {
            if (redPacks.get(i).getNeed_time() < min && redPacks.get(i).getNeed_time() > 0) {
                min = redPacks.get(i).getNeed_time();
                totalTime = redPacks.get(i).getTotal_time();
            }
        }
        // The old timer is cancelled even when no new one is started, so an all-zero list leaves
        // no timer running.
        cancelCountDown();
        // This local shadows the static leftTime field, which only onTick writes.
        long leftTime = min;
        if (leftTime <= 0 || leftTime == Long.MAX_VALUE) {
            return;
        }
        Logger.log("TinyRedPackManager", "startCountTimer leftTime " + leftTime);
        countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Every pack is decremented on each tick, each call locked on the list object.
                for (int i = 0; i < redPacks.size(); ++i) {
                    synchronized (redPacks) {
                        redPacks.get(i).countDownTime();
                    }
                }
                TinyRedPackManager.leftTime = millisUntilFinished;
                if (listener != null) {
                    listener.onTick3(millisUntilFinished);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Logger.log("TinyRedPackManager", "CountDownTimer countdown");
            }

            @Override
            public void onFinish() {
                // The finish callback decrements every pack once more before notifying the
                // listener and adapter.
                for (int i = 0; i < redPacks.size(); ++i) {
                    synchronized (redPacks) {
                        redPacks.get(i).countDownTime();
                    }
                }
                if (listener != null) {
                    listener.onFinish3();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Compares only the day of month from Date.getDate with the stored value (default -1, so the
     * first call can pass); when it differs and a pack is ready it stores today's day and returns
     * true.
     */
    public boolean shouldShowDaily() {
        Date date = new Date(System.currentTimeMillis());
        Logger.log("TinyRedPackManager date", "" + date.getDate());
        String file_user_data = "file_user_data";
        int last_show_date = SpUtils.getInt(file_user_data, "key_show_small_redpack", -1);
        Logger.log("TinyRedPackManager last_show_date", "" + last_show_date);
        if (getInstance().hasReadyPack() && (last_show_date != date.getDate())) {
            showState = 1;
            SpUtils.putInt(file_user_data, "key_show_small_redpack", new Date(System.currentTimeMillis()).getDate());
            return true;
        }
        return false;
    }

    /**
     * Empty hook called from the popup's dismiss listener.
     */
    public void onDismissed() {
    }

    /**
     * onTick3 gets the milliseconds left each second, onFinish3 fires when the timer ends, and
     * onRefresh fires after the list is replaced.
     */
    public interface TinyRedPackListener {
        void onTick3(long leftTime);

        void onFinish3();

        void onRefresh();
    }

    class TinyRedPackViewHolder extends RecyclerView.ViewHolder {
        TinyRedPackItemView packItemView;

        public TinyRedPackViewHolder(View itemView) {
            super(itemView);
            // The cell layout is expected to contain a TinyRedPackItemView with this id, since
            // bindItem uses it directly.
            packItemView = (TinyRedPackItemView) itemView.findViewById(R.id.tiny_red_pack_item);
        }
    }
}
