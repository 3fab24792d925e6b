package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.ImagePosition;

import java.awt.Point;

/**
 * A tooltip provider's question: the point under the mouse and the image position then painted.
 */
public class TooltipRequest {

    private final Point point;
    private final ImagePosition imagePosition;

    /**
     * Both values are kept as given. The Point is not copied.
     */
    public TooltipRequest(Point point, ImagePosition imagePosition) {
        this.point = point;
        this.imagePosition = imagePosition;
    }

    public Point getPoint() {
        return point;
    }

    public ImagePosition getImagePosition() {
        return imagePosition;
    }

}
