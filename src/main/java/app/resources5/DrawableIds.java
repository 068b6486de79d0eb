/*
 * Holds drawable resource ids as public static int fields in two groups: nineteen numbered fields
 * given hex literals, then nineteen named fields taken from the generated R class. The numbered
 * values form one unbroken run, so a field's place in that list fixes its value. Neither group is
 * computed from the other; each field is set on its own when the class initializes.
 */
package app.resources5;

public abstract class DrawableIds {
    /**
     * The run starts here and rises by exactly one per field, so drawableN equals 0x7f08037a plus
     * N minus 1; for drawable10 that is 0x7f08037a + 9 = 0x7f080383, as written below.
     */
    public static int drawable01 = 0x7f08037a;

    public static int drawable02 = 0x7f08037b;

    public static int drawable03 = 0x7f08037c;

    public static int drawable04 = 0x7f08037d;

    public static int drawable05 = 0x7f08037e;

    public static int drawable06 = 0x7f08037f;

    public static int drawable07 = 0x7f080380;

    public static int drawable08 = 0x7f080381;

    public static int drawable09 = 0x7f080382;

    public static int drawable10 = 0x7f080383;

    public static int drawable11 = 0x7f080384;

    public static int drawable12 = 0x7f080385;

    public static int drawable13 = 0x7f080386;

    public static int drawable14 = 0x7f080387;

    public static int drawable15 = 0x7f080388;

    public static int drawable16 = 0x7f080389;

    public static int drawable17 = 0x7f08038a;

    public static int drawable18 = 0x7f08038b;

    /**
     * Last of the run: 0x7f08037a + 18 = 0x7f08038c, which gives nineteen values to set beside the
     * nineteen named fields below.
     */
    public static int drawable19 = 0x7f08038c;
    /* The add-resource sheet's menu and quick skill icons (drawable01..19 by number). */
    public static int icAlbum = com.fenvetra.tiangong.R.drawable.add_resource_ic_album;
    public static int icCamera = com.fenvetra.tiangong.R.drawable.add_resource_ic_camera;
    public static int icFolder = com.fenvetra.tiangong.R.drawable.add_resource_ic_folder;
    public static int icKnowledge = com.fenvetra.tiangong.R.drawable.add_resource_ic_knowledge;
    public static int icLink = com.fenvetra.tiangong.R.drawable.add_resource_ic_link;
    public static int icLocal = com.fenvetra.tiangong.R.drawable.add_resource_ic_local;
    public static int icMcpTools = com.fenvetra.tiangong.R.drawable.add_resource_ic_mcp_tools;
    public static int icProDb = com.fenvetra.tiangong.R.drawable.add_resource_ic_pro_db;
    public static int icQuickSkillDefault = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_default;
    public static int icQuickSkillDocument = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_document;
    public static int icQuickSkillImage = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_image;
    public static int icQuickSkillPodcast = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_podcast;
    public static int icQuickSkillPpt = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_ppt;
    public static int icQuickSkillSheet = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_sheet;
    public static int icQuickSkillVideo = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_video;
    public static int icQuickSkillWebPage = com.fenvetra.tiangong.R.drawable.add_resource_ic_quick_skill_web_page;
    public static int icSketchpad = com.fenvetra.tiangong.R.drawable.add_resource_ic_sketchpad;
    public static int icText = com.fenvetra.tiangong.R.drawable.add_resource_ic_text;
    public static int icVoiceNote = com.fenvetra.tiangong.R.drawable.add_resource_ic_voice_note;
}
