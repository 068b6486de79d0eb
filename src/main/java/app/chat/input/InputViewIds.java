/*
 * Collects view ids from the app.ui R class as static int fields, so the bindings in this package
 * can find their views by one name. Each field name is the camelCase of its snake_case resource
 * id, as attachmentRow for attachment_row. The fields are static but not final, so they are read
 * at run time instead of being inlined into callers.
 */
package app.chat.input;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class InputViewIds {
    /**
     * Rows and bars that hold the attachments, the bottom actions and the camera entry.
     */
    public static int attachmentRow = app.ui.R.id.attachment_row;
    public static int bottomBar = app.ui.R.id.bottom_bar;
    public static int cameraButton = app.ui.R.id.camera_button;
    public static int cameraRow = app.ui.R.id.camera_row;
    /**
     * Frames for the cancel, lock, send and timer targets share the frame suffix; cancelFrame is
     * the first of them.
     */
    public static int cancelFrame = app.ui.R.id.cancel_frame;
    /**
     * The chip container sits inside chipScroll, the scroll that holds the chips.
     */
    public static int chipContainer = app.ui.R.id.chip_container;
    public static int chipScroll = app.ui.R.id.chip_scroll;
    public static int contentLayout = app.ui.R.id.content_layout;
    public static int divider = app.ui.R.id.divider;
    /**
     * The editor view and the frame around it.
     */
    public static int editor = app.ui.R.id.editor;
    public static int editorFrame = app.ui.R.id.editor_frame;
    public static int emojiButton = app.ui.R.id.emoji_button;
    public static int emojiRow = app.ui.R.id.emoji_row;
    public static int fileRow = app.ui.R.id.file_row;
    /**
     * Footer, its button, its left part and its row.
     */
    public static int footer = app.ui.R.id.footer;
    public static int footerButton = app.ui.R.id.footer_button;
    public static int footerLeft = app.ui.R.id.footer_left;
    public static int footerRow = app.ui.R.id.footer_row;
    /**
     * Button, frame, icon, label, row and text ids for the gif entry.
     */
    public static int gifButton = app.ui.R.id.gif_button;
    public static int gifFrame = app.ui.R.id.gif_frame;
    public static int gifIcon = app.ui.R.id.gif_icon;
    public static int gifLabel = app.ui.R.id.gif_label;
    public static int gifRow = app.ui.R.id.gif_row;
    public static int gifText = app.ui.R.id.gif_text;
    public static int gradientView = app.ui.R.id.gradient_view;
    public static int hintLabel = app.ui.R.id.hint_label;
    public static int hintRow = app.ui.R.id.hint_row;
    public static int imageRow = app.ui.R.id.image_row;
    /**
     * Button, container, frame, icon, label, row and scroll for the keyboard entry.
     */
    public static int keyboardButton = app.ui.R.id.keyboard_button;
    public static int keyboardContainer = app.ui.R.id.keyboard_container;
    public static int keyboardFrame = app.ui.R.id.keyboard_frame;
    public static int keyboardIcon = app.ui.R.id.keyboard_icon;
    public static int keyboardLabel = app.ui.R.id.keyboard_label;
    public static int keyboardRow = app.ui.R.id.keyboard_row;
    public static int keyboardScroll = app.ui.R.id.keyboard_scroll;
    public static int leftActions = app.ui.R.id.left_actions;
    public static int leftButton = app.ui.R.id.left_button;
    public static int lockFrame = app.ui.R.id.lock_frame;
    /**
     * Button, frame, icon and label for the microphone.
     */
    public static int micButton = app.ui.R.id.mic_button;
    public static int micFrame = app.ui.R.id.mic_frame;
    public static int micIcon = app.ui.R.id.mic_icon;
    public static int micLabel = app.ui.R.id.mic_label;
    public static int overlay = app.ui.R.id.overlay;
    public static int progress = app.ui.R.id.progress;
    /**
     * Hint label shown while recording, apart from the plain hintLabel.
     */
    public static int recordingHintLabel = app.ui.R.id.recording_hint_label;
    public static int rightButton = app.ui.R.id.right_button;
    /**
     * Button, frame, icon and label for send.
     */
    public static int sendButton = app.ui.R.id.send_button;
    public static int sendFrame = app.ui.R.id.send_frame;
    public static int sendIcon = app.ui.R.id.send_icon;
    public static int sendLabel = app.ui.R.id.send_label;
    /**
     * Icon, label and row for stickers.
     */
    public static int stickerIcon = app.ui.R.id.sticker_icon;
    public static int stickerLabel = app.ui.R.id.sticker_label;
    public static int stickerRow = app.ui.R.id.sticker_row;
    public static int timerFrame = app.ui.R.id.timer_frame;
    /**
     * The tool row and the scroll that holds it.
     */
    public static int toolRow = app.ui.R.id.tool_row;
    public static int toolScroll = app.ui.R.id.tool_scroll;
    /**
     * Voice row, wave row and the waveform view.
     */
    public static int voiceRow = app.ui.R.id.voice_row;
    public static int waveRow = app.ui.R.id.wave_row;
    public static int waveform = app.ui.R.id.waveform;
}
