/*
 * Function object that hands a product file, together with the held activity, to
 * ProjectProductsActivity.openProductDetail. It can be used wherever a file callback is expected.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductFileUiModel
internal class ProductDetailReference(
    private val activity: ProjectProductsActivity,
) : (ProjectProductFileUiModel) -> Unit {
    override fun invoke(p0: ProjectProductFileUiModel) {
        openProductDetail(p0)
    }

    private fun openProductDetail(file: ProjectProductFileUiModel) {
        ProjectProductsActivity.openProductDetail(activity,file)
    }
}
