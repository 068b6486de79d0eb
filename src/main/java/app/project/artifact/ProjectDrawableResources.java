package app.project.artifact;

/**
 * Each value is the hexadecimal number in its name. For example, 0x7f08018a is 0x7f080000
 * (2131230720) plus 0x18a (394), which gives 2131231114. The fields are not final, so they are not
 * compile-time constants and cannot be used as case labels.
 */
public abstract class ProjectDrawableResources {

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

    public static int res_7f0805a9 = 2131232169;
}
