/*
 * Holds a MaterialButton's styling state and builds its background as layered drawables.
 * loadFromAttributes fills the fields from a TypedArray and then either hands the tint to the
 * button or builds an internal background through createBackground. Most setters store a value and
 * push it into the layers already built, which they find through layers. Until createBackground
 * has run, layers is null, so those pushes do nothing and the values wait for the next build. With
 * USE_NATIVE_RIPPLE true, layers is a RippleDrawable whose layer 0 is an InsetDrawable wrapping a
 * stroke-then-background LayerDrawable.
 */
package materialbutton;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import fa.p_2;

import ka.c_2;

import na.g_2;
import na.k_2;
import na.n_2;

import s9.b_2;

import v0.z0_2;

public class MaterialButtonHelper {

  // 边框线宽度
  public int strokeWidth;

  // 边框线颜色
  @Nullable
  public ColorStateList strokeColor;

  // 按钮背景填充色
  @Nullable
  public ColorStateList backgroundTint;

  // 与backgroundTint配合使用，如果backgroundTint是null，那mode就没有意义
  @Nullable
  public PorterDuff.Mode backgroundTintMode;

  // 4个边的插入
  public int insetLeft;
  public int insetRight;
  /**
   * insetTop and insetBottom also shift the button's padding in updatePadding; insetLeft and
   * insetRight change only in loadFromAttributes.
   */
  public int insetTop;
  public int insetBottom;

  // 是否处于Checked状态
  public boolean checked;
  // 设置拐角大小
  public int cornerRadius;
  // 设置波纹效果颜色
  @Nullable
  public ColorStateList rippleColor;
  
  /**
   * 波纹的遮罩层或波纹层 Drawable
   */
  @Nullable
  public Drawable innerDrawable;
  // 设置阴影
  public int elevation;

  // LayerDrawable 布局层
  @Nullable
  public LayerDrawable layers;

  // 外部宿主 MaterialButton
  public final MaterialButton materialButton;

  // 形状外观
  @NonNull
  public k_2 shapeAppearance;

  /**
   * Constant false, so updateShapeAppearance always takes the per-layer path and never rebuilds
   * the background.
   */
  public final static boolean APPLY_BACKGROUND_RESET = false;
  /**
   * Constant true, which selects the RippleDrawable structure in createBackground,
   * getLayerDrawable and setRippleColor.
   */
  public final static boolean USE_NATIVE_RIPPLE = true;

  // 为 true 时内层边框使用主题颜色
  public boolean checkable = false;
  
  // 背景是否被覆盖
  public boolean backgroundOverwritten = false;
  /**
   * Records whether cornerRadius holds an applied value, so the first setCornerRadius call applies
   * even when the value equals the default 0.
   */
  public boolean cornerRadiusSet = false;

  public boolean drawBackground = true;

  /**
   * Stores the button and the initial shape; no drawable is built here.
   */
  public MaterialButtonHelper(MaterialButton button, @NonNull k_2 shapeAppearance) {
    materialButton = button;
    this.shapeAppearance = shapeAppearance;
  }

  /**
   * 设置是否可以点选
   *
   * @param checkable 是否可以点选
   */
  public void setCheckable(boolean checkable) {
    this.checkable = checkable;
    // Reapplies the strokes unconditionally, because the inner stroke's color depends on
    // checkable.
    updateStroke();
  }

  /**
   * 设置边框线颜色
   *
   * @param strokeColor 边框线颜色
   */
  public void setStrokeColor(@Nullable ColorStateList strokeColor) {
    // Compares by reference, so an equal but distinct ColorStateList still triggers updateStroke.
    if (this.strokeColor != strokeColor) {
      this.strokeColor = strokeColor;
      updateStroke();
    }
  }

  /**
   * 设置边框线宽度
   *
   * @param width 边框线宽度
   */
  public void setStrokeWidth(int width) {
    if (strokeWidth != width) {
      strokeWidth = width;
      updateStroke();
    }
  }

  /**
   * 设定背景颜色
   *
   * @param backgroundTint 背景颜色
   */
  public void setBackgroundTintList(@Nullable ColorStateList backgroundTint) {
    if (this.backgroundTint != backgroundTint) {
      this.backgroundTint = backgroundTint;
      // Before a background exists, the tint is only stored; createBackground applies it later.
      if (getBackgroundDrawable() != null) {
        n0.a_2.o(getBackgroundDrawable(), this.backgroundTint);
      }
    }
  }

  /**
   * 设定背景混合模式
   *
   * @param mode 背景混合模式
   */
  public void setBackgroundTintMode(@Nullable PorterDuff.Mode mode) {
    if (backgroundTintMode != mode) {
      backgroundTintMode = mode;
      // A null mode is stored but not pushed into the existing drawable, which keeps its previous
      // mode.
      if (getBackgroundDrawable() != null && backgroundTintMode != null) {
        n0.a_2.p(getBackgroundDrawable(), backgroundTintMode);
      }
    }
  }

