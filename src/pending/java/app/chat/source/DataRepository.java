package app.chat.source;

import java.util.List;

import app.project.ProjectDetailSessionIdentity;

import cx.e_2;

public interface DataRepository {
    SourceUploadScope getUploadScope();

    ProjectDetailSessionIdentity getSessionIdentity();

    /**
     * Each fetch returns Object and takes an e_2 continuation as its last argument.
     */
    Object fetchByKey(String key, e_2 continuation);

    Object fetchList(List keys, e_2 continuation);

    Object fetch(e_2 continuation);
}
