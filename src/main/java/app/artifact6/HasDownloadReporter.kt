/*
 * Lets components share one download reporter instance, and with it one set of deduplication
 * state.
 */
package app.artifact6

/**
 * 持有下载上报器的宿主接口，供需要上报下载遥测的组件复用同一个
 * [ArtifactDownloadReporter]。
 */
internal interface HasDownloadReporter {
    val downloadReporter: ArtifactDownloadReporter
}
