/*
 * Finds four corner points of a region in a bit image, for which image.b returns true. A starting
 * square around a center point is grown outward, one side at a time, while any border line still
 * has a hit. Each corner is then probed with short diagonal lines by findBlackPointOnLine, and the
 * four points are shifted by one unit and returned. scanForBlack tests one border line, and detect
 * starts from the bounds the constructor checked. A side running off the image, or a corner probe
 * finding nothing, ends in NotFoundException.
 */
package app.barcode.detect;

import com.google.zxing.NotFoundException;

import d5.D_2;

import j6.l_2;

import n6.b_2;

public final class BoundingBoxDetector {
    public final b_2 image;
    public final int height;
    public final int width;
    /**
     * left, right, top and bottom are the edges of the starting square. detect copies them into
     * locals and never changes these fields.
     */
    public final int left;
    public final int bottom;
    public final int top;
    public final int right;

    public BoundingBoxDetector(b_2 image) throws NotFoundException {
        // Default start is a square of size 10 centred on (image.m / 2, image.n / 2). With image.m
        // 100 and image.n 60 that gives left 45, right 55, top 25 and bottom 35.
        this(image, 10, image.m / 2, image.n / 2);
    }

    public BoundingBoxDetector(b_2 image, int initSize, int centerX, int centerY) throws NotFoundException {
        this.image = image;
        this.height = image.n;
        this.width = image.m;
        // Integer division: initSize 7 gives halfSize 3, a span of 7 pixels from centerX - 3 to
        // centerX + 3. The default 10 gives halfSize 5, a span of 11 pixels.
        int halfSize = initSize / 2;
        this.left = centerX - halfSize;
        this.right = centerX + halfSize;
        this.top = centerY - halfSize;
        this.bottom = centerY + halfSize;
        // The whole starting square must lie inside the image, or the constructor throws. This
        // means detect always begins with valid bounds.
        if (this.top >= 0 && this.left >= 0 && this.bottom < this.height && this.right < this.width) {
            return;
        }
        throw NotFoundException.o;
    }

    /**
     * Tests the inclusive range start..end along one line and returns true at the first hit. When
     * horizontal is true, current is the first argument of image.b and fixed the second; otherwise
     * the roles swap. Returns false when nothing is hit, including when start > end.
     */
    public final boolean scanForBlack(int start, int end, int fixed, boolean horizontal) {
        b_2 bitMatrix = this.image;
        int current = start;
        if (horizontal) {
            while (current <= end) {
                if (bitMatrix.b(current, fixed)) {
                    return true;
                }
                current++;
            }
            return false;
        }
        while (current <= end) {
            if (bitMatrix.b(fixed, current)) {
                return true;
            }
            current++;
        }
        return false;
    }

