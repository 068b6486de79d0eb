/*
 * Builds one-line log strings for the chat UI. One summarises an answer event: its ids, node key,
 * card status and artifact. The other names a View by its class and resource entry. The artifact's
 * ids and URLs appear only as present or absent flags plus a count of urls. Phase, strategy,
 * render key and actions are printed through their string forms.
 */
package chat.ui;

import android.view.View;

import app.chat.artifact.ArtifactCardStatus;
import app.chat.artifact.ArtifactKind;
import app.chat.artifact.ArtifactStatus;
import app.chat.artifact.ChatV2ArtifactRenderModel;

import com.altavik.feature.project_detail.chatv2.ChatEvents;

import java.util.Set;

import kotlin.text.StringsKt;

public abstract class ChatLogDescriber {
    /**
     * Delegates to buildLogDescription; describeViewForLog delegates to describeViewId in the same
     * way.
     */
    public static final String describeForLog(ChatEvents.AnswerEvent answerEvent) {
        return buildLogDescription(answerEvent);
    }

    public static final String describeViewForLog(View view) {
        return describeViewId(view);
    }

    public static final String buildLogDescription(ChatEvents.AnswerEvent answerEvent) {
        // answerEvent and its artifact must be non-null, since the artifact is dereferenced at
        // once and getUrls().size() is called at the end.
        ChatV2ArtifactRenderModel artifact = answerEvent.getArtifact();
        String questionId = answerEvent.getQuestionId();
        String requestId = answerEvent.getRequestId();
        String nodeKey = answerEvent.getNodeKey();
        ArtifactCardStatus status = answerEvent.getCardStatus();
        ArtifactStatus phase = artifact.getPhase();
        ArtifactKind strategyType = artifact.getStrategyType();
        String renderKey = artifact.getRenderKey();
        Set<?> actions = artifact.getActions();
        String artifactId = artifact.getArtifactId();
        // downloadUrlBlank starts true and is cleared only when downloadUrl is non-null and not blank.
        boolean downloadUrlBlank = true;
        // Each flag is true when the value is null or blank, and the output prints its negation.
        boolean artifactIdBlank = artifactId == null || StringsKt.isBlank(artifactId);
        String agentArtifactId = artifact.getAgentArtifactId();
        boolean agentArtifactIdBlank = agentArtifactId == null || StringsKt.isBlank(agentArtifactId);
        String versionId = artifact.getVersionId();
        boolean versionIdBlank = versionId == null || StringsKt.isBlank(versionId);
        String fileUrl = artifact.getFileUrl();
        boolean fileUrlBlank = fileUrl == null || StringsKt.isBlank(fileUrl);
        String previewUrl = artifact.getPreviewUrl();
        boolean previewUrlBlank = previewUrl == null || StringsKt.isBlank(previewUrl);
        String pdfUrl = artifact.getPdfUrl();
        boolean pdfUrlBlank = pdfUrl == null || StringsKt.isBlank(pdfUrl);
        String downloadUrl = artifact.getDownloadUrl();
        if (downloadUrl != null && !StringsKt.isBlank(downloadUrl)) {
            downloadUrlBlank = false;
        }
        // For example, artifactId "a1" with a blank pdfUrl prints artifactIdPresent=true and
        // pdfUrlPresent=false, and a null questionId prints questionId=null.
        return "questionId=" + questionId + " requestId=" + requestId + " nodeKey=" + nodeKey + " status=" + status + " phase=" + phase + " strategy=" + strategyType + " renderKey=" + renderKey + " actions=" + actions + " artifactIdPresent=" + (!artifactIdBlank) + " agentArtifactIdPresent=" + (!agentArtifactIdBlank) + " versionIdPresent=" + (!versionIdBlank) + " fileUrlPresent=" + (!fileUrlBlank) + " previewUrlPresent=" + (!previewUrlBlank) + " pdfUrlPresent=" + (!pdfUrlBlank) + " downloadUrlPresent=" + (!downloadUrlBlank) + " urls=" + artifact.getUrls().size();
    }

    public static final String describeViewId(View view) {
        String simpleName;
        // -1 is View.NO_ID, the id of a view that was never given one.
        if (view.getId() == -1) {
            simpleName = "no_id";
        } else {
            try {
                // getResourceEntryName throws for ids absent from the resource table, such as ids
                // made by View.generateViewId.
                simpleName = view.getResources().getResourceEntryName(view.getId());
            } catch (Throwable th) {
                // Falls back to the numeric id when the resource name cannot be resolved.
                simpleName = String.valueOf(view.getId());
            }
        }
        // For example, a TextView with entry name title gives TextView#title, and one without an
        // id gives TextView#no_id.
        return view.getClass().getSimpleName() + '#' + simpleName;
    }
}