  /**
   * 设定是否绘制背景
   *
   * @param background 背景
   */
  public void setDrawBackground(boolean background) {
    this.drawBackground = background;
  }

  /**
   * Padding is read before the background is rebuilt and then shifted by each inset's change.
   * Example: top padding 10, old insetTop 6 and new 4 give 8.
   */
  public final void updatePadding(int top, int bottom) {
    int paddingStart = z0_2.E(materialButton);
    int paddingTop = materialButton.getPaddingTop();
    int paddingEnd = z0_2.D(materialButton);
    int paddingBottom = materialButton.getPaddingBottom();

    int oldTop = insetTop;
    int oldBottom = insetBottom;

    insetBottom = bottom;
    insetTop = top;

    // Once applyBackgroundTint has run, the internal background is not rebuilt here, and only the
    // padding moves.
    if (!backgroundOverwritten) {
      updateInternalBackground();
    }

    z0_2.z0(
        materialButton,
        paddingStart,
        paddingTop + insetTop - oldTop,
        paddingEnd,
        paddingBottom + insetBottom - oldBottom);
  }

  /**
   * Each call builds a fresh background, replacing layers and innerDrawable. The new background
   * layer then receives elevation through T and a copy of the button's current drawable state.
   */
  public final void updateInternalBackground() {
    materialButton.setInternalBackground(createBackground());

    g_2 backgroundDrawable = getBackgroundDrawable();
    if (backgroundDrawable != null) {
      backgroundDrawable.T(elevation);
      backgroundDrawable.setState(materialButton.getDrawableState());
    }
  }

  /**
   * 设定形状外观
   *
   * @param shapeAppearance 要设定的形状外观
   */
  public final void updateShapeAppearance(@NonNull k_2 shapeAppearance) {
    // Skipped, because APPLY_BACKGROUND_RESET is false.
    if (APPLY_BACKGROUND_RESET && !isBackgroundOverwritten()) {
      int paddingStart = z0_2.E(materialButton);
      int paddingTop = materialButton.getPaddingTop();
      int paddingEnd = z0_2.D(materialButton);
      int paddingBottom = materialButton.getPaddingBottom();

      updateInternalBackground();
      z0_2.z0(materialButton, paddingStart, paddingTop, paddingEnd, paddingBottom);
      return;
    }

    // Each layer that exists receives the shape; the getters return null before the first build.
    if (getBackgroundDrawable() != null) {
      getBackgroundDrawable().setShapeAppearanceModel(shapeAppearance);
    }
    if (getSecondaryDrawable() != null) {
      getSecondaryDrawable().setShapeAppearanceModel(shapeAppearance);
    }
    if (getStrokeDrawable() != null) {
      getStrokeDrawable().setShapeAppearanceModel(shapeAppearance);
    }
  }

  // 更新边线
  public final void updateStroke() {
    // 背景绘制边框线，内层边线的颜色由 checkable 决定
    g_2 backgroundDrawable = getBackgroundDrawable();
    g_2 strokeDrawable = getSecondaryDrawable();
    // The inner layer receives the same width, with a color from aa.a_2.d when checkable and 0
    // otherwise, matching the values createBackground uses.
    if (backgroundDrawable != null) {
      backgroundDrawable.Z(strokeWidth, strokeColor);
      if (strokeDrawable != null) {

        int rippleColor =
            checkable
                ? aa.a_2.d(materialButton, b_2.n)
                : 0;
        strokeDrawable.Y(
            strokeWidth,
            rippleColor);
      }
    }
  }

  // 里面要放哪个Drawable，就用InsetDrawable包一下，即全部的背景drawable都需要包一下
  @NonNull
  public final InsetDrawable createInsetDrawable(@NonNull Drawable drawable) {
    // Reads the inset fields at creation, so later inset changes reach the drawable only when the
    // background is rebuilt, as updatePadding does.
    return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
  }

