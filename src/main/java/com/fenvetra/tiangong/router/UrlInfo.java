/*
 * Holds the type, path and untyped params map built by UrlEngine.parseURL; the fields are
 * package-visible, and the getters return the stored objects themselves.
 */
package com.fenvetra.tiangong.router;

import java.util.Map;

public class UrlInfo {
    String type;
    String path;
    Map params;

    public UrlInfo(String type,String path,Map params){
        this.type = type;
        this.path = path;
        this.params = params;
    }

    public String getType(){
        return type;
    }

    public String getPath(){
        return path;
    }

    public Map getParams(){
        return params;
    }
}
