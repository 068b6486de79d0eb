/*
 * Implements ServiceLocator by looking each service up in TheRouter by its interface class at call
 * time. Nothing is cached here, so each getter call repeats the lookup.
 */
package app.chat.source;

import com.therouter.TheRouter;

import app.knowledge4.KnowledgeMaterialGateway;
import app.note.INoteShare;
import app.resourceupload.ResourceUploadSheets;
import app.setup.SetupSession;

import upload2.UploadService;

// TheRouter 服务定位器实现
public final class TheRouterServiceLocator implements ServiceLocator {

    @Override
    public KnowledgeMaterialGateway getKnowledgeMaterialGateway() {
        // Whatever TheRouter yields for the class is passed straight back, with no null check.
        return TheRouter.get(KnowledgeMaterialGateway.class);
    }

    @Override
    public SetupSession getSetupSession() {
        return TheRouter.get(SetupSession.class);
    }

    @Override
    public UploadService getUploadServiceApi() {
        return TheRouter.get(UploadService.class);
    }

    @Override
    public INoteShare getNoteShare() {
        // The service is looked up, but null is always returned.
        TheRouter.get(INoteShare.class);
        return null;
    }

    @Override
    public ResourceUploadSheets getResourceUploadSheets() {
        return TheRouter.get(ResourceUploadSheets.class);
    }
}
