/*
 * Holds drawable resource identifiers as mutable static ints. It has a long block of fixed literal
 * values under paired letter names, then fields copied from the generated R class for banner
 * backgrounds, artifact card backgrounds and the e-mail provider icons. None of the fields is
 * final, so callers read the current value at runtime rather than a copy folded in at compile
 * time. Any code may also reassign them.
 */
package app.res;

/**
 * Abstract, so it cannot be instantiated itself; its fields are reached statically.
 */
public abstract class DrawableIds {
    /**
     * Unlike the fields at the end, these are literals and do not follow changes in the generated
     * resource table. Each uppercase letter from A to L has a matching name with a 0 suffix.
     */
    public static int drawableA = 0x7f080155;
    public static int drawableA0 = 0x7f08033d;
    public static int drawableB = 0x7f080165;
    public static int drawableB0 = 0x7f080340;
    public static int drawableC = 0x7f08016c;
    public static int drawableC0 = 0x7f08034c;
    public static int drawableD = 0x7f08016f;
    public static int drawableD0 = 0x7f08034d;
    public static int drawableE = 0x7f080174;
    public static int drawableE0 = 0x7f08034f;
    public static int drawableF = 0x7f080178;
    public static int drawableF0 = 0x7f080350;
    public static int drawableG = 0x7f08017a;
    public static int drawableG0 = 0x7f080358;
    public static int drawableH = 0x7f08017b;
    public static int drawableH0 = 0x7f080359;
    public static int drawableI = 0x7f08017e;
    public static int drawableI0 = 0x7f08035b;
    public static int drawableJ = 0x7f080180;
    public static int drawableJ0 = 0x7f08035c;
    public static int drawableK = 0x7f080181;
    public static int drawableK0 = 0x7f08035d;
    public static int drawableL = 0x7f08018a;
    public static int drawableL0 = 0x7f080362;
    /**
     * From M onward the uppercase names stand alone, with no 0 counterpart.
     */
    public static int drawableM = 0x7f08019b;
    public static int drawableN = 0x7f08019c;
    public static int drawableO = 0x7f0802a0;
    public static int drawableP = 0x7f0802a1;
    public static int drawableQ = 0x7f0802a2;
    public static int drawableR = 0x7f0802a3;
    public static int drawableS = 0x7f0802a4;
    public static int drawableT = 0x7f0802b4;
    public static int drawableU = 0x7f0802b8;
    public static int drawableV = 0x7f0802b9;
    public static int drawableW = 0x7f0802ba;
    public static int drawableX = 0x7f0802bb;
    public static int drawableY = 0x7f0802bc;
    public static int drawableZ = 0x7f0802bd;
    /**
     * The lowercase series starts here, and every letter from a to z has a 0 partner.
     */
    public static int drawablea = 0x7f0800d6;
    public static int drawablea0 = 0x7f0802be;
    public static int drawableb = 0x7f0800d7;
    public static int drawableb0 = 0x7f0802c0;
    public static int drawablec = 0x7f0800d8;
    public static int drawablec0 = 0x7f0802c1;
    public static int drawabled = 0x7f0800da;
    public static int drawabled0 = 0x7f0802c2;
    public static int drawablee = 0x7f0800dd;
    public static int drawablee0 = 0x7f0802c3;
    public static int drawablef = 0x7f080119;
    public static int drawablef0 = 0x7f0802c4;
    public static int drawableg = 0x7f08011e;
    public static int drawableg0 = 0x7f0802c5;
    public static int drawableh = 0x7f080120;
    public static int drawableh0 = 0x7f0802c6;
    public static int drawablei = 0x7f080124;
    public static int drawablei0 = 0x7f0802c7;
    public static int drawablej = 0x7f080125;
    public static int drawablej0 = 0x7f0802c8;
    public static int drawablek = 0x7f080126;
    /**
     * Within each lowercase pair, the 0 name holds a different literal from its plain partner.
     */
    public static int drawablek0 = 0x7f08030d;
    public static int drawablel = 0x7f08012a;
    public static int drawablel0 = 0x7f080321;
    public static int drawablem = 0x7f08012b;
    public static int drawablem0 = 0x7f080322;
    public static int drawablen = 0x7f08012e;
    public static int drawablen0 = 0x7f080324;
    public static int drawableo = 0x7f080134;
    public static int drawableo0 = 0x7f080325;
    public static int drawablep = 0x7f08013a;
    public static int drawablep0 = 0x7f080329;
    public static int drawableq = 0x7f08013b;
    public static int drawableq0 = 0x7f08032c;
    public static int drawabler = 0x7f080140;
    public static int drawabler0 = 0x7f08032d;
    public static int drawables = 0x7f080141;
    public static int drawables0 = 0x7f080332;
    public static int drawablet = 0x7f080142;
    public static int drawablet0 = 0x7f080333;
    public static int drawableu = 0x7f080145;
    public static int drawableu0 = 0x7f080334;
    public static int drawablev = 0x7f080149;
    public static int drawablev0 = 0x7f080336;
    public static int drawablew = 0x7f08014a;
    public static int drawablew0 = 0x7f080337;
    public static int drawablex = 0x7f08014d;
    public static int drawablex0 = 0x7f080338;
    public static int drawabley = 0x7f08014e;
    public static int drawabley0 = 0x7f08033a;
    public static int drawablez = 0x7f080154;
    public static int drawablez0 = 0x7f08033b;

    /** Backgrounds of the project detail credits banner (free plan, low credits). */
    public static int planBannerBackground = com.fenvetra.tiangong.R.drawable.project_plan_banner_background;
    /**
     * Each of these is read once from the generated class when this class is initialized.
     * Assigning a new value here later changes only this field, not the resource entry.
     */
    public static int lowCreditsBannerBackground = com.fenvetra.tiangong.R.drawable.project_low_credits_banner_background;

    /** Backgrounds of the chat artifact card and its preview (plain, website) and its publish dot. */
    public static int cardBackground = com.fenvetra.tiangong.R.drawable.artifact_card_background;
    /**
     * Each plain background has a web variant beside it, so both the card and its preview come in
     * matching pairs.
     */
    public static int cardBackgroundWeb = com.fenvetra.tiangong.R.drawable.artifact_card_background_web;
    public static int previewBackground = com.fenvetra.tiangong.R.drawable.artifact_card_preview_background;
    public static int previewBackgroundWeb = com.fenvetra.tiangong.R.drawable.artifact_card_preview_background_web;
    /**
     * The publish state has two drawables, one for published and one for unpublished.
     */
    public static int publishIndicatorPublished = com.fenvetra.tiangong.R.drawable.artifact_card_publish_indicator_published;
    public static int publishIndicatorUnpublished = com.fenvetra.tiangong.R.drawable.artifact_card_publish_indicator_unpublished;

    /** The e-mail row's provider mark (app.timeline.EmailViewHolder): Outlook, else Gmail. */
    public static int OUTLOOK_ICON = com.fenvetra.tiangong.R.drawable.project_mcp_icon_email_microsoft;
    /**
     * Despite the constant-style names, these two are plain mutable statics like every other field
     * in this class.
     */
    public static int GMAIL_ICON = com.fenvetra.tiangong.R.drawable.project_mcp_icon_email;
}
