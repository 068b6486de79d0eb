package app.chatv2.api;

import coroutines.Continuation;

import java.util.List;

/**
 * Both calls take their Continuation last and return Object. Argument order matters, because
 * swapped String arguments still compile.
 */
public interface RemoteRequestService {
    Object sendRequest(String appState, String category, String projectId, RequestPayload tunnelType,
                       Continuation questionId);

    Object uploadRecord(String imageId, String extras, String lastChangedAt, String videoUrl, List deleted,
                        List type, List name, String url, String thumbUrl,
                        long tab, Continuation profileType);
}
