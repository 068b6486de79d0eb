package app.resources5;

/**
 * Drawable IDs are static but not final. Callers therefore read the current field value at runtime
 * instead of a compile-time constant folded into their code. Keep each name paired with its value.
 */
public abstract class DrawableIds {
    public static int drawable01 = 0x7f08037a;

    public static int drawable02 = 0x7f08037b;

    public static int drawable03 = 0x7f08037c;

    public static int drawable04 = 0x7f08037d;

    public static int drawable05 = 0x7f08037e;

    public static int drawable06 = 0x7f08037f;

    public static int drawable07 = 0x7f080380;

    public static int drawable08 = 0x7f080381;

    public static int drawable09 = 0x7f080382;

    public static int drawable10 = 0x7f080383;

    public static int drawable11 = 0x7f080384;

    public static int drawable12 = 0x7f080385;

    public static int drawable13 = 0x7f080386;

    public static int drawable14 = 0x7f080387;

    public static int drawable15 = 0x7f080388;

    public static int drawable16 = 0x7f080389;

    public static int drawable17 = 0x7f08038a;

    public static int drawable18 = 0x7f08038b;

    public static int drawable19 = 0x7f08038c;
}
