package app.analytics.sls;

import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class SessionStoreProvider implements e_2 {

    /**
     * Builds the strings object from payload, passes it through d_2.c and casts the result back. A
     * result of another type throws ClassCastException here.
     */
    public static ArtifactStringsKt provide(y_2 payload) {
        ArtifactStringsKt saver = ArtifactSpec.instance.createArtifactStrings(payload);
        return (ArtifactStringsKt) d_2.c(saver);
    }
}
