/*
 * Removes the chain's task by id from the shared download store and flushes the store, then
 * returns the response of the chain's existing connection; the store is updated before getResponse
 * runs.
 */
package app.download.interceptor;

import java.io.IOException;

import app.download.core.DownloadContext;

import app.download.model.DownloadChain;

import app.download.chain.Interceptor;

public class ConnectInterceptor implements Interceptor {

    @Override
    public com.liulishuo.okdownload.core.connection.DownloadConnection.Connected intercept(DownloadChain chain) throws IOException {
        DownloadContext.getInstance().getStore().removeTask(chain.getId());
        DownloadContext.getInstance().getStore().flush();
        return chain.getConnection().getResponse();
    }
}
