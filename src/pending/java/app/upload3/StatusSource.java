package app.upload3;

import app.upload.UploadTaskEntity;

import kotlin.coroutines.Continuation;

public interface StatusSource {
    /**
     * Kotlin suspend form: returns the status, or a suspension marker if it must wait.
     */
    Object fetchStatus(UploadTaskEntity task, StatusService api, Continuation continuation);
}
