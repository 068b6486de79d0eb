package app.resources2;

/**
 * The fields are not final, so callers read them at run time instead of copying them in at compile
 * time. They also cannot be used as switch case labels.
 */
public abstract class ViewIds {
    /**
     * Each upper letter from A to T has a Zero partner. UpperU through UpperZ have none.
     */
    public static int viewIdUpperA = 2131363303;
    public static int viewIdUpperAZero = 2131364258;
    public static int viewIdUpperB = 2131363304;
    public static int viewIdUpperBZero = 2131364259;
    public static int viewIdUpperC = 2131363305;
    public static int viewIdUpperCZero = 2131364261;
    public static int viewIdUpperD = 2131363306;
    public static int viewIdUpperDZero = 2131364262;
    public static int viewIdUpperE = 2131363307;
    public static int viewIdUpperEZero = 2131364263;
    public static int viewIdUpperF = 2131363308;
    public static int viewIdUpperFZero = 2131364264;
    public static int viewIdUpperG = 2131363309;
    public static int viewIdUpperGZero = 2131364265;
    public static int viewIdUpperH = 2131363310;
    public static int viewIdUpperHZero = 2131364266;
    public static int viewIdUpperI = 2131363311;
    public static int viewIdUpperIZero = 2131364267;
    public static int viewIdUpperJ = 2131363312;
    public static int viewIdUpperJZero = 2131364268;
    public static int viewIdUpperK = 2131363313;
    public static int viewIdUpperKZero = 2131364269;
    public static int viewIdUpperL = 2131363314;
    public static int viewIdUpperLZero = 2131364270;
    public static int viewIdUpperM = 2131363315;
    public static int viewIdUpperMZero = 2131364271;
    public static int viewIdUpperN = 2131363316;
    public static int viewIdUpperNZero = 2131364272;
    public static int viewIdUpperO = 2131363317;
    public static int viewIdUpperOZero = 2131364273;
    public static int viewIdUpperP = 2131363318;
    public static int viewIdUpperPZero = 2131364274;
    public static int viewIdUpperQ = 2131363319;
    public static int viewIdUpperQZero = 2131364275;
    public static int viewIdUpperR = 2131363320;
    public static int viewIdUpperRZero = 2131364276;
    public static int viewIdUpperS = 2131363321;
    public static int viewIdUpperSZero = 2131364277;
    public static int viewIdUpperT = 2131363322;
    public static int viewIdUpperTZero = 2131364278;
    public static int viewIdUpperU = 2131363323;
    public static int viewIdUpperV = 2131363328;
    public static int viewIdUpperW = 2131363329;
    public static int viewIdUpperX = 2131363330;
    public static int viewIdUpperY = 2131363331;
    public static int viewIdUpperZ = 2131363332;
    /**
     * Every plain letter has a Zero partner. No value repeats anywhere in this class.
     */
    public static int viewIdA = 2131362341;
    /**
     * A Zero value is not derived from its partner: viewIdA is 2131362341, while viewIdAZero is
     * 2131363333.
     */
    public static int viewIdAZero = 2131363333;
    public static int viewIdB = 2131362342;
    public static int viewIdBZero = 2131363334;
    public static int viewIdC = 2131362343;
    public static int viewIdCZero = 2131363335;
    public static int viewIdD = 2131362344;
    public static int viewIdDZero = 2131363336;
    public static int viewIdE = 2131362345;
    public static int viewIdEZero = 2131363337;
    public static int viewIdF = 2131362423;
    public static int viewIdFZero = 2131363338;
    public static int viewIdG = 2131362424;
    public static int viewIdGZero = 2131363339;
    public static int viewIdH = 2131362425;
    public static int viewIdHZero = 2131363340;
    public static int viewIdI = 2131362426;
    public static int viewIdIZero = 2131363341;
    public static int viewIdJ = 2131362427;
    public static int viewIdJZero = 2131364141;
    public static int viewIdK = 2131362428;
    public static int viewIdKZero = 2131364142;
    public static int viewIdL = 2131362429;
    public static int viewIdLZero = 2131364143;
    public static int viewIdM = 2131362430;
    public static int viewIdMZero = 2131364144;
    public static int viewIdN = 2131362431;
    public static int viewIdNZero = 2131364145;
    public static int viewIdO = 2131362432;
    public static int viewIdOZero = 2131364146;
    public static int viewIdP = 2131362433;
    public static int viewIdPZero = 2131364147;
    public static int viewIdQ = 2131362434;
    public static int viewIdQZero = 2131364148;
    public static int viewIdR = 2131362435;
    public static int viewIdRZero = 2131364249;
    public static int viewIdS = 2131362436;
    public static int viewIdSZero = 2131364250;
    public static int viewIdT = 2131362437;
    public static int viewIdTZero = 2131364251;
    public static int viewIdU = 2131362438;
    public static int viewIdUZero = 2131364252;
    public static int viewIdV = 2131362439;
    public static int viewIdVZero = 2131364253;
    public static int viewIdW = 2131362440;
    public static int viewIdWZero = 2131364254;
    public static int viewIdX = 2131362441;
    public static int viewIdXZero = 2131364255;
    public static int viewIdY = 2131363301;
    public static int viewIdYZero = 2131364256;
    public static int viewIdZ = 2131363302;
    public static int viewIdZZero = 2131364257;
}
