/*
 * Sends analytics records to BoxTracker: plain events, page entries and page leaves. Plain events
 * also go to TCAgent. Each property map first gets the device id, tourist flag, user id and gender
 * added to it.
 */
package answer.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class BoxTrackerReporter {
    /**
     * 事件上报
     */
    public static void reportEvent(String actName, Map<String, String> properties) {
        // Any exception, including one from either tracker, is caught here and does not reach the
        // caller.
        try {
            if (properties == null) {
                properties = new HashMap<>();
            }
            addCommonParams(properties);
            BoxTracker.trackEvent(actName, properties);
            // Round-trips the map through fastjson text to get the JSONObject form passed to
            // TCAgent.onEvent; the label argument is empty.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(properties));
            TCAgent.onEvent(BaseApplication.getHostContext(), actName, "", jsonObject);
            Logger.log("ReportBoxTracker", "eventName=" + actName);
        } catch (Exception e) {

        }
    }

    /**
     * 进入页面
     */
    public static void reportEntryPage(String actPage, Map<String, String> properties) {
        // Unlike reportEvent, a null map is not replaced and nothing is caught. Pass a non-null
        // map, or the common parameters never reach the tracker.
        addCommonParams(properties);
        BoxTracker.trackPageEntry(actPage, properties);
        Logger.log("ReportBoxTracker", "eventName=b_entry_page act_page=" + actPage);
    }

    /**
     * 离开页面
     */
    public static void reportLeavePage(String eventName, Map<String, String> properties) {
        // eventName only goes to the log; BoxTracker receives just the properties.
        addCommonParams(properties);
        BoxTracker.trackPageLeave(properties);
        Logger.log("ReportBoxTracker", "eventName=b_leave_page act_page=" + eventName);
    }

    /**
     * 添加公共参数
     */
    private static void addCommonParams(Map<String, String> properties) {
        // Writes into the caller's map and overwrites any of the four keys already there. The null
        // branch only rebinds the local parameter, so a caller that passed null sees none of these
        // entries.
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put("device_id", GlobalConfig.getInstance().getDeviceId());
        // The tourist boolean is stored as the text "true" or "false".
        properties.put("is_travel", UserAccountManager.getInstance().isTourist() + "");
        properties.put("user_id", UserAccountManager.getInstance().getUserId());
        properties.put("gender", UserAccountManager.getInstance().getGender());
    }
}
