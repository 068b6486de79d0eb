package app.upload3;

import upload2.ErrorCode;
import upload2.UploadAnalysisFileView;
import upload2.UploadStatus;
import upload2.UploadedFileView;

import kotlin.coroutines.Continuation;

public interface StatusService {
    public abstract static class StatusServiceDefaults {
        /**
         * Fills default arguments for status. Each set mask bit nulls one argument: 2 progress, 4
         * message, 8 errorCode, 16 detail. For example, mask 6 nulls progress and message. The
         * status itself has no default. A non-null thiz always throws.
         */
        public static Object status(StatusService receiver, UploadStatus status, Integer progress, String message, ErrorCode errorCode, String detail, Continuation continuation, int mask, Object thiz) {
            if (thiz != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: status");
            }
            if ((mask & 2) != 0) {
                progress = null;
            }
            if ((mask & 4) != 0) {
                message = null;
            }
            if ((mask & 8) != 0) {
                errorCode = null;
            }
            if ((mask & 16) != 0) {
                detail = null;
            }
            return receiver.status(status, progress, message, errorCode, detail, continuation);
        }
    }

    Object upload(String str, UploadedFileView uploadedFileView, Continuation continuation);

    Object submit(String str, UploadAnalysisFileView uploadAnalysisFileView, UploadStatus uploadStatus, Continuation continuation);

    Object status(UploadStatus uploadStatus, Integer num, String str, ErrorCode errorCode, String str2, Continuation continuation);

    Object fetchRange(long j, long j2, Continuation continuation);
}
