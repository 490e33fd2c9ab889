/*
 * Turns a JSON object string of event parameters into a string map and reports it to JYSDK under
 * the event name; each value goes through optString, so numbers arrive as text.
 */
package com.game.track;

import com.jygame.sdk.JYSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class TrackEvent {

    // 埋点: eventConfig 为事件参数的 JSON 对象
    public static void onEvent(String eventName, String eventConfig) {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(eventConfig);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // Malformed JSON leaves the map empty, but the event below is still reported.
            e.printStackTrace();
        }
        JYSDK.onEvent(eventName, params);
    }
}
