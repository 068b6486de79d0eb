/*
 * Reads the context-fix flag from a set bound in the application's Hilt component; at most one
 * binding is allowed, and having none counts as disabled.
 */
package app.contextfix;

import android.content.Context;

import java.util.Set;

import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.hilt.internal.Preconditions;

public abstract class ContextFixFlag {
    public static boolean isContextFixDisabled(Context context) {
        Set<Boolean> flags = EntryPointAccessors.fromApplication(context, ContextFixFlagsEntryPoint.class).getFlags();
        Preconditions.checkState(flags.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
        // Empty set gives true; otherwise the single bound value is returned, so a set holding
        // only false gives false.
        return flags.isEmpty() || flags.iterator().next().booleanValue();
    }

    public interface ContextFixFlagsEntryPoint extends FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        Set getFlags();

        /** Hilt's fragments read the same flags through Hilt's own entry point. */
        @Override
        default Set<Boolean> getDisableFragmentGetContextFix() {
            return getFlags();
        }
    }
}
