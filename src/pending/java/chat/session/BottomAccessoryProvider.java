package chat.session;

import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class BottomAccessoryProvider implements e_2 {

    /**
     * Builds the API from payload, passes it through d_2.c and casts the result back. A result of
     * another type throws ClassCastException here.
     */
    public static ContentCheckApi provide(y_2 payload) {
        ContentCheckApi api = ContentCheckApiProvider.INSTANCE.createContentCheckApi(payload);
        return (ContentCheckApi) d_2.c(api);
    }
}
