/*
 * Declares one callback that receives a KnowledgeListFragment page to bind.
 */
package app.knowledge3;

import com.altavik.feature.knowledge.ui.KnowledgeListFragment;

public interface KnowledgeListBinder {

  void bindListFragment(KnowledgeListFragment page);
}
