package app.artifact2;

import androidx.fragment.app.FragmentManager;

public interface ArtifactSheetLauncher {
    /**
     * Takes the FragmentManager to show with and the input snapshot to show for.
     */
    boolean show(FragmentManager fragmentManager, HomeInputSnapshot homeInputSnapshot);
}
