package app.timeline;

/**
 * The count is a primitive int, so it is never absent.
 */
public interface SkillEntry {

    String getId2();

    String getLabel();

    String getContent();

    String getType();

    String getUrl();

    int getCount();

    String getStatus();

    boolean isSelected();

    boolean isEnabled();
}
