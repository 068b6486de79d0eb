/*
 * Interface through which the project-detail screen obtains its eight services;
 * RouterServiceLocator implements it by router lookup and returns null for any service it cannot
 * resolve.
 */
package app.analytics4;

import app.artifact2.ArtifactActions;
import app.artifact2.ArtifactNavigator;
import app.membership.ContentSources;
import app.membership.FeedState;
import app.navigation.ProjectDetailFetcher;
import app.navigation.ProjectFetcher;
import app.knowledge4.KnowledgeMaterialGateway;
import app.result.SdkApi;

/**
 * 项目详情页所需服务的查找接口
 */
public interface ServiceLocator {
    KnowledgeMaterialGateway getKnowledgeMaterialGateway();
    ArtifactNavigator getArtifactNavigator();
    SdkApi getSdkApi();
    ContentSources getContentSources();

    ProjectDetailFetcher getProjectDetailFetcher();
    ArtifactActions getArtifactActions();
    ProjectFetcher getProjectFetcher();
    FeedState getFeedState();
}
