/*
 * Holds public static int fields for other code to read. The lettered group is set from integer
 * literals, and the named group is copied from R.layout entries when the class is initialized. No
 * code here reads or writes them after that.
 */
package app.artifact;

/**
 * The class is abstract but has no abstract members, so it cannot be instantiated and serves only
 * to hold static fields.
 */
public abstract class LayoutIds {
    /**
     * None of these fields is final, so each is read at run time rather than inlined into callers,
     * and any reassignment elsewhere changes what every later reader sees.
     */
    public static int a = 2131558431;
    public static int b = 2131558435;
    public static int c = 2131558494;
    public static int d = 2131558495;
    public static int e = 2131558496;
    public static int f = 2131558528;
    public static int g = 2131558529;
    public static int h = 2131558554;
    public static int i = 2131558555;
    public static int j = 2131558556;
    public static int k = 2131558557;
    public static int l = 2131558558;
    public static int m = 2131558559;
    public static int n = 2131558560;
    public static int o = 2131558561;
    public static int p = 2131558574;
    public static int q = 2131558575;
    public static int r = 2131558593;
    public static int s = 2131558594;
    public static int t = 2131558595;
    public static int u = 2131558596;
    public static int v = 2131558833;
    public static int w = 2131558834;
    public static int x = 2131558835;
    /**
     * Each named field copies its R.layout value once, at class initialization, so a later
     * assignment to the field leaves the R.layout entry unchanged.
     */
    public static int artifactActionBar = R.layout.artifact_action_bar;
    public static int artifactFamilyDetail = R.layout.artifact_family_detail;
    public static int artifactLayout = R.layout.artifact_layout;
    public static int artifactLoading = R.layout.artifact_loading;
    public static int artifactPanel = R.layout.artifact_panel;
    public static int artifactWebDetail = R.layout.artifact_web_detail;
    public static int artifactWebEmbed = R.layout.artifact_web_embed;
    public static int artifactWebPreview = R.layout.artifact_web_preview;
    public static int chatMessage = R.layout.artifact_chat_message;
    public static int detailPanel = R.layout.artifact_detail_panel;
    public static int frameContainer = R.layout.artifact_frame_container;
    public static int guideSpotlight = R.layout.artifact_guide_spotlight;
    public static int header = R.layout.artifact_header;
    public static int inputBar = R.layout.artifact_input_bar;
    public static int itemAction = R.layout.artifact_item_action;
    public static int itemMedia = R.layout.artifact_item_media;
    public static int listPanel = R.layout.artifact_list_panel;
    public static int multiImage = R.layout.artifact_multi_image;
    public static int panel = R.layout.artifact_panel_layout;
    public static int photoViewer = R.layout.artifact_photo_viewer;
    public static int plainFrame = R.layout.artifact_plain_frame;
    public static int progressText = R.layout.artifact_progress_text;
    public static int textPair = R.layout.artifact_text_pair;
    public static int threeText = R.layout.artifact_three_text;
}
