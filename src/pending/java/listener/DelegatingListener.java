/*
 * Adapts the download listener interface onto a ListenerAssist. Task start and end, both
 * download-start variants, connectEnd and fetch progress are forwarded to it. connectStart, the
 * trial-connection events, fetchStart and fetchEnd are empty hooks a subclass may override.
 * Results come back through ListenerAssist.Callback, because the constructor registers the
 * instance as the dispatcher's callback.
 */
package listener;

import java.util.Map;

import assist.ListenerAssist;

import breakpoint.BreakpointInfo;

import cause.DownloadCause;
import cause.EndCause;

import download.DownloadListener;
import download.DownloadTask;

public abstract class DelegatingListener implements DownloadListener, ListenerAssist.Callback {

  public final ListenerAssist delegate;

  public DelegatingListener(ListenerAssist dispatcher) {
    delegate = dispatcher;
    dispatcher.setCallback(this);
  }

  public DelegatingListener() {
    this(new ListenerAssist());
  }

  @Override
  public void connectStart(DownloadTask task, int blockIndex, Map requestHeaders) {
  }

  @Override
  public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, DownloadCause cause) {
    delegate.downloadFromBeginning(task, info, cause);
  }

  @Override
  public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
  }

  /**
   * taskStart and taskEnd are final, so a subclass cannot stop the task's start and end from
   * reaching the dispatcher.
   */
  @Override
  public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
    delegate.taskEnd(task, cause, realCause);
  }

  @Override
  public void connectTrialStart(DownloadTask task, Map requestHeaders) {
  }

  /**
   * Only the task is forwarded; the block index, response code and headers are dropped.
   */
  @Override
  public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map responseHeaders) {
    delegate.onConnectEnd(task);
  }

  @Override
  public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
    delegate.downloadFromBreakpoint(task, info);
  }

  @Override
  public void connectTrialEnd(DownloadTask task, int responseCode, Map responseHeaders) {
  }

  @Override
  public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
  }

  @Override
  public final void taskStart(DownloadTask task) {
    delegate.taskStart(task);
  }

  /**
   * Forwards the byte increment without the block index, so the dispatcher sees progress per task,
   * not per block.
   */
  @Override
  public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
    delegate.fetchProgress(task, increaseBytes);
  }
}
