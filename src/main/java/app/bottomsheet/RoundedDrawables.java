/*
 * Builds a sheet-background GradientDrawable with rounded top corners and square bottom corners
 * for a given pixel radius.
 */
package app.bottomsheet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import theme.ColorRes;

public abstract class RoundedDrawables {
    /**
     * Delegates unchanged to buildRoundedDrawable, so each call yields a new drawable.
     */
    public static final GradientDrawable roundedDrawable(Context context, int radius) {
        return RoundedDrawables.buildRoundedDrawable(context, radius);
    }

    public static final GradientDrawable buildRoundedDrawable(Context context, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, the shape that uses corner radii.
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(ContextCompat.getColor(context, ColorRes.sheetBackground));
        // Radii go in x,y pairs clockwise from top-left, so radius 16 gives 16,16 for the first
        // two corners and 0 for the last two.
        float f10 = (float)radius;
        // Only the top-left and top-right corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{f10, f10, f10, f10, 0.0f, 0.0f, 0.0f, 0.0f});
        return gradientDrawable;
    }
}
