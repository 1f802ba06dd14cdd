/*
 * Holds one app entry (name, id, icon, link, type, deeplink, real id, category) and turns a JSON
 * response string into a list of such entries. Both static parsers read the object under "data"
 * and walk one array inside it: parse reads "last_use_list" and also fills category, while
 * parseCollect reads "collect_list" and leaves category unset. Each returns null, not an empty
 * list, when anything in the parse throws. Serializable, so whole entries can be passed where a
 * Serializable is expected.
 */
package com.lannevel.box.home.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryEntry implements Serializable {
    private String name;
    private String id;
    private String icon;
    private String link_url;
    private String type;
    private String deeplink;

    private String real_id;
    private String category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each element becomes one entry, and optString turns absent keys into empty strings. A
     * missing "data" object, a missing array or text that is not JSON makes getJSONObject,
     * getJSONArray or the constructor throw, and the method returns null. Callers must therefore
     * tell null (failure) apart from an empty list (no history).
     */
    public static ArrayList<HistoryEntry> parse(String result){
        try {
            JSONObject data =new JSONObject(result);
            JSONArray last_use_list = data.getJSONObject("data").getJSONArray("last_use_list");
            ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();
            for (int i = 0; i < last_use_list.length(); i++) {
                // optJSONObject gives null for an element that is not an object, so the optString
                // call below throws and the whole list is discarded, not just that element.
                JSONObject item = last_use_list.optJSONObject(i);
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.setIcon(item.optString("icon"));
                historyEntry.setId(item.optString("id"));
                historyEntry.setName(item.optString("name"));
                historyEntry.setLink_url(item.optString("link_url"));
                historyEntry.setDeeplink(item.optString("deeplink"));
                historyEntry.setType(item.optString("type"));

                historyEntry.setReal_id(item.optString("real_id"));
                historyEntry.setCategory(item.optString("category"));

                entries.add(historyEntry);
            }

            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as parse, but over "collect_list". Category is never set here, so getCategory
     * stays null for entries built this way rather than empty.
     */
    public static ArrayList<HistoryEntry> parseCollect(String result){
        try {
            JSONObject data =new JSONObject(result);
            JSONArray collect_list = data.getJSONObject("data").getJSONArray("collect_list");
            ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();
            for (int i = 0; i < collect_list.length(); i++) {
                JSONObject item = collect_list.optJSONObject(i);
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.setIcon(item.optString("icon"));
                historyEntry.setId(item.optString("id"));
                historyEntry.setName(item.optString("name"));
                historyEntry.setLink_url(item.optString("link_url"));
                historyEntry.setDeeplink(item.optString("deeplink"));
                historyEntry.setType(item.optString("type"));

                historyEntry.setReal_id(item.optString("real_id"));

                entries.add(historyEntry);
            }

            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
