package app.repository;

import gw.d_2;
import gw.e_2;

import knowledge.KnowledgeApi;

import m00.y_2;

public abstract class RepositoryLocator implements e_2 {
    public static KnowledgeApi resolve(y_2 client) {
        // The cast fails with ClassCastException unless the result is a KnowledgeApi.
        return (KnowledgeApi) d_2.c(ServiceModule.instance.createApi(client));
    }
}
