/*
 * Passes tag, message and the optional throwable straight through to the logger's w.
 */
package com.altavik.shared.artifact.family

import logging.Logger

internal fun Logger.logWarn(tag: String, message: String, throwable: Throwable? = null) = w(tag, message, throwable)
