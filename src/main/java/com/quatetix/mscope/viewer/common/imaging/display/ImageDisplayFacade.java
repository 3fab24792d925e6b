/*
 * Wires one image box to a content view that draws it and a layered pane that stacks a background,
 * the image, renderer overlays and component overlays. The content view writes each painted
 * position into a shared MutableValue, which the pane's background and renderer layers read and
 * which outside callers get read-only through getImagePosition. Construction order matters: the
 * position value must exist before the content view, and the view before the pane that lays it
 * out. destroy tears down the pane first, then the view.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.ImageBox;
import imaging.ImagePosition;
import imaging.ImagePositionSetter;
import imaging.MutableValue;
import imaging.ObservableValue;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Registration;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRendering;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Provide a unified interface to various features tied to a panel with image display capabilities, including:
 * <ul><li>ImagePosition location access.</li>
 * <li>Control over the image display panel color (opaque background color).</li>
 * </ul>
 */
public class ImageDisplayFacade implements Destroyable {

    private final ImageBox<ImagePosition> imageBox;
    private final MutableValue<ImagePosition> imagePosition;
    private final ImageDisplayContentView contentView;
    private final ImageDisplayLayeredPane layeredPane;

    public ImageDisplayFacade(ImageBox<ImagePosition> imageBox, ObservableValue<Color> background) {
        this.imageBox = imageBox;
        imagePosition = new MutableValue<ImagePosition>(ImagePosition.DEFAULT);
        // The MutableValue serves as the view's position setter, so each paint publishes the drawn
        // position, or DEFAULT when that position is invalid.
        contentView = createContentView(imageBox, imagePosition);
        layeredPane = createLayeredPane(contentView, background);
    }

    @Override
    public void destroy() {
        layeredPane.destroy();
        contentView.destroy();
    }

    /**
     * A subclass can override this to supply its own view; the returned view is what the pane lays
     * out and what destroy tears down.
     */
    protected ImageDisplayContentView createContentView(ImageBox<ImagePosition> imageBox, ImagePositionSetter<ImagePosition> imagePositionSetter) {
        return new ImageDisplayContentView(imageBox, imagePositionSetter);
    }

    /**
     * Reads the imagePosition field rather than a parameter; it is already set because the
     * constructor assigns it before calling this.
     */
    protected ImageDisplayLayeredPane createLayeredPane(ImageDisplayContentView imageDisplayComponent, ObservableValue<Color> background) {
        return new ImageDisplayLayeredPane(imagePosition, imageDisplayComponent, background);
    }

    protected ImageBox<ImagePosition> getImageBox() {
        return imageBox;
    }

    public Registration addOverlay(JComponent overlay, OverlayComponentPosition position, InteractiveImageDisplayContext.VisibilityOption visibilityOption) {
        return getLayeredPane().addOverlay(overlay, position);
    }

    public Registration addRenderer(OverlayRenderer renderer) {
        return layeredPane.addRenderer(renderer);
    }

    public OverlayRendering getOverlayRenderer() {
        return layeredPane.getOverlayRenderer();
    }

    public JComponent getComponent() {
        return layeredPane;
    }

    protected JComponent getContentComponent() {
        return contentView;
    }

    ImageDisplayLayeredPane getLayeredPane() {
        return layeredPane;
    }

    ImageDisplayContentView getContentView() {
        return contentView;
    }

    public ObservableValue<ImagePosition> getImagePosition() {
        return imagePosition;
    }

}
