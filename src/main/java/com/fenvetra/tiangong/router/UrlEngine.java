/*
 * Turns route URLs into UrlInfo records holding a type, a path and the raw query string, choosing
 * by prefix. URLs starting with native or flutter keep the text after "://". Any other URL is
 * matched against a UriMatcher whose integer codes matchURI maps to fixed flutter page paths, with
 * web as the fallback. getInstance must run before addFilter(Uri,int) or matchURI, because it
 * creates the static matcher. parseURL keeps its intermediate results in instance fields that
 * initParams resets on every call, so overlapping calls on the shared instance would overwrite
 * each other.
 */
package com.fenvetra.tiangong.router;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UrlEngine {

    public static final String TAG = "UrlEngine";

    public static final String PROTOCOL_NATIVE = "native";
    public static final String PROTOCOL_FLUTTER = "flutter";
    public static final String PROTOCOL_WEB = "web";

    /**
     * Static, but it is only created in the constructor, so it is null until getInstance has run;
     * the parsing methods never read it.
     */
    private static Map<String,String> filterMap;
    private static UrlEngine instance;
    private String path = "";
    private String type = "";

    /**
     * URL text before the first "?", or the whole URL when there is none.
     */
    private String curpath = "";

    /**
     * Query text after the first "?", or empty when the URL has none.
     */
    private String paramStr = "";

    //  匹配规则
    private static UriMatcher matcher;


    private UrlEngine() {
        filterMap = new HashMap<>();
    }

    /**
     * Creates the instance lazily and without locking; the matcher is created alongside it and
     * returns NO_MATCH for URIs that fit no registered pattern.
     */
    public static UrlEngine getInstance() {
        if (instance == null) {
            matcher = new UriMatcher(UriMatcher.NO_MATCH);
            instance = new UrlEngine();
        }
        return instance;
    }

    /**
     * 添加过滤器
     */
    public void addFilter(String scheme,String baseurl){
        // Empty arguments are ignored, and a repeated scheme replaces its earlier baseurl.
        if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(baseurl)){
            filterMap.put(scheme,baseurl);
        }
    }

    /**
     * Only the codes handled by the switch in matchURI lead to flutter routes; any other code
     * falls through to the web default.
     */
    public void addFilter(Uri uri,int code){
        matcher.addURI(uri.getAuthority(),uri.getPath(),code);
    }

    /**
     * url转换路由
     */
    public Uri matchURI(Uri url){
        // When nothing matches, path stays empty and scheme stays "web", so the built URI carries
        // only an empty segment.
        int matchCode = matcher.match(url);
        String path = "";
        String scheme = "web";
        switch (matchCode){
            case 1002:
                path = "privacy";
                scheme = "flutter";
                break;
            case 1004:
                path = "chat";
                scheme = "flutter";
                break;
            case 1011:
                path = "chat/history";
                scheme = "flutter";
                break;
            case 1006:
                path = "login";
                scheme = "flutter";
                break;
            case 1008:
                path = "search";
                scheme = "flutter";
                break;
            case 1009:
                path = "search/history";
                scheme = "flutter";
                break;
            case 1010:
                path = "search/input";
                scheme = "flutter";
                break;
            case 1012:
                path = "feedBack";
                scheme = "flutter";
                break;
            case 1005:
                path = "mine";
                scheme = "flutter";
                break;
            case 1000:
                path = "/";
                scheme = "flutter";
                break;
            case 1001:
                path = "empty";
                scheme = "flutter";
                break;
            case 1003:
                path = "start";
                scheme = "flutter";
                break;
            case 1013:
                path = "assistant";
                scheme = "flutter";
                break;
            case 1015:
                path = "chat-doc";
                scheme = "flutter";
                break;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme).appendPath(path);
        return builder.build();
    }

    /**
     * url解析
     */
    public UrlInfo parseURL(String url){
        initParams();
        // The regex split breaks at every "?", so for "a?b?c" curpath is "a" and paramStr is "b";
        // for "a?" the array has one element and paramStr stays empty.
        if(url.contains("?")){
            String tmpstr[] = url.split("\\?");
            curpath = tmpstr[0];
            if(tmpstr.length >1){
                paramStr = tmpstr[1];
            }
        }else {
            curpath = url;
        }

        // This is a plain prefix test, so any URL whose text begins with "native" is taken here;
        // path is null when curpath has no "://".
        if(url.startsWith(PROTOCOL_NATIVE)){
            path = getBoostToRouter(curpath);
            type = UrlEngine.PROTOCOL_NATIVE;
        }else if(url.startsWith(PROTOCOL_FLUTTER)){
            type = UrlEngine.PROTOCOL_FLUTTER;
            path = getArouterToBoost(curpath);
        }else {

            // The type is the built URI's scheme cut at any colon, and the path is read back from
            // that URI, so unmatched URLs get type "web".
            Uri uri = matchURI(Uri.parse(url));
            type = uri.getScheme().split(":")[0];
            path = uri.getPath();
            System.out.println("dfp:type:"+type+" path:"+path);
        }

        // Holds the full original URL and the query text, which may be empty.
        Map<String,String> params = new HashMap<>();
        params.put("url",url);
        params.put("param",paramStr);
        return new UrlInfo(type,path,params);
    }

    /**
     * Clears the previous call's values so they cannot leak into this result.
     */
    private void initParams(){
        path = "";
        type = "";
        curpath = "";
        paramStr = "";
    }

    /**
     * Returns the piece after the first "://" and before any second one, or null for an empty
     * input or one with no separator.
     */
    private String getBoostToRouter(String url){
        if(!TextUtils.isEmpty(url)){
            String tmp[] = url.split("://");
            if(tmp.length >1){
                return tmp[1];
            }
        }
        return null;
    }

    /**
     * Copies every key with its value as a string into filterMap. Any exception, such as malformed
     * JSON or a failing getString, ends the loop, and the entries already put stay in the map.
     */
    public void initFilterMap(String json){
        if(TextUtils.isEmpty(json)){
            System.out.println("UrlEngine::加载assets数据失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String key = String.valueOf(iterator.next());
                filterMap.put(key,jsonObject.getString(key));
            }
        }catch (Exception e){
            System.out.println("TAG:"+e.getMessage());
        }
    }

    /**
     * Works like getBoostToRouter but has no empty check, so a null url throws.
     */
    public String getArouterToBoost(String url){
        String tmp[] = url.split("://");
        return tmp.length > 1 ? tmp[1] : null;
    }

}
