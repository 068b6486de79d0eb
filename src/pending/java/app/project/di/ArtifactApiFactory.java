package app.project.di;

import gw.d_2;
import gw.e_2;

import app.project2.ArtifactApi;

import m00.y_2;

public abstract class ArtifactApiFactory implements e_2 {
    public static ArtifactApi provideArtifactApi(y_2 savedState) {
        // The module result passes through d_2.c and is then cast to ArtifactApi.
        return (ArtifactApi) d_2.c(ProjectApiModule.INSTANCE.provideArtifactApi(savedState));
    }
}
