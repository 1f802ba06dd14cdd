// Stand-in for TalkingData's analytics agent (TCAgent): keeps and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> properties) {
    }
}
