/*
 * Looks up each project-detail service from TheRouter by its interface class, with one getter per
 * service and no caching, so every call performs a fresh lookup. The eight getters are identical
 * apart from the class they request and the type they cast to.
 */
package app.analytics4;

import com.therouter.TheRouter;

import app.artifact2.ArtifactActions;
import app.artifact2.ArtifactNavigator;
import app.membership.ContentSources;
import app.membership.FeedState;
import app.navigation.ProjectDetailFetcher;
import app.navigation.ProjectFetcher;
import app.knowledge4.KnowledgeMaterialGateway;
import app.result.SdkApi;

/**
 * 基于 TheRouter 的 ServiceLocator 实现
 */
public final class RouterServiceLocator implements ServiceLocator {

    /**
     * Each getter catches any Throwable from the lookup and returns null for it, so callers must
     * handle null rather than an exception.
     */
    @Override
    public KnowledgeMaterialGateway getKnowledgeMaterialGateway() {
        Object result;
        try {
            // Throwable covers errors as well as exceptions, so something like a class missing at
            // runtime also ends up as a null result.
            result = TheRouter.get(KnowledgeMaterialGateway.class);
        } catch (Throwable e) {
            result = null;
        }
        // The cast runs outside the try; a null result passes through it unchanged.
        return (KnowledgeMaterialGateway) result;
    }

    @Override
    public ArtifactNavigator getArtifactNavigator() {
        Object result;
        try {
            result = TheRouter.get(ArtifactNavigator.class);
        } catch (Throwable e) {
            result = null;
        }
        return (ArtifactNavigator) result;
    }

    @Override
    public SdkApi getSdkApi() {
        Object result;
        try {
            result = TheRouter.get(SdkApi.class);
        } catch (Throwable e) {
            result = null;
        }
        return (SdkApi) result;
    }

    @Override
    public ContentSources getContentSources() {
        Object result;
        try {
            result = TheRouter.get(ContentSources.class);
        } catch (Throwable e) {
            result = null;
        }
        return (ContentSources) result;
    }

    @Override
    public ProjectDetailFetcher getProjectDetailFetcher() {
        Object result;
        try {
            result = TheRouter.get(ProjectDetailFetcher.class);
        } catch (Throwable e) {
            result = null;
        }
        return (ProjectDetailFetcher) result;
    }

    @Override
    public ArtifactActions getArtifactActions() {
        Object result;
        try {
            result = TheRouter.get(ArtifactActions.class);
        } catch (Throwable e) {
            result = null;
        }
        return (ArtifactActions) result;
    }

    @Override
    public ProjectFetcher getProjectFetcher() {
        Object result;
        try {
            result = TheRouter.get(ProjectFetcher.class);
        } catch (Throwable e) {
            result = null;
        }
        return (ProjectFetcher) result;
    }

    /**
     * To add a service, add a getter to ServiceLocator and a lookup here that follows the same
     * pattern.
     */
    @Override
    public FeedState getFeedState() {
        Object result;
        try {
            result = TheRouter.get(FeedState.class);
        } catch (Throwable e) {
            result = null;
        }
        return (FeedState) result;
    }
}
