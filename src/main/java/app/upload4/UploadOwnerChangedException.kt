package app.upload4

import java.util.concurrent.CancellationException

/**
 * Cancels the upload jobs of an account that is no longer the signed-in one.
 */
class UploadOwnerChangedException : CancellationException("upload owner changed")
