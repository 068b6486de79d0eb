package app.settings2;

import gw.d_2;
import gw.e_2;

public abstract class SettingComponentResolver implements e_2 {
    public static LanguageUpdateApi resolveComponent(m00.y_2 language) {
        LanguageApiFactory factory = LanguageApiFactory.INSTANCE;
        // The cast throws ClassCastException if the result is not a LanguageUpdateApi.
        return (LanguageUpdateApi) d_2.c(factory.createLanguageApi(language));
    }
}
