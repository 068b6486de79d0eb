/*
 * Holds fixed integer tables as public static int arrays, plus a run of small int fields from 0 to
 * 36, all assigned once when the class is initialized and none declared final. Each non-empty
 * array lists its values in strictly ascending order with no repeats, so its smaller values (near
 * 1.68e7) always come before its larger ones (near 2.13e9). Many values recur across arrays, and
 * two arrays have identical contents. Every initializer still builds its own array object, so
 * changing an element of one array leaves the others as they are.
 */
package app.resource2;

/**
 * The class is abstract and has only static fields, so callers go through the class name and never
 * need an instance. Since nothing is final, any caller can reassign a field or overwrite array
 * elements, and every reader in the program sees the change.
 */
public abstract class ResourceIdsC {
    
    /**
     * This array has 29 entries. The run 2130968899 to 2130968904 also sits in styleableBackdrop,
     * which shares 2130969334, 2130969575, 2130969792 and 2130969939 with it as well.
     */
    public static int[] styleableMain = {
        2130968653,
        2130968660,
        2130968661,
        2130968899,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968904,
        2130968947,
        2130968967,
        2130968968,
        2130969000,
        2130969138,
        2130969146,
        2130969154,
        2130969155,
        2130969159,
        2130969177,
        2130969200,
        2130969334,
        2130969489,
        2130969575,
        2130969583,
        2130969584,
        2130969792,
        2130969796,
        2130969939,
        2130969953
    };
    /**
     * This array has one entry, 16842931, which is also the first entry of styleableFab,
     * styleableScroll and styleableContent, so index 0 is its only valid position.
     */
    public static int[] styleableAndroidPadding = {
        16842931
    };
    /**
     * This array has one entry, 16843071, which also opens styleableSearch and appears inside
     * styleableDecor.
     */
    public static int[] styleableAndroidVisibility = {
        16843071
    };
    /**
     * This array has zero length but is not null: length reads 0, a loop over it does nothing, and
     * any index, even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static int[] styleableEmpty = {
        
    };
    /**
     * This array has six entries, and five of them (all but 2130968815) also occur in
     * styleableMain, in the same relative order.
     */
    public static int[] styleableCompact = {
        2130968653,
        2130968660,
        2130968815,
        2130969138,
        2130969796,
        2130969953
    };
    /**
     * This array has two entries, so only indices 0 and 1 are valid.
     */
    public static int[] styleablePair = {
        2130969029,
        2130969184
    };
    /**
     * This array has eight entries. Index 0 holds 16842994, its only small value, which also
     * appears in styleableWrap and styleableHost.
     */
    public static int[] styleableListItem = {
        16842994,
        2130968731,
        2130968734,
        2130969323,
        2130969324,
        2130969485,
        2130969662,
        2130969682
    };
    /**
     * This array has six entries with exactly the values and order of styleableSlot. The two are
     * separate objects, so == and equals() between them give false, while Arrays.equals() gives
     * true.
     */
    public static int[] styleableFrame = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * This array has two entries. The second, 16843161, is also the only entry of styleableRound
     * and the first entry of styleableRange.
     */
    public static int[] styleableBorder = {
        16842960,
        16843161
    };
    /**
     * This array has four entries: 16843161, then the three consecutive values 16843849 to
     * 16843851.
     */
    public static int[] styleableRange = {
        16843161,
        16843849,
        16843850,
        16843851
    };
    /**
     * This array has nine entries: three small values at indices 0 to 2, then six large ones from
     * index 3. The value 2130969000 at index 3 also appears in styleableMain, styleableButton,
     * styleableNavigation, styleableRow, styleableContent and styleableSheet.
     */
    public static int[] styleableLayout = {
        16842964,
        16843919,
        16844096,
        2130969000,
        2130969030,
        2130969312,
        2130969313,
        2130969314,
        2130969781
    };
    /**
     * This array has four entries that form two consecutive pairs: 2130969772 and 2130969773, then
     * 2130969777 and 2130969778.
     */
    public static int[] styleableGroup = {
        2130969772,
        2130969773,
        2130969777,
        2130969778
    };
    /**
     * This array holds three consecutive values, 2130969306 to 2130969308, so element i equals
     * 2130969306 + i.
     */
    public static int[] styleableTriple = {
        2130969306,
        2130969307,
        2130969308
    };
    /**
     * This array has four entries: one small value at index 0, then three large ones, of which the
     * last two are consecutive.
     */
    public static int[] styleableSpacing = {
        16843033,
        2130969704,
        2130969936,
        2130969937
    };
    /**
     * This array has the same shape as styleableSpacing: index 0 holds 16843074, and indices 1 to
     * 3 hold 2130969927 to 2130969929.
     */
    public static int[] styleableShadow = {
        16843074,
        2130969927,
        2130969928,
        2130969929
    };
    /**
     * All seven entries are small values. The first, 16842804, also opens styleableTheme,
     * styleableToolbar, styleableFlow and styleableInset.
     */
    public static int[] styleableMargin = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * This array has 22 entries. Its 2130969102 and 2130969112, together with its last two,
     * 2130969842 and 2130969897, make up the final four entries of styleableCrop.
     */
    public static int[] styleableTheme = {
        16842804,
        2130968645,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130969004,
        2130969066,
        2130969102,
        2130969112,
        2130969235,
        2130969316,
        2130969842,
        2130969897
    };
    /**
     * This array has 127 entries, the most of any array here. After two small values, most of it
     * runs in consecutive stretches; for example, 2130968578 to 2130968590 fill indices 2 to 14.
     */
    public static int[] styleableDialog = {
        16842839,
        16842926,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968615,
        2130968619,
        2130968620,
        2130968621,
        2130968622,
        2130968643,
        2130968703,
        2130968723,
        2130968724,
        2130968725,
        2130968726,
        2130968727,
        2130968735,
        2130968736,
        2130968763,
        2130968774,
        2130968828,
        2130968829,
        2130968830,
        2130968832,
        2130968833,
        2130968834,
        2130968835,
        2130968860,
        2130968862,
        2130968883,
        2130968914,
        2130968964,
        2130968965,
        2130968966,
        2130968970,
        2130968975,
        2130968993,
        2130968994,
        2130968997,
        2130968998,
        2130968999,
        2130969154,
        2130969170,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969518,
        2130969519,
        2130969520,
        2130969574,
        2130969576,
        2130969595,
        2130969597,
        2130969598,
        2130969599,
        2130969634,
        2130969635,
        2130969636,
        2130969637,
        2130969695,
        2130969696,
        2130969807,
        2130969865,
        2130969867,
        2130969868,
        2130969869,
        2130969871,
        2130969872,
        2130969873,
        2130969874,
        2130969885,
        2130969886,
        2130969956,
        2130969957,
        2130969959,
        2130969960,
        2130970002,
        2130970017,
        2130970018,
        2130970019,
        2130970020,
        2130970021,
        2130970022,
        2130970023,
        2130970024,
        2130970025,
        2130970026
    };
    /**
     * This array has 17 entries, with 2130969048 to 2130969054 at indices 3 to 9. It shares
     * 2130969509, 2130969511 and 2130969512 with styleableTextColor.
     */
    public static int[] styleableButton = {
        2130968618,
        2130968662,
        2130969000,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969052,
        2130969053,
        2130969054,
        2130969147,
        2130969425,
        2130969488,
        2130969509,
        2130969511,
        2130969512,
        2130969609
    };
    /**
     * This array has five entries and ends with the adjacent pair 2130969641 and 2130969649. The
     * same pair sits side by side in styleableTextColor, styleableToolbar, styleableNavigation,
     * styleableRow, styleableFooter, styleableContent, styleableSheet and styleableDecor.
     */
    public static int[] styleableIcon = {
        16843072,
        2130968889,
        2130969194,
        2130969641,
        2130969649
    };
    /**
     * This array has 24 entries: three small values at indices 0 to 2, then 21 large ones ending
     * with 2130969653.
     */
    public static int[] styleableTextColor = {
        16843039,
        16843040,
        16843840,
        2130968662,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130969121,
        2130969363,
        2130969364,
        2130969365,
        2130969509,
        2130969511,
        2130969512,
        2130969516,
        2130969641,
        2130969649,
        2130969653
    };
    /**
     * This array has one entry, 2130968623, at index 0.
     */
    public static int[] styleableBadge = {
        2130968623
    };
    /**
     * This array has 13 entries: two small values, then two runs of three consecutive large values
     * (2130968739 to 2130968741 and 2130968743 to 2130968745), and five more.
     */
    public static int[] styleableSearch = {
        16843071,
        16843072,
        2130968739,
        2130968740,
        2130968741,
        2130968743,
        2130968744,
        2130968745,
        2130968905,
        2130968906,
        2130968908,
        2130968909,
        2130968911
    };
    /**
     * This array has 42 entries. Seven small values fill indices 0 to 6, and 2130968808 to
     * 2130968814 fill indices 25 to 31. If ordinal36 is used as an index here, it reads
     * 2130969617.
     */
    public static int[] styleableToolbar = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968766,
        2130968767,
        2130968771,
        2130968772,
        2130968775,
        2130968776,
        2130968777,
        2130968779,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968790,
        2130968791,
        2130968792,
        2130968794,
        2130968808,
        2130968809,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814,
        2130969016,
        2130969144,
        2130969160,
        2130969164,
        2130969617,
        2130969641,
        2130969649,
        2130969659,
        2130969887,
        2130969902
    };
    /**
     * This array has seven entries, all large; indices 1 to 3 hold the consecutive values
     * 2130968786 to 2130968788.
     */
    public static int[] styleableTab = {
        2130968765,
        2130968786,
        2130968787,
        2130968788,
        2130969638,
        2130969683,
        2130969684
    };
    /**
     * This array has 24 entries, all large, with 2130969032 to 2130969039 at indices 4 to 11. It
     * shares 2130969939 with styleableMain and styleableBackdrop.
     */
    public static int[] styleableCard = {
        2130968819,
        2130968820,
        2130968821,
        2130968912,
        2130969032,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969047,
        2130969114,
        2130969419,
        2130969623,
        2130969625,
        2130969782,
        2130969939,
        2130969941,
        2130969942,
        2130969949,
        2130969952,
        2130969955
    };
    /**
     * This array holds two consecutive values, 2130969244 and 2130969245.
     */
    public static int[] styleableSlider = {
        2130969244,
        2130969245
    };
    /**
     * This array has five entries: three small values, then two large ones. Its first value,
     * 16843173, also opens styleableAvatar.
     */
    public static int[] styleableProgress = {
        16843173,
        16843551,
        16844359,
        2130968624,
        2130969230
    };
    /**
     * This array has four entries: one small value, then 2130968728, then the consecutive pair
     * 2130968737 and 2130968738.
     */
    public static int[] styleableSwitch = {
        16843015,
        2130968728,
        2130968737,
        2130968738
    };
    public static int[] styleableChip = {
        2130969229,
        2130969780
    };
    /**
     * This array has seven entries: 16842931 at index 0, the consecutive values 2130969241 to
     * 2130969243, then three more.
     */
    public static int[] styleableFab = {
        16842931,
        2130969241,
        2130969242,
        2130969243,
        2130969292,
        2130969302,
        2130969303
    };
    /**
     * All eight entries are large, and the only consecutive pair among them is 2130968636 and
     * 2130968637.
     */
    public static int[] styleableMenu = {
        2130968636,
        2130968637,
        2130968681,
        2130968827,
        2130968984,
        2130969120,
        2130969694,
        2130969908
    };
    /**
     * This array has 17 entries. The values 2130968662 and 2130968663 at indices 1 and 2 form a
     * pair that also sits together in styleableRow, styleableSheet and styleableBind.
     */
    public static int[] styleableNavigation = {
        16842766,
        2130968662,
        2130968663,
        2130968702,
        2130969000,
        2130969016,
        2130969055,
        2130969056,
        2130969144,
        2130969158,
        2130969418,
        2130969581,
        2130969617,
        2130969641,
        2130969649,
        2130969659,
        2130969994
    };
    public static int[] styleableDivider = {
        2130968687
    };
    public static int[] styleableCheckable = {
        2130969211,
        2130969317
    };
    /**
     * This array holds eight consecutive values, 2130969103 to 2130969110, so element i equals
     * 2130969103 + i; for example, index 7 gives 2130969110.
     */
    public static int[] styleableRating = {
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969107,
        2130969108,
        2130969109,
        2130969110
    };
    /**
     * This array's ten entries split evenly: five small values at indices 0 to 4 and five large
     * ones at indices 5 to 9.
     */
    public static int[] styleableSeekBar = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969101,
        2130969111,
        2130969112,
        2130969113,
        2130969991
    };
    public static int[] styleableStepper = {
        16843017,
        16843264,
        2130969116
    };
    /**
     * All twelve entries are small values, and the last four, 16844048 to 16844051, are
     * consecutive.
     */
    public static int[] styleableSpinner = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    /**
     * This array has two entries; the first, 16843173, also opens styleableProgress.
     */
    public static int[] styleableAvatar = {
        16843173,
        16844052
    };
    /**
     * This array has nine entries: five small values, then four large ones.
     */
    public static int[] styleableRipple = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968968,
        2130968973,
        2130969423,
        2130969657
    };
    /**
     * All four entries are small values.
     */
    public static int[] styleableScroll = {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static int[] styleableOffset = {
        16843436,
        16843437
    };
    /**
     * This array has 22 entries. It shares 16842964 with styleableLayout, styleableContent and
     * styleableBind.
     */
    public static int[] styleableRow = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968662,
        2130968663,
        2130968923,
        2130969000,
        2130969159,
        2130969161,
        2130969162,
        2130969163,
        2130969165,
        2130969166,
        2130969617,
        2130969641,
        2130969649,
        2130969783,
        2130969784,
        2130969954
    };
    /**
     * This array has 13 entries: one small value at index 0, then twelve large ones that include
     * the run 2130968768 to 2130968771.
     */
    public static int[] styleableFooter = {
        16843237,
        2130968742,
        2130968766,
        2130968768,
        2130968769,
        2130968770,
        2130968771,
        2130969617,
        2130969641,
        2130969649,
        2130969774,
        2130969783,
        2130969784
    };
    /**
     * All six entries are small values. Every value except 16843232 also occurs in
     * styleableCaption.
     */
    public static int[] styleableLabel = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * This array has 23 entries: 13 small values at indices 0 to 12, then 10 large ones at indices
     * 13 to 22.
     */
    public static int[] styleableCaption = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968591,
        2130968611,
        2130968613,
        2130968625,
        2130968898,
        2130969165,
        2130969166,
        2130969497,
        2130969655,
        2130969962
    };
    /**
     * This array has nine entries, and indices 1 to 6 hold the consecutive run 16843052 to
     * 16843057.
     */
    public static int[] styleableHint = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969580,
        2130969786
    };
    /**
     * This array has 36 entries, so its valid indices run from 0 to 35. Used as an index,
     * ordinal35 reads its last entry, 2130969963, while ordinal36 lies past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleableContent = {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968705,
        2130968971,
        2130968972,
        2130968990,
        2130969000,
        2130969137,
        2130969191,
        2130969193,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969214,
        2130969216,
        2130969218,
        2130969219,
        2130969424,
        2130969641,
        2130969649,
        2130969787,
        2130969788,
        2130969789,
        2130969790,
        2130969963
    };
    /**
     * This array has three entries: two small values and 2130969506.
     */
    public static int[] styleableCorner = {
        16843126,
        16843465,
        2130969506
    };
    public static int[] styleableFill = {
        2130969771
    };
    public static int[] styleableStroke = {
        2130969508,
        2130969515
    };
    /**
     * This array has twelve entries, and indices 3 to 7 hold 2130969057 to 2130969061.
     */
    public static int[] styleableOverlay = {
        16842948,
        16842987,
        16842993,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
        2130969061,
        2130969240,
        2130969615,
        2130969693,
        2130969761
    };
    public static int[] styleableGradient = {
        2130969185
    };
    public static int[] styleableAlpha = {
        2130968694
    };
    /**
     * This array has 29 entries, the same length as styleableMain, and is the only array besides
     * styleableDialog that reaches 2130970008 or above.
     */
    public static int[] styleableFlow = {
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130968628,
        2130968629,
        2130968644,
        2130968652,
        2130968662,
        2130968808,
        2130968888,
        2130968957,
        2130969122,
        2130969137,
        2130969145,
        2130969167,
        2130969237,
        2130969591,
        2130969592,
        2130969631,
        2130969632,
        2130969633,
        2130969791,
        2130969802,
        2130969995,
        2130970008
    };
    /**
     * This array has 37 entries: two small values, then 2130969705, then runs 2130969707 to
     * 2130969709, 2130969716 to 2130969722 and 2130969724 to 2130969733, and finally 2130969735 to
     * 2130969748, skipping 2130969734. As an index, ordinal36 reads its last entry, 2130969748.
     */
    public static int[] styleableAnimation = {
        16842986,
        16842987,
        2130969705,
        2130969707,
        2130969708,
        2130969709,
        2130969716,
        2130969717,
        2130969718,
        2130969719,
        2130969720,
        2130969721,
        2130969722,
        2130969724,
        2130969725,
        2130969726,
        2130969727,
        2130969728,
        2130969729,
        2130969730,
        2130969731,
        2130969732,
        2130969733,
        2130969735,
        2130969736,
        2130969737,
        2130969738,
        2130969739,
        2130969740,
        2130969741,
        2130969742,
        2130969743,
        2130969744,
        2130969745,
        2130969746,
        2130969747,
        2130969748
    };
    public static int[] styleableFocus = {
        2130969309,
        2130969310
    };
    public static int[] styleablePopup = {
        2130969690,
        2130969691,
        2130969692
    };
    /**
     * This array has ten entries: one small value, then nine large ones ending with the pair
     * 2130969641 and 2130969649.
     */
    public static int[] styleableSheet = {
        16843039,
        2130968612,
        2130968631,
        2130968659,
        2130968662,
        2130968663,
        2130969000,
        2130969414,
        2130969641,
        2130969649
    };
    /**
     * This array has five entries; its last, 2130969575, also occurs in styleableMain and
     * styleableBackdrop.
     */
    public static int[] styleableMarker = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969575
    };
    /**
     * This array is identical in values and order to styleableFrame but is a distinct object, so
     * writing to an element of one leaves the other as it is.
     */
    public static int[] styleableSlot = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * This array has one entry, 16843161, the same value that ends styleableBorder.
     */
    public static int[] styleableRound = {
        16843161
    };
    /**
     * This array has 14 entries: three small values, then eleven large ones.
     */
    public static int[] styleableExpand = {
        16843044,
        16843045,
        16843074,
        2130969661,
        2130969697,
        2130969805,
        2130969806,
        2130969808,
        2130969919,
        2130969920,
        2130969921,
        2130969968,
        2130969980,
        2130969981
    };
    /**
     * All three entries are small values, and the middle one, 16842994, also appears in
     * styleableListItem and styleableHost.
     */
    public static int[] styleableWrap = {
        16842754,
        16842994,
        16843087
    };
    /**
     * All 27 entries are large values. The run 2130969809 to 2130969830 fills indices 0 to 21, and
     * 2130969832, 2130969833 and 2130969835 to 2130969837 follow.
     */
    public static int[] styleableGradientOverlay = {
        2130969809,
        2130969810,
        2130969811,
        2130969812,
        2130969813,
        2130969814,
        2130969815,
        2130969816,
        2130969817,
        2130969818,
        2130969819,
        2130969820,
        2130969821,
        2130969822,
        2130969823,
        2130969824,
        2130969825,
        2130969826,
        2130969827,
        2130969828,
        2130969829,
        2130969830,
        2130969832,
        2130969833,
        2130969835,
        2130969836,
        2130969837
    };
    /**
     * This array has 16 entries: twelve small values, then the four large values 2130969102,
     * 2130969112, 2130969842 and 2130969897, all of which also appear in styleableTheme.
     */
    public static int[] styleableCrop = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969102,
        2130969112,
        2130969842,
        2130969897
    };
    /**
     * This array has 74 entries, the second most after styleableDialog: seven small values at
     * indices 0 to 6, then 67 large ones in mostly consecutive runs, such as 2130968710 to
     * 2130968720 at indices 7 to 17.
     */
    public static int[] styleableDecor = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130968710,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130968720,
        2130968929,
        2130968930,
        2130968931,
        2130968932,
        2130968933,
        2130968934,
        2130968938,
        2130968939,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969013,
        2130969018,
        2130969019,
        2130969020,
        2130969021,
        2130969022,
        2130969023,
        2130969025,
        2130969026,
        2130969031,
        2130969139,
        2130969140,
        2130969141,
        2130969142,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969521,
        2130969522,
        2130969523,
        2130969524,
        2130969525,
        2130969564,
        2130969565,
        2130969566,
        2130969577,
        2130969578,
        2130969579,
        2130969641,
        2130969649,
        2130969763,
        2130969764,
        2130969765,
        2130969766,
        2130969767,
        2130969768,
        2130969769,
        2130969799,
        2130969800,
        2130969801
    };
    /**
     * This array has three entries: 16842804, then the consecutive pair 2130969014 and 2130969015.
     */
    public static int[] styleableInset = {
        16842804,
        2130969014,
        2130969015
    };
    /**
     * This array has 30 entries: two small values, then 28 large ones, several of which it shares
     * with styleableMain.
     */
    public static int[] styleableBackdrop = {
        16842927,
        16843072,
        2130968729,
        2130968816,
        2130968817,
        2130968899,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968904,
        2130969334,
        2130969336,
        2130969415,
        2130969424,
        2130969486,
        2130969487,
        2130969575,
        2130969792,
        2130969794,
        2130969795,
        2130969939,
        2130969943,
        2130969944,
        2130969945,
        2130969946,
        2130969947,
        2130969948,
        2130969950,
        2130969951
    };
    /**
     * This array has five entries: two small values, then three large ones.
     */
    public static int[] styleableFlag = {
        16842752,
        16842970,
        2130969510,
        2130969513,
        2130969907
    };
    /**
     * This array has three entries: 16842964, then the pair 2130968662 and 2130968663, which also
     * appear together in styleableNavigation, styleableRow and styleableSheet.
     */
    public static int[] styleableBind = {
        16842964,
        2130968662,
        2130968663
    };
    /**
     * All three entries are small values; the last two, 16842994 and 16842995, are consecutive.
     */
    public static int[] styleableHost = {
        16842960,
        16842994,
        16842995
    };
    /**
     * defaultIndex starts at 1 and baseIndex at 0. Both are plain mutable statics, so a
     * reassignment by any caller changes what every later reader sees.
     */
    public static int defaultIndex = 1;
    public static int baseIndex = 0;
    /**
     * ordinal1 to ordinal36 start equal to the number in their names, but that holds only until
     * some code reassigns them, since none is final.
     */
    public static int ordinal1 = 1;
    public static int ordinal2 = 2;
    public static int ordinal3 = 3;
    public static int ordinal4 = 4;
    public static int ordinal5 = 5;
    public static int ordinal6 = 6;
    public static int ordinal7 = 7;
    public static int ordinal8 = 8;
    public static int ordinal9 = 9;
    public static int ordinal10 = 10;
    public static int ordinal11 = 11;
    public static int ordinal12 = 12;
    public static int ordinal13 = 13;
    public static int ordinal14 = 14;
    public static int ordinal15 = 15;
    public static int ordinal16 = 16;
    public static int ordinal17 = 17;
    public static int ordinal18 = 18;
    public static int ordinal19 = 19;
    public static int ordinal20 = 20;
    public static int ordinal21 = 21;
    public static int ordinal22 = 22;
    public static int ordinal23 = 23;
    public static int ordinal24 = 24;
    public static int ordinal25 = 25;
    public static int ordinal26 = 26;
    public static int ordinal27 = 27;
    public static int ordinal28 = 28;
    public static int ordinal29 = 29;
    public static int ordinal30 = 30;
    public static int ordinal31 = 31;
    public static int ordinal32 = 32;
    public static int ordinal33 = 33;
    public static int ordinal34 = 34;
    public static int ordinal35 = 35;
    /**
     * Used as an index, 36 reaches only arrays with at least 37 entries: styleableAnimation,
     * styleableToolbar, styleableDecor and styleableDialog. In every other array it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int ordinal36 = 36;
    /**
     * pendingIndex starts at 0, which is a valid index for every array here except styleableEmpty.
     */
    public static int pendingIndex = 0;
}
