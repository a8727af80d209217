/*
 * An ImageView that draws its contentDescription as centred white text over its image and fades to
 * 60% opacity while pressed.
 */
package com.zenbevio.custom.unityapilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A button's stand-in art: writes its contentDescription on it and dims while pressed. */
public class LabelledImageView extends ImageView {

    /**
     * Shared by every draw; the text size is reset from the current height on each onDraw.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every state change, so alpha returns to 1 as soon as the press ends.
        setAlpha(isPressed() ? 0.6f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is 35% of the view height, for example 35px on a 100px view.
        paint.setTextSize(getHeight() * 0.35f);
        // ascent is negative, so the baseline at (height - ascent - descent) / 2 places the middle
        // of the glyphs at half the height.
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
