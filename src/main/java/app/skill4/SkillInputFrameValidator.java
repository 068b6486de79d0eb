package app.skill4;

import androidx.annotation.Nullable;

import com.cybetor.core.models.skill.SkillInputFrameConfig;

public final class SkillInputFrameValidator {

    /**
     * Shared instance is safe to share because validate keeps no fields, so concurrent callers
     * need no locking.
     */
    public static final SkillInputFrameValidator instance = new SkillInputFrameValidator();

    /**
     * Validate skill input frame configuration
     *
     * Checks:
     * 1. config exists
     * 2. frame is enabled
     * 3. frame should be shown based on the rule returned by shouldShowInputFrame()
     *
     * @param config input frame configuration
     * @return valid input frame configuration, or null if invalid
     */
    @Nullable
    public final SkillInputFrameConfig validate(
            @Nullable SkillInputFrameConfig config,
            @Nullable SkillInputFrameConfig screenConfig) {
        // check 1: config exists
        if (config == null) {
            return null;
        }

        // check 2: is enabled
        if (!config.getEnabled()) {
            return null;
        }

        // check 3: should show frame
        if (!SkillInputFrameConfigCheckKt.shouldShowInputFrame(config)) {
            return null;
        }

        // Returns the caller's object itself, not a copy, so later changes to it are visible to
        // both.
        return config;
    }
}
