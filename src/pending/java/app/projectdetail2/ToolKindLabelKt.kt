/*
 * Maps each ToolIcon value to the matching drawable id field of DrawableIds, with one branch per
 * value.
 */
package app.projectdetail2

import app.chat3.ToolIcon
import app.res.DrawableIds

internal fun ToolIcon.toLabelResId(): Int {
  val drawables = DrawableIds
  // The when has no else branch, so adding a ToolIcon value breaks compilation until a branch is
  // added here.
  return when (this) {
    ToolIcon.Search -> drawables.toolSearch
    ToolIcon.Browse -> drawables.toolBrowse
    ToolIcon.Thinking -> drawables.toolThinking
    ToolIcon.ImageProcessing -> drawables.toolImageProcessing
    ToolIcon.DataProcessing -> drawables.toolDataProcessing
    ToolIcon.Generate -> drawables.toolGenerate
    ToolIcon.Api -> drawables.toolApi
    ToolIcon.Card -> drawables.toolCard
    ToolIcon.Execute -> drawables.toolExecute
    ToolIcon.Interaction -> drawables.toolInteraction
    ToolIcon.Jupyter -> drawables.toolJupyter
    ToolIcon.Knowledge -> drawables.toolKnowledge
    ToolIcon.LoadSkill -> drawables.toolLoadSkill
    ToolIcon.Unknown -> drawables.toolUnknown
  }
}
