/*
 * Each call to create returns a new ArtifactRequestParser, typed as an EmailDraftRepository.
 */
package app.download2;

import app.data.ArtifactRequestParser;
import app.data.EmailDraftRepository;

public final class ServiceFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    public final EmailDraftRepository create() {
        return new ArtifactRequestParser();
    }
}
