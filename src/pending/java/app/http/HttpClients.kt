/*
 * Factory for z_2 clients: createClient chains four duration settings on a fresh builder, and
 * withoutReadTimeout rebuilds a given client with one Long.MAX_VALUE setting.
 */
package app.http

import java.util.concurrent.TimeUnit
import ry.z_2

internal abstract class HttpClients {
    companion object Factory {
        fun createClient(): z_2 {
            return z_2.a_2()
                .V(0, TimeUnit.NANOSECONDS)
                .Y(30, TimeUnit.SECONDS)
                .f(10, TimeUnit.SECONDS)
                .T(0, TimeUnit.SECONDS)
                .d()
        }

        fun withoutReadTimeout(base: z_2): z_2 =
            base.y()
                .S(Long.MAX_VALUE)
                .d()
    }
}
