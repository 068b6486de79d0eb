/*
 * Works only on the name string: "photo." yields extension "jpg", and ".png" yields base name
 * "avatar".
 */
package filename

import java.io.File

/**
 * 从文件推导扩展名和不带扩展名的文件名，取到空白值时返回默认值。
 */
object FileNameResolver {

    fun getImageExtension(file: File): String = file.extension.ifBlank { "jpg" }

    fun getAvatarName(file: File): String = file.nameWithoutExtension.ifBlank { "avatar" }
}
