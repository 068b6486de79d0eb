/*
 * Wraps a cause as an IOException raised by the history code.
 */
package landemex.history

import java.io.IOException

class HistoryIoException(cause: Throwable) : IOException(cause)
