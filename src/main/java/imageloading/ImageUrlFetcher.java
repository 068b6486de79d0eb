/*
 * Loads one remote image for Glide as a single in-memory ByteBuffer. Glide calls loadData, which
 * copies the GlideUrl's string URL and headers into an OkHttp request, stores the callback and
 * enqueues the call with this object as the OkHttp Callback. OkHttp then calls either onFailure or
 * onResponse on its own thread, and both report through the stored callback, so loadData must run
 * first. Glide may call cancel from another thread, which stops only the call already started.
 */
package imageloading;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the bytes of a (rewritten) image URL through the given call factory, with the URL's
 * headers, and hands them to Glide as one ByteBuffer.
 */
public class ImageUrlFetcher implements DataFetcher<ByteBuffer>, Callback {

    private final Call.Factory callFactory;
    private final GlideUrl url;
    /**
     * Volatile so that cancel, on another thread, sees the call set by loadData; it stays null
     * until loadData runs, and then cancel does nothing.
     */
    private volatile Call call;
    private DataCallback<? super ByteBuffer> callback;

    public ImageUrlFetcher(Call.Factory callFactory, GlideUrl url) {
        this.callFactory = callFactory;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // The callback is stored before enqueue because the response may arrive on another thread
        // as soon as the call is queued.
        this.callback = callback;
        call = callFactory.newCall(builder.build());
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Try-with-resources closes the body on every path, the failure branch included.
        try (ResponseBody body = response.body()) {
            // A non-2xx status such as 404, or a missing body, fails with an HttpException
            // carrying the status message and code.
            if (!response.isSuccessful() || body == null) {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
                return;
            }
            // Reads the whole body into memory; an IOException while reading goes to onLoadFailed
            // below.
            callback.onDataReady(ByteBuffer.wrap(body.bytes()));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing is left to release here, since onResponse closes the body itself.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
