/*
 * Fluent builder around a single GradientDrawable. Each setter writes straight into that drawable
 * and returns the builder so calls chain, and build or apply hands out that same instance. Below
 * Jelly Bean each setter also records its arguments in a LegacyAttributes copy, which applyLegacy
 * can replay through the same setters. apply chooses setBackground or the older
 * setBackgroundDrawable by API level, since setBackground exists only from Jelly Bean.
 */
package com.midalio.android.fate_it.ui.custom.background;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ShapeDrawableBuilder {
    private GradientDrawable drawable;
    /**
     * Non-null only below Jelly Bean; every setter checks it before recording, so nothing is
     * mirrored on newer devices.
     */
    private LegacyAttributes legacy;
    /**
     * build replays the recorded attributes only when this is true.
     */
    private boolean needsLegacyApply;

    /**
     * Private, so instances come from create().
     */
    private ShapeDrawableBuilder() {
        drawable = new GradientDrawable();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            legacy = new LegacyAttributes();
        }
    }

    public static ShapeDrawableBuilder create() {
        return new ShapeDrawableBuilder();
    }

    private void applyLegacy() {
        if (legacy != null) {
            // Replays each recorded value through the public setters in a fixed order: shape,
            // stroke, corners, size, then the gradient settings.
            shape(legacy.shape)
                    .stroke(legacy.strokeWidth, legacy.strokeColor, legacy.dashWidth, legacy.dashGap)
                    .cornerRadii(legacy.topLeft, legacy.topRight, legacy.bottomRight, legacy.bottomLeft)
                    .size(legacy.width, legacy.height)
                    .gradientType(legacy.gradientType)
                    .gradientCenter(legacy.centerX, legacy.centerY)
                    .gradientRadius(legacy.gradientRadius);

            // A recorded color of 0 counts as unset, so a solid color of 0 is not replayed.
            if (legacy.solidColor != 0) {
                solidColor(legacy.solidColor);
            }
        }
    }

    public ShapeDrawableBuilder cornerRadius(float cornerRadius) {
        drawable.setCornerRadius(cornerRadius);
        if (legacy != null) {
            // One radius is recorded as four equal corner radii, so a replay goes through
            // cornerRadii.
            legacy.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        }
        return this;
    }

    public ShapeDrawableBuilder gradientCenter(float x, float y) {
        drawable.setGradientCenter(x, y);
        if (legacy != null) {
            legacy.centerX = x;
            legacy.centerY = y;
        }
        return this;
    }

    public ShapeDrawableBuilder cornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable takes eight values, an x and a y radius per corner, ordered top-left,
        // top-right, bottom-right, bottom-left; both radii of a corner get the same value here, so
        // (8, 8, 0, 0) rounds only the top corners.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (legacy != null) {
            legacy.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
        }
        return this;
    }

    public ShapeDrawableBuilder shape(int shape) {
        drawable.setShape(shape);
        if (legacy != null) {
            legacy.shape = shape;
        }
        return this;
    }

    public ShapeDrawableBuilder size(int width, int height) {
        drawable.setSize(width, height);
        if (legacy != null) {
            legacy.width = width;
            legacy.height = height;
        }
        return this;
    }

    public ShapeDrawableBuilder stroke(int width, int color, int dashWidth, int dashGap) {
        drawable.setStroke(width, color, dashWidth, dashGap);
        if (legacy != null) {
            legacy.strokeWidth = width;
            legacy.strokeColor = color;
            legacy.dashWidth = dashWidth;
            legacy.dashGap = dashGap;
        }
        return this;
    }

    public void apply(View v) {
        // build runs first so any replay happens before the drawable is attached.
        build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public GradientDrawable build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same drawable is returned each time, so later setter calls still change a
            // drawable already handed out.
            return drawable;
        } else {
            if (needsLegacyApply) {
                applyLegacy();
            }
            return drawable;
        }
    }

    public ShapeDrawableBuilder gradientRadius(float radius) {
        drawable.setGradientRadius(radius);
        if (legacy != null) {
            legacy.gradientRadius = radius;
        }
        return this;
    }

    public ShapeDrawableBuilder solidColor(int color) {
        drawable.setColor(color);
        if (legacy != null) {
            legacy.solidColor = color;
        }
        return this;
    }

    public ShapeDrawableBuilder gradientType(int type) {
        drawable.setGradientType(type);
        if (legacy != null) {
            legacy.gradientType = type;
        }
        return this;
    }

    /**
     * Plain copies of setter arguments; fields start at zero, so attributes never set replay as
     * zero.
     */
    private class LegacyAttributes {
        private int shape;
        private int width;
        private int height;
        private int strokeWidth;
        private int strokeColor;
        private int dashWidth;
        private int dashGap;
        private float topLeft;
        private float topRight;
        private float bottomRight;
        private float bottomLeft;
        private int solidColor;
        private int gradientType;
        private float centerX;
        private float centerY;
        private float gradientRadius;

        private void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
        }
    }
}
