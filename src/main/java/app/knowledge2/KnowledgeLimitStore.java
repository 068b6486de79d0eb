/*
 * Contract for a store that holds a knowledge limit and a config response saved together with a
 * timestamp.
 */
package app.knowledge2;

import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse;

public interface KnowledgeLimitStore {
    long getLimit();

    void saveConfig(KnowledgeLimitConfigResponse config, long timestamp);

    KnowledgeLimitConfigResponse read();
}
