// A small replacement of BadgeView (q.rorbin.badgeview), written for this project: draws a red
// badge with its text (a plain dot for empty text) in the overlay of the bound target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends View implements Badge {
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<View, QBadgeView>();

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final BadgeLayer layer = new BadgeLayer();
    private final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            layer.setBounds(0, 0, right - left, bottom - top);
        }
    };

    private View targetView;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float badgePadding;
    private float gravityOffset;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        badgePadding = dp(5);
        gravityOffset = dp(1);
    }

    /**
     * The badge is drawn in the target's overlay and the view tree is left as it is; the library
     * instead moves the target into a badge container inside its parent, and throws when the
     * target has no parent, which this stub accepts.
     */
    @Override
    public Badge bindTarget(View view) {
        unbind();
        if (view != null) {
            QBadgeView previous = BOUND.get(view);
            if (previous != null) {
                previous.unbind();
            }
            targetView = view;
            BOUND.put(view, this);
            layer.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(layer);
            view.addOnLayoutChangeListener(layoutListener);
        }
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        layer.invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        layer.invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        badgePadding = isDpValue ? dp(padding) : padding;
        layer.invalidateSelf();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        gravityOffset = isDpValue ? dp(offset) : offset;
        layer.invalidateSelf();
        return this;
    }

    /**
     * The animate flag is ignored here and the badge goes at once; the library's hide(true) plays
     * a dismiss animation first.
     */
    @Override
    public void hide(boolean animate) {
        badgeText = null;
        unbind();
    }

    private void unbind() {
        if (targetView != null) {
            targetView.getOverlay().remove(layer);
            targetView.removeOnLayoutChangeListener(layoutListener);
            if (BOUND.get(targetView) == this) {
                BOUND.remove(targetView);
            }
            targetView = null;
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void drawBadge(Canvas canvas, int width, int height) {
        if (badgeText == null) {
            return;
        }
        float badgeWidth;
        float badgeHeight;
        if (badgeText.length() == 0) {
            badgeWidth = badgePadding * 2;
            badgeHeight = badgeWidth;
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            badgeHeight = metrics.descent - metrics.ascent + badgePadding * 2;
            badgeWidth = Math.max(textPaint.measureText(badgeText) + badgePadding * 2, badgeHeight);
        }
        int gravity = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = gravityOffset;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (width - badgeWidth) / 2;
                break;
            default:
                left = width - gravityOffset - badgeWidth;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = height - gravityOffset - badgeHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (height - badgeHeight) / 2;
                break;
            default:
                top = gravityOffset;
                break;
        }
        badgeRect.set(left, top, left + badgeWidth, top + badgeHeight);
        canvas.drawRoundRect(badgeRect, badgeHeight / 2, badgeHeight / 2, backgroundPaint);
        if (badgeText.length() > 0) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }

    private class BadgeLayer extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width(), getBounds().height());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