  // 根据是否使用原生波纹，背景的构建方式不同
  public final Drawable createBackground() {
    // 通过形状外观构造背景drawable
    g_2 backgroundDrawable = new g_2(shapeAppearance);
    backgroundDrawable.J(materialButton.getContext());

    // 设定背景和混合
    n0.a_2.o(backgroundDrawable, backgroundTint);
    // A null mode leaves the new drawable's default mode in place.
    if (backgroundTintMode != null) {
      n0.a_2.p(backgroundDrawable, backgroundTintMode);
    }

    // 设定边线
    backgroundDrawable.Z(strokeWidth, strokeColor);

    // 内层边线，本身透明
    g_2 strokeDrawable = new g_2(shapeAppearance);
    // Tint 0 is a fully transparent color, so this layer's fill is invisible.
    strokeDrawable.setTint(0);
    int surfaceStrokeColor =
        checkable ? aa.a_2.d(materialButton, b_2.n) : 0;
    strokeDrawable.Y(strokeWidth, surfaceStrokeColor);

    if (USE_NATIVE_RIPPLE) {
      // 波纹的遮罩
      innerDrawable = new g_2(shapeAppearance);
      // 遮罩着色为白色
      n0.a_2.n(innerDrawable, -1);
      // 可以理解成波纹的颜色
      ColorStateList rippleColorStateList = la.b_2.a(rippleColor);
      // 最先绘制边，然后绘制这个背景
      Drawable[] drawables = {strokeDrawable, backgroundDrawable};
      // Index 0 is the stroke layer and index 1 the background. getLayerDrawable reads them back
      // by these indices, so any reordering must be matched there.
      LayerDrawable drawable = new LayerDrawable(drawables);
      // Only the layered content is inset; the mask is not wrapped. layers holds the
      // RippleDrawable, and getLayerDrawable unwraps its layer 0.
      layers = new RippleDrawable(rippleColorStateList, createInsetDrawable(drawable), innerDrawable);
      return layers;
    } else {
      la.a_2 contentDrawable = new la.a_2(shapeAppearance);
      innerDrawable = contentDrawable;
      n0.a_2.o(innerDrawable, la.b_2.a(rippleColor));

      // 最先绘制边，然后绘制这个背景,最后绘制波纹层
      Drawable[] drawables = {strokeDrawable, backgroundDrawable, contentDrawable};
      layers = new LayerDrawable(drawables);
      // In this branch layers holds the unwrapped LayerDrawable, and the inset wrapper returned
      // here is not stored.
      return createInsetDrawable(layers);
    }
  }

  public int getCornerRadius() {
    return cornerRadius;
  }

  public int getInsetBottom() {
    return insetBottom;
  }

  public int getInsetTop() {
    return insetTop;
  }

  @Nullable
  public n_2 getStrokeDrawable() {
    // Returns layer 2 when there are three or more layers, layer 1 when there are exactly two, and
    // null when there are fewer.
    if (layers != null && layers.getNumberOfLayers() > 1) {
      if (layers.getNumberOfLayers() > 2) {
        return (n_2) layers.getDrawable(2);
      } else {
        return (n_2) layers.getDrawable(1);
      }
    }
    return null;
  }

  @Nullable
  public g_2 getBackgroundDrawable() {
    return getLayerDrawable(false);
  }

  // 根据参数决定取哪个layer
  @Nullable
  public final g_2 getLayerDrawable(boolean strokeLayer) {
    g_2 drawable = null;
    // Returns null until createBackground has run. The casts below rely on the exact structure
    // that createBackground builds.
    if (layers != null && layers.getNumberOfLayers() > 0) {
      if (USE_NATIVE_RIPPLE) {
        InsetDrawable insetDrawable = (InsetDrawable) layers.getDrawable(0);
        LayerDrawable borderDrawable = (LayerDrawable) insetDrawable.getDrawable();
        // 边框线是在index=0的位置绘制，背景是在index=1的位置绘制
        drawable = (g_2) borderDrawable.getDrawable(strokeLayer ? 0 : 1);
      } else {
        drawable = (g_2) layers.getDrawable(strokeLayer ? 0 : 1);
      }
    }
    return drawable;
  }

  @Nullable
  public ColorStateList getRippleColor() {
    return rippleColor;
  }

  public k_2 getShapeAppearance() {
    return shapeAppearance;
  }

