package app.knowledge3;

/**
 * Class name used as a lookup key.
 */
public abstract class KnowledgeRouteTarget {

  /**
   * Same value as KnowledgeRouteTargetAlt. It is public and non-final, so it can be reassigned.
   */
  public static String TARGET_CLASS_NAME = "ti.u1";
}
