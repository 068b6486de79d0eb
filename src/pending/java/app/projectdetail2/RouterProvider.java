/*
 * Looks up FeedState through TheRouter and returns null when the lookup throws or o_2.g flags the
 * result. getRouter goes through the static routerFactory, which by default calls createRouter.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.membership.FeedState;

import com.therouter.TheRouter;

import yw.o_2;
import yw.p_2;

public final class RouterProvider {
    @Nullable
    public final FeedState getRouter() {
        return (FeedState)routerFactory.invoke();
    }

    /**
     * This field is public and mutable, so assigning another mx.a_2 changes what every later
     * getRouter call returns.
     */
    @NonNull
    public static mx.a_2 routerFactory =
            () -> createRouter();

    @Nullable
    public static final FeedState createRouter() {
        Object feedState;
        try {
            feedState = o_2.b((FeedState) TheRouter.get(FeedState.class));
        } catch (Throwable e) {
            feedState = o_2.b(p_2.a(e));
        }
        if (o_2.g(feedState)) feedState = null;
        return (FeedState) feedState;
    }

    public static final RouterProvider instance = new RouterProvider();

}
