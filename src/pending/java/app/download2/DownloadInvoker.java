/*
 * Captures a download task, its manager, and one chunk's index and byte range. When invoked with a
 * token, it forwards all of them to ConnectedLogCoroutine.downloadChunk and returns that call's
 * result.
 */
package app.download2;

import com.altavik.core.downloader.service.ConnectedLogCoroutine;
import com.altavik.core.downloader.service.DownloadTaskManager;
import app.task.DownloadTask;
import mx.l_2;

public final class DownloadInvoker implements l_2 {
    public final DownloadTaskManager service;
    public final DownloadTask request;
    public final int chunkIndex;
    public final long startOffset;
    public final long endOffset;

    public DownloadInvoker(DownloadTaskManager service, DownloadTask request, int chunkIndex, long startOffset, long endOffset) {
        this.service = service;
        this.request = request;
        this.chunkIndex = chunkIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * The token is cast to String, so any other type throws a ClassCastException, while null
     * passes through.
     */
    @Override
    public final Object invoke(Object token) {
        return ConnectedLogCoroutine.downloadChunk(service, request, chunkIndex, startOffset, endOffset, (String) token);
    }
}
