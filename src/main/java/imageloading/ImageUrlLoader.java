/*
 * A Glide model loader that passes every GlideUrl through ImageUrlHelper.resolveUrl, then fetches
 * the rewritten URL with an ImageUrlFetcher built on the injected call factory. The nested Factory
 * hands that same call factory to each loader it builds.
 */
package imageloading;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

import okhttp3.Call;

/**
 * 对所有的URL都进行缩小
 */
public class ImageUrlLoader implements ModelLoader<GlideUrl, ByteBuffer> {


    public final Call.Factory delegateFactory;

    public ImageUrlLoader(Call.Factory factory) {
        // 构造注入
        delegateFactory = factory;
    }

    @Override
    public LoadData<ByteBuffer> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The rewritten model is also the load's key, so different rewritten sizes of one image
        // get different keys.
        GlideUrl newModel = ImageUrlHelper.resolveUrl(model, width, options);
        return new LoadData<>(newModel, new ImageUrlFetcher(delegateFactory, newModel));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every URL, so each GlideUrl routed to this loader is rewritten.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, ByteBuffer> {

        public final Call.Factory delegateFactory;

        public Factory(Call.Factory factory) {
            // 构造注入
            delegateFactory = factory;
        }

        @Override
        public ModelLoader<GlideUrl, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new ImageUrlLoader(delegateFactory);
        }

        @Override
        public void teardown() {
        }
    }
}
