/*
 * Maps view ids to names for the project screens. The first block holds literal ids in fields
 * named res_ plus their value in hex, for example 2131363503 is 0x7f0a06af. The second block gives
 * readable aliases, each set to the same literal as one res_ field. The two blocks are separate
 * variables, so code reading either name gets whatever that field holds, and nothing keeps a pair
 * equal if one of them is reassigned.
 */
package app.project.artifact;

/**
 * Every field is public static int without final, so none is a compile-time constant. None can be
 * a switch case label, and each is read from this class at run time rather than copied into the
 * calling code.
 */
public abstract class ProjectIdMapResources {

    /**
     * Start of the first run, 0x7f0a06af to 0x7f0a06d3 (2131363503 to 2131363539). The aliases
     * agentActionLayout through detailEmptyText all take their values from this run.
     */
    public static int res_7f0a06af = 2131363503;

    public static int res_7f0a06b0 = 2131363504;

    /**
     * No alias copies 2131363505. The same holds in this run for res_7f0a06b5, 06b9, 06be, 06c2,
     * 06c6, 06ca, 06ce and 06d3, which are reachable only by their res_ names.
     */
    public static int res_7f0a06b1 = 2131363505;

    public static int res_7f0a06b2 = 2131363506;

    public static int res_7f0a06b3 = 2131363507;

    public static int res_7f0a06b4 = 2131363508;

    public static int res_7f0a06b5 = 2131363509;

    public static int res_7f0a06b6 = 2131363510;

    public static int res_7f0a06b7 = 2131363511;

    public static int res_7f0a06b8 = 2131363512;

    public static int res_7f0a06b9 = 2131363513;

    public static int res_7f0a06ba = 2131363514;

    public static int res_7f0a06bb = 2131363515;

    public static int res_7f0a06bc = 2131363516;

    public static int res_7f0a06bd = 2131363517;

    public static int res_7f0a06be = 2131363518;

    public static int res_7f0a06bf = 2131363519;

    public static int res_7f0a06c0 = 2131363520;

    public static int res_7f0a06c1 = 2131363521;

    public static int res_7f0a06c2 = 2131363522;

    public static int res_7f0a06c3 = 2131363523;

    public static int res_7f0a06c4 = 2131363524;

    public static int res_7f0a06c5 = 2131363525;

    public static int res_7f0a06c6 = 2131363526;

    public static int res_7f0a06c7 = 2131363527;

    public static int res_7f0a06c8 = 2131363528;

    public static int res_7f0a06c9 = 2131363529;

    public static int res_7f0a06ca = 2131363530;

    public static int res_7f0a06cb = 2131363531;

    public static int res_7f0a06cc = 2131363532;

    public static int res_7f0a06cd = 2131363533;

    public static int res_7f0a06ce = 2131363534;

    public static int res_7f0a06cf = 2131363535;

    public static int res_7f0a06d0 = 2131363536;

    public static int res_7f0a06d1 = 2131363537;

    public static int res_7f0a06d2 = 2131363538;

    public static int res_7f0a06d3 = 2131363539;

    /**
     * Second run, 0x7f0a06fd to 0x7f0a070b (2131363581 to 2131363595), which feeds
     * detailFilterInclude through detailTabPanel. As a worked value, 0x06fd is 1789, and
     * 2131361792 (0x7f0a0000) plus 1789 gives 2131363581.
     */
    public static int res_7f0a06fd = 2131363581;

    public static int res_7f0a06fe = 2131363582;

    public static int res_7f0a06ff = 2131363583;

    /**
     * Unaliased, like res_7f0a0704 and res_7f0a0708 in the same run.
     */
    public static int res_7f0a0700 = 2131363584;

    public static int res_7f0a0701 = 2131363585;

    public static int res_7f0a0702 = 2131363586;

    public static int res_7f0a0703 = 2131363587;

    public static int res_7f0a0704 = 2131363588;

