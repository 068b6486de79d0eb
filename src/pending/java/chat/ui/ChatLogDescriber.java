package chat.ui;

import android.view.View;

import app.chat.artifact.ArtifactCardStatus;
import app.chat.artifact.ArtifactKind;
import app.chat.artifact.ArtifactStatus;
import app.chat.artifact.ChatV2ArtifactRenderModel;

import com.altavik.feature.project_detail.chatv2.ChatEvents;

import java.util.Set;

import vx.h0_2;

import yw.o_2;
import yw.p_2;

public abstract class ChatLogDescriber {
    public static final String describeForLog(ChatEvents.AnswerEvent answerEvent) {
        return buildLogDescription(answerEvent);
    }

    public static final String describeViewForLog(View view) {
        return describeViewId(view);
    }

    /**
     * The log records whether ids and URLs are present, never their values, plus the URL count.
     */
    public static final String buildLogDescription(ChatEvents.AnswerEvent answerEvent) {
        ChatV2ArtifactRenderModel artifact = answerEvent.artifact();
        String questionId = answerEvent.questionId();
        String requestId = answerEvent.requestId();
        String nodeKey = answerEvent.nodeKey();
        ArtifactCardStatus status = answerEvent.status();
        ArtifactStatus phase = artifact.getPhase();
        ArtifactKind strategyType = artifact.getStrategyType();
        String renderKey = artifact.getRenderKey();
        Set<?> actions = artifact.getActions();
        String artifactId = artifact.getArtifactId();
        // z starts true and is cleared only when downloadUrl is non-null and h0_2.m0 returns false
        // for it.
        boolean z = true;
        // Each flag is true when the value is null or h0_2.m0 holds, and the output prints its
        // negation.
        boolean z2 = artifactId == null || h0_2.m0(artifactId);
        String agentArtifactId = artifact.getAgentArtifactId();
        boolean z3 = agentArtifactId == null || h0_2.m0(agentArtifactId);
        String versionId = artifact.getVersionId();
        boolean z4 = versionId == null || h0_2.m0(versionId);
        String fileUrl = artifact.getFileUrl();
        boolean z5 = fileUrl == null || h0_2.m0(fileUrl);
        String previewUrl = artifact.getPreviewUrl();
        boolean z6 = previewUrl == null || h0_2.m0(previewUrl);
        String pdfUrl = artifact.getPdfUrl();
        boolean z7 = pdfUrl == null || h0_2.m0(pdfUrl);
        String downloadUrl = artifact.getDownloadUrl();
        if (downloadUrl != null && !h0_2.m0(downloadUrl)) {
            z = false;
        }
        // The eight presence flags are printed as booleans, and urls shows only the list size.
        return "questionId=" + questionId + " requestId=" + requestId + " nodeKey=" + nodeKey + " status=" + status + " phase=" + phase + " strategy=" + strategyType + " renderKey=" + renderKey + " actions=" + actions + " artifactIdPresent=" + (!z2) + " agentArtifactIdPresent=" + (!z3) + " versionIdPresent=" + (!z4) + " fileUrlPresent=" + (!z5) + " previewUrlPresent=" + (!z6) + " pdfUrlPresent=" + (!z7) + " downloadUrlPresent=" + (!z) + " urls=" + artifact.getUrls().size();
    }

    public static final String describeViewId(View view) {
        Object result;
        String simpleName;
        // -1 is View.NO_ID, the id of a view that was never given one.
        if (view.getId() == -1) {
            simpleName = "no_id";
        } else {
            try {
                o_2.a_2 companion = o_2.b;
                // getResourceEntryName throws for ids that are not in the resources, such as
                // generated ones.
                result = o_2.b(view.getResources().getResourceEntryName(view.getId()));
            } catch (Throwable th) {
                o_2.a_2 companion2 = o_2.b;
                result = o_2.b(p_2.a(th));
            }
            // Falls back to the numeric id when the resource name cannot be resolved.
            simpleName = String.valueOf(view.getId());
            if (!o_2.g(result)) {
                simpleName = (String) result;
            }
        }
        // For example, a TextView without an id gives "TextView#no_id".
        return view.getClass().getSimpleName() + '#' + simpleName;
    }
}
