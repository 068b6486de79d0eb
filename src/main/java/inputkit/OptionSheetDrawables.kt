package inputkit

import com.fenvetra.tiangong.R

/** The backgrounds of the primary skill's option sheets. */
object OptionSheetDrawables {
    val containerBackground: Int = R.drawable.bg_bottom_sheet
    val containerPressedBackground: Int = R.drawable.input_option_sheet_pressed
}
