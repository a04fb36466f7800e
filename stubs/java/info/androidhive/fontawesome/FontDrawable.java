/*
 * Stand-in for info.androidhive.fontawesome.FontDrawable, which no registry here serves. It draws
 * the text of the given string resource in the system font (bold for solid icons), in the colour and
 * size set; the icon font itself is not shipped. An id that names no string (an icon name that
 * stubs/res lacks) draws a plain placeholder instead: a filled circle in the colour and size set.
 */
package info.androidhive.fontawesome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FontDrawable extends Drawable {

    private final String text;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * brand is ignored here; the library draws brand icons in its separate brands font.
     */
    public FontDrawable(Context context, int iconResId, boolean solid, boolean brand) {
        String name;
        try {
            name = context.getString(iconResId);
        } catch (Resources.NotFoundException e) {
            name = null;
        }
        text = name;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(solid);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * density);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) paint.getTextSize();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) paint.getTextSize();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (text == null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
            return;
        }
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
