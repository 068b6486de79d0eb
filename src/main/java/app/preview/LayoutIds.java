package app.preview;

/**
 * Layout ids that the app.preview bindings and screens read, as non-final statics like
 * the other holders; each is the generated R value of the resource of that name.
 */
public abstract class LayoutIds {
    public static int buttonFooter = R.layout.preview_button_footer;
    public static int imageLoading = R.layout.preview_image_loading;
    public static int list = R.layout.preview_list;
    public static int lottieLoading = R.layout.preview_lottie_loading;
    public static int markdown = R.layout.preview_markdown;
    public static int pdfViewer = R.layout.preview_pdf_viewer;
    public static int photoPreview = R.layout.preview_photo_preview;
    public static int preview = R.layout.preview_preview;
    public static int preview_audio = R.layout.preview_audio;
    public static int preview_item = R.layout.preview_item;
    public static int preview_list = R.layout.preview_list_layout;
    public static int preview_markdown = R.layout.preview_markdown_layout;
    public static int preview_video = R.layout.preview_video;
    public static int recyclerPage = R.layout.preview_recycler_page;
    public static int textImage = R.layout.preview_text_image;
    public static int videoPlayer = R.layout.preview_video_player;
    public static int webContainer = R.layout.preview_web_container;
    public static int webFallback = R.layout.preview_web_fallback;
    public static int webLoading = R.layout.preview_web_loading;
    public static int webPage = R.layout.preview_web_page;
}
