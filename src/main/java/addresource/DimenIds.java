package addresource;

/**
 * The add-resource text input sheet's dimension; non-final, so callers read it at run time.
 */
public abstract class DimenIds {
    public static int contentHorizontalPadding = com.fenvetra.tiangong.R.dimen.add_resource_content_horizontal_padding;
}
