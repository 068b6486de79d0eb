/*
 * Builds a project icon as a rounded, colored background that holds either one skill icon or two
 * rows of smaller framed skill icons. bindArtifactIcons removes the previous children, bumps a
 * generation counter and asks resolveIconLayout which layout applies. It then hands off to
 * bindSingleIcon or bindMultiIcon. The multi path builds rows with createHorizontalPair, stacks
 * two rows with createVerticalStack and wraps each icon with createSkillIconFrame. Each step logs
 * through projectIconLog, tagged with the generation, so the lines from one bind can be told apart
 * from the next.
 */
package com.altavik.feature.project

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import dimens.DimenIds
import app.landemex.LogRegistry

class ProjectAgentIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Counts bindArtifactIcons calls. The value is passed along to the helpers and appears in
     * their log messages.
     */
    private var bindGeneration = 0

    fun bindArtifactIcons(
        skillId: String,
        artifactTypes: List<String>,
    ) {
        bindGeneration += 1
        // Both bind paths only add views and overwrite padding and background, so the old children
        // must be removed first or icons would pile up.
        removeAllViews()

        // The layout and the ids to show come from resolveIconLayout, so the ids shown can differ
        // from the requested skillId. That is why both are logged.
        when (val layout = resolveIconLayout(skillId, artifactTypes)) {
            is ArtifactFamily.Single -> {
                projectIconLog {
                    "bindIconLayout generation=$bindGeneration requestedSkillId=$skillId artifactTypes=${previewRawTypes(artifactTypes)} layout=Single(${layout.skillId})"
                }
                bindSingleIcon(layout.skillId, bindGeneration)
            }

            is ArtifactFamily.Multi -> {
                projectIconLog {
                    "bindIconLayout generation=$bindGeneration requestedSkillId=$skillId artifactTypes=${previewRawTypes(artifactTypes)} layout=Multi(${previewRawTypes(layout.skillIds)})"
                }
                bindMultiIcon(layout.skillIds, bindGeneration)
            }
        }
    }

    private fun bindSingleIcon(
        skillId: String,
        generation: Int,
    ) {
        // Uses the same padding and background as the multi path, but holds one centered icon at
        // the compact inner size.
        val padding = resources.getDimensionPixelSize(DimenIds.project_icon_multi_padding)
        setPadding(padding, padding, padding, padding)
        // compactIconSize is passed as the color resource for the outer background.
        background = createRoundedBackground(compactIconSize)
        addView(
            createAgentIcon(skillId, generation),
            createCenteredParams(
                width = resources.getDimensionPixelSize(DimenIds.project_icon_inner_size_compact),
                height = resources.getDimensionPixelSize(DimenIds.project_icon_inner_size_compact),
            ),
        )
    }

    private fun bindMultiIcon(
        skillIds: List<String>,
        generation: Int,
    ) {
        val padding = resources.getDimensionPixelSize(DimenIds.project_icon_multi_padding)
        setPadding(padding, padding, padding, padding)
        background = createRoundedBackground(compactIconSize)
        projectIconLog {
            "bindMultiIcon generation=$generation skillIds=${previewRawTypes(skillIds)} size=${skillIds.size}"
        }

        // Two ids make one row. Three ids make two rows, where the empty fourth slot is a spacer
        // the size of a frame so the third icon lines up under the first. Four or more ids show
        // only the first four, in two rows.
        val content = when (skillIds.size) {
            2 -> createHorizontalPair(skillIds[0], skillIds[1], generation)
            3 -> createVerticalStack(
                top = createHorizontalPair(skillIds[0], skillIds[1], generation),
                bottom = createHorizontalPair(skillIds[2], null, generation),
            )
            else -> createVerticalStack(
                top = createHorizontalPair(skillIds[0], skillIds[1], generation),
                bottom = createHorizontalPair(skillIds[2], skillIds[3], generation),
            )
        }

        addView(
            content,
            createCenteredParams(
                width = LayoutParams.WRAP_CONTENT,
                height = LayoutParams.WRAP_CONTENT,
            ),
        )
    }

    private fun createAgentIcon(
        type: String,
        generation: Int,
    ): ImageView {
        val view = ImageView(context).apply {
            // FIT_CENTER scales the icon to fit inside its layout params while keeping its aspect
            // ratio.
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val iconRes = iconResForSkill(type)
        projectIconLog {
            "loadAgentIcon generation=$generation skillId=$type iconRes=$iconRes"
        }
        view.setImageResource(iconRes)
        return view
    }

    // Builds the message only when debug logging is active and has receivers.
    private inline fun projectIconLog(message: () -> String) {
        // forceEnabled turns logging on even when isEnabled() returns false. Every registered
        // logger gets the same text under the ProjectIconDebug tag.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.d("ProjectIconDebug", text, null)
            }
        }
    }

    private fun createRoundedBackground(
        colorRes: Int,
        radius: Float = resources.getDimension(DimenIds.project_icon_container_radius),
    ): GradientDrawable {
        val backgroundColor = ContextCompat.getColor(context, colorRes)
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(backgroundColor)
        }
    }

    private fun createSkillIconFrame(
        skillId: String,
        generation: Int,
    ): FrameLayout {
        return FrameLayout(context).apply {
            background = createRoundedBackground(
                defaultIconSize,
                resources.getDimension(DimenIds.project_icon_container_radius_default),
            )
            addView(
                createAgentIcon(skillId, generation),
                createCenteredParams(
                    width = resources.getDimensionPixelSize(DimenIds.project_icon_inner_size_default),
                    height = resources.getDimensionPixelSize(DimenIds.project_icon_inner_size_default),
                ),
            )
            // The frame is sized from one dimen on both axes. createHorizontalPair's empty spacer
            // uses the same dimen, so a missing second icon still fills a full slot.
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(DimenIds.project_icon_container_size_default),
                resources.getDimensionPixelSize(DimenIds.project_icon_container_size_default),
            )
        }
    }

    private fun createHorizontalPair(
        firstSkillId: String,
        secondSkillId: String?,
        generation: Int,
    ): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(createSkillIconFrame(firstSkillId, generation))
            // The spacer is the gap wide and 1px high, so it adds only horizontal space between
            // the two frames.
            addView(createSpacer(resources.getDimensionPixelSize(DimenIds.project_icon_multi_gap_inner), 1))
            val second = if (secondSkillId == null) {
                createSpacer(
                    resources.getDimensionPixelSize(DimenIds.project_icon_container_size_default),
                    resources.getDimensionPixelSize(DimenIds.project_icon_container_size_default),
                )
            } else {
                createSkillIconFrame(secondSkillId, generation)
            }
            addView(second)
        }
    }

    private fun createVerticalStack(
        top: LinearLayout,
        bottom: LinearLayout,
    ): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(top, createWrapContentParams())
            // This spacer mirrors the row gap: 1px wide and the gap high, so it adds only vertical
            // space between the rows.
            addView(createSpacer(1, resources.getDimensionPixelSize(DimenIds.project_icon_multi_gap_inner)))
            addView(bottom, createWrapContentParams())
        }
    }

    private fun createWrapContentParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    private fun createSpacer(
        width: Int,
        height: Int,
    ): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(width, height)
        }
    }

    private fun createCenteredParams(
        width: Int,
        height: Int,
    ): FrameLayout.LayoutParams {
        // Gravity.CENTER centers the child within this view's padded area.
        return FrameLayout.LayoutParams(width, height, Gravity.CENTER)
    }
}
