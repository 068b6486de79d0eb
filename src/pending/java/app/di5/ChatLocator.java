package app.di5;

import gw.d_2;
import gw.e_2;

import m00.y_2;

import project.migration.ProjectMigrationApi;

public abstract class ChatLocator implements e_2 {
    /**
     * The cast fails with ClassCastException unless the result is a ProjectMigrationApi.
     */
    public static ProjectMigrationApi resolve(y_2 client) {
        return (ProjectMigrationApi) d_2.c(ServiceModule.ServiceProviders.createProjectMigrationApi(client));
    }
}