  public ColorStateList getStrokeColor() {
    return strokeColor;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public ColorStateList getBackgroundTintList() {
    return backgroundTint;
  }

  public PorterDuff.Mode getBackgroundTintMode() {
    return backgroundTintMode;
  }

  public final g_2 getSecondaryDrawable() {
    return getLayerDrawable(true);
  }

  public boolean isBackgroundOverwritten() {
    return backgroundOverwritten;
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isDrawBackground() {
    return drawBackground;
  }

  // 从通过属性文件拿属性来计算和设定上面的布局信息
  public void loadFromAttributes(@NonNull TypedArray a) {

    // 处理内边距
    insetLeft = a.getDimensionPixelOffset(s9.k_2.C2, 0);
    insetRight = a.getDimensionPixelOffset(s9.k_2.D2, 0);
    insetTop = a.getDimensionPixelOffset(s9.k_2.E2, 0);
    insetBottom = a.getDimensionPixelOffset(s9.k_2.F2, 0);

    // 处理圆角
    if (a.hasValue(s9.k_2.J2)) {
      // The -1 default is never used, because hasValue was checked. setShapeAppearance reaches
      // existing layers only if a background was already built.
      cornerRadius = a.getDimensionPixelSize(s9.k_2.J2, -1);
      setShapeAppearance(shapeAppearance.w(cornerRadius));
      // Marks the radius as set, so a later setCornerRadius with the same value returns early.
      cornerRadiusSet = true;
    }

    // 边框线宽度
    strokeWidth = a.getDimensionPixelSize(s9.k_2.T2, 0);
    // 背景填充色混合模式
    backgroundTintMode = p_2.i(a.getInt(s9.k_2.I2, -1), PorterDuff.Mode.SRC_IN);
    // 背景颜色
    backgroundTint = c_2.a(materialButton.getContext(), a, s9.k_2.H2);
    // 边框线颜色
    strokeColor = c_2.a(materialButton.getContext(), a, s9.k_2.S2);
    
    rippleColor = c_2.a(materialButton.getContext(), a, s9.k_2.R2);

    checked = a.getBoolean(s9.k_2.G2, false);
    elevation = a.getDimensionPixelSize(s9.k_2.K2, 0);

    drawBackground = a.getBoolean(s9.k_2.U2, true);

    // 获取宿主MaterialButton的padding, 然后累计在上面
    int paddingStart = z0_2.E(materialButton);
    int paddingTop = materialButton.getPaddingTop();
    int paddingEnd = z0_2.D(materialButton);
    int paddingBottom = materialButton.getPaddingBottom();
    // Padding is captured first and then grown by all four insets, e.g. top padding 12 with
    // insetTop 6 becomes 18. When B2 is present, the tint goes to the button and no internal
    // background is built, so layers stays null.
    if (a.hasValue(s9.k_2.B2)) {
      applyBackgroundTint();
    } else {
      updateInternalBackground();
    }
    z0_2.z0(
        materialButton,
        paddingStart + insetLeft,
        paddingTop + insetTop,
        paddingEnd + insetRight,
        paddingBottom + insetBottom);
  }

  // 设定背景色
  public void setBackgroundColor(@ColorInt int color) {
    // Has an effect only after a background has been built.
    if (getBackgroundDrawable() != null) {
      getBackgroundDrawable().setTint(color);
    }
  }

  // 设定背景色和混合
  public void applyBackgroundTint() {
    // Marks the background as overwritten, so later updatePadding calls stop rebuilding it.
    backgroundOverwritten = true;
    materialButton.setSupportBackgroundTintList(backgroundTint);
    materialButton.setSupportBackgroundTintMode(backgroundTintMode);
  }


  /**
   * 设置是否选中
   *
   * @param checked 是否选中
   */
  public void setChecked(boolean checked) {
    // Only stores the flag; no drawable is updated.
    this.checked = checked;
  }

  /**
   * 设置圆角
   *
   * @param cornerRadius 圆角
   */
  public void setCornerRadius(int cornerRadius) {
    // Returns early only when a radius was already set and is unchanged.
    if (cornerRadiusSet && this.cornerRadius == cornerRadius) {
      return;
    }
    this.cornerRadius = cornerRadius;
    cornerRadiusSet = true;
    setShapeAppearance(shapeAppearance.w(cornerRadius));
  }

  /**
   * 设置底部填充
   *
   * @param insetBottom 底部填充
   */
  public void setInsetBottom(int insetBottom) {
    // Keeps the current top inset, so updatePadding shifts only the bottom padding; setInsetTop
    // below works the same way for the top.
    updatePadding(insetTop, insetBottom);
  }

  /**
   * 设置顶部填充
   *
   * @param insetTop 顶部填充
   */
  public void setInsetTop(int insetTop) {
    updatePadding(insetTop, insetBottom);
  }

  /**
   * 设置波纹效果颜色
   *
   * @param rippleColor 波纹颜色
   */
  public void setRippleColor(@Nullable ColorStateList rippleColor) {
    if (this.rippleColor != rippleColor) {
      this.rippleColor = rippleColor;
      // Recolors the ripple only when the button's current background is a RippleDrawable;
      // otherwise the stored color is used at the next createBackground.
      if (USE_NATIVE_RIPPLE && materialButton.getBackground() instanceof RippleDrawable) {
        ((RippleDrawable) materialButton.getBackground())
            .setColor(la.b_2.a(rippleColor));
      } else if (!USE_NATIVE_RIPPLE
          && materialButton.getBackground() instanceof la.a_2) {
        ((la.a_2) materialButton.getBackground())
            .setTintList(la.b_2.a(rippleColor));
      }
    }
  }


  // 设定形状外观
  public void setShapeAppearance(@NonNull k_2 shapeAppearance) {
    // The shape is stored before it is pushed to the layers, so a later rebuild uses it too.
    this.shapeAppearance = shapeAppearance;
    updateShapeAppearance(shapeAppearance);
  }
}