    public static int res_7f0a0705 = 2131363589;

    public static int res_7f0a0706 = 2131363590;

    public static int res_7f0a0707 = 2131363591;

    public static int res_7f0a0708 = 2131363592;

    public static int res_7f0a0709 = 2131363593;

    public static int res_7f0a070a = 2131363594;

    public static int res_7f0a070b = 2131363595;

    /**
     * Third run, 0x7f0a070e to 0x7f0a0722 (2131363598 to 2131363618), which backs detailTabScroll
     * through listEmpty. Its ids 070e, 0713, 0717, 071b and 071f have no alias.
     */
    public static int res_7f0a070e = 2131363598;

    public static int res_7f0a070f = 2131363599;

    public static int res_7f0a0710 = 2131363600;

    public static int res_7f0a0711 = 2131363601;

    public static int res_7f0a0712 = 2131363602;

    public static int res_7f0a0713 = 2131363603;

    public static int res_7f0a0714 = 2131363604;

    public static int res_7f0a0715 = 2131363605;

    public static int res_7f0a0716 = 2131363606;

    public static int res_7f0a0717 = 2131363607;

    public static int res_7f0a0718 = 2131363608;

    public static int res_7f0a0719 = 2131363609;

    public static int res_7f0a071a = 2131363610;

    public static int res_7f0a071b = 2131363611;

    public static int res_7f0a071c = 2131363612;

    public static int res_7f0a071d = 2131363613;

    public static int res_7f0a071e = 2131363614;

    public static int res_7f0a071f = 2131363615;

    public static int res_7f0a0720 = 2131363616;

    public static int res_7f0a0721 = 2131363617;

    public static int res_7f0a0722 = 2131363618;

    /**
     * Fourth and longest run, 0x7f0a0724 to 0x7f0a0761 (2131363620 to 2131363681), which backs
     * listFooter through spacedLayoutTwo. The run's first id, 0724, is itself unaliased.
     */
    public static int res_7f0a0724 = 2131363620;

    public static int res_7f0a0725 = 2131363621;

    public static int res_7f0a0726 = 2131363622;

    public static int res_7f0a0727 = 2131363623;

    public static int res_7f0a0728 = 2131363624;

    public static int res_7f0a0729 = 2131363625;

    public static int res_7f0a072a = 2131363626;

    public static int res_7f0a072b = 2131363627;

    public static int res_7f0a072c = 2131363628;

    public static int res_7f0a072d = 2131363629;

    public static int res_7f0a072e = 2131363630;

    public static int res_7f0a072f = 2131363631;

    public static int res_7f0a0730 = 2131363632;

    public static int res_7f0a0731 = 2131363633;

    public static int res_7f0a0732 = 2131363634;

    public static int res_7f0a0733 = 2131363635;

    public static int res_7f0a0734 = 2131363636;

    public static int res_7f0a0735 = 2131363637;

    public static int res_7f0a0736 = 2131363638;

    public static int res_7f0a0737 = 2131363639;

    public static int res_7f0a0738 = 2131363640;

    public static int res_7f0a0739 = 2131363641;

    public static int res_7f0a073a = 2131363642;

    public static int res_7f0a073b = 2131363643;

    public static int res_7f0a073c = 2131363644;

    public static int res_7f0a073d = 2131363645;

    public static int res_7f0a073e = 2131363646;

    public static int res_7f0a073f = 2131363647;

    public static int res_7f0a0740 = 2131363648;

    public static int res_7f0a0741 = 2131363649;

    public static int res_7f0a0742 = 2131363650;

    public static int res_7f0a0743 = 2131363651;

    public static int res_7f0a0744 = 2131363652;

    public static int res_7f0a0745 = 2131363653;

    public static int res_7f0a0746 = 2131363654;

    public static int res_7f0a0747 = 2131363655;

    public static int res_7f0a0748 = 2131363656;

    public static int res_7f0a0749 = 2131363657;

    public static int res_7f0a074a = 2131363658;

