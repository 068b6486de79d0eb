/*
 * Singleton that builds a new ReportService on each call, from dependencies fetched through a Hilt
 * entry point on the application.
 */
package app.report;

import com.zallerio.lib.toolkit.App;

public final class ProjectSnapshotProvider {

    public static final ProjectSnapshotProvider instance = new ProjectSnapshotProvider();

    public final ReportService createSnapshot() {
        ReportComponent component = dagger.hilt.EntryPoints.get(App.app, ReportComponent.class);
        return new ReportService(component.getRepository2(), component.getReportApi());
    }
}
