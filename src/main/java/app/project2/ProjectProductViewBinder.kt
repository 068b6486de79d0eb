/*
 * Binds one product row of a list. It asks ProductIconResolver for the display, logs the decision
 * when logging is on, and then shows exactly one of imageThree (preview) or imageFour (type icon).
 * When the preview fails to load, the row switches to the type icon. It also fills the text
 * fields, shows or hides the soft-intercept mask, the favorite mark and the project source, and
 * wires click, long-click and menu listeners. bind is the public entry and only forwards to
 * bindItem.
 */
package app.project2

import android.view.View
import androidx.core.content.ContextCompat
import app.landemex.LogRegistry
import app.imageload.loadImage
import app.resource.fileicon.setFileTypeIconForUrls
import app.ui.binding2.ListItemBinding
import theme.ColorRes

/**
 * 프로젝트 산출물 1개 row의 View 바인딩.
 *
 * - projectProductPreviewImage: 프리뷰 이미지(previewUrl) 전용 자리
 * - projectProductPreviewTypeIcon: 파일 종류 아이콘 전용 자리(FileIconViews.bindFileIcon)
 * 두 ImageView는 동시에 보이지 않도록 항상 반대 상태로 맞춘다.
 */
internal object ProjectProductViewBinder {

    fun bind(
        binding: ListItemBinding,
        file: ProjectProductFileUiModel,
        showProjectSource: Boolean,
        searchQuery: String,
        itemClickCallback: (ProjectProductFileUiModel) -> Unit,
        menuCallback: (View, ProjectProductFileUiModel) -> Unit
    ) {
        bindItem(binding, file, showProjectSource, searchQuery, itemClickCallback, menuCallback)
    }

    private fun bindItem(
        binding: ListItemBinding,
        file: ProjectProductFileUiModel,
        showProjectSource: Boolean,
        searchQuery: String,
        itemClickCallback: (ProjectProductFileUiModel) -> Unit,
        menuCallback: (View, ProjectProductFileUiModel) -> Unit
    ) {
        val display = ProductIconResolver.resolveDisplay(file)
        val showPreviewImage = display.presentation == ProjectProductPreviewPresentation.PREVIEW_IMAGE

        // The describeResolution message is built once and shared by all loggers, and only when
        // logging is on and at least one logger exists.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = ProductIconResolver.describeResolution(file, display)
            LogRegistry.loggers.forEach { logger ->
                logger.d(
                    tag = "ProjectProductsIcon",
                    message = message,
                    throwable = null
                )
            }
        }

        // 프리뷰 이미지와 타입 아이콘은 동시에 보이지 않도록 항상 반대 토글
        binding.imageThree.visibility = if (showPreviewImage) View.VISIBLE else View.GONE
        // imageThree is the preview slot and imageFour the type-icon slot. They are set opposite
        // to each other here and again in showTypeIcon.
        binding.imageFour.visibility = if (showPreviewImage) View.GONE else View.VISIBLE
        // 프리뷰 콘텐츠 영역은 항상 숨김
        binding.layoutTwo.visibility = View.GONE

        // The onFailed lambda captures this binding and display, so a failed load later replaces
        // the preview with the icon through the same path as the no-preview branch.
        if (showPreviewImage) {
            // 타입 아이콘 자리에 남은 이전 이미지를 비운다.
            binding.imageFour.setImageDrawable(null)
            // 프리뷰 로드 실패 시 타입 아이콘으로 자동 폴백하기 위해 onError 콜백 전달
            binding.imageThree.loadImage(
                url = display.previewImageUrl,
                onFailed = { showTypeIcon(binding, display, file) }
            )
        } else {
            // 프리뷰를 쓰지 않으면 타입 아이콘만 사용
            showTypeIcon(binding, display, file)
        }

        binding.textSix.text = file.previewTitle
        // 제목의 현재 검색어 하이라이트
        binding.textOne.text = SearchHighlighter.highlightMatches(
            title = file.title,
            query = searchQuery,
            color = ContextCompat.getColor(binding.root.context, ColorRes.searchHighlight)
        )
        binding.textThree.text = file.versionLabel
        binding.textTwo.setText(file.filterType.titleRes)

        // A soft-intercepted item shows the imageSix mask and the frameTwo badge, and hides the
        // favorite mark even when isFavorite is true.
        val softIntercepted = ProjectFilePermissions.isGatewayNonMedia(file)

        // 소프트 차단된 항목은 마스크와 배지를 표시하고 즐겨찾기 표시는 숨긴다.
        binding.imageSix.visibility = if (softIntercepted) View.VISIBLE else View.GONE
        binding.frameTwo.visibility = if (softIntercepted) View.VISIBLE else View.GONE

        // 즐겨찾기 여부
        binding.imageOne.visibility = if (file.isFavorite && !softIntercepted) View.VISIBLE else View.GONE

        // The trimmed title is set even when hidden, so the text never keeps another row's
        // project.
        val projectTitle = file.projectTitle.trim()
        binding.layoutThree.visibility =
            if (showProjectSource && projectTitle.isNotBlank()) View.VISIBLE else View.GONE
        binding.textSeven.text = projectTitle

        // click event
        binding.root.setOnClickListener {
            itemClickCallback(file)
        }
        // 길게누름시 더보기메뉴
        binding.root.setOnLongClickListener {
            // Returning true consumes the long press, so the row's click callback does not also
            // fire.
            menuCallback(binding.root, file)
            true
        }
        binding.imageTwo.setOnClickListener {
            // The menu anchors to the icon on tap and to the whole row on long press.
            menuCallback(binding.imageTwo, file)
        }
    }

    private fun showTypeIcon(
        binding: ListItemBinding,
        display: ProjectProductPreviewDisplay,
        file: ProjectProductFileUiModel
    ) {
        binding.imageThree.visibility = View.GONE
        // 이전 프리뷰 이미지가 남지 않도록 비운다.
        binding.imageThree.setImageDrawable(null)
        binding.imageFour.visibility = View.VISIBLE
        // The icon gets the resolved type plus every non-blank name and URL of the file.
        binding.imageFour.setFileTypeIconForUrls(display.fileType, nonBlankTexts(file))
    }

    /**
     * Unlike the resolver's candidates, this list also includes pdfUrl. It keeps the order
     * fileName first and zipUrl last.
     */
    private fun nonBlankTexts(file: ProjectProductFileUiModel): List<String> {
        return listOf(
            file.fileName,
            file.title,
            file.fileUrl,
            file.previewUrl,
            file.pdfUrl,
            file.downloadUrl,
            file.zipUrl
        )
            .map { it.trim() }
            .filter { it.isNotBlank() }
    }
}

/**
 * Returns the first non-blank trimmed id in the order versionId, artifactId, fileId, outputId,
 * itemId, or "" when all are blank. With versionId " " and artifactId "a1", the result is "a1".
 */
internal fun ProjectProductFileUiModel.firstNonBlankName(): String {
    return sequenceOf(
        versionId,
        artifactId,
        fileId,
        outputId,
        itemId
    )
        .map { it.trim() }
        .firstOrNull { it.isNotBlank() }
        .orEmpty()
}
