/*
 * Contract that checks whether an attachment may be added, accepts source files, records the
 * attachment origin, and reports source count, readiness and login state.
 */
package app.chat.source;

import app.project.ProjectDetailSessionIdentity;

public interface ProfileStore {

    SourceController getSourceController();

    ProjectDetailSessionIdentity getSessionIdentity();

    boolean canAttach(ProjectDetailSourceAttachment attachment);

    void addSourceFile(ProjectDetailSourceFileItem item);

    void setAttachmentOrigin(AttachmentOrigin attachmentOrigin);

    int getSourceCount();

    boolean isReady();

    boolean isLoggedIn();
}
