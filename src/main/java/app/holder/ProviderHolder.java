/*
 * Fetches the SkillRepository from the SkillListProvider Hilt entry point on App.app, on every
 * call.
 */
package app.holder;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;
import app.skill2.SkillRepository;

public abstract class ProviderHolder {
    public static final SkillRepository getSkillRepository() {
        return EntryPoints.get(App.app, SkillListProvider.class).getSkillListRepository();
    }
}
