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

import yw.o_2;
import yw.p_2;

/**
 * 基于 TheRouter 的 ServiceLocator 实现
 */
public final class RouterServiceLocator implements ServiceLocator {

    /**
     * Each getter catches any Throwable from the lookup and wraps it with p_2.a. It returns null
     * whenever o_2.g reports the result, so callers must handle null rather than an exception.
     */
    @Override
    public KnowledgeMaterialGateway getKnowledgeMaterialGateway() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((KnowledgeMaterialGateway) TheRouter.get(KnowledgeMaterialGateway.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // The cast is only reached with a non-null value or a looked-up service.
        return (KnowledgeMaterialGateway) (o_2.g(result) ? null : result);
    }

    @Override
    public ArtifactNavigator getArtifactNavigator() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((ArtifactNavigator) TheRouter.get(ArtifactNavigator.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (ArtifactNavigator) (o_2.g(result) ? null : result);
    }

    @Override
    public SdkApi getSdkApi() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((SdkApi) TheRouter.get(SdkApi.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (SdkApi) (o_2.g(result) ? null : result);
    }

    @Override
    public ContentSources getContentSources() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((ContentSources) TheRouter.get(ContentSources.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (ContentSources) (o_2.g(result) ? null : result);
    }

    @Override
    public ProjectDetailFetcher getProjectDetailFetcher() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((ProjectDetailFetcher) TheRouter.get(ProjectDetailFetcher.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (ProjectDetailFetcher) (o_2.g(result) ? null : result);
    }

    @Override
    public ArtifactActions getArtifactActions() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((ArtifactActions) TheRouter.get(ArtifactActions.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (ArtifactActions) (o_2.g(result) ? null : result);
    }

    @Override
    public ProjectFetcher getProjectFetcher() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((ProjectFetcher) TheRouter.get(ProjectFetcher.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (ProjectFetcher) (o_2.g(result) ? null : result);
    }

    @Override
    public FeedState getFeedState() {
        Object result;
        try {
            o_2.a_2 companion = o_2.b;
            result = o_2.b((FeedState) TheRouter.get(FeedState.class));
        } catch (Throwable e) {
            o_2.a_2 companion = o_2.b;
            result = o_2.b(p_2.a(e));
        }
        // Same null-on-failure rule as above.
        return (FeedState) (o_2.g(result) ? null : result);
    }
}
