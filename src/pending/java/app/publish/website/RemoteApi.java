package app.publish.website;

import com.altavik.shared.artifact.internal.website.ArtifactWebsitePublishRequest;
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteScope;
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteUnpublishRequest;
import com.altavik.shared.artifact.internal.website.BadgeVisibility;
import com.altavik.shared.artifact.internal.website.ShareScope;
import kotlin.coroutines.Continuation;

/**
 * Methods taking a continuation return their result as Object. openSession and register are the
 * only calls that return or act directly. Each scoped call takes an ArtifactWebsiteScope as its
 * first argument.
 */
public interface RemoteApi {
   Object close(ArtifactWebsitePublishRequest request, e_2 continuation);

   Object deleteField(ArtifactWebsiteScope scope, String key, String value, e_2 continuation);

   Object fetch(ArtifactWebsiteScope scope, String value, e_2 continuation);

   Object handleEvent(ArtifactWebsiteUnpublishRequest request, e_2 continuation);

   Object invokeWithInput(ArtifactWebsiteScope scope, BadgeVisibility visibility, e_2 continuation);

   Object login(String value, ShareScope shareScope, e_2 continuation);

   ArtifactWebsitePublishInfo openSession(ArtifactWebsiteScope scope);

   void register(ArtifactWebsitePublishInfo info);

   Object sync(ArtifactWebsiteScope scope, String value, e_2 continuation);

   Object updateField(ArtifactWebsiteScope scope, String key, String value, e_2 continuation);

   Object upload(ArtifactWebsiteScope scope, String value, e_2 continuation);
}
