package app.home.input;

/**
 * View ids that must match the generated ids exactly, or findViewById-style lookups return another
 * view or nothing. The fields are not final. The sequences have gaps: viewLowerV0 is ...727 and
 * viewLowerW0 is ...729, and viewLowerD jumps from ...651 to ...654. Never compute one id from
 * another by offset. The upper and lower groups interleave numerically, so group order says
 * nothing about value order.
 */
public abstract class ViewIds {

    public static int viewUpperA = 2131362680;
    public static int viewUpperB = 2131362681;
    public static int viewUpperC = 2131362682;
    public static int viewUpperD = 2131362683;
    public static int viewUpperE = 2131362684;
    public static int viewUpperF = 2131362685;
    public static int viewUpperG = 2131362686;
    public static int viewUpperH = 2131362687;
    public static int viewUpperI = 2131362688;
    public static int viewUpperJ = 2131362689;
    public static int viewUpperK = 2131362690;
    public static int viewUpperL = 2131362691;
    public static int viewUpperM = 2131362692;
    public static int viewUpperN = 2131362693;
    public static int viewUpperO = 2131362694;
    public static int viewUpperP = 2131362695;
    public static int viewUpperQ = 2131362696;
    public static int viewUpperR = 2131362697;
    public static int viewUpperS = 2131362698;
    public static int viewUpperT = 2131362699;
    public static int viewUpperU = 2131362700;
    public static int viewUpperV = 2131362701;
    public static int viewUpperW = 2131362702;
    public static int viewUpperX = 2131362703;
    public static int viewUpperY = 2131362704;
    public static int viewUpperZ = 2131362705;
    public static int viewUpperA0 = 2131362733;
    public static int viewUpperB0 = 2131362734;

    public static int viewLowerA = 2131362648;
    public static int viewLowerB = 2131362649;
    public static int viewLowerC = 2131362650;
    public static int viewLowerD = 2131362651;
    public static int viewLowerE = 2131362654;
    public static int viewLowerF = 2131362656;
    public static int viewLowerG = 2131362657;
    public static int viewLowerH = 2131362659;
    public static int viewLowerI = 2131362660;
    public static int viewLowerJ = 2131362662;
    public static int viewLowerK = 2131362663;
    public static int viewLowerL = 2131362664;
    public static int viewLowerM = 2131362665;
    public static int viewLowerN = 2131362666;
    public static int viewLowerO = 2131362667;
    public static int viewLowerP = 2131362668;
    public static int viewLowerQ = 2131362669;
    public static int viewLowerR = 2131362670;
    public static int viewLowerS = 2131362671;
    public static int viewLowerT = 2131362672;
    public static int viewLowerU = 2131362673;
    public static int viewLowerV = 2131362674;
    public static int viewLowerW = 2131362675;
    public static int viewLowerX = 2131362676;
    public static int viewLowerY = 2131362677;
    public static int viewLowerZ = 2131362678;

    public static int viewLowerA0 = 2131362706;
    public static int viewLowerB0 = 2131362707;
    public static int viewLowerC0 = 2131362708;
    public static int viewLowerD0 = 2131362709;
    public static int viewLowerE0 = 2131362710;
    public static int viewLowerF0 = 2131362711;
    public static int viewLowerG0 = 2131362712;
    public static int viewLowerH0 = 2131362713;
    public static int viewLowerI0 = 2131362714;
    public static int viewLowerJ0 = 2131362715;
    public static int viewLowerK0 = 2131362716;
    public static int viewLowerL0 = 2131362717;
    public static int viewLowerM0 = 2131362718;
    public static int viewLowerN0 = 2131362719;
    public static int viewLowerO0 = 2131362720;
    public static int viewLowerP0 = 2131362721;
    public static int viewLowerQ0 = 2131362722;
    public static int viewLowerR0 = 2131362723;
    public static int viewLowerS0 = 2131362724;
    public static int viewLowerT0 = 2131362725;
    public static int viewLowerU0 = 2131362726;
    public static int viewLowerV0 = 2131362727;
    public static int viewLowerW0 = 2131362729;
    public static int viewLowerX0 = 2131362730;
    public static int viewLowerY0 = 2131362731;
    public static int viewLowerZ0 = 2131362732;
}
