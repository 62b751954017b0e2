/*
 * Draws text as a Drawable, styled from the theme's default text appearance. The constructor reads
 * size, typeface, style and color from that appearance, falling back to 15 pixels and black. It
 * routes them through the setters, which update one shared TextPaint and call updateLayout to
 * rebuild the StaticLayout and the intrinsic bounds. Color follows drawable state through
 * onStateChange, and draw renders either the layout or the text along path at the assigned bounds.
 */
package com.dortefen.catelist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextAppearanceDrawable extends Drawable {
  /**
   * 常量，attr
   */
  private static final int[] TEXT_APPEARANCE_ATTRS = {android.R.attr.textAppearance};
  /**
   * Order matters: each attribute found is reported by its index in this array, which the
   * constructor's switch maps as 0 size, 1 typeface, 2 style, 3 color.
   */
  private static final int[] TEXT_STYLE_ATTRS = {
    android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
    android.R.attr.textColor
  };

  /**
   * Sized by updateLayout to the text's desired width; kept null while path is set.
   */
  private StaticLayout layout;
  /**
   * view path
   */
  private Path path;
  /**
   * 原字体样式
   */
  private TextPaint paint;
  /**
   * 字体对齐方式
   */
  private Layout.Alignment alignment;
  /**
   * 字体颜色
   */
  private ColorStateList textColor;
  /**
   * 字体内容
   */
  private CharSequence text;
  /**
   * 活动区域
   */
  private Rect bounds;

  private Resources resources;

  /**
   * 初始化样式
   *
   * @param context
   */
  public TextAppearanceDrawable(Context context) {
    resources = context.getResources();
    bounds = new Rect();
    paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.density = resources.getDisplayMetrics().density;
    paint.setDither(true);
    alignment = Layout.Alignment.ALIGN_NORMAL;
    text = "";

    // Reads the theme's textAppearance style id; -1 means the theme gives none, so the defaults
    // below stand.
    int appearanceResId = -1;
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
    try {
      appearanceResId = typedArray.getResourceId(0, -1);
    } finally {
      typedArray.recycle();
    }

    TypedArray appearance = null;
    if (appearanceResId != -1) {
      appearance = context.obtainStyledAttributes(appearanceResId, TEXT_STYLE_ATTRS);
    }

    ColorStateList textColor = null;
    float textSize = 15;
    int typefaceIndex = -1;
    int styleIndex = -1;
    if (appearance != null) {
      try {
        int n = appearance.getIndexCount();
        for (int i = 0; i < n; i++) {
          int attr = appearance.getIndex(i);

          switch (attr) {
            case 0:
              // getDimensionPixelSize converts the styled dimension into whole pixels for this
              // display.
              textSize = appearance.getDimensionPixelSize(attr, (int) textSize);
              break;
            case 1:
              typefaceIndex = appearance.getInt(attr, typefaceIndex);
              break;
            case 2:
              styleIndex = appearance.getInt(attr, styleIndex);
              break;
            case 3:
              textColor = appearance.getColorStateList(attr);
              break;
          }
        }
      } finally {
        appearance.recycle();
      }
    }

    if (textColor == null) {
      textColor = ColorStateList.valueOf(Color.BLACK);
    }
    setTextColor(textColor);

    setTextSize(textSize);

    Typeface typeface = null;
    // The typeface enum values 1 to 3 pick a built-in family; any other value, including 0 and the
    // unset -1, leaves null for the default face.
    switch (typefaceIndex) {
      case 1:
        typeface = Typeface.SANS_SERIF;
        break;
      case 2:
        typeface = Typeface.SERIF;
        break;
      case 3:
        typeface = Typeface.MONOSPACE;
        break;
    }
    setTextStyle(typeface, styleIndex);
  }

  /**
   * setTextColor
   *
   * @param textColor
   */
  public void setTextColor(ColorStateList textColor) {
    this.textColor = textColor;
    updateTextColor(getState());
  }

  /**
   * setTextSize
   *
   * @param textSize
   */
  private void setTextSize(float textSize) {
    // Skipping an unchanged size avoids a needless layout rebuild and redraw.
    if (textSize != paint.getTextSize()) {
      paint.setTextSize(textSize);
      updateLayout();
    }
  }

  /**
   * setTypeface
   *
   * @param typeface
   */
  public void setTypeface(Typeface typeface) {
    if (paint.getTypeface() != typeface) {
      paint.setTypeface(typeface);
      updateLayout();
    }
  }

  /**
   * setTextStyle fontweight
   *
   * @param typeface
   * @param style
   */
  public void setTextStyle(Typeface typeface, int style) {
    Typeface tf = null;
    if (style > 0) {
      tf = typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);

      setTypeface(tf);

      // Style bits the chosen face can't supply are simulated: BOLD|ITALIC (3) on a face whose
      // getStyle is BOLD (1) leaves 2, so italic becomes a -0.25 skew and bold isn't faked.
      int fake = style & ~(tf != null ? tf.getStyle() : 0);
      paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
      paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
    } else {
      // A style of 0 or less clears any earlier fake bold and skew before the plain face is
      // applied.
      paint.setFakeBoldText(false);
      paint.setTextSkewX(0);
      setTypeface(typeface);
    }
  }

  /**
   * updateLayout
   */
  private void updateLayout() {
    // With a path the text is drawn along it, so no layout or intrinsic size is kept. Otherwise
    // the layout is as wide as the text's desired width rounded up, with spacing multiplier 1 and
    // no extra spacing.
    if (path != null) {
      layout = null;
      bounds.setEmpty();
    } else {
      double textWidth = Math.ceil(Layout.getDesiredWidth(text, paint));
      layout = new StaticLayout(text, paint, (int) textWidth, alignment, 1, 0, false);
      bounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }
    invalidateSelf();
  }

  /**
   * 动态更改文字颜色
   *
   * @param stateSet
   * @return
   */
  private boolean updateTextColor(int[] stateSet) {
    boolean changed = false;
    // White is used when no entry in the list matches the state. The method returns true only if
    // the paint color actually changed, and onStateChange reports that result.
    int newColor = textColor.getColorForState(stateSet, Color.WHITE);
    if (paint.getColor() != newColor) {
      paint.setColor(newColor);
      changed = true;
    }
    return changed;
  }

  @Override
  protected void onBoundsChange(Rect rect) {
    // Once the drawable is given bounds, the intrinsic size reports those bounds rather than the
    // measured text.
    bounds.set(rect);
  }

  @Override
  public boolean isStateful() {
    return textColor.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] stateSet) {
    return updateTextColor(stateSet);
  }

  @Override
  public int getIntrinsicHeight() {
    // -1 is the Drawable convention for no intrinsic size, returned for empty bounds, e.g. the
    // initial empty text gives width 0.
    return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
  }

  @Override
  public int getIntrinsicWidth() {
    return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
  }

  @Override
  public void draw(Canvas canvas) {
    // This local shadows the field and uses the assigned bounds; save and restoreToCount undo the
    // translation for the caller.
    Rect bounds = getBounds();
    final int count = canvas.save();
    canvas.translate(bounds.left, bounds.top);
    if (path == null) {
      layout.draw(canvas);
    } else {
      canvas.drawTextOnPath(text.toString(), path, 0, 0, paint);
    }
    canvas.restoreToCount(count);
  }

  @Override
  public void setAlpha(int alpha) {
    if (paint.getAlpha() != alpha) {
      paint.setAlpha(alpha);
    }
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the pixels around the glyphs stay uncovered.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    if (paint.getColorFilter() != cf) {
      paint.setColorFilter(cf);
    }
  }
}
