package app.settings2;

/**
 * Table of view resource ids. Each field name spells its own value in hexadecimal, and every value
 * shares the high half 0x7f0a, so entries differ only in the low 16 bits. The fields are static
 * but not final, so they are not compile-time constants. They cannot be used as switch case
 * labels, and any code may reassign them at runtime.
 */
public abstract class ViewIds {
    /**
     * Worked example of the name-to-value rule: 0x7f0a0000 is 2131361792 and 0x02a8 is 680, so
     * id_7f0a02a8 holds 2131362472. Any added or edited entry must keep its name and value in this
     * match, or the name will point readers at the wrong id.
     */
    public static int id_7f0a02a8 = 2131362472;
    public static int id_7f0a055e = 2131363166;
    /**
     * The same rule at a higher offset: 0x0b24 is 2852, and 2131361792 plus 2852 gives 2131364644.
     */
    public static int id_7f0a0b24 = 2131364644;
    public static int id_7f0a0b98 = 2131364760;
    public static int id_7f0a02a9 = 2131362473;
    public static int id_7f0a055f = 2131363167;
    public static int id_7f0a0b25 = 2131364645;
    public static int id_7f0a0bec = 2131364844;
    public static int id_7f0a02aa = 2131362474;
    public static int id_7f0a0560 = 2131363168;
    public static int id_7f0a0b26 = 2131364646;
    public static int id_7f0a0bed = 2131364845;
    public static int id_7f0a02ab = 2131362475;
    public static int id_7f0a0619 = 2131363353;
    public static int id_7f0a0b27 = 2131364647;
    public static int id_7f0a0bee = 2131364846;
    public static int id_7f0a031d = 2131362589;
    public static int id_7f0a061a = 2131363354;
    public static int id_7f0a0b38 = 2131364664;
    public static int id_7f0a0bef = 2131364847;
    public static int id_7f0a031e = 2131362590;
    public static int id_7f0a061b = 2131363355;
    public static int id_7f0a0b39 = 2131364665;
    public static int id_7f0a0bf0 = 2131364848;
    public static int id_7f0a031f = 2131362591;
    public static int id_7f0a061c = 2131363356;
    public static int id_7f0a0b3a = 2131364666;
    public static int id_7f0a0bf1 = 2131364849;
    public static int id_7f0a0320 = 2131362592;
    public static int id_7f0a061d = 2131363357;
    public static int id_7f0a0b3b = 2131364667;
    public static int id_7f0a0bf2 = 2131364850;
    public static int id_7f0a0321 = 2131362593;
    public static int id_7f0a061e = 2131363358;
    public static int id_7f0a0b3c = 2131364668;
    public static int id_7f0a0bf3 = 2131364851;
    public static int id_7f0a0322 = 2131362594;
    public static int id_7f0a0630 = 2131363376;
    public static int id_7f0a0b3d = 2131364669;
    public static int id_7f0a0bf4 = 2131364852;
    /**
     * Offsets jump here from 0x0322 to 0x0324, so a neighbouring id cannot be found by adding one
     * to another.
     */
    public static int id_7f0a0324 = 2131362596;
    public static int id_7f0a0631 = 2131363377;
    public static int id_7f0a0b3e = 2131364670;
    public static int id_7f0a0bf5 = 2131364853;
    public static int id_7f0a0325 = 2131362597;
    public static int id_7f0a0632 = 2131363378;
    public static int id_7f0a0b3f = 2131364671;
    public static int id_7f0a0bf6 = 2131364854;
    public static int id_7f0a0326 = 2131362598;
    public static int id_7f0a0633 = 2131363379;
    public static int id_7f0a0b40 = 2131364672;
    public static int id_7f0a0bf7 = 2131364855;
    public static int id_7f0a048e = 2131362958;
    public static int id_7f0a0634 = 2131363380;
    public static int id_7f0a0b41 = 2131364673;
    public static int id_7f0a0bf8 = 2131364856;
    public static int id_7f0a048f = 2131362959;
    public static int id_7f0a0635 = 2131363381;
    public static int id_7f0a0b42 = 2131364674;
    public static int id_7f0a0bf9 = 2131364857;
    public static int id_7f0a0490 = 2131362960;
    public static int id_7f0a0636 = 2131363382;
    public static int id_7f0a0b43 = 2131364675;
    public static int id_7f0a0bfa = 2131364858;
    public static int id_7f0a0491 = 2131362961;
    public static int id_7f0a0637 = 2131363383;
    public static int id_7f0a0b44 = 2131364676;
    /**
     * This is the largest offset in the table. 0x0bfb is 3067, giving 2131364859, which is still
     * below Integer.MAX_VALUE (2147483647), so every value here is a positive int.
     */
    public static int id_7f0a0bfb = 2131364859;
    public static int id_7f0a0492 = 2131362962;
    public static int id_7f0a0638 = 2131363384;
    public static int id_7f0a0b45 = 2131364677;
    public static int id_7f0a0493 = 2131362963;
    public static int id_7f0a0639 = 2131363385;
    public static int id_7f0a0b46 = 2131364678;
    public static int id_7f0a0532 = 2131363122;
    public static int id_7f0a063a = 2131363386;
    public static int id_7f0a0b47 = 2131364679;
    public static int id_7f0a0533 = 2131363123;
    public static int id_7f0a063b = 2131363387;
    public static int id_7f0a0b48 = 2131364680;
    public static int id_7f0a0534 = 2131363124;
    public static int id_7f0a063c = 2131363388;
    public static int id_7f0a0b49 = 2131364681;
    public static int id_7f0a0535 = 2131363125;
    /**
     * 0x09cc is 2508, and 2131361792 plus 2508 gives 2131364300.
     */
    public static int id_7f0a09cc = 2131364300;
    public static int id_7f0a0b4a = 2131364682;
    public static int id_7f0a0536 = 2131363126;
    public static int id_7f0a09cd = 2131364301;
    public static int id_7f0a0b4b = 2131364683;
    public static int id_7f0a0537 = 2131363127;
    public static int id_7f0a09ce = 2131364302;
    public static int id_7f0a0b4c = 2131364684;
    public static int id_7f0a0539 = 2131363129;
    public static int id_7f0a09cf = 2131364303;
    public static int id_7f0a0b4d = 2131364685;
    /**
     * This is the smallest offset in the table. 0x0036 is 54, giving 2131361846. Declarations are
     * interleaved rather than sorted, so no code may assume the first or last field holds the
     * lowest or highest id.
     */
    public static int id_7f0a0036 = 2131361846;
    public static int id_7f0a053a = 2131363130;
    public static int id_7f0a09d0 = 2131364304;
    public static int id_7f0a0b4e = 2131364686;
    public static int id_7f0a0038 = 2131361848;
    public static int id_7f0a053b = 2131363131;
    public static int id_7f0a09d1 = 2131364305;
    public static int id_7f0a0b4f = 2131364687;
    public static int id_7f0a0039 = 2131361849;
    public static int id_7f0a053c = 2131363132;
    public static int id_7f0a09d2 = 2131364306;
    public static int id_7f0a0b50 = 2131364688;
    public static int id_7f0a003a = 2131361850;
    public static int id_7f0a053d = 2131363133;
    public static int id_7f0a09d3 = 2131364307;
    public static int id_7f0a0b51 = 2131364689;
    public static int id_7f0a003b = 2131361851;
    public static int id_7f0a053e = 2131363134;
    public static int id_7f0a09d4 = 2131364308;
    public static int id_7f0a0b82 = 2131364738;
    public static int id_7f0a003c = 2131361852;
    public static int id_7f0a0542 = 2131363138;
    public static int id_7f0a09d5 = 2131364309;
    public static int id_7f0a0b83 = 2131364739;
    public static int id_7f0a003f = 2131361855;
    public static int id_7f0a0543 = 2131363139;
    public static int id_7f0a09d6 = 2131364310;
    public static int id_7f0a0b84 = 2131364740;
    public static int id_7f0a0040 = 2131361856;
    public static int id_7f0a0544 = 2131363140;
    public static int id_7f0a09d7 = 2131364311;
    public static int id_7f0a0b85 = 2131364741;
    public static int id_7f0a0041 = 2131361857;
    public static int id_7f0a0545 = 2131363141;
    public static int id_7f0a09d8 = 2131364312;
    public static int id_7f0a0b86 = 2131364742;
    public static int id_7f0a0042 = 2131361858;
    public static int id_7f0a0548 = 2131363144;
    public static int id_7f0a09d9 = 2131364313;
    public static int id_7f0a0b87 = 2131364743;
    public static int id_7f0a008d = 2131361933;
    public static int id_7f0a054a = 2131363146;
    public static int id_7f0a09da = 2131364314;
    public static int id_7f0a0b88 = 2131364744;
    public static int id_7f0a008e = 2131361934;
    public static int id_7f0a054d = 2131363149;
    public static int id_7f0a09db = 2131364315;
    public static int id_7f0a0b89 = 2131364745;
    public static int id_7f0a008f = 2131361935;
    public static int id_7f0a054e = 2131363150;
    public static int id_7f0a09dc = 2131364316;
    public static int id_7f0a0b8a = 2131364746;
    public static int id_7f0a0090 = 2131361936;
    public static int id_7f0a054f = 2131363151;
    public static int id_7f0a09dd = 2131364317;
    public static int id_7f0a0b8b = 2131364747;
    public static int id_7f0a0091 = 2131361937;
    public static int id_7f0a0550 = 2131363152;
    public static int id_7f0a09de = 2131364318;
    public static int id_7f0a0b8c = 2131364748;
    public static int id_7f0a0092 = 2131361938;
    public static int id_7f0a0551 = 2131363153;
    public static int id_7f0a09df = 2131364319;
    public static int id_7f0a0b8d = 2131364749;
    public static int id_7f0a0093 = 2131361939;
    public static int id_7f0a0552 = 2131363154;
    public static int id_7f0a09e0 = 2131364320;
    public static int id_7f0a0b8e = 2131364750;
    public static int id_7f0a0094 = 2131361940;
    public static int id_7f0a0554 = 2131363156;
    public static int id_7f0a09e1 = 2131364321;
    public static int id_7f0a0b8f = 2131364751;
    public static int id_7f0a0095 = 2131361941;
    public static int id_7f0a0555 = 2131363157;
    public static int id_7f0a09e2 = 2131364322;
    public static int id_7f0a0b90 = 2131364752;
    public static int id_7f0a02a1 = 2131362465;
    public static int id_7f0a0556 = 2131363158;
    public static int id_7f0a09e3 = 2131364323;
    public static int id_7f0a0b91 = 2131364753;
    public static int id_7f0a02a2 = 2131362466;
    public static int id_7f0a0557 = 2131363159;
    public static int id_7f0a09e4 = 2131364324;
    public static int id_7f0a0b92 = 2131364754;
    public static int id_7f0a02a3 = 2131362467;
    public static int id_7f0a0558 = 2131363160;
    public static int id_7f0a09e5 = 2131364325;
    public static int id_7f0a0b93 = 2131364755;
    public static int id_7f0a02a4 = 2131362468;
    public static int id_7f0a0559 = 2131363161;
    public static int id_7f0a0b20 = 2131364640;
    public static int id_7f0a0b94 = 2131364756;
    public static int id_7f0a02a5 = 2131362469;
    public static int id_7f0a055a = 2131363162;
    public static int id_7f0a0b21 = 2131364641;
    public static int id_7f0a0b95 = 2131364757;
    public static int id_7f0a02a6 = 2131362470;
    public static int id_7f0a055b = 2131363163;
    public static int id_7f0a0b22 = 2131364642;
    public static int id_7f0a0b96 = 2131364758;
    public static int id_7f0a02a7 = 2131362471;
    public static int id_7f0a055c = 2131363164;
    public static int id_7f0a0b23 = 2131364643;
    public static int id_7f0a0b97 = 2131364759;
}
