/*
 * Shrinks an image file by reading only its bounds, asking SizeCalculator for a CompressionTarget,
 * decoding through BitmapDecoder at that target size, and then passing the bitmap to the
 * Compressor with a size goal. compressFile and compressTo differ only in how the output path is
 * chosen. Both run the same pipeline on Dispatchers.IO and turn any exception into a failed
 * Result. The decoded bitmap is owned here and is recycled in a finally block. If the compressed
 * bytes are not smaller than the source, the source file is copied instead.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.calc.CompressionTarget
import app.calc.SizeCalculator
import app.compress.Compressor
import app.compress.JpegCompressor
import app.load.BitmapDecoder
import app.load.ImageData
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片压缩器门面类
 * 负责协调图片加载、尺寸计算、质量压缩的完整流程
 * 支持压缩到输出目录或指定的输出文件
 */
class ImageCompressor (
    private val compressor: Compressor = JpegCompressor(),
    private val imageLoader: BitmapDecoder = BitmapDecoder(),
    private val calculator: SizeCalculator = SizeCalculator(),
) {

    /**
     * 压缩单个图片文件
     * 将源文件压缩到输出目录，输出文件名格式为：原文件名_时间戳.jpg
     *
     * @param src 源图片文件
     * @param dstDir 输出目录
     * @return 压缩后的文件，失败时返回失败结果
     */
    suspend fun compressFile(src: File, dstDir: File): Result<File> = runCatching {
        // The name carries the current millisecond time, so repeat calls for one source in the
        // same directory collide only within the same millisecond.
        val outFile = createOutputFile(src, dstDir)
        compressOnIoDispatcher(src, outFile)
    }

    /**
     * 压缩图片到指定输出文件
     * 直接使用指定的输出文件路径，不自动生成文件名
     *
     * @param src 源图片文件
     * @param dst 输出文件对象
     * @return 压缩后的文件，失败时返回失败结果
     */
    suspend fun compressTo(src: File, dst: File): Result<File> = runCatching {
        // dst is used as given, and an existing file there is overwritten by either the write or
        // the copy.
        compressOnIoDispatcher(src, dst)
    }

    /**
     * 在IO线程执行压缩流程
     * 完成图片尺寸计算、按目标尺寸加载、质量压缩的完整流程
     *
     * @param inputFile 输入图片文件
     * @param out 输出文件
     * @return 压缩后的文件
     */
    private suspend fun compressOnIoDispatcher(inputFile: File, out: File): File = withContext(Dispatchers.IO) {
        // 快速读取图片尺寸，不解码像素
        val (w, h) = BitmapFactory.Options().run {
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(inputFile.absolutePath, this)
            outWidth to outHeight
        }
        // 根据图片尺寸计算压缩目标
        val target = calculator.calculate(w, h)
        // 按目标尺寸加载图片
        val bitmap = imageLoader.loadImageData(inputFile, target.width, target.height)
        // 执行质量压缩并保存
        compressBitmap(bitmap, out, target, inputFile)
    }

    /**
     * 创建输出文件对象
     * 生成唯一文件名，格式为：原文件名_时间戳.jpg
     *
     * @param inputFile 输入文件
     * @param dstDir 输出目录
     * @return 输出文件对象
     */
    private fun createOutputFile(inputFile: File, dstDir: File): File {
        dstDir.mkdirs() // 确保输出目录存在
        val name = inputFile.nameWithoutExtension
        val ts = System.currentTimeMillis()
        // For example, photo.png becomes photo_<millis>.jpg, whatever the source format was.
        return File(dstDir, "${name}_$ts.jpg")
    }

    /**
     * 执行位图质量压缩并保存到文件
     * 处理位图颜色格式转换，压缩结果不小于原始大小时复制原始文件
     *
     * @param bitmapData 图片数据对象
     * @param out 输出文件
     * @param target 压缩目标配置
     * @param originalFile 原始文件，压缩无效时直接复制
     * @return 压缩后的文件
     */
    private suspend fun compressBitmap(bitmapData: ImageData, out: File, target: CompressionTarget, originalFile: File?): File = withContext(Dispatchers.IO) {
        val bmp = bitmapData.bitmap
        var finalBmp = bmp
        try {
            // 既非RGB_565也非ARGB_8888的位图转换为ARGB_8888
            if (bmp.config != Bitmap.Config.RGB_565 && bmp.config != Bitmap.Config.ARGB_8888) {
                val converted = if (bmp.config == Bitmap.Config.ARGB_8888) {
                    bmp.copy(Bitmap.Config.RGB_565, false)
                } else {
                    bmp.copy(Bitmap.Config.ARGB_8888, false)
                }
                // The source is recycled only when copy returned a separate bitmap, and finalBmp
                // then points at the copy so that the finally block frees it.
                if (converted != bmp) {
                    bmp.recycle()
                    finalBmp = converted!!
                }
            }
            // 长图片不指定初始质量，普通图片使用初始质量60
            val startQuality = if (target.isLongImage) null else 60
            val data = compressor.compress(finalBmp, target.targetSizeKb, startQuality)
            // 计算原始文件大小，用于对比判断
            val originalSize = bitmapData.fileSizeKb * 1024
            val isFail = data.size >= originalSize.toLong()
            out.parentFile?.mkdirs() // 确保输出目录存在
            // On fallback the output holds the source's bytes, so its format matches the source
            // even when the name ends in .jpg.
            if (isFail && originalFile != null && originalFile.exists()) {
                originalFile.copyTo(out, overwrite = true)
            }
            else {
                FileOutputStream(out).use { it.write(data) }
            }
            out
        } finally {
            // This runs on success and on failure, so ImageData's bitmap must not be used after
            // this call.
            if (!finalBmp.isRecycled) finalBmp.recycle()
        }
    }

    companion object {
        /**
         * 懒加载单例实例，线程安全
         */
        private val instanceHolder = lazy { ImageCompressor() }

        /**
         * 获取单例实例访问点
         */
        val instance: ImageCompressor
            get() = instanceHolder.value

        /**
         * 便捷方法：压缩单个图片
         * 使用默认实例执行压缩操作
         *
         * @param src 源图片文件
         * @param dstDir 输出目录
         * @return 压缩后的文件，失败时返回失败结果
         */
        suspend fun compressImage(src: File, dstDir: File): Result<File> =
            instance.compressFile(src, dstDir)

        /**
         * 便捷方法：压缩图片到指定文件
         * 使用默认实例执行压缩操作，不自动生成文件名
         *
         * @param src 源图片文件
         * @param dst 输出文件对象
         * @return 压缩后的文件，失败时返回失败结果
         */
        suspend fun compressImageTo(src: File, dst: File): Result<File> =
            instance.compressTo(src, dst)
    }
}
