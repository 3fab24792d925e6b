/*
 * Paints registered overlay renderers above the image layer and repaints whenever one reports a
 * change. Renderers live in a RendererList built from optional fixed ids; addRenderer subscribes
 * this panel as the renderer's observer, and the returned registration unsubscribes it, removes it
 * and repaints. renderOverlays is public so overlays can also be drawn onto other graphics for
 * other targets, with each renderer asked whether it supports that target.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.ImagePosition;
import imaging.RendererList;
import imaging.RendererObserver;
import imaging.ValueSource;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Registration;
import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRendering;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class OverlayRendererPanel extends JComponent implements RendererObserver, Destroyable, OverlayRendering {

    private final ValueSource<ImagePosition> imagePositionProvider;
    private final RendererList<OverlayRenderer> renderers;

    OverlayRendererPanel(ValueSource<ImagePosition> imagePositionProvider, String... fixedRendererIds) {
        this.imagePositionProvider = imagePositionProvider;
        renderers = new RendererList<OverlayRenderer>(fixedRendererIds);
    }

    @Override
    public void destroy() {
        renderers.destroy();
    }

    public Registration addRenderer(final OverlayRenderer renderer) {
        renderers.add(renderer);
        renderer.addObserver(this);
        repaint();
        return new Registration() {

            @Override
            public void unregister() {
                renderer.removeObserver(OverlayRendererPanel.this);
                renderers.remove(renderer);
                repaint();
            }

        };
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (!renderers.isEmpty()) {
            // On screen the panel's own size is passed as imageSize along with the current shared
            // position, so renderers receive pane dimensions, not the image's.
            renderOverlays((Graphics2D)graphics, new Size(getWidth(), getHeight()), imagePositionProvider.get(), RenderingTarget.SCREEN);
        }
    }

    @Override
    public void renderOverlays(Graphics2D graphics, Size imageSize, ImagePosition imagePosition, RenderingTarget renderingTarget) {
        // Renderers run in the list's iteration order, so each draws over those before it; one
        // that doesn't support the target is skipped.
        if (!renderers.isEmpty()) {
            for (OverlayRenderer renderer : renderers) {
                if (renderer.supports(renderingTarget)) {
                    renderer.render(graphics, imageSize, imagePosition);
                }
            }
        }
    }

    public void onRendererChanged(OverlayRenderer renderer) {
        repaint();
    }

    @Override
    public void onChanged(Object value) {
        // The generic change callback casts the value to OverlayRenderer and throws
        // ClassCastException for anything else.
        onRendererChanged((OverlayRenderer)value);
    }

}
