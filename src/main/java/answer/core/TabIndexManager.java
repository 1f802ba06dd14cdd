/*
 * Keeps the ordered list of bottom navigation tabs in one shared static list. The list is filled
 * from a JSON file in app-private storage, then a bundled asset if that fails, and is later
 * refreshed by a remote config request. requestConfig loads the local copy first, then posts to
 * the server. A successful response is cached in shared preferences, and its navigation_list is
 * written to the file and parsed. On network failure the cached preferences response is applied
 * again. NavigationTab.parseList clears and refills the static tabs list in place, drops forbidden
 * entries and sorts by index, so each parse replaces what holders of the list see.
 */
package answer.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabIndexManager {

    /**
     * This one instance is shared. parseList clears and refills it rather than creating a new
     * list, so references held by callers see each update.
     */
    public static List<NavigationTab> tabs = new ArrayList<>();
    /**
     * The flag is set before the remote request and cleared only on failure paths. After any
     * successful apply, including applying the cached response on error, it stays true and later
     * requestConfig calls return at once.
     */
    private static AtomicBoolean loading = new AtomicBoolean(false);

    public static void requestConfig() {
        if (loading.get()) {
            return;
        }
        // 先从缓存中读取内容
        loadTabs();

        // 再进行远程请求本地化
        loading.set(true);
        RetrofitHttpManager.post("http://api.example/navigation_config").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("requestTabIndexConfig OnSucceed", result);
                JSONObject data = null;
                try {
                    data = new JSONObject(result);
                    // Only a code of 1 is applied. Any other code, or a missing one (optInt
                    // defaults to -1), only clears the loading flag so a later call can retry.
                    if (data.optInt("code", -1) == 1) {
                        applyConfig(data);
                    } else {
                        loading.set(false);
                    }
                } catch (Exception e) {
                    loading.set(false);
                    e.printStackTrace();
                    Logger.log("requestTabIndexConfig", "Exception e=" + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                Logger.log("requestTabIndexConfig", "OnFailed---------------isLoading.get()=" + loading.get());
                // applyConfig(null) falls back to the response saved in preferences. Loading is
                // cleared only when no saved response could be parsed.
                if (!applyConfig(null)) {
                    loading.set(false);
                }
            }
        });
    }

    /**
     * With a non-null response, the full text is stored in preferences before parsing; with null,
     * that stored text is read back instead. It returns false only when no JSON object is
     * available at all. A response missing data or navigation_list still returns true and leaves
     * tabs unchanged, because the exception is swallowed.
     */
    private static boolean applyConfig(JSONObject data) {
        JSONArray assets = null;
        try {
            if (data == null) {
                String config = SpUtils.getString("tab_config", "config", "");
                if (StringUtils.isNotEmpty(config)) {
                    data = new JSONObject(config);
                }
            } else {
                SpUtils.putString("tab_config", "config", data.toString());
            }
        } catch (Exception ignore) {
        }
        if (data == null) {
            return false;
        }

        try {
            assets = data.optJSONObject("data").getJSONArray("navigation_list");
            // An empty navigation_list neither overwrites the file nor clears tabs, so the
            // previous tabs remain.
            if (assets.length() > 0) {
                saveLocalSettings(assets.toString());
                parseTabs(assets);
            }
        } catch (Exception ignore) {
        }
        return true;
    }

    public static List<NavigationTab> parseTabs(JSONArray assets) {
        return NavigationTab.parseList(assets);
    }

    /**
     * The text is written to a temporary file first, then the target is deleted and the temporary
     * file renamed. This way the final name is only replaced after the write call returns. Any
     * failure is swallowed.
     */
    public static void saveLocalSettings(String result) {
        try {
            Logger.log("TabIndexManager", "saveLocalSettings: " + result);
            final File tmp1 = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt.tmp");
            FileUtil.writeString(tmp1, result, false);
            final File file1 = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
            FileUtil.delete(file1);
            tmp1.renameTo(file1);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads the cached file. If it is missing or not a JSON array, falls back to the bundled
     * maintabs.txt asset, joining its lines without separators. Since parseList fills the shared
     * tabs list, this call also updates TabIndexManager.tabs as a side effect. If both sources
     * fail, the current tabs list is returned.
     */
    public static List<NavigationTab> loadTabs() {
        List<NavigationTab> indexConfig = null;
        try {
            final File file = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
            final String result = FileUtil.readString(file);
            Logger.log("TabIndexManager", "preloadLocalSettings: " + result);
            indexConfig = NavigationTab.parseList(new JSONArray(result));
        } catch (Exception ignore) {
            final StringBuilder sb = new StringBuilder();
            try {
                InputStream in = BaseApplication.getContext().getAssets().open("maintabs.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                indexConfig = NavigationTab.parseList(new JSONArray(sb.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // parseList returns tabs itself, so indexConfig is normally the shared list. It is null
        // only when the asset text could not be turned into a JSON array.
        return indexConfig != null ? indexConfig : tabs;
    }

    /**
     * Loads lazily from the file or the asset only when the list is null or empty. loadTabs
     * normally hands back the same shared instance.
     */
    public static List<NavigationTab> getTabs() {
        if (TabIndexManager.tabs == null || TabIndexManager.tabs.size() == 0) {
            TabIndexManager.tabs = loadTabs();
            return TabIndexManager.tabs;
        }
        Logger.log("requestTabIndexConfig", "getIndexSettingsList.size = " + tabs.size());
        return TabIndexManager.tabs;
    }

    /**
     * Comparable is used raw and compareTo casts its argument, so comparing with anything other
     * than a NavigationTab throws ClassCastException.
     */
    public static class NavigationTab implements Comparable {
        public String name;
        public String selectedRes;
        public String unSelectedRes;
        /**
         * This is the sort key. parseList sets it with optInt, which gives 0 when index is absent,
         * so -1 remains only on objects not built by parseList.
         */
        public int index = -1;
        public String key;
        /**
         * Entries whose forbid is non-zero are dropped during parsing.
         */
        public int forbid = 0;


        /**
         * Rebuilds the shared tabs list from the array; a null or empty array returns the list
         * untouched. If an entry throws midway, entries already added are kept, the rest are
         * skipped, and the partial list is still sorted. For example, indexes 2, 0, 1 with forbid
         * 0, 0, 1 yield the index-0 tab followed by the index-2 tab.
         */
        public static List<NavigationTab> parseList(JSONArray data) {
            try {
                if (data == null || data.length() <= 0) {
                    return tabs;
                }
                tabs.clear();
                for (int i = 0; i < data.length(); i++) {
                    NavigationTab entity = new NavigationTab();
                    entity.index = data.getJSONObject(i).optInt("index");
                    entity.forbid = data.getJSONObject(i).optInt("forbid");
                    entity.key = data.getJSONObject(i).optString("navigation_key");
                    entity.name = data.getJSONObject(i).optString("navigation_name");
                    entity.selectedRes = data.getJSONObject(i).optString("selectedRes");
                    entity.unSelectedRes = data.getJSONObject(i).optString("unSelectedRes");
                    if (entity.forbid == 0) {
                        tabs.add(entity);
                    }
                }
                Logger.log("requestTabIndexConfig", "indexSettingsList.size = " + tabs.size());
            } catch (Exception ignore) {
            }
            Collections.sort(tabs);
            return tabs;
        }

        @Override
        public int compareTo(Object o) {
            return compareIndex((NavigationTab) o);
        }

        public int compareIndex(NavigationTab baseConfiguration) {
            // A lower index sorts first; for example, comparing index 0 with index 2 gives -2.
            return this.index - baseConfiguration.index;
        }
    }
}
