/*
 * Adapts a Logger into a three-argument function that sends the tag, message and error to its
 * debug call.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

internal class UploadLogRelay(val delegate: Logger) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(tag: String, message: String, error: Throwable?) {
        delegate.d(tag, message, error)
    }
}
