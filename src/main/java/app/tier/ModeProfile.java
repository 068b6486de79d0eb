/*
 * Defines five fixed profiles, each pairing an index with enabled and premium flags, and lists
 * them in PROFILES in index order, so PROFILES[i].index equals i.
 */
package app.tier;

/**
 * ModeProfile
 *
 */
public class ModeProfile {

    /**
     * Only PROFILE_1 is premium and only PROFILE_2 is disabled; profiles 0, 3 and 4 share the same
     * flags.
     */
    public final static ModeProfile PROFILE_0 = new ModeProfile(0, true, false);
    public final static ModeProfile PROFILE_1 = new ModeProfile(1, true, true);
    public final static ModeProfile PROFILE_2 = new ModeProfile(2, false, false);
    public final static ModeProfile PROFILE_3 = new ModeProfile(3, true, false);
    public final static ModeProfile PROFILE_4 = new ModeProfile(4, true, false);

    /**
     * profiles
     */
    public final static ModeProfile[] PROFILES = {
            PROFILE_0,
            PROFILE_1,
            PROFILE_2,
            PROFILE_3,
            PROFILE_4
    };

    /**
     * index
     **/
    public final int index;

    /**
     * Set once in the constructor; false only for PROFILE_2 among the shared constants.
     */
    public final boolean enabled;

    public final boolean premium;

    /**
     * initialize
     *
     * @param index   index
     * @param enabled enable
     * @param premium premium
     */
    public ModeProfile(int index, boolean enabled, boolean premium) {
        this.index = index;
        this.enabled = enabled;
        this.premium = premium;
    }

}
