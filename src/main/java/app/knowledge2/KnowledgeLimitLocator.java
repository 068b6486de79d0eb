/*
 * Looks up a KnowledgeMaterialGateway through a Hilt entry point on App.app, taking it from
 * KnowledgeServiceProvider's getService.
 */
package app.knowledge2;

import app.knowledge4.KnowledgeMaterialGateway;

import com.zallerio.lib.toolkit.App;

public abstract class KnowledgeLimitLocator {
    public static final KnowledgeMaterialGateway getKnowledgeLimitStore() {
        return dagger.hilt.EntryPoints.get(App.app, KnowledgeServiceProvider.class).getService();
    }
}
