/* Part of the backend stand-in (see BackendServer): the small-video tab's list, a page at a time, for guests
 * too. The videos come from videos.json; their play and cover URLs are on this server's loopback address,
 * where nothing serves media. */
package backend;

import static backend.BackendServer.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class VideoRoutes {
    /** Videos a page. */
    private static final int PAGE_SIZE = 3;

    private VideoRoutes() {
    }

    static void install(BackendServer s) {
        s.route("video/small_video_list", call -> {
            JSONArray all = BackendServer.dataArray("videos.json");
            String media = System.getProperty(BackendServer.PROPERTY) + "/media/";
            JSONArray page = new JSONArray();
            int from = Math.max(0, call.intParam("page_num", 0)) * PAGE_SIZE;
            for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
                JSONObject video = all.getJSONObject(i);
                page.add(obj("title", video.getString("title"), "cover_url", media + video.getString("cover"),
                        "play_url", media + video.getString("file")));
            }
            return obj("video_list", page);
        });
    }
}
