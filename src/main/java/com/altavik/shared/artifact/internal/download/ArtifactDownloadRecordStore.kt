/*
 * Keeps the download history as one JSON list stored under a single key in a key-value store.
 * addFile trims the path, asks the metadata provider for the file's name, size and time, and hands
 * the built record to addRecord. addRecord reloads the stored list, drops any entry with the same
 * recordKey, puts the new record first, caps the list and writes it back. loadRecords decodes the
 * stored string, wipes it when decoding fails, and filters the result. Every write is a
 * read-modify-write of the whole list.
 */
package com.altavik.shared.artifact.internal.download

import app.landemex.LogRegistry
import app.artifact.download2.ArtifactDownloadRecordFileMetadata
import app.store.StoreEnvironment
import storage.KeyValueStore

import java.io.File

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Artifact 下载记录本地存储。
 */
class ArtifactDownloadRecordStore(
    private val store: KeyValueStore = StoreEnvironment,
    private val fileMetadataProvider: (String) -> ArtifactDownloadRecordFileMetadata = ::readFileMetadata,
    private val json: Json = Json {
        /**
         * Unknown keys are skipped so extra stored fields don't fail the decode, and defaults are
         * encoded so every field is written.
         */
        ignoreUnknownKeys = true
        encodeDefaults = true
        isLenient = false
    },
) {

    // 读取下载记录时做一轮最小清洗，并可按项目筛选。
    fun loadRecords(projectId: String? = null): List<ArtifactDownloadRecord> {
        val raw = store.getString(KEY_DOWNLOAD_RECORDS).orEmpty()
        // A missing or blank value means there are no records yet.
        if (raw.isBlank()) return emptyList()
        val records = try {
            json.decodeFromString(ListSerializer(ArtifactDownloadRecord.serializer()), raw)
        } catch (throwable: SerializationException) {
            store.putString(KEY_DOWNLOAD_RECORDS, "") // 存储结构无法解析时直接清空旧数据。
            // Warnings go to every registered logger when logging or debug is on. With no loggers,
            // nothing is logged.
            if ((LogRegistry.isEnabled || LogRegistry.debug) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, "load download records failed: serialization", throwable)
                }
            }
            return emptyList()
        } catch (throwable: IllegalArgumentException) {
            store.putString(KEY_DOWNLOAD_RECORDS, "") // JSON 解码参数异常同样按脏数据处理并清理。
            if ((LogRegistry.isEnabled || LogRegistry.debug) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, "load download records failed: illegal argument", throwable)
                }
            }
            return emptyList()
        }
        // Entries without a file name or path are dropped. A null or blank projectId returns every
        // project; otherwise only exact matches are returned. Dropped entries vanish from storage
        // on the next addRecord, since it saves what loadRecords returns.
        return records
            .filter { it.fileName.isNotBlank() && it.filePath.isNotBlank() }
            .filter { projectId.isNullOrBlank() || it.projectId == projectId }
    }

    // 根据文件路径读取文件元数据并记录下载文件。
    fun addFile(
        filePath: String,
        projectId: String?,
        artifactId: String?,
        version: String?,
        fileType: String,
    ) {
        val normalizedFilePath = filePath.trim()
        if (normalizedFilePath.isBlank()) return
        // The default provider takes the name from the path even when the file is missing, so only
        // an empty name stops the add.
        val fileMetadata = fileMetadataProvider(normalizedFilePath)
        if (fileMetadata.fileName.isBlank()) return

        addRecord(
            ArtifactDownloadRecord(
                projectId = projectId.orEmpty(),
                artifactId = artifactId.orEmpty(),
                version = version.orEmpty(),
                fileName = fileMetadata.fileName,
                fileType = fileType,
                filePath = normalizedFilePath,
                sizeBytes = fileMetadata.sizeBytes.coerceAtLeast(0L),
                modifiedAtMs = fileMetadata.modifiedAtMs,
            )
        )
    }

    // 新下载记录总是置顶，并移除 recordKey 相同的旧记录，最多保留 MAX_RECORDS 条。
    fun addRecord(record: ArtifactDownloadRecord) {
        if (record.fileName.isBlank() || record.filePath.isBlank()) return
        // For example, with 200 stored records and a new key, the record goes to index 0 and take
        // keeps 200, dropping the last and oldest entry. With a matching key, the old copy is
        // removed first, so the count stays the same.
        val nextRecords = loadRecords()
            .filterNot { it.recordKey == record.recordKey }
            .toMutableList()
            .apply { add(0, record) }
            .take(MAX_RECORDS)
        saveRecords(nextRecords)
    }

    private fun saveRecords(records: List<ArtifactDownloadRecord>) {
        val serializer = ListSerializer(ArtifactDownloadRecord.serializer())
        store.putString(KEY_DOWNLOAD_RECORDS, json.encodeToString(serializer, records))
    }

    private companion object {
        private const val TAG = "ArtifactDownloadRecordStore"
        /**
         * Records live under this exact key, so renaming it leaves existing records unread.
         */
        private const val KEY_DOWNLOAD_RECORDS = "artifact_download_records_v1"
        private const val MAX_RECORDS = 200

        /**
         * A missing path or a directory still yields metadata, with size 0 and the current time,
         * so the record is kept.
         */
        private fun readFileMetadata(filePath: String): ArtifactDownloadRecordFileMetadata {
            val file = File(filePath)
            val fileName = file.name
            if (!file.exists() || file.isFile.not()) {
                return ArtifactDownloadRecordFileMetadata(
                    fileName = fileName,
                    sizeBytes = 0L,
                    modifiedAtMs = System.currentTimeMillis(),
                )
            }

            // lastModified gives 0 when the time is unknown, so the current time is used instead.
            return ArtifactDownloadRecordFileMetadata(
                fileName = fileName,
                sizeBytes = file.length(),
                modifiedAtMs = file.lastModified().takeIf { it > 0L } ?: System.currentTimeMillis(),
            )
        }
    }
}
