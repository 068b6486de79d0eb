package app.project.list;

import com.altavik.feature.project.list.ProjectCardUiModel;

import cx.Continuation;

import java.util.List;

/**
 * Every call takes a Continuation as its last argument and returns an untyped Object, so callers
 * must cast the result.
 */
public interface ProjectListRepository {

    Object addProject(ProjectCardUiModel project, Continuation continuation);

    /**
     * Raw List: element types are not checked at compile time.
     */
    Object deleteProjects(List projects, Continuation continuation);

    Object fetchAllProjects(Continuation continuation);

    Object fetchProject(String projectId, Continuation continuation);

    Object queryProjects(ProjectFilter filter, String query, ProjectListPagingState pagingState, boolean refresh, Continuation continuation);

    Object removeProject(String projectId, Continuation continuation);

    Object renameProject(ProjectCardUiModel project, String name, Continuation continuation);

    Object saveProjects(List projects, Continuation continuation);

    Object toggleFavorite(String projectId, Continuation continuation);

    Object updateProject(ProjectCardUiModel project, boolean enabled, Continuation continuation);

    Object updateProjectFilter(String query, ProjectListPagingState pagingState, Continuation continuation);
}
