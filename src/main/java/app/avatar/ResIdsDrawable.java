/*
 * Holds named int constants; each letter-named field shares its value with one descriptive field,
 * and img_ultra stands alone. The fields aren't final, so reassigning one leaves its twin
 * unchanged.
 */
package app.avatar;

public abstract class ResIdsDrawable {
    public static int DRAWABLE_RES_ID_A = 2131231970;
    public static int DRAWABLE_RES_ID_B = 2131231975;
    public static int DRAWABLE_RES_ID_C = 2131231976;
    public static int DRAWABLE_RES_ID_D = 2131231977;
    public static int DRAWABLE_RES_ID_E = 2131231978;
    public static int DRAWABLE_RES_ID_F = 2131231993;
    public static int DRAWABLE_RES_ID_G = 2131231994;
    public static int DRAWABLE_RES_ID_H = 2131231995;
    public static int DRAWABLE_RES_ID_I = 2131231996;
    public static int DRAWABLE_RES_ID_J = 2131231998;
    public static int DRAWABLE_RES_ID_K = 2131232000;
    public static int DRAWABLE_RES_ID_L = 2131232003;
    /**
     * AVATAR_PLACEHOLDER equals DRAWABLE_RES_ID_A, while img_avatar_placeholder holds a different
     * value, the one in DRAWABLE_RES_ID_I; the two names aren't interchangeable.
     */
    public static int AVATAR_PLACEHOLDER = 2131231970;
    /**
     * From here each descriptive name takes the next letter's value in turn, badge_basic as B
     * through img_plus as L.
     */
    public static int badge_basic = 2131231975;
    public static int badge_plus = 2131231976;
    public static int badge_ultra = 2131231977;
    public static int ic_evvaren_config = 2131231978;
    public static int ic_knowledge_base = 2131231993;
    public static int ic_scheduled_tasks = 2131231994;
    public static int ic_skills = 2131231995;
    public static int img_avatar_placeholder = 2131231996;
    public static int img_basic = 2131231998;
    public static int img_free = 2131232000;
    public static int img_plus = 2131232003;
    public static int img_ultra = 2131232301;
}
