package app.artifact.download;

/**
 * Every method except observeItems takes a continuation and returns Object. observeItems returns a
 * cy.g_2 directly.
 */
public interface SyncStore {
  Object fetchPage(
      DownloadRequest downloadRequest,
      kotlin.coroutines.Continuation continuation);

  Object loadItem(TaskId taskId, kotlin.coroutines.Continuation continuation);

  Object upsertItem(TaskId taskId, boolean immediate, kotlin.coroutines.Continuation continuation);

  cy.g_2 observeItems(TaskId taskId);

  Object removeItem(TaskId taskId, kotlin.coroutines.Continuation continuation);

  Object deleteItem(DownloadTaskFilter downloadTaskFilter, kotlin.coroutines.Continuation continuation);

  Object refreshItem(TaskId taskId, kotlin.coroutines.Continuation continuation);
}
