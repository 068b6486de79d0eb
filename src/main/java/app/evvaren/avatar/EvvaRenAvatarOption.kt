package app.evvaren.avatar

import com.altavik.feature.evvaren.data.EvvaRenConf

data class EvvaRenAvatarOption(
    val url: String,
    val index: Int,
) {
    companion object {
        /**
         * Each index is the URL's position in EvvaRenConf.defaultAvatars, so reordering that list
         * changes every option's index.
         */
        fun getAvatarOptions(): List<EvvaRenAvatarOption> =
            EvvaRenConf.DEFAULT_AVATARS.mapIndexed { index, url ->
                EvvaRenAvatarOption(url, index)
            }
    }
}
