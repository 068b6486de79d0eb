/*
 * Reads an advertising identifier by reflection from a client class chosen by name. A missing
 * class or method, or a call that throws, yields an empty string instead of an exception.
 */
package app.analytics.sls

import java.lang.reflect.Method

internal object OaidResolver {
    /**
     * Class lookup failures are caught here, and readAdvertisingId catches its own failures.
     */
    fun resolveAdvertisingId(context: Any, clientClassName: String): String {
        return try {
            val clientClass = Class.forName(clientClassName)
            readAdvertisingId(context = context, clientClass = clientClass)
        } catch (_: Throwable) {
            ""
        }
    }

    // Calls clientClass.getAdvertisingIdInfo(context).getId() via reflection; yields "" when anything is missing.
    fun readAdvertisingId(context: Any, clientClass: Class<*>): String {
        return try {
            // Picks the first public single-parameter getAdvertisingIdInfo whose parameter accepts
            // the context's runtime type. It is invoked with a null receiver, so a non-static
            // match throws and yields "".
            val getAdvertisingIdInfo: Method? = clientClass.methods.firstOrNull {
                it.name == "getAdvertisingIdInfo" &&
                        it.parameterTypes.size == 1 &&
                        it.parameterTypes[0].isAssignableFrom(context::class.java)
            }
            val info = getAdvertisingIdInfo?.invoke(null, context)
            // Only methods declared on the result's own runtime class are searched. Access is
            // forced because getId may not be public.
            val getId = info?.javaClass?.declaredMethods?.firstOrNull {
                it.name == "getId" && it.parameterTypes.isEmpty()
            }
            getId?.isAccessible = true
            (getId?.invoke(info) as? String).orEmpty()
        } catch (_: Throwable) {
            ""
        }
    }
}
