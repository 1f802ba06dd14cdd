/*
 * Tracks recently used apps. Recording a use sets activity flags and a timestamp and, for
 * categories other than search, posts the app id to the last-use endpoint. A successful post
 * re-fetches the recent list for that category. That reply is wrapped with its category into
 * lastUseJson and broadcast as a LAST_USE_CHANGED event on BusManager. parseLastUseList turns the
 * raw list reply into at most four DataBean entries, and isRequesting allows only one post in
 * flight at a time.
 */
package answer.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.message.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastUseAppManager {
    private static LinkedHashMap<String, String> pendingParams;
    public static boolean isActive;
    public static boolean isRecent;
    public static boolean isPending;
    /**
     * Wall-clock milliseconds of the latest recorded use or click.
     */
    public static long lastActiveTime;
    /**
     * The last broadcast payload: a JSON object with the raw list reply under "result" and the
     * requested category under "type". It stays empty until the first fetch passes the code check.
     */
    public static String lastUseJson = "";

    /**
     * Set while a last-use post is out and cleared in both its success and error callbacks. Calls
     * made meanwhile are dropped, not queued.
     */
    private static boolean isRequesting = false;

    static {
        pendingParams = new LinkedHashMap<>();
    }

    /**
     * Clicks go to recordAppEvent, which only updates the flags and time and sends no request.
     */
    public static void recordAppClick(String appName, String appId, String page, String module, String action, String location) {
        recordAppEvent(appName, appId, page, module, action, location, "");
    }

    public static void recordAppUse(String appName, String appId, String page, String module, String action, String location, String category) {
        recordAppUseDetailed(appName, appId, page, module, action, location, category, "");
    }

    public static void recordAppUseDetailed(String appName, String appId, String page, String module, String action, String location, String category, String content) {
        isActive = true;
        isPending = true;
        // Search uses still count as activity but are never posted or re-fetched.
        if (!"search".equals(category)) {
            postLastUse(appId, category);
        }
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Updates only the activity flags and timestamp; no request is sent.
     */
    public static void recordAppEvent(String appName, String appId, String page, String module, String action, String location, String category) {
        isActive = true;
        isPending = true;
        lastActiveTime = System.currentTimeMillis();
    }

    private static void postLastUse(String strAppId, final String category) {
        // A use recorded while a post is pending is dropped. With two quick uses, only the first
        // app id reaches the server.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", strAppId);
        params.put("category", category);
        RetrofitHttpManager.post("http://api.example/app/last_use/add")
                .params(params)
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("LightningAppItemClickImp", e.getMessage());
                        isRequesting = false;
                    }

                    public void handleResponse(String response) {
                        // Lets TongdunCallBack inspect data.tongdun_info before this reply is
                        // handled.
                        super.onSuccess(response);
                        Logger.log("LightningAppItemClickImp", response);
                        // Cleared whatever the reply's code is, and before the re-fetch starts, so
                        // a new use can post while the list is loading.
                        isRequesting = false;

                        //重新获取最近使用APP列表
                        fetchLastUseList(category);
                    }
                });
    }

    /**
     * 加载最近使用APP列表
     */
    public static void loadLastUse(String category) {
        // Same as fetchLastUseList. The list arrives later through the bus event, not as a return
        // value.
        fetchLastUseList(category);
    }

    /**
     * category must be non-null because contains is called on it. The request asks for "all", or
     * "app" / "game" as the category names it; the argument is echoed back as "type" in the event.
     */
    public static void fetchLastUseList(final String category) {
        // Examples: "all" stays "all", "my_app" becomes "app", and "search" or "video" becomes
        // "game", since any value without "app" falls to game.
        String listCategory = Objects.equals(category, "all") ? "all" : category.contains("app") ? "app" : "game";
        RetrofitHttpManager.post("http://api.example/app/last_use/list")
                .params("category", listCategory)
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors send no event, so listeners keep the previous list.
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger.log("LightningAppItemClickImp", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInt throws for a missing or non-numeric code. The catch only
                            // prints it and control still reaches the broadcast below, so only a
                            // parsed code other than 1 suppresses the event.
                            int code = obj.getInt("code");
                            if (code != 1) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONObject eventInfo = new JSONObject();

                        try {
                            eventInfo.put("result", response);
                            // type is the caller's category, not the mapped one, so a listener
                            // sees for example "my_app" rather than "app".
                            eventInfo.put("type", category);
                            lastUseJson = eventInfo.toString();
                            // lastUseJson is assigned before posting, so a listener can also read
                            // the payload from the field.
                            BusManager.getInstance().post(new MessageEvent(MessageEvent.LAST_USE_CHANGED_CODE, lastUseJson)); //通知最近使用APP数据更新
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Expects the raw list reply, with an array under data.last_use_list. Returns null when data
     * or the array is missing or anything throws, and an empty list for an empty array.
     */
    public static List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> parseLastUseList(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject objData = obj.optJSONObject("data");
            if (null != objData) {
                JSONArray jsonArray = objData.optJSONArray("last_use_list");
                if (null != jsonArray) {
                    int length = jsonArray.length();
                    List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // A non-object entry makes optJSONObject return null, so the next call
                        // throws and the whole method returns null instead of a partial list.
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Stops once the index passes 3, so at most four entries are kept; a
                        // ten-item array yields items 0 to 3.
                        if (i > 3) {
                            break;
                        } else {
                            AppCenterEntry.DataBeanX.CategoryListBean.DataBean ba = new AppCenterEntry.DataBeanX.CategoryListBean.DataBean();
                            ba.setIcon(object.optString("icon"));
                            ba.setId(object.optString("id"));
                            ba.setName(object.optString("name"));
                            ba.setLink_url(object.optString("link_url"));
                            ba.setType(object.optString("type"));
                            ba.setReal_id(object.optString("real_id"));
                            ba.setCategory(object.optString("category"));
                            ba.setDeeplink(object.optString("deeplink"));
                            dataList.add(ba);
                        }
                    }
                    return dataList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
