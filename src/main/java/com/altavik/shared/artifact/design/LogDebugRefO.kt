/*
 * Wraps a Logger as a function value passing tag, message and throwable to debug.
 */
package com.altavik.shared.artifact.design

import logging.Logger

class LogDebugRefO(private val logger: Logger) : (String, String, Throwable?) -> Unit {
  override fun invoke(tag: String, message: String, throwable: Throwable?) {
    logger.debug(tag, message, throwable)
  }
}
