/*
 * Adapts a Logger into a (tag, message, error) function that writes at warning level.
 */
package feature.popup

import logging.Logger

/**
 * 以函数形式转发到 [Logger.w] 的警告日志
 */
internal class LogErrorFunction(
   private val logger: Logger
) : (String, String, Throwable) -> Unit {
   override fun invoke(tag: String, message: String, error: Throwable) {
      logger.w(tag, message, error)
   }
}
