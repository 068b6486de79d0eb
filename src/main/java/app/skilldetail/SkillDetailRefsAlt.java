package app.skilldetail;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class SkillDetailRefsAlt {

    /**
     * Non-final static, so the value is read at runtime and never inlined.
     */
    public static String targetClassName = "com.altavik.feature.skill.ui.detail.b";
}
