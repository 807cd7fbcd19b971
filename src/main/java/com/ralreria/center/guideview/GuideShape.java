package com.ralreria.center.guideview;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Outline of the highlighted hole in the mask: a rectangle with rounded corners.
 */
public class GuideShape {

    void addOutline(Path path, RectF bounds, float corner) {
        path.addRoundRect(bounds, corner, corner, Path.Direction.CCW);
    }
}
