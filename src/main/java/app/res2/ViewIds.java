/*
 * Holds view ids as public static ints in two parallel sets. The lettered fields (viewIdA,
 * viewIdA0, viewIdLowerA1 and the like) are declared in interleaved groups of three. The named
 * fields from action_button on are declared in ascending numeric order. Every named field equals
 * exactly one lettered field, but only by literal value, so an id that changes must be edited in
 * both places. viewIdJ and viewIdLowerA1 are the two lettered values with no named twin. tryButton
 * alone reads a generated R.id entry. All fields are non-final, so code can reassign one copy
 * without the other.
 */
package app.res2;

public abstract class ViewIds {

    /**
     * The plain uppercase fields run in two stretches; the first, viewIdA to viewIdM, holds
     * 2131363021 to 2131363033 and matches list_frame through loadingListSpacer, with viewIdJ left
     * over.
     */
    public static int viewIdA = 2131363021;

    /**
     * viewIdA0 to viewIdZ0 form one ascending run, 2131364376 to 2131364402, equal in order to
     * search_icon through skillRatingLayout.
     */
    public static int viewIdA0 = 2131364376;

    /**
     * Uppercase suffix-1 fields exist only for A to J; they hold 2131364429 to 2131364438, the
     * highest ids here, and equal tabsTabContent through type_row.
     */
    public static int viewIdA1 = 2131364429;

    public static int viewIdB = 2131363022;

    public static int viewIdB0 = 2131364377;

    public static int viewIdB1 = 2131364430;

    public static int viewIdC = 2131363023;

    public static int viewIdC0 = 2131364378;

    public static int viewIdC1 = 2131364431;

    public static int viewIdD = 2131363024;

    public static int viewIdD0 = 2131364379;

    public static int viewIdD1 = 2131364432;

    public static int viewIdE = 2131363025;

    public static int viewIdE0 = 2131364380;

    public static int viewIdE1 = 2131364433;

    public static int viewIdF = 2131363026;

    public static int viewIdF0 = 2131364382;

    public static int viewIdF1 = 2131364434;

    public static int viewIdG = 2131363027;

    public static int viewIdG0 = 2131364383;

    public static int viewIdG1 = 2131364435;

    public static int viewIdH = 2131363028;

    public static int viewIdH0 = 2131364384;

    public static int viewIdH1 = 2131364436;

    public static int viewIdI = 2131363029;

    public static int viewIdI0 = 2131364385;

    public static int viewIdI1 = 2131364437;

    /**
     * No named field repeats 2131363030: loadingListListView equals viewIdI and
     * loadingListLoadingView jumps to viewIdK.
     */
    public static int viewIdJ = 2131363030;

    public static int viewIdJ0 = 2131364386;

    public static int viewIdJ1 = 2131364438;

    public static int viewIdK = 2131363031;

    public static int viewIdK0 = 2131364387;

    public static int viewIdL = 2131363032;

    public static int viewIdL0 = 2131364388;

    public static int viewIdM = 2131363033;

    public static int viewIdM0 = 2131364389;

    /**
     * The second stretch of the plain uppercase run goes from 2131363241 for viewIdN to 2131363253
     * for viewIdZ, equal to loadingListTitleText through row2.
     */
    public static int viewIdN = 2131363241;

    public static int viewIdN0 = 2131364390;

    public static int viewIdO = 2131363242;

    public static int viewIdO0 = 2131364391;

    public static int viewIdP = 2131363243;

    public static int viewIdP0 = 2131364392;

    public static int viewIdQ = 2131363244;

    public static int viewIdQ0 = 2131364393;

    public static int viewIdR = 2131363245;

    public static int viewIdR0 = 2131364394;

    public static int viewIdS = 2131363246;

    public static int viewIdS0 = 2131364395;

    public static int viewIdT = 2131363247;

    public static int viewIdT0 = 2131364396;

    public static int viewIdU = 2131363248;

    public static int viewIdU0 = 2131364397;

    public static int viewIdV = 2131363249;

    public static int viewIdV0 = 2131364398;

    public static int viewIdW = 2131363250;

    public static int viewIdW0 = 2131364399;

    public static int viewIdX = 2131363251;

    public static int viewIdX0 = 2131364400;

    public static int viewIdY = 2131363252;

    public static int viewIdY0 = 2131364401;

    public static int viewIdZ = 2131363253;

    public static int viewIdZ0 = 2131364402;

    /**
     * Lowercase plain fields hold the lowest ids in this class, 2131362995 for viewIdLowerA to
     * 2131363020 for viewIdLowerZ, and match the first 26 named fields, action_button through
     * linearLabelId.
     */
    public static int viewIdLowerA = 2131362995;

