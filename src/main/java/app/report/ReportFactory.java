/*
 * Returns a new ReportSheetLauncherImpl, typed as ArtifactSheetLauncher, on every call.
 */
package app.report;

import app.artifact2.ArtifactSheetLauncher;

public abstract class ReportFactory {

    public static final ArtifactSheetLauncher createReporter() {
        return new com.altavik.feature.project_detail.chatv2.report.ReportSheetLauncherImpl();
    }
}