    /**
     * Returns the points in the order topLeft, bottomLeft, topRight, bottomRight, as named by the
     * locals below.
     */
    public final l_2[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // Set when any side grows past the image edge. The outer loop breaks at once and detect
        // throws.
        boolean sizeExceeded = false;
        // Each foundOn flag turns true once that side has met a hit. Until then the side keeps
        // moving outward across empty lines, so a start square in a blank area still grows until
        // it meets something.
        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundOnTop = false;
        // Starts true so the outer loop runs once. Each pass resets it, and any side that grows
        // sets it again, so the loop ends after a full pass with no hit on any border.
        boolean foundOnBorder = true;
        // Grow the box on each side for as long as a border still touches black pixels
        while (foundOnBorder) {
            foundOnBorder = false;
            boolean borderHasBlack = true;
            // The right side advances while its column has a hit, or while no hit has been seen
            // yet, and stops at the first empty column after a hit. Example from right 55: columns
            // 55 and 56 are empty, 57 and 58 have hits, 59 is empty, so right ends at 59.
            while ((borderHasBlack || !foundOnRight) && right < this.width) {
                borderHasBlack = scanForBlack(top, bottom, right, false);
                if (borderHasBlack) {
                    right++;
                    foundOnRight = true;
                    foundOnBorder = true;
                } else if (!foundOnRight) {
                    right++;
                }
            }
            // right reaching width means growth passed the last column, so the box cannot close
            // inside the image.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            borderHasBlack = true;
            // Same rule for the bottom row, scanned across the already widened left..right range.
            while ((borderHasBlack || !foundOnBottom) && bottom < this.height) {
                borderHasBlack = scanForBlack(left, right, bottom, true);
                if (borderHasBlack) {
                    bottom++;
                    foundOnBottom = true;
                    foundOnBorder = true;
                } else if (!foundOnBottom) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            borderHasBlack = true;
            // The left side moves toward 0; left falling below 0 ends the search.
            while ((borderHasBlack || !foundOnLeft) && left >= 0) {
                borderHasBlack = scanForBlack(top, bottom, left, false);
                if (borderHasBlack) {
                    left--;
                    foundOnLeft = true;
                    foundOnBorder = true;
                } else if (!foundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            borderHasBlack = true;
            // The top side moves toward 0 in the same way, scanning the full current left..right
            // range.
            while ((borderHasBlack || !foundOnTop) && top >= 0) {
                borderHasBlack = scanForBlack(left, right, top, true);
                if (borderHasBlack) {
                    top--;
                    foundOnBorder = true;
                    foundOnTop = true;
                } else if (!foundOnTop) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (!sizeExceeded) {
            // maxSize, the box width, caps the probe step for all four corners. With left 40 and
            // right 60, steps 1 to 19 are tried.
            int maxSize = right - left;
            l_2 bottomLeft = null;
            int step = 1;
            while (bottomLeft == null && step < maxSize) {
                // Each try probes the line from (left, bottom - step) to (left + step, bottom), so
                // the probe moves inward from the corner. The first point found is kept.
                bottomLeft = findBlackPointOnLine(left, bottom - step, left + step, bottom);
                step++;
            }
            if (bottomLeft != null) {
                l_2 topLeft = null;
                step = 1;
                while (topLeft == null && step < maxSize) {
                    // Same probe for the top-left corner, from (left, top + step) to (left + step,
                    // top).
                    topLeft = findBlackPointOnLine(left, top + step, left + step, top);
                    step++;
                }
                if (topLeft != null) {
                    l_2 topRight = null;
                    step = 1;
                    while (topRight == null && step < maxSize) {
                        // Top-right corner, probing from (right, top + step) toward (right - step,
                        // top).
                        topRight = findBlackPointOnLine(right, top + step, right - step, top);
                        step++;
                    }
                    if (topRight != null) {
                        l_2 bottomRight = null;
                        step = 1;
                        while (bottomRight == null && step < maxSize) {
                            // Bottom-right corner, probing from (right, bottom - step) toward
                            // (right - step, bottom).
                            bottomRight = findBlackPointOnLine(right, bottom - step, right - step, bottom);
                            step++;
                        }
                        if (bottomRight != null) {
                            float bottomRightX = bottomRight.a;
                            float bottomLeftX = bottomLeft.a;
                            float topRightX = topRight.a;
                            float topLeftX = topLeft.a;
                            float bottomRightY = bottomRight.b;
                            float bottomLeftY = bottomLeft.b;
                            float topRightY = topRight.b;
                            float topLeftY = topLeft.b;
                            // The branch depends on whether bottomRightX lies left of width /
                            // 2.0f. With width 100 and bottomRightX 40, the first branch is taken.
                            // Each branch shifts the four points by one unit in both coordinates,
                            // with different signs.
                            if (bottomRightX < this.width / 2.0f) {
                                return new l_2[]{new l_2(topLeftX - 1.0f, topLeftY + 1.0f), new l_2(bottomLeftX + 1.0f, bottomLeftY + 1.0f), new l_2(topRightX - 1.0f, topRightY - 1.0f), new l_2(bottomRightX + 1.0f, bottomRightY - 1.0f)};
                            }
                            return new l_2[]{new l_2(topLeftX + 1.0f, topLeftY + 1.0f), new l_2(bottomLeftX + 1.0f, bottomLeftY - 1.0f), new l_2(topRightX - 1.0f, topRightY + 1.0f), new l_2(bottomRightX - 1.0f, bottomRightY - 1.0f)};
                        }
                        throw NotFoundException.o;
                    }
                    throw NotFoundException.o;
                }
                throw NotFoundException.o;
            }
            throw NotFoundException.o;
        }
        // Reached when a side grew past the image edge.
        throw NotFoundException.o;
    }

    public final l_2 findBlackPointOnLine(float startX, float startY, float endX, float endY) {
        // length comes from D_2.e applied to D_2.b of the two end points. xStep and yStep split
        // the line into that many equal steps, and points are sampled for i from 0 to length - 1.
        int length = D_2.e(D_2.b(startX, startY, endX, endY));
        float xStep = (endX - startX) / length;
        float yStep = (endY - startY) / length;
        for (int i = 0; i < length; i++) {
            int x = D_2.e((i * xStep) + startX);
            int y = D_2.e((i * yStep) + startY);
            // Returns the first sampled point where image.b is true, or null if none is.
            if (image.b(x, y)) {
                return new l_2(x, y);
            }
        }
        return null;
    }
}