    /**
     * Lowercase suffix-0 fields start at 2131363254; viewIdLowerA0 to viewIdLowerK0 equal
     * searchBarClearContainer through searchResultBackImage.
     */
    public static int viewIdLowerA0 = 2131363254;

    /**
     * Lowercase suffix-1 fields run from 2131364403 here to 2131364428 at viewIdLowerZ1. This
     * first value has no named twin, and viewIdLowerB1 onward equal skillScrollView through
     * tabsTabContainer.
     */
    public static int viewIdLowerA1 = 2131364403;

    public static int viewIdLowerB = 2131362996;

    public static int viewIdLowerB0 = 2131363255;

    public static int viewIdLowerB1 = 2131364404;

    public static int viewIdLowerC = 2131362997;

    public static int viewIdLowerC0 = 2131363256;

    public static int viewIdLowerC1 = 2131364405;

    public static int viewIdLowerD = 2131362998;

    public static int viewIdLowerD0 = 2131363257;

    public static int viewIdLowerD1 = 2131364406;

    public static int viewIdLowerE = 2131362999;

    public static int viewIdLowerE0 = 2131363258;

    public static int viewIdLowerE1 = 2131364407;

    public static int viewIdLowerF = 2131363000;

    public static int viewIdLowerF0 = 2131363259;

    public static int viewIdLowerF1 = 2131364408;

    public static int viewIdLowerG = 2131363001;

    public static int viewIdLowerG0 = 2131363260;

    public static int viewIdLowerG1 = 2131364409;

    public static int viewIdLowerH = 2131363002;

    public static int viewIdLowerH0 = 2131363261;

    public static int viewIdLowerH1 = 2131364410;

    public static int viewIdLowerI = 2131363003;

    public static int viewIdLowerI0 = 2131363262;

    public static int viewIdLowerI1 = 2131364411;

    public static int viewIdLowerJ = 2131363004;

    public static int viewIdLowerJ0 = 2131363263;

    public static int viewIdLowerJ1 = 2131364412;

    public static int viewIdLowerK = 2131363005;

    public static int viewIdLowerK0 = 2131363264;

    public static int viewIdLowerK1 = 2131364413;

    public static int viewIdLowerL = 2131363006;

    /**
     * The lowercase suffix-0 run jumps here from 2131363264 to 2131364361; viewIdLowerL0 to
     * viewIdLowerZ0 equal searchResultClearContainer through search_bar2.
     */
    public static int viewIdLowerL0 = 2131364361;

    public static int viewIdLowerL1 = 2131364414;

    public static int viewIdLowerM = 2131363007;

    public static int viewIdLowerM0 = 2131364362;

    public static int viewIdLowerM1 = 2131364415;

    public static int viewIdLowerN = 2131363008;

    public static int viewIdLowerN0 = 2131364363;

    public static int viewIdLowerN1 = 2131364416;

    public static int viewIdLowerO = 2131363009;

    public static int viewIdLowerO0 = 2131364364;

    public static int viewIdLowerO1 = 2131364417;

    public static int viewIdLowerP = 2131363010;

    public static int viewIdLowerP0 = 2131364365;

    public static int viewIdLowerP1 = 2131364418;

    public static int viewIdLowerQ = 2131363011;

    public static int viewIdLowerQ0 = 2131364366;

    public static int viewIdLowerQ1 = 2131364419;

    public static int viewIdLowerR = 2131363012;

    public static int viewIdLowerR0 = 2131364367;

    public static int viewIdLowerR1 = 2131364420;

    public static int viewIdLowerS = 2131363013;

    public static int viewIdLowerS0 = 2131364368;

    public static int viewIdLowerS1 = 2131364421;

    public static int viewIdLowerT = 2131363014;

    public static int viewIdLowerT0 = 2131364369;

    public static int viewIdLowerT1 = 2131364422;

    public static int viewIdLowerU = 2131363015;

    public static int viewIdLowerU0 = 2131364370;

    public static int viewIdLowerU1 = 2131364423;

    public static int viewIdLowerV = 2131363016;

    public static int viewIdLowerV0 = 2131364371;

    public static int viewIdLowerV1 = 2131364424;

    public static int viewIdLowerW = 2131363017;

    public static int viewIdLowerW0 = 2131364372;

    public static int viewIdLowerW1 = 2131364425;

    public static int viewIdLowerX = 2131363018;

    public static int viewIdLowerX0 = 2131364373;

    public static int viewIdLowerX1 = 2131364426;

    public static int viewIdLowerY = 2131363019;

    public static int viewIdLowerY0 = 2131364374;

    public static int viewIdLowerY1 = 2131364427;

    public static int viewIdLowerZ = 2131363020;

    public static int viewIdLowerZ0 = 2131364375;

