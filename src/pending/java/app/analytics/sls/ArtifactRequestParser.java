package app.analytics.sls;

import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class ArtifactRequestParser implements e_2 {

    /**
     * Builds the API from payload, passes it through d_2.c and casts the result back. A result of
     * another type throws ClassCastException here.
     */
    public static AliyunStsApi provide(y_2 payload) {
        AliyunStsApi api = AliyunStsApiFactory.instance.createAliyunStsApi(payload);
        return (AliyunStsApi) d_2.c(api);
    }
}
