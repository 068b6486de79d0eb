package knowledge.download;

import com.altavik.feature.knowledge.ui.download.KnowledgeDownloadDialog;

/** Injects the members of a KnowledgeDownloadDialog. */
public interface DialogInjector {
    /**
     * Assigns the injected members on a dialog instance that already exists.
     */
    void inject(KnowledgeDownloadDialog dialog);
}
