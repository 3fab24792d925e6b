package imaging;

import com.quatetix.mscope.common.media.Size;

/**
 * Immutable placement of an image: its origin and its size.
 */
public class ImagePosition {

    /**
     * The empty position, which is valid.
     */
    public static final ImagePosition DEFAULT = new ImagePosition(0, 0, 0, 0);

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * ImagePosition has no equals, so a new position with the same values still counts as a change
     * for MutableValue.set.
     */
    public ImagePosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Drops x and y. Positions with the same width and height give equal sizes.
     */
    public Size toSize() {
        return new Size(width, height);
    }

    /**
     * A position is valid when neither its width nor its height is negative.
     */
    public boolean isValid() {
        return width >= 0 && height >= 0;
    }

}
