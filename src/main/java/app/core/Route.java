package app.core;

public interface Route {
    String getPath();

    /**
     * True when this route accepts the request. getPath names the route's path.
     */
    boolean handles(DeeplinkHandleRequest deeplink);
}
