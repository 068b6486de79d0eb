package app.chat.source;

import java.util.List;

import app.project.ProjectDetailSessionIdentity;

import kotlin.coroutines.Continuation;

public interface DataRepository {
    SourceUploadScope getUploadScope();

    ProjectDetailSessionIdentity getSessionIdentity();

    /**
     * Each fetch returns Object and takes an Continuation continuation as its last argument.
     */
    Object fetchByKey(String key, Continuation continuation);

    Object fetchList(List keys, Continuation continuation);

    Object fetch(Continuation continuation);
}
