/*
 * Contract for drawing overlays onto a display's graphics for one rendering target; NONE lets
 * callers draw nothing without null checks.
 */
package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import imaging.ImagePosition;

import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

import java.awt.Graphics2D;

public interface OverlayRendering {

    /**
     * Draws nothing.
     */
    OverlayRendering NONE = new OverlayRendering() {

        @Override
        public void renderOverlays(Graphics2D graphics, Size imageSize, ImagePosition imagePosition, RenderingTarget target) {
        }

    };

    /**
     * Receives the image's size and placement along with the target.
     */
    void renderOverlays(Graphics2D graphics, Size imageSize, ImagePosition imagePosition, RenderingTarget target);

}
