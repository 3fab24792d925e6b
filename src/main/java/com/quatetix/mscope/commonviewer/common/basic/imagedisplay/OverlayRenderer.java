package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import imaging.ImagePosition;
import imaging.RendererObserver;

import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

import java.awt.Graphics2D;

/**
 * Draws over the image. It tells its observers, with itself, when its drawing changes.
 */
public interface OverlayRenderer {

    /**
     * Whether this renderer draws for the given target.
     */
    boolean supports(RenderingTarget target);

    void render(Graphics2D graphics, Size imageSize, ImagePosition imagePosition);

    /**
     * Observers are later called with this renderer as the value.
     */
    void addObserver(RendererObserver observer);

    void removeObserver(RendererObserver observer);

}
