/*
 * Stacks four layers in one JLayeredPane: an opaque background panel, the image content view, a
 * panel painting overlay renderers, and a panel holding overlay components on top. The layers are
 * created in the constructor through EdtRunner.run and dropped by destroy, after which the add
 * methods return Registration.NONE. Layout centres the content view at the image size and
 * stretches every other layer over the whole pane. The background panel repaints on position
 * changes and takes its colour from an observed value.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.ImagePosition;
import imaging.ObservableValue;
import imaging.ValueObserver;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Registration;
import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRendering;
import com.quatetix.mscope.commonviewer.common.view.EdtRunner;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

class ImageDisplayLayeredPane extends JLayeredPane implements Destroyable {

    private final ObservableValue<ImagePosition> imagePositionProvider;
    private final ObservableValue<Color> backgroundColorProvider;
    private final ImageDisplayContentView imageDisplayContentView;
    /**
     * These three are set in initLayers and nulled by destroy, so methods copy them into locals
     * and check for null.
     */
    private OverlayRendererPanel overlayRendererPanel;
    private JComponent overlayPanel;
    private Bottom bottom;

    ImageDisplayLayeredPane(ObservableValue<ImagePosition> imagePositionProvider,
                            ImageDisplayContentView imageDisplayContentView,
                            ObservableValue<Color> backgroundColorProvider) {
        this.imagePositionProvider = imagePositionProvider;
        this.imageDisplayContentView = imageDisplayContentView;
        this.backgroundColorProvider = backgroundColorProvider;
        initLayers();
    }

    @Override
    public void destroy() {
        // Children are detached first; each field is then copied to a local and nulled before its
        // teardown, so a second destroy finds nothing left.
        setLayout(null);
        removeAll();
        final JComponent overlayPanel = this.overlayPanel;
        this.overlayPanel = null;
        if (overlayPanel != null) {
            overlayPanel.setLayout(null);
            overlayPanel.removeAll();
        }
        final Destroyable overlayRendererPanel = this.overlayRendererPanel;
        this.overlayRendererPanel = null;
        if (overlayRendererPanel != null) {
            overlayRendererPanel.destroy();
        }
        final Destroyable bottom = this.bottom;
        this.bottom = null;
        if (bottom != null) {
            bottom.destroy();
        }
    }

    private void initLayers() {
        EdtRunner.run(new Runnable() {

            @Override
            public void run() {
                //Overlay layer
                overlayPanel = new OverlayComponentPanel();
                // PALETTE_LAYER (100) is above DEFAULT_LAYER (0), so overlay components sit over
                // both the image and the renderer layer.
                setLayer(overlayPanel, PALETTE_LAYER);
                add(overlayPanel);

                //Overlay rendering layer, which is above the image layer
                overlayRendererPanel = new OverlayRendererPanel(imagePositionProvider);
                // DEFAULT_LAYER + 1 puts renderer output directly over the image but under overlay
                // components.
                setLayer(overlayRendererPanel, DEFAULT_LAYER + 1);
                add(overlayRendererPanel);

                //Image layer
                setLayer(imageDisplayContentView, DEFAULT_LAYER);
                add(imageDisplayContentView);

                //Bottom-most color (opaque) layer, which may show right/bottom margins behind the view component
                bottom = new Bottom(imagePositionProvider, backgroundColorProvider);
                // Behind the image; since layout centres the content view, the margins on every
                // side of it show this panel.
                setLayer(bottom, DEFAULT_LAYER - 1);
                add(bottom);
            }

        });
    }

    public Registration addOverlay(final JComponent overlay, final OverlayComponentPosition position) {
        JComponent panel = overlayPanel;
        if (panel != null) {
            panel.add(overlay, position);
            return new Registration() {

                @Override
                public void unregister() {
                    // Uses the panel captured at registration, not the field, so unregistering
                    // after destroy does not meet a null field.
                    panel.remove(overlay);
                }

            };
        }
        // Returned when the overlay panel is null, as after destroy.
        return Registration.NONE;
    }

    public Registration addRenderer(OverlayRenderer renderer) {
        OverlayRendererPanel rendererPanel = this.overlayRendererPanel;
        if (rendererPanel != null) {
            return rendererPanel.addRenderer(renderer);
        }
        return Registration.NONE;
    }

    public OverlayRendering getOverlayRenderer() {
        OverlayRendererPanel rendererPanel = this.overlayRendererPanel;
        return rendererPanel != null ? rendererPanel : OverlayRendering.NONE;
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        imageDisplayContentView.setOpaque(isOpaque);
        super.setOpaque(isOpaque); //Note: call this last
    }

    @Override
    public final void doLayout() {
        // The tree lock keeps the child list from changing while bounds are assigned.
        synchronized(getTreeLock()) {
            layoutChildren();
        }
    }

    /**
     * Lay out the component's children. This method can be overridden for customization purposes.
     */
    protected void layoutChildren() {
        int w = getWidth();
        int h = getHeight();
        Size imageSize = imageDisplayContentView.getImageSize();
        // Clamped to at least 1 so an empty size still gives the view a 1x1 box.
        int imageWidth = Math.max(imageSize.getWidth(), 1);
        int imageHeight = Math.max(imageSize.getHeight(), 1);
        Component[] components = getComponents();
        for (Component component : components) {
            if (component == imageDisplayContentView) {
                // For an 800x600 pane and a 640x480 image the bounds are (80, 60, 640, 480); an
                // image larger than the pane gets negative offsets and is cut off on both sides.
                component.setBounds((w - imageWidth) / 2, (h - imageHeight) / 2, imageWidth, imageHeight);
            } else {
                // The renderer panel spans the whole pane too, so renderers work in pane
                // coordinates rather than image coordinates.
                component.setBounds(0, 0, w, h);
            }
        }
    }

    /**
     * This component renders the opaque background when the rendered image is smaller than
     * the content view.
     */
    private static class Bottom extends JPanel implements Destroyable {

        private final ObservableValue<ImagePosition> imagePositionProvider;
        private final ObservableValue<Color> backgroundColorProvider;

        /**
         * Both observers are registered before the first updateBackground, so the current colour
         * is applied now and later changes arrive through the observer.
         */
        private Bottom(ObservableValue<ImagePosition> imagePositionProvider, ObservableValue<Color> backgroundColorProvider) {
            this.imagePositionProvider = imagePositionProvider;
            this.backgroundColorProvider = backgroundColorProvider;
            imagePositionProvider.addObserver(imagePositionObserver);
            backgroundColorProvider.addObserver(backgroundColorObserver);
            setOpaque(true);
            updateBackground();
        }

        @Override
        public void destroy() {
            imagePositionProvider.removeObserver(imagePositionObserver);
            imagePositionObserver = null;
            backgroundColorProvider.removeObserver(backgroundColorObserver);
            backgroundColorObserver = null;
        }

        void updateBackground() {
            // A null colour leaves the background unset, so AWT falls back to the parent's
            // background.
            setBackground(backgroundColorProvider.get());
        }

        /**
         * Field initialisers run before the constructor body, so both observers exist when the
         * constructor registers them.
         */
        private ValueObserver<ImagePosition> imagePositionObserver = new ValueObserver<ImagePosition>() {

            @Override
            public void onValueChanged(ObservableValue<ImagePosition> imagePositionProvider, ImagePosition imagePosition) {
                repaint();
            }

        };

        private ValueObserver<Color> backgroundColorObserver = new ValueObserver<Color>() {

            @Override
            public void onValueChanged(ObservableValue<Color> colorProvider, Color color) {
                updateBackground();
            }

        };

    }

}
