package app.skilldetail;

/** @noinspection ALL */
/** Constant string holding a class name. */
public abstract class SkillDetailRefs {

    /**
     * Same string as SkillDetailRefsAlt. Changing one does not update the other.
     */
    public static String targetClassName = "com.altavik.feature.skill.ui.detail.b";
}
