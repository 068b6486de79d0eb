/*
 * Declares one callback that receives a KnowledgeSearchPageFragment page to bind.
 */
package app.knowledge3;

import com.altavik.feature.knowledge.ui.KnowledgeSearchPageFragment;

public interface KnowledgeSearchPageBinder {

  void bindSearchPage(KnowledgeSearchPageFragment page);
}
