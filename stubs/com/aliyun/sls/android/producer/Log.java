// Stand-in for the Aliyun SLS producer SDK's Log (com.aliyun.sls.android.producer, not served
// here): one log entry, its fields as key-value pairs.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(JSONObject object) {
        if (object == null) {
            return;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            content.put(key, object.optString(key));
        }
    }

    public Map<String, String> getContent() {
        return content;
    }
}
