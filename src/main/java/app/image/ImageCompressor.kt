/*
 * Swaps an upload task's local file for a smaller compressed copy when that pays off, and
 * otherwise returns the task unchanged. The file must have an image extension and be larger than
 * 512,000 bytes. The copy is kept only if it exists, is non-empty and is smaller than the source.
 * The returned task then names a .jpg at the new path with the new size.
 */
package app.image

import android.content.Context
import app.landemex.LogRegistry
import app.upload.UploadTaskEntity
import imagecompress.ImageCompressService
import java.io.File

/**
 * 图片上传前的压缩客户端。
 *
 * - 仅压缩图片，视频、文档继续走原文件路径；
 * - 任何压缩失败或结果没有变小都回退原文件；
 * - 压缩产物写到 cacheDir/upload_compress。
 */
class ImageCompressor(private val context: Context) {
	/** 输入是图片且体积超过阈值时返回压缩后的临时文件任务，否则原样返回 */
	suspend fun compressIfNeeded(task: UploadTaskEntity): UploadTaskEntity {
		val path = task.localFilePath ?: return task
		// fileType is lowercased and only the text after its last '.' is checked, so "PNG" and
		// "photo.png" both pass.
		if (!task.fileType.isCompressibleExtension()) return task

		val file = File(path)
		if (!file.exists() || file.length() <= 512_000L) {
			return task
		}

		val compressedDir = File(context.cacheDir, "upload_compress")
		val compressedFile = runCatching {
			ImageCompressService.compress(file, compressedDir).getOrThrow()
		}.getOrElse { error ->
			if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
				LogRegistry.loggers().forEach {
					it.w(
						"ImageCompressor",
						"compress failed, upload original ${file.name}: ${error.message}",
						null,
					)
				}
			}
			// Any failure, whether thrown or returned in the compress result, is logged, and the
			// original task is uploaded.
			return task
		}

		if (!compressedFile.exists() || compressedFile.length() <= 0 || compressedFile.length() >= file.length()) {
			// A rejected output is deleted so it does not linger in the cache directory.
			if (compressedFile.exists()) compressedFile.delete()
			return task
		}

		if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
			LogRegistry.loggers().forEach {
				it.w(
					"ImageCompressor",
					"compressed ${file.name} ${file.length()} -> ${compressedFile.name} ${compressedFile.length()}",
					null,
				)
			}
		}

		// With no '.', the whole name is kept: "scan" becomes "scan.jpg", and "a.png" becomes
		// "a.jpg".
		val baseName = task.fileName.substringBeforeLast('.', task.fileName)
		return task.copy(
			localFilePath = compressedFile.absolutePath,
			fileName = "$baseName.jpg",
			fileType = "jpg",
			fileSize = compressedFile.length(),
		)
	}

	private fun String.isCompressibleExtension(): Boolean =
		lowercase().substringAfterLast('.') in ALLOWED_EXTENSIONS

	companion object {
		private val ALLOWED_EXTENSIONS = setOf(
			"jpg", "jpeg", "png", "webp", "heic", "heif", "bmp",
		)
	}
}
