/*
 * Value type for a width and a height; the shared EMPTY constant and the no-argument constructor
 * both give 0 by 0.
 */
package com.quatetix.mscope.common.media;

/**
 * An immutable width and height, equal to any other size with the same two values.
 */
public class Size {

    public static final Size EMPTY = new Size();

    private final int width;
    private final int height;

    public Size() {
        this(0, 0);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        // This check also rejects null, since instanceof is false for it.
        if (!(other instanceof Size)) {
            return false;
        }
        Size size = (Size) other;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Equal sizes hash alike; 30 by 20 gives 31*30+20 = 950.
        return 31 * width + height;
    }

}
