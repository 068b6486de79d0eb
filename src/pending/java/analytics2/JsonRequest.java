/*
 * HTTP request whose body is a JSON object and whose response is parsed into a JSONObject and
 * handed to a ResponseListener. parseNetworkResponse decodes the bytes with the charset from the
 * response headers, defaulting to utf-8, records the network time and attaches the parsed cache
 * headers; any failure becomes an error wrapping a TimeoutError. deliverResponse then casts the
 * result and calls onJsonResponse.
 */
package analytics2;

import java.util.Map;

import org.json.JSONObject;

import engine.util.Logger;
import net.valroza.HeaderParser;
import network.HttpResponse;
import network.Request;
import network.ResponseData;
import network.TimeoutError;

public abstract class JsonRequest extends HttpResponse {

    public final JSONObject json;

    public Map params;
    public Map headers;

    /**
     * Stays -1 until a response has been parsed.
     */
    public long networkTime = -1;

    public HttpResponse.Priority priority = HttpResponse.Priority.NORMAL;
    public final Request.ResponseListener listener;

    public byte[] cachedBody;

    /**
     * configure() runs last in the constructor, after json and listener are assigned.
     */
    public JsonRequest(JSONObject json, Request.CompletionListener completionListener, Request.ResponseListener listener) {
        super(completionListener);
        this.json = json;
        this.listener = listener;
        configure();
    }


    @Override
    public Request parseNetworkResponse(ResponseData response) {
        try {
            String jsonString = new String(response.data, HeaderParser.parseCharset(response.headers, "utf-8"));
            networkTime = response.networkTimeMs;
            return Request.success(new JSONObject(jsonString), HeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.error("SERequestUtil", "parseNetworkResponse Exception", e);
            return Request.error(new TimeoutError(e));
        }
    }

    /**
     * markDelivered is called before the listener, whether or not a listener is present.
     */
    public void onJsonResponse(JSONObject response) {
        markDelivered();
        Request.ResponseListener listener = this.listener;
        if (listener != null ) {
            listener.onResponse(response, this);
        }
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    @Override
    public void deliverResponse(Object  object) {
        // Relies on parseNetworkResponse having produced a JSONObject; any other type would throw
        // ClassCastException.
        onJsonResponse((JSONObject) object);
    }


    @Override
    public byte[] getBody() {
        // The body is serialized once and cached, so later changes to json are not sent; getBytes
        // uses the platform default charset.
        if (cachedBody == null) {
            cachedBody = (json == null) ? null : json.toString().getBytes();
        }
        return cachedBody;
    }

    @Override
    public Map getParams() {
        // Returns whatever setParams stored, or null if it was never called.
        return params;
    }

    @Override
    public Map getHeaders() {
        // Returns whatever setHeaders stored, or null if it was never called.
        return headers;
    }

    @Override
    public HttpResponse.Priority getPriority() {
        return priority;
    }
}
