package app.knowledge3;

/**
 * Class name used as a lookup key.
 */
public abstract class KnowledgeRouteTargetAlt {

  /**
   * Duplicates KnowledgeRouteTarget's value; each field can be reassigned independently.
   */
  public static String TARGET_CLASS_NAME = "ti.u1";
}
