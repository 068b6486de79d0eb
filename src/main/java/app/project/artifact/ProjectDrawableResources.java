/*
 * Holds drawable ids for the project screens in two forms. The first is literals in fields named
 * res_ plus their value in hex, for example 0x7f08018a is 2131231114. The second is named aliases
 * that read R.drawable, and once R.color, when the class initializes. No alias here is written as
 * a number, so whether it equals any res_ field is settled by the R class, not by this code.
 */
package app.project.artifact;

import com.fenvetra.tiangong.R;

/**
 * Fields are public static int without final. They are read at run time, cannot serve as switch
 * case labels, and can be reassigned by any code, which would not change the R constant an alias
 * came from.
 */
public abstract class ProjectDrawableResources {

    /**
     * First of 30 literal ids, which rise from 0x7f08018a to 0x7f0805a9 without a fixed step.
     */
    public static int res_7f08018a = 2131231114;

    public static int res_7f080196 = 2131231126;

    public static int res_7f08029f = 2131231391;

    public static int res_7f0802ce = 2131231438;

    public static int res_7f0802d4 = 2131231444;

    public static int res_7f0802ee = 2131231470;

    public static int res_7f08030c = 2131231500;

    public static int res_7f080315 = 2131231509;

    public static int res_7f080316 = 2131231510;

    public static int res_7f08031a = 2131231514;

    public static int res_7f08031b = 2131231515;

    public static int res_7f08031c = 2131231516;

    public static int res_7f08031d = 2131231517;

    public static int res_7f080325 = 2131231525;

    public static int res_7f08032a = 2131231530;

    public static int res_7f08033a = 2131231546;

    public static int res_7f08033f = 2131231551;

    public static int res_7f080358 = 2131231576;

    public static int res_7f08035b = 2131231579;

    public static int res_7f08035c = 2131231580;

    public static int res_7f08035d = 2131231581;

    public static int res_7f080362 = 2131231586;

    public static int res_7f08036b = 2131231595;

    public static int res_7f080375 = 2131231605;

    public static int res_7f0803c8 = 2131231688;

    public static int res_7f0803e1 = 2131231713;

    public static int res_7f080402 = 2131231746;

    public static int res_7f080403 = 2131231747;

    public static int res_7f080404 = 2131231748;

    /**
     * Largest literal here, 2131232169, well past the rest, which stop at 2131231748.
     */
    public static int res_7f0805a9 = 2131232169;

    /* Resources the code names; each is defined in res/values/*_project.xml or res/drawable/project_*.xml. */
    public static int chipBackground = R.drawable.project_chip_background;
    public static int chipCloseIcon = R.drawable.project_chip_close_icon;
    public static int D = R.drawable.project_p_d_d;
    public static int icAudio = R.drawable.project_ic_audio;
    public static int icDelete = R.drawable.project_ic_delete;
    public static int icDocument = R.drawable.project_ic_document;
    public static int icFallback = R.drawable.project_ic_fallback;
    /**
     * Two favorite icon pairs exist, icFavoriteAdd with icFavoriteRemove and iconFavorite with
     * iconFavoriteFilled. Each alias reads its own drawable, so changing one pair leaves the other
     * as it is.
     */
    public static int icFavoriteAdd = R.drawable.project_ic_favorite_add;
    public static int icFavoriteRemove = R.drawable.project_ic_favorite_remove;
    public static int icImage = R.drawable.project_ic_image;
    public static int iconCreateWithFiles = R.drawable.project_icon_create_with_files;
    public static int iconDownload = R.drawable.project_icon_download;
    public static int iconFavorite = R.drawable.project_icon_favorite;
    public static int iconFavoriteFilled = R.drawable.project_icon_favorite_filled;
    public static int iconRelatedProject = R.drawable.project_icon_related_project;
    public static int iconSaveToDrive = R.drawable.project_icon_save_to_drive;
    public static int iconShare = R.drawable.project_icon_share;
    public static int icPodcast = R.drawable.project_ic_podcast;
    public static int icRename = R.drawable.project_ic_rename;
    public static int icSheet = R.drawable.project_ic_sheet;
    public static int icSkill109 = R.drawable.project_ic_skill109;
    public static int icSkill114 = R.drawable.project_ic_skill114;
    public static int icSkill116 = R.drawable.project_ic_skill116;
    public static int icSkill121 = R.drawable.project_ic_skill121;
    public static int icSlides = R.drawable.project_ic_slides;
    public static int icVideo = R.drawable.project_ic_video;
    public static int icViewFiles = R.drawable.project_ic_view_files;
    public static int knowledgeBaseIcon = R.drawable.project_knowledge_base_icon;
    /**
     * Holds an R.color id rather than an R.drawable one, so it belongs with color lookups even
     * though it sits in this drawable table.
     */
    public static int menuBackground = R.color.project_menu_background;
    public static int projectProductsIcon = R.drawable.project_project_products_icon;
    public static int scheduledTasksIcon = R.drawable.project_scheduled_tasks_icon;
    /**
     * Last alias of the alphabetical block; networkError is kept apart below with its own comment.
     */
    public static int skillsIcon = R.drawable.project_skills_icon;
    /* The products list's network error icon; res/drawable/project_network_error.xml. */
    public static int networkError = R.drawable.project_network_error;
}
