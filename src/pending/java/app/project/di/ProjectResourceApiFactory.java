package app.project.di;

import gw.d_2;
import gw.e_2;

import app.project.list.ProjectResourceApi;

import m00.y_2;

public abstract class ProjectResourceApiFactory implements e_2 {
    public static ProjectResourceApi provideProjectResourceApi(y_2 savedState) {
        // The module result passes through d_2.c and is then cast to ProjectResourceApi.
        return (ProjectResourceApi) d_2.c(ProjectApiModule.INSTANCE.provideProjectResourceApi(savedState));
    }
}
