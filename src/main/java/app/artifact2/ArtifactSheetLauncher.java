package app.artifact2;

import androidx.fragment.app.FragmentManager;

public interface ArtifactSheetLauncher {
    /**
     * Takes the FragmentManager to show with and the report request to show for.
     */
    boolean show(FragmentManager fragmentManager, ArtifactReportRequest request);
}