    public static int res_7f0a074b = 2131363659;

    public static int res_7f0a074c = 2131363660;

    public static int res_7f0a074d = 2131363661;

    public static int res_7f0a074e = 2131363662;

    public static int res_7f0a074f = 2131363663;

    public static int res_7f0a0750 = 2131363664;

    public static int res_7f0a0751 = 2131363665;

    public static int res_7f0a0752 = 2131363666;

    public static int res_7f0a0753 = 2131363667;

    public static int res_7f0a0754 = 2131363668;

    public static int res_7f0a0755 = 2131363669;

    public static int res_7f0a0756 = 2131363670;

    public static int res_7f0a0757 = 2131363671;

    public static int res_7f0a0758 = 2131363672;

    public static int res_7f0a0759 = 2131363673;

    public static int res_7f0a075a = 2131363674;

    public static int res_7f0a075b = 2131363675;

    public static int res_7f0a075c = 2131363676;

    public static int res_7f0a075d = 2131363677;

    public static int res_7f0a075e = 2131363678;

    public static int res_7f0a075f = 2131363679;

    public static int res_7f0a0760 = 2131363680;

    public static int res_7f0a0761 = 2131363681;

    /**
     * Fifth run, 0x7f0a0763 to 0x7f0a0782 (2131363683 to 2131363714), which backs spacedSpacer
     * through tabsLayoutTwo.
     */
    public static int res_7f0a0763 = 2131363683;

    public static int res_7f0a0764 = 2131363684;

    public static int res_7f0a0765 = 2131363685;

    public static int res_7f0a0766 = 2131363686;

    public static int res_7f0a0767 = 2131363687;

    public static int res_7f0a0768 = 2131363688;

    public static int res_7f0a0769 = 2131363689;

    public static int res_7f0a076a = 2131363690;

    public static int res_7f0a076b = 2131363691;

    public static int res_7f0a076c = 2131363692;

    public static int res_7f0a076d = 2131363693;

    public static int res_7f0a076e = 2131363694;

    public static int res_7f0a076f = 2131363695;

    public static int res_7f0a0770 = 2131363696;

    public static int res_7f0a0771 = 2131363697;

    public static int res_7f0a0772 = 2131363698;

    public static int res_7f0a0773 = 2131363699;

    public static int res_7f0a0774 = 2131363700;

    public static int res_7f0a0775 = 2131363701;

    public static int res_7f0a0776 = 2131363702;

    public static int res_7f0a0777 = 2131363703;

    public static int res_7f0a0778 = 2131363704;

    public static int res_7f0a0779 = 2131363705;

    public static int res_7f0a077a = 2131363706;

    public static int res_7f0a077b = 2131363707;

    public static int res_7f0a077c = 2131363708;

    public static int res_7f0a077d = 2131363709;

    public static int res_7f0a077e = 2131363710;

    public static int res_7f0a077f = 2131363711;

    public static int res_7f0a0780 = 2131363712;

    public static int res_7f0a0781 = 2131363713;

    /**
     * Last id of the fifth run; no alias copies 2131363714.
     */
    public static int res_7f0a0782 = 2131363714;

    /**
     * Short run behind tabsScrollView, tabsTextFour, tabsTextOne and tabsTextThree.
     */
    public static int res_7f0a0926 = 2131364134;

    public static int res_7f0a0927 = 2131364135;

    public static int res_7f0a0929 = 2131364137;

    /**
     * No alias copies 2131364138.
     */
    public static int res_7f0a092a = 2131364138;

    public static int res_7f0a092b = 2131364139;