    public static int viewIdLowerZ1 = 2131364428;
    /**
     * Named copies begin here in ascending value order; for example action_button holds
     * viewIdLowerA's 2131362995, and linearLabelId holds viewIdLowerZ's 2131363020.
     */
    public static int action_button = 2131362995;
    public static int action_row = 2131362996;
    public static int animationView = 2131362997;
    public static int bottom_bar = 2131362998;
    public static int bottom_frame = 2131362999;
    public static int button = 2131363000;
    public static int cardIconId = 2131363001;
    public static int cardSubtitleId = 2131363002;
    public static int cardTitleId = 2131363003;
    public static int chevron = 2131363004;
    public static int column = 2131363005;
    /**
     * column and column2 are different ids, viewIdLowerK and viewIdLowerL, so the numeric suffix
     * does not mean a shared view.
     */
    public static int column2 = 2131363006;
    public static int description_text = 2131363007;
    public static int end_frame = 2131363008;
    public static int footer_frame = 2131363009;
    public static int footer_text = 2131363010;
    public static int frame = 2131363011;
    public static int frameIconId = 2131363012;
    public static int frameLabelId = 2131363013;
    public static int header = 2131363014;
    public static int icon = 2131363015;
    public static int icon_frame = 2131363016;
    public static int info_row = 2131363017;
    public static int left_icon = 2131363018;
    public static int linearContainerId = 2131363019;
    public static int linearLabelId = 2131363020;
    /**
     * list_frame starts the named copies of the uppercase plain run and equals viewIdA.
     */
    public static int list_frame = 2131363021;
    public static int list_recycler = 2131363022;
    public static int list_refresh = 2131363023;
    public static int loadingListBodyLayout = 2131363024;
    public static int loadingListBottomContainer = 2131363025;
    public static int loadingListBottomImage = 2131363026;
    public static int loadingListFooterLayout = 2131363027;
    public static int loadingListHeaderLayout = 2131363028;
    public static int loadingListListView = 2131363029;
    /**
     * loadingListLoadingView equals viewIdK (2131363031); no named field uses viewIdJ's 2131363030
     * between it and loadingListListView.
     */
    public static int loadingListLoadingView = 2131363031;
    public static int loadingListMessageText = 2131363032;
    public static int loadingListSpacer = 2131363033;
    /**
     * loadingListTitleText equals viewIdN, where the uppercase plain run resumes at 2131363241.
     */
    public static int loadingListTitleText = 2131363241;
    public static int loadingListTopContainer = 2131363242;
    public static int loadingListTopImage = 2131363243;
    public static int nameText = 2131363244;
    public static int overlayFrame = 2131363245;
    public static int panel_icon = 2131363246;
    public static int panel_text = 2131363247;
    public static int primaryButton = 2131363248;
    /**
     * recyclerView (viewIdV) and refreshLayout (viewIdW) are different ids from list_recycler
     * (viewIdB) and list_refresh (viewIdC).
     */
    public static int recyclerView = 2131363249;
    public static int refreshLayout = 2131363250;
    /**
     * right_icon equals viewIdX, while left_icon is viewIdLowerX; letter case alone separates the
     * two lettered twins.
     */
    public static int right_icon = 2131363251;
    public static int row = 2131363252;
    /**
     * row and row2 are separate ids, viewIdY and viewIdZ.
     */
    public static int row2 = 2131363253;
    /**
     * searchBarClearContainer begins the named copies of the lowercase suffix-0 run and equals
     * viewIdLowerA0.
     */
    public static int searchBarClearContainer = 2131363254;
    public static int searchBarFilterInput = 2131363255;
    public static int searchBarHintText = 2131363256;
    public static int searchBarIconImage = 2131363257;
    public static int searchBarInputLayout = 2131363258;
    public static int searchBarProgressBar = 2131363259;
    public static int searchBarSearchInput = 2131363260;
    public static int searchResultActionButton = 2131363261;
    public static int searchResultActionContainer = 2131363262;
    public static int searchResultActionText = 2131363263;
    public static int searchResultBackImage = 2131363264;
    /**
     * searchResultClearContainer equals viewIdLowerL0, where that run jumps to 2131364361.
     */
    public static int searchResultClearContainer = 2131364361;
    public static int searchResultClearImage = 2131364362;
    public static int searchResultContentLayout = 2131364363;
    public static int searchResultEmptyContainer = 2131364364;
    public static int searchResultFilterLayout = 2131364365;
    public static int searchResultFooterLayout = 2131364366;
    public static int searchResultHeaderLayout = 2131364367;
    public static int searchResultLoadingView = 2131364368;
    public static int searchResultResultList = 2131364369;
    public static int searchResultSearchContainer = 2131364370;
    public static int searchResultSearchInput = 2131364371;
    public static int searchResultTabImage = 2131364372;
    public static int searchResultTabLayout = 2131364373;
    /**
     * search_bar and search_bar2 are distinct ids, viewIdLowerY0 and viewIdLowerZ0;
     * LayoutIds.searchBar is a layout id in another class and equals neither.
     */
    public static int search_bar = 2131364374;
    public static int search_bar2 = 2131364375;
    /**
     * search_icon starts the named copies of the uppercase suffix-0 run and equals viewIdA0.
     */
    public static int search_icon = 2131364376;
    public static int secondaryButton = 2131364377;
    public static int skillArrowId = 2131364378;
    public static int skillBadgeImage = 2131364379;
    public static int skillCommentList = 2131364380;
    /**
     * skillCommentText equals viewIdF0, 2131364382; the values step by two here, coming from
     * skillCommentList's 2131364380.
     */
    public static int skillCommentText = 2131364382;
    public static int skillCoverImage = 2131364383;
    public static int skillDescriptionText = 2131364384;
    public static int skillDetailsLayout = 2131364385;
    public static int skillDivider = 2131364386;
    public static int skillFooterLayout = 2131364387;
    public static int skillFooterText = 2131364388;
    public static int skillHintText = 2131364389;
    public static int skillIconId = 2131364390;
    public static int skillIconImage = 2131364391;
    public static int skillInfoLayout = 2131364392;
    public static int skillLevelText = 2131364393;
    /**
     * skillName, skillNameText and skill_name_text are three different ids, viewIdR0, viewIdS0 and
     * viewIdLowerV1, so picking one by name alone can bind the wrong view.
     */
    public static int skillName = 2131364394;
    public static int skillNameText = 2131364395;
    public static int skillProgressBar = 2131364396;
    public static int skillProgressContainer = 2131364397;
    public static int skillProgressText = 2131364398;
    public static int skillRatingBar = 2131364399;
    public static int skillRatingContainer = 2131364400;
    public static int skillRatingLabel = 2131364401;
    public static int skillRatingLayout = 2131364402;
    /**
     * skillScrollView equals viewIdLowerB1 and steps over viewIdLowerA1's 2131364403, which no
     * named field holds.
     */
    public static int skillScrollView = 2131364404;
    public static int skillSpacerBottom = 2131364405;
    public static int skillSpacerTop = 2131364406;
    public static int skillStatusId = 2131364407;
    public static int skillSubtitleId = 2131364408;
    public static int skillTitleId = 2131364409;
    /**
     * skillTitleText (viewIdLowerH1), skillTitleId (viewIdLowerG1) and titleText (viewIdH1) are
     * three separate ids.
     */
    public static int skillTitleText = 2131364410;
    public static int skillToggleId = 2131364411;
    public static int skillTopContainer = 2131364412;
    public static int skillTypeText = 2131364413;
    public static int skillValueId = 2131364414;
    public static int skill_camera_icon = 2131364415;
    public static int skill_camera_row = 2131364416;
    public static int skill_camera_text = 2131364417;
    public static int skill_common_row = 2131364418;
    public static int skill_common_text = 2131364419;
    public static int skill_dynamic_row = 2131364420;
    public static int skill_dynamic_text = 2131364421;
    public static int skill_icon = 2131364422;
    /**
     * skill_icon_frame (viewIdLowerU1) and icon_frame (viewIdLowerV) are different ids, as are
     * skill_icon (viewIdLowerT1) and icon (viewIdLowerU).
     */
    public static int skill_icon_frame = 2131364423;
    public static int skill_name_text = 2131364424;
    public static int start_frame = 2131364425;
    public static int subtitleText = 2131364426;
    public static int tabsIconImage = 2131364427;
    /**
     * tabsTabContainer equals viewIdLowerZ1, the last lowercase suffix-1 value, just before
     * tabsTabContent takes viewIdA1.
     */
    public static int tabsTabContainer = 2131364428;
    /**
     * tabsTabContent starts the named copies of the uppercase suffix-1 run; from here to type_row,
     * each field equals viewIdA1 to viewIdJ1 in order.
     */
    public static int tabsTabContent = 2131364429;
    public static int tabsTabImage = 2131364430;
    public static int tabsTabLayout = 2131364431;
    public static int tabsTabScroll = 2131364432;
    public static int tabsTabText = 2131364433;
    public static int tertiaryButton = 2131364434;
    public static int textView = 2131364435;
    public static int titleText = 2131364436;
    public static int toggleSwitch = 2131364437;
    /**
     * type_row holds 2131364438, the largest literal in this class, and equals viewIdJ1.
     */
    public static int type_row = 2131364438;

    /* The Try button of an example prompt card (features, layout/linear_item_layout.xml). */
    public static int tryButton = com.fenvetra.tiangong.R.id.features_prompt_try;
}
