/*
 * Draws the text itself, line by line, from the TextView's layout. The characters of each inner
 * line are placed one at a time with an equal extra gap between them. Anything the plain drawing
 * path handles is passed to super.onDraw.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that spreads each full line over the whole width; the last line of a paragraph keeps
 * its natural spacing. Styled text is drawn as a plain TextView draws it.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), Object.class).length > 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Set by hand because super.onDraw, which normally prepares the paint, is skipped here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float y = getPaddingTop() + layout.getLineBaseline(i);
            float x = getPaddingLeft();
            // A line that ends in a newline ends a paragraph, as does the last line; the newline
            // itself is removed before drawing.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            // A line of one character would divide by zero in the gap below.
            if (lastOfParagraph || line.length() < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // The spare width is spread over the spaces between characters. For width 300, text
            // 240 and 7 characters the gap is 60 / 6 = 10, so the last character ends at the right
            // padding.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
