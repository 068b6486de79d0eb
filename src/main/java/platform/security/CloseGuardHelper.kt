/*
 * Reaches Android's dalvik.system.CloseGuard through reflection, to open a guard for a resource
 * and later ask it to warn if that resource is still open. create looks up the three methods once.
 * open returns a guard instance, or null, which the caller keeps and later passes to warnIfOpen.
 * Every reflective failure is swallowed, so both calls fall back to null or false.
 */
package platform.security

import java.lang.reflect.Method

class CloseGuardHelper(
  private val getMethod: Method?,
  private val openMethod: Method?,
  private val warnIfOpenMethod: Method?
) {

  fun open(closer: String): Any? {
    if (getMethod != null) {
      try {
        val closeGuardInstance = getMethod.invoke(null)
        // Any exception thrown by the invoke calls is caught below, and the method then returns
        // null.
        openMethod!!.invoke(closeGuardInstance, closer)
        return closeGuardInstance
      } catch (e: Exception) {
      }
    }

    return null
  }

  fun warnIfOpen(closeGuardInstance: Any?): Boolean {
    if (closeGuardInstance != null) {
      try {
        // Returns true only when the warnIfOpen call itself completed without an exception.
        warnIfOpenMethod!!.invoke(closeGuardInstance)
        return true
      } catch (e: Exception) {
      }

    }
    return false
  }

  companion object CloseGuardFactory {

    /** Returns a helper whose methods are all `null` if CloseGuard isn't available. */
    fun create(): CloseGuardHelper {
      var getMethod: Method? = null
      var openMethod: Method? = null
      var warnIfOpenMethod: Method? = null
      try {
        val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
        val foundGetMethod = closeGuardClass.getMethod("get")
        openMethod = closeGuardClass.getMethod("open", String::class.java)
        warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
        // Assigned last, so getMethod stays null unless all three lookups succeeded. open checks
        // only getMethod.
        getMethod = foundGetMethod
      } catch (e: Exception) {
        // Clears any methods already found, so a partial lookup leaves all three null.
        openMethod = null
        warnIfOpenMethod = null
      }

      return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
    }
  }
}
