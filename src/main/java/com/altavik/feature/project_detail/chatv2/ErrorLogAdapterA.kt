/*
 * Adapter that passes a tag, message and throwable, any of which may be null, unchanged to the
 * logger's d call.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

class ErrorLogAdapterA(private val logger: Logger) : (String?, String?, Throwable?) -> Unit {
  override fun invoke(tag: String?, message: String?, throwable: Throwable?) {
    logger.d(tag, message, throwable)
  }
}