    /**
     * Lies apart from every run, 302 above res_7f0a092b (2131364441 against 2131364139).
     */
    public static int res_7f0a0a59 = 2131364441;
    /**
     * Aliases are sorted by name, and in this class their values rise in the same order, from
     * 2131363503 here to 2131364441 at tabsTextTwo. Keeping that order lets a wrong literal stand
     * out against its neighbours.
     */
    public static int agentActionLayout = 2131363503;
    public static int agentActionText = 2131363504;
    public static int agentArrowImage = 2131363506;
    public static int agentAvatarFrame = 2131363507;
    public static int agentAvatarImage = 2131363508;
    public static int agentBadgeFrame = 2131363510;
    public static int agentContentLayout = 2131363511;
    public static int agentDetailText = 2131363512;
    public static int agentFooterLayout = 2131363514;
    public static int agentFooterText = 2131363515;
    public static int agentHeaderFrame = 2131363516;
    public static int agentIcon = 2131363517;
    /**
     * Takes 2131363519 and skips 2131363518 (res_7f0a06be), so agentIcon and agentIconOne are not
     * adjacent ids.
     */
    public static int agentIconOne = 2131363519;
    public static int agentIconTwo = 2131363520;
    public static int agentInfoLayout = 2131363521;
    public static int agentLeftLayout = 2131363523;
    public static int agentRightLayout = 2131363524;
    public static int agentSubtitleText = 2131363525;
    public static int agentTagLayout = 2131363527;
    public static int agentTitleText = 2131363528;
    public static int detailActionIcon = 2131363529;
    public static int detailActionPanel = 2131363531;
    public static int detailBackIcon = 2131363532;
    public static int detailBottomFrame = 2131363533;
    public static int detailBottomIcon = 2131363535;
    public static int detailBottomPanel = 2131363536;
    public static int detailCountText = 2131363537;
    public static int detailEmptyText = 2131363538;
    /**
     * First alias from the second run: 2131363581 equals res_7f0a06fd.
     */
    public static int detailFilterInclude = 2131363581;
    public static int detailFooterPanel = 2131363582;
    public static int detailHeader = 2131363583;
    public static int detailHeaderIcon = 2131363585;
    public static int detailHeaderInclude = 2131363586;
    public static int detailInclude = 2131363587;
    public static int detailRecyclerView = 2131363589;
    public static int detailRefreshLayout = 2131363590;
    public static int detailSearchIcon = 2131363591;
    public static int detailSearchInput = 2131363593;
    public static int detailStateContainer = 2131363594;
    public static int detailTabPanel = 2131363595;
    /**
     * 2131363599 is res_7f0a070f; the run's first id, 2131363598, has no alias.
     */
    public static int detailTabScroll = 2131363599;
    public static int detailTitleText = 2131363600;
    public static int detailToolbar = 2131363601;
    public static int emptyImageOne = 2131363602;
    /**
     * The One, Two and Three suffixes do not follow value order: emptyImageThree (2131363604) lies
     * between emptyImageOne (2131363602) and emptyImageTwo (2131363605).
     */
    public static int emptyImageThree = 2131363604;
    public static int emptyImageTwo = 2131363605;
    public static int emptyLayoutOne = 2131363606;
    public static int emptyLayoutThree = 2131363608;
    public static int emptyLayoutTwo = 2131363609;
    public static int emptyTextFour = 2131363610;
    public static int emptyTextOne = 2131363612;
    public static int emptyTextThree = 2131363613;
    public static int emptyTextTwo = 2131363614;
    public static int errorImage = 2131363616;
    public static int frameChild = 2131363617;
    public static int listEmpty = 2131363618;
    /**
     * First alias from the fourth run; 2131363621 is res_7f0a0725, one past the unaliased 0724.
     */
    public static int listFooter = 2131363621;
    public static int listHeader = 2131363622;
    public static int listIcon = 2131363623;
    public static int listItemDivider = 2131363624;
    public static int listItemFrameOne = 2131363626;
    public static int listItemFrameTwo = 2131363627;
    public static int listItemImageFive = 2131363628;
    public static int listItemImageFour = 2131363630;
    public static int listItemImageOne = 2131363631;
    public static int listItemImageSix = 2131363632;
    public static int listItemImageThree = 2131363634;
    public static int listItemImageTwo = 2131363635;
    public static int listItemLayoutOne = 2131363636;
    public static int listItemLayoutThree = 2131363638;
    public static int listItemLayoutTwo = 2131363639;
    public static int listItemTextFive = 2131363640;
    public static int listItemTextFour = 2131363642;
    public static int listItemTextOne = 2131363643;
    public static int listItemTextSeven = 2131363644;
    public static int listItemTextSix = 2131363645;
    public static int listItemTextThree = 2131363647;
    public static int listItemTextTwo = 2131363648;
    public static int listRecyclerView = 2131363649;
    public static int listRefreshLayout = 2131363651;
    public static int listStateContainer = 2131363652;
    public static int mainBottomBar = 2131363653;
    public static int mainFragmentContainer = 2131363655;
    public static int mainNav = 2131363656;
    public static int mainSide = 2131363657;
    public static int mainTitleText = 2131363659;
    public static int mainToolbar = 2131363660;
    public static int mediaContainer = 2131363661;
    public static int mediaFooter = 2131363663;
    public static int mediaImage = 2131363664;
    public static int mediaTitle = 2131363665;
    public static int searchBarIcon = 2131363666;
    public static int searchBarInput = 2131363668;
    public static int searchBarSubtitle = 2131363669;
    public static int searchBarTitle = 2131363670;
    /**
     * Shares its name with ProjectLayoutResources.simpleText, which holds 2131558652, a different
     * id. Always write the class name in front so the wrong one is not picked up.
     */
    public static int simpleText = 2131363672;
    public static int spacedImageOne = 2131363673;
    public static int spacedImageTwo = 2131363674;
    public static int spacedLayoutFive = 2131363676;
    public static int spacedLayoutFour = 2131363677;
    public static int spacedLayoutOne = 2131363678;
    public static int spacedLayoutThree = 2131363680;
    public static int spacedLayoutTwo = 2131363681;
    /**
     * First alias from the fifth run; 2131363683 is res_7f0a0763.
     */
    public static int spacedSpacer = 2131363683;
    public static int spacedTextFour = 2131363685;
    public static int spacedTextOne = 2131363686;
    public static int spacedTextThree = 2131363687;
    public static int spacedTextTwo = 2131363688;
    /**
     * The stats aliases use 0 to 3 and 5 for rows, 1 to 3 and 5 for values, and 0 for the single
     * label; no stats name in this class uses 4.
     */
    public static int statsLabel0 = 2131363690;
    public static int statsRow0 = 2131363691;
    public static int statsRow1 = 2131363692;
    public static int statsRow2 = 2131363694;
    public static int statsRow3 = 2131363695;
    public static int statsRow5 = 2131363696;
    public static int statsValue1 = 2131363698;
    public static int statsValue2 = 2131363699;
    public static int statsValue3 = 2131363700;
    public static int statsValue5 = 2131363702;
    public static int tabsImageFour = 2131363703;
    public static int tabsImageOne = 2131363704;
    public static int tabsImageThree = 2131363706;
    public static int tabsImageTwo = 2131363707;
    public static int tabsLayoutFive = 2131363708;
    public static int tabsLayoutFour = 2131363709;
    public static int tabsLayoutOne = 2131363711;
    public static int tabsLayoutThree = 2131363712;
    public static int tabsLayoutTwo = 2131363713;
    /**
     * First alias past 0x7f0a0782: 2131364134 is res_7f0a0926, 421 above tabsLayoutTwo's
     * 2131363713.
     */
    public static int tabsScrollView = 2131364134;
    public static int tabsTextFour = 2131364135;
    public static int tabsTextOne = 2131364137;
    public static int tabsTextThree = 2131364139;
    /**
     * Last alias and the largest value; it copies the lone res_7f0a0a59, so it sits far from
     * tabsTextOne's 2131364137.
     */
    public static int tabsTextTwo = 2131364441;
}
