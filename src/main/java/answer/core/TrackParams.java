/*
 * Builds a tracking map from up to five optional fields, leaving out any that are null.
 */
package answer.core;

import java.util.HashMap;

/**
 * 构造基础埋点参数
 */
public class TrackParams {

    /**
     * Example: buildParams("list", null, null, "card", "0") yields three keys: act_module,
     * act_item and act_itemindex. Empty strings are kept; only null values are skipped.
     */
    public static HashMap<String, String> buildParams(String act_module, String to_page, String to_module, String act_item, String act_itemindex) {
        HashMap<String, String> trackParams = new HashMap<>();
        //如果act_moudle不为null
        if (act_module != null) {
            trackParams.put("act_module", act_module);
        }
        if (to_page != null) {
            trackParams.put("to_page", to_page);
        }
        if (to_module != null) {
            trackParams.put("to_module", to_module);
        }
        if (act_item != null) {
            trackParams.put("act_item", act_item);
        }
        if (act_itemindex != null) {
            trackParams.put("act_itemindex", act_itemindex);
        }

        return trackParams;
    }


}
