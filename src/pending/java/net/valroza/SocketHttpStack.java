/*
 * Sends an HTTP-style request over a socket by wrapping it in a JSON envelope. performRequest
 * reads host, port, query and URL from the request's route, builds a JSON object holding the URI,
 * method, headers and body, and sends its bytes through an Item client built for that host and
 * port. mapToJson converts the header map, dropping entries that have an empty key or value.
 */
package net.valroza;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import engine.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import netcore.HttpResponse;

/**
 *  实现具体执行请求的类
 */
public class SocketHttpStack extends ArtifactFamily {

    /**
     * A null map yields an empty object, and entries whose key or value is null or empty are
     * skipped, so {"a":"1","b":""} becomes {"a":"1"}; on a JSONException, the entries added so far
     * are returned.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            if (map != null) {
                Set<Map.Entry<String, String>> entries = map.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        json.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("Volley", "create request json error");
        }
        return json;
    }

    @Override
    public DimenRes performRequest(HttpResponse<?> request, Map<String, String> additionalHeaders) throws IOException {
        NetworkConfig.Route route = request.getRoute();
        String requestUrl = route.getUrl();
        String host = route.getHost();
        String query = route.getQuery();
        int port = route.getPort();
        Logger.d("Volley", "executeRequest by socket host = " + host + " query = " + query + " port = " + port + " url = " + requestUrl);
        JSONObject requestJson = new JSONObject();
        // Any failure while building the envelope, including a null body in new String, is logged
        // and rethrown as IOException, so callers deal with a single checked exception type.
        try {
            byte[] data = request.getBody();
            requestJson.put("URI", requestUrl);
            requestJson.put("Method", "post");//默认POST
            requestJson.put("Header", mapToJson(request.getHeaders()));
            requestJson.put("Data", new String(data));
        } catch (Exception e) {
            Logger.error("Volley", "create request json error: " + e.getMessage());
            throw new IOException("The JSON data is illegal");
        }
        // The client config comes from a second getRoute call, and the returned DimenRes is the
        // send result passed back unchanged.
        Item socketClient = new Item(host, port, request.getRoute().getClientConfig());
        return socketClient.send(requestJson.toString().getBytes(), true);
    }
}
