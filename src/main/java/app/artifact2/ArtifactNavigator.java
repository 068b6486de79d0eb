/*
 * Declares the contract for opening, preloading and resolving artifacts and for offering their
 * downloads from Android screens, plus static helpers that fill in Kotlin default arguments for
 * the two download-option methods. Callers observe three StateFlows: one holds an
 * ArtifactOpenRequest, one holds an ArtifactCreateWithFileRequest and one holds a list of
 * ArtifactDownloadRuntimeItem. Every open method takes a Context and a request object and returns
 * a boolean. The DefaultImpls helpers only rewrite defaulted arguments and then call straight
 * through to the interface method, so all behaviour lives in the implementation.
 */
package app.artifact2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction;
import com.cybetor.core.models.artifact.ArtifactDownloadRequest;
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest;
import com.cybetor.core.models.artifact.ArtifactOpenRequest;
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs;

import androidx.fragment.app.FragmentActivity;

import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

public interface ArtifactNavigator {
    /**
     * Takes the same request type as handleAction, so a caller can check a request here before
     * passing it on.
     */
    boolean canHandleAction(ArtifactCreateWithFileRequest artifactCreateWithFileRequest);

    StateFlow<ArtifactOpenRequest> getArtifactState();

    /**
     * This is a Kotlin suspend function seen from Java: the Continuation is the calling coroutine,
     * and the Object result is either the value or the coroutine-suspended marker.
     */
    Object resolveArtifact(ArtifactDetailHydrationRequest artifactDetailHydrationRequest, Continuation continuation);

    /**
     * Mask bits line up with parameter positions after the receiver: host 1, request 2, view 4,
     * callback 8, ready action 16. The host and request bits are never checked, so those two
     * arguments always pass through as given.
     */
    abstract class DefaultImpls {
        // Bits 4 and 8 of the mask mark the view and callback as defaulted.
        public static boolean showDownloadOptions$default(ArtifactNavigator artifactNavigator, FragmentActivity host, ArtifactDownloadRequest artifactDownloadRequest, View view, Function1 callback, int mask, Object obj) {
            // Only a null obj is accepted; a non-null value marks a super call, which falls
            // through to the throw.
            if (obj == null) {
                if ((mask & 4) != 0) {
                    view = null;
                }
                if ((mask & 8) != 0) {
                    callback = null;
                }
                return artifactNavigator.showDownloadOptions(host, artifactDownloadRequest, view, callback);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showDownloadOptions");
        }

        /**
         * Example: a mask of 24 (8 + 16) keeps the given view, sets the callback to null and sets
         * the ready action to None before the interface method is called.
         */
        public static boolean showDownloadOptionsFromOpenRequest$default(ArtifactNavigator artifactNavigator, FragmentActivity host, ArtifactOpenRequest artifactOpenRequest, View view, Function1 callback, ArtifactDownloadReadyAction artifactDownloadReadyAction, int mask, Object obj) {
            if (obj == null) {
                if ((mask & 4) != 0) {
                    view = null;
                }
                View view2 = view;
                if ((mask & 8) != 0) {
                    callback = null;
                }
                Function1 callback2 = callback;
                // When this bit is set, the ready action becomes ArtifactDownloadReadyAction.None
                // rather than null, so the implementation still receives a value.
                if ((mask & 16) != 0) {
                    artifactDownloadReadyAction = ArtifactDownloadReadyAction.None;
                }
                return artifactNavigator.showDownloadOptionsFromOpenRequest(host, artifactOpenRequest, view2, callback2, artifactDownloadReadyAction);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showDownloadOptionsFromOpenRequest");
        }
    }

    String buildMultiImageKey(ChatV2MultiImageDetailArgs chatV2MultiImageDetailArgs);

    Intent createFamilyIntent(Context context, ArtifactFamilyOpenRequest artifactFamilyOpenRequest);

    StateFlow<ArtifactCreateWithFileRequest> getDownloadState();

    StateFlow<List<ArtifactDownloadRuntimeItem>> getOpenState();

    void handleAction(ArtifactCreateWithFileRequest artifactCreateWithFileRequest);

    boolean openArtifact(Context context, ArtifactOpenRequest artifactOpenRequest);

    boolean openArtifactByRef(Context context, ArtifactFamilyQuoteRequest artifactFamilyQuoteRequest);

    boolean openArtifactFamily(Context context, ArtifactFamilyOpenRequest artifactFamilyOpenRequest);

    boolean openArtifactFromRequest(Context context, ArtifactFamilyCreateWithFileRequest createWithFileRequest);

    void preloadArtifact(ArtifactOpenRequest artifactOpenRequest);

    void showArtifactDialog(FragmentActivity host, String id, String name);

    /**
     * The callback takes a String and returns nothing; it may be null when the default helper
     * fills it in.
     */
    boolean showDownloadOptions(FragmentActivity host, ArtifactDownloadRequest artifactDownloadRequest, View view, Function1<? super String, kotlin.Unit> callback);

    boolean showDownloadOptionsFromOpenRequest(FragmentActivity host, ArtifactOpenRequest artifactOpenRequest, View view, Function1<? super String, kotlin.Unit> callback, ArtifactDownloadReadyAction artifactDownloadReadyAction);

    boolean tryOpenArtifact(Context context, ArtifactOpenRequest artifactOpenRequest);
}
