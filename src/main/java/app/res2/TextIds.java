package app.res2;

/**
 * Plain static ints that are not final. They are read at use time.
 */
public abstract class TextIds {

    public static int textIdA = 2131959187;

    public static int textIdB = 2131959196;

    /* The author line of a skill row. */
    public static int authorFormat = com.fenvetra.tiangong.R.string.features_skill_author_format;

    /* Skill edit: the name may not be empty. */
    public static int skillNameEmpty = com.fenvetra.tiangong.R.string.features_skill_name_empty;
}
