/*
 * Lets FeaturePopupGuide obtain its FeaturePopupRepository through EntryPoints.get.
 */
package feature.popup2

import feature.popup.FeaturePopupRepository

interface PopupEntryPoint {

    fun guideRepository(): FeaturePopupRepository
}
