package app.artifact.download;

/**
 * Every method except observeItems takes a continuation and returns Object. observeItems returns a
 * cy.g_2 directly.
 */
public interface SyncStore {
  Object fetchPage(
      DownloadRequest downloadRequest,
      cx.e_2 continuation);

  Object loadItem(TaskId taskId, cx.e_2 continuation);

  Object upsertItem(TaskId taskId, boolean immediate, cx.e_2 continuation);

  cy.g_2 observeItems(TaskId taskId);

  Object removeItem(TaskId taskId, cx.e_2 continuation);

  Object deleteItem(DownloadTaskFilter downloadTaskFilter, cx.e_2 continuation);

  Object refreshItem(TaskId taskId, cx.e_2 continuation);
}
