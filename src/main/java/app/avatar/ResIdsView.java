/*
 * Holds named int constants; every letter-named field equals exactly one descriptive field, and
 * only uploadProgressFooterRow and uploadProgressTitle have no letter twin. The fields aren't
 * final, so reassigning one member of a pair leaves the other unchanged. Read in alphabetical
 * order, the descriptive names carry rising values.
 */
package app.avatar;

public abstract class ResIdsView {
    /**
     * VIEW_RES_ID_A equals item_title, one below memberCenterAvatar, which VIEW_RES_ID_B holds; A
     * doesn't start the memberCenter run.
     */
    public static int VIEW_RES_ID_A = 2131363093;
    /**
     * LOWER_D and LOWER_E equal articleDetailFooterFrame and articleDetailFrameContainer, and
     * LOWER_L equals credit_count.
     */
    public static int VIEW_RES_ID_LOWER_D = 2131362503;
    public static int VIEW_RES_ID_LOWER_E = 2131362504;
    public static int VIEW_RES_ID_LOWER_L = 2131362624;
    /**
     * LOWER_Q equals editProfileCover, and LOWER_A0 equals memberCenterTopSpace, the last of the
     * memberCenter run.
     */
    public static int VIEW_RES_ID_LOWER_Q = 2131362786;
    public static int VIEW_RES_ID_LOWER_A0 = 2131363119;
    /**
     * LOWER_B and LOWER_C equal articleDetailDetailRow and articleDetailFooter; LOWER_A further
     * down equals articleDetailCover, the lowest value here.
     */
    public static int VIEW_RES_ID_LOWER_B = 2131362175;
    public static int VIEW_RES_ID_LOWER_C = 2131362176;
    /**
     * LOWER_F through LOWER_K equal articleDetailIcon, InfoRow, Label, Name, Note and Value in
     * that order; LOWER_I to LOWER_J steps by two, as articleDetailName to articleDetailNote does.
     */
    public static int VIEW_RES_ID_LOWER_F = 2131362505;
    public static int VIEW_RES_ID_LOWER_G = 2131362506;
    public static int VIEW_RES_ID_LOWER_H = 2131362507;
    public static int VIEW_RES_ID_LOWER_I = 2131362508;
    public static int VIEW_RES_ID_LOWER_J = 2131362510;
    public static int VIEW_RES_ID_LOWER_K = 2131362511;
    /**
     * LOWER_M through LOWER_P equal editProfileActionRow, Avatar, Container and Counter.
     */
    public static int VIEW_RES_ID_LOWER_M = 2131362782;
    public static int VIEW_RES_ID_LOWER_N = 2131362783;
    public static int VIEW_RES_ID_LOWER_O = 2131362784;
    public static int VIEW_RES_ID_LOWER_P = 2131362785;
    /**
     * LOWER_R through LOWER_T equal editProfileInput, Subtitle and Title; LOWER_U through LOWER_Y
     * equal imageCropActionLabel, Container, Image, Preview and View; LOWER_Z equals item_icon.
     */
    public static int VIEW_RES_ID_LOWER_R = 2131363084;
    public static int VIEW_RES_ID_LOWER_S = 2131363085;
    public static int VIEW_RES_ID_LOWER_T = 2131363086;
    public static int VIEW_RES_ID_LOWER_U = 2131363087;
    public static int VIEW_RES_ID_LOWER_V = 2131363088;
    public static int VIEW_RES_ID_LOWER_W = 2131363089;
    public static int VIEW_RES_ID_LOWER_X = 2131363090;
    public static int VIEW_RES_ID_LOWER_Y = 2131363091;
    public static int VIEW_RES_ID_LOWER_Z = 2131363092;
    /**
     * VIEW_RES_ID_B through VIEW_RES_ID_Z run one apart and equal the memberCenter fields in
     * alphabetical order, Avatar through Title, so VIEW_RES_ID_N is memberCenterItemFive, not an
     * item numbered by its letter.
     */
    public static int VIEW_RES_ID_B = 2131363094;
    public static int VIEW_RES_ID_C = 2131363095;
    public static int VIEW_RES_ID_D = 2131363096;
    public static int VIEW_RES_ID_E = 2131363097;
    public static int VIEW_RES_ID_F = 2131363098;
    public static int VIEW_RES_ID_G = 2131363099;
    /**
     * The three dividers follow alphabetical order, so VIEW_RES_ID_H is memberCenterDividerBottom
     * and VIEW_RES_ID_J is memberCenterDividerTop.
     */
    public static int VIEW_RES_ID_H = 2131363100;
    public static int VIEW_RES_ID_I = 2131363101;
    public static int VIEW_RES_ID_J = 2131363102;
    public static int VIEW_RES_ID_K = 2131363103;
    public static int VIEW_RES_ID_L = 2131363104;
    public static int VIEW_RES_ID_M = 2131363105;
    public static int VIEW_RES_ID_N = 2131363106;
    public static int VIEW_RES_ID_O = 2131363107;
    public static int VIEW_RES_ID_P = 2131363108;
    public static int VIEW_RES_ID_Q = 2131363109;
    public static int VIEW_RES_ID_R = 2131363110;
    public static int VIEW_RES_ID_S = 2131363111;
    public static int VIEW_RES_ID_T = 2131363112;
    public static int VIEW_RES_ID_U = 2131363113;
    public static int VIEW_RES_ID_V = 2131363114;
    public static int VIEW_RES_ID_W = 2131363115;
    public static int VIEW_RES_ID_X = 2131363116;
    public static int VIEW_RES_ID_Y = 2131363117;
    public static int VIEW_RES_ID_Z = 2131363118;
    public static int VIEW_RES_ID_LOWER_A = 2131362174;
    /**
     * LOWER_B0 through LOWER_L0 run one apart from memberItemIcon to uploadProgressEmptyRow,
     * covering memberItem, sectionHeader, settings and the first three uploadProgress fields.
     */
    public static int VIEW_RES_ID_LOWER_B0 = 2131363487;
    public static int VIEW_RES_ID_LOWER_C0 = 2131363488;
    public static int VIEW_RES_ID_LOWER_D0 = 2131363489;
    public static int VIEW_RES_ID_LOWER_E0 = 2131363490;
    public static int VIEW_RES_ID_LOWER_F0 = 2131363491;
    public static int VIEW_RES_ID_LOWER_G0 = 2131363492;
    public static int VIEW_RES_ID_LOWER_H0 = 2131363493;
    public static int VIEW_RES_ID_LOWER_I0 = 2131363494;
    public static int VIEW_RES_ID_LOWER_J0 = 2131363495;
    public static int VIEW_RES_ID_LOWER_K0 = 2131363496;
    public static int VIEW_RES_ID_LOWER_L0 = 2131363497;
    /**
     * Descriptive names start here; each repeats a value from the letter fields above except the
     * last two.
     */
    public static int articleDetailCover = 2131362174;
    public static int articleDetailDetailRow = 2131362175;
    public static int articleDetailFooter = 2131362176;
    public static int articleDetailFooterFrame = 2131362503;
    public static int articleDetailFrameContainer = 2131362504;
    public static int articleDetailIcon = 2131362505;
    public static int articleDetailInfoRow = 2131362506;
    public static int articleDetailLabel = 2131362507;
    public static int articleDetailName = 2131362508;
    public static int articleDetailNote = 2131362510;
    public static int articleDetailValue = 2131362511;
    public static int credit_count = 2131362624;
    public static int editProfileActionRow = 2131362782;
    public static int editProfileAvatar = 2131362783;
    public static int editProfileContainer = 2131362784;
    public static int editProfileCounter = 2131362785;
    public static int editProfileCover = 2131362786;
    public static int editProfileInput = 2131363084;
    public static int editProfileSubtitle = 2131363085;
    public static int editProfileTitle = 2131363086;
    public static int imageCropActionLabel = 2131363087;
    public static int imageCropContainer = 2131363088;
    public static int imageCropImage = 2131363089;
    public static int imageCropPreview = 2131363090;
    public static int imageCropView = 2131363091;
    public static int item_icon = 2131363092;
    public static int item_title = 2131363093;
    public static int memberCenterAvatar = 2131363094;
    public static int memberCenterBadge = 2131363095;
    public static int memberCenterBanner = 2131363096;
    public static int memberCenterBottomSpace = 2131363097;
    public static int memberCenterCard = 2131363098;
    public static int memberCenterContentRow = 2131363099;
    public static int memberCenterDividerBottom = 2131363100;
    public static int memberCenterDividerMiddle = 2131363101;
    public static int memberCenterDividerTop = 2131363102;
    public static int memberCenterExpiry = 2131363103;
    public static int memberCenterFooterRow = 2131363104;
    public static int memberCenterHeaderSection = 2131363105;
    /**
     * The memberCenterItem fields are ordered alphabetically, not by number, so ItemOne sits
     * between ItemFour and ItemSeven.
     */
    public static int memberCenterItemFive = 2131363106;
    public static int memberCenterItemFour = 2131363107;
    public static int memberCenterItemOne = 2131363108;
    public static int memberCenterItemSeven = 2131363109;
    public static int memberCenterItemSix = 2131363110;
    public static int memberCenterItemThree = 2131363111;
    public static int memberCenterItemTwo = 2131363112;
    public static int memberCenterLevel = 2131363113;
    public static int memberCenterName = 2131363114;
    public static int memberCenterPrice = 2131363115;
    public static int memberCenterProgressSection = 2131363116;
    public static int memberCenterSectionRow = 2131363117;
    public static int memberCenterTitle = 2131363118;
    public static int memberCenterTopSpace = 2131363119;
    public static int memberItemIcon = 2131363487;
    public static int memberItemLabel = 2131363488;
    public static int sectionHeaderContentRow = 2131363489;
    public static int sectionHeaderSubtitle = 2131363490;
    public static int sectionHeaderTitle = 2131363491;
    public static int settingsBodyRow = 2131363492;
    public static int settingsHeaderRow = 2131363493;
    public static int settingsIcon = 2131363494;
    public static int uploadProgressBar = 2131363495;
    public static int uploadProgressContentRow = 2131363496;
    public static int uploadProgressEmptyRow = 2131363497;
    /**
     * These last two have no letter-named copy, and their values sit well above the rest.
     */
    public static int uploadProgressFooterRow = 2131364898;
    public static int uploadProgressTitle = 2131364899;
}
