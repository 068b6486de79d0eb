// Stand-in for TheRouter's com.therouter.inject.Interceptor: a service provider. Java, so that the
// generated providers may take the class as Class<T> or Class<T>?.
package com.therouter.inject;

import android.content.Context;
import com.therouter.flow.Digraph;

public interface Interceptor {
    /** The service for clazz, or null when this provider has none. */
    <T> T interception(Class<T> clazz, Object... params);

    void initFlowTask(Context context, Digraph digraph);
}
