package app.tracking3;

import com.altavik.feature.knowledge.KnowledgeStandaloneActivity;

/** Injects the members of a {@link KnowledgeStandaloneActivity}. */
public interface ActivityInjector {
  /**
   * ComponentBaseActivity calls this once per instance, guarded by its injected flag.
   */
  void injectKnowledgeActivity(
      KnowledgeStandaloneActivity knowledgeStandaloneActivity);
}
