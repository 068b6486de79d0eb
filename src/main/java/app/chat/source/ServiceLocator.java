/*
 * Contract that hands out five app services: knowledge material, setup session, upload, note
 * sharing and upload sheets.
 */
package app.chat.source;

import app.knowledge4.KnowledgeMaterialGateway;
import app.note.INoteShare;
import app.resourceupload.ResourceUploadSheets;
import app.setup.SetupSession;

import upload2.UploadService;

public interface ServiceLocator {
    KnowledgeMaterialGateway getKnowledgeMaterialGateway();
    SetupSession getSetupSession();
    UploadService getUploadServiceApi();
    INoteShare getNoteShare();
    ResourceUploadSheets getResourceUploadSheets();
}
