// Stand-in for the Pdf-Viewer library's PdfRendererView (io.github.afreakyelf:Pdf-Viewer; the
// version Maven Central serves, 2.1.1, lacks the render callbacks the app uses): shows a local PDF
// file page under page in a list, drawn with Android's PdfRenderer, and reports progress to a
// StatusCallBack.
package com.rajat.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

public class PdfRendererView extends FrameLayout {

    /** Progress of loading and drawing a document. */
    public interface StatusCallBack {
        void onPdfLoadStart();

        void onPdfLoadProgress(int progress, long downloadedBytes, Long totalBytes);

        void onPdfLoadSuccess(String absolutePath);

        void onError(Throwable error);

        void onPageChanged(int currentPage, int totalPage);

        void onPdfRenderStart();

        void onPdfRenderSuccess();
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private StatusCallBack statusListener;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int lastReportedPage = -1;

    public PdfRendererView(Context context) {
        this(context, null);
    }

    public PdfRendererView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfRendererView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                reportPage();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatusListener(StatusCallBack listener) {
        statusListener = listener;
    }

    public int getTotalPageCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    /** Opens the file and shows its pages; failures go to onError. */
    public void initWithFile(File file) {
        closePdfRender();
        if (statusListener != null) {
            statusListener.onPdfRenderStart();
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            closePdfRender();
            if (statusListener != null) {
                statusListener.onError(e);
            }
            return;
        }
        recyclerView.setAdapter(new PageAdapter(renderer));
        if (statusListener != null) {
            statusListener.onPdfRenderSuccess();
        }
        reportPage();
    }

    /** Releases the document; the view shows nothing afterwards. */
    public void closePdfRender() {
        recyclerView.setAdapter(null);
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // already closed
            }
            descriptor = null;
        }
        lastReportedPage = -1;
    }

    private void reportPage() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (renderer == null || statusListener == null || position == RecyclerView.NO_POSITION
                || position == lastReportedPage) {
            return;
        }
        lastReportedPage = position;
        statusListener.onPageChanged(position + 1, renderer.getPageCount());
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /** One item per page, drawn at the list's width when bound. */
    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        private final PdfRenderer source;

        PageAdapter(PdfRenderer source) {
            this.source = source;
        }

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PageHolder(image);
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            // The renderer allows one open page at a time; pages are drawn on the main thread.
            PdfRenderer.Page page = source.openPage(position);
            try {
                int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth()
                        : getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                holder.image.setImageBitmap(bitmap);
            } finally {
                page.close();
            }
        }

        @Override
        public int getItemCount() {
            return source == renderer ? source.getPageCount() : 0;
        }
    }
}
