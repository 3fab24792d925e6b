package com.quatetix.mscope.viewer.common.imaging.display;

import imaging.ImageBox;
import imaging.ImageBoxObserver;
import imaging.ImagePosition;
import imaging.ImagePositionSetter;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Registration;
import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.view.EdtRunner;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This Swing component is responsible for displaying a {@link BufferedImage}, in accordance with a
 * corresponding {@link ImagePosition} from a {@link ImageBox}.
 */
public class ImageDisplayContentView extends JComponent implements ImageBoxObserver<ImagePosition>, Destroyable {

    /**
     * Supplies the image to draw. This view observes it for position changes and listens to it for
     * image changes.
     */
    private final ImageBox<ImagePosition> imageBox;
    private final ImagePositionSetter<ImagePosition> imagePositionSetter;
    /**
     * Copy-on-write lets tooltip lookup iterate while providers register or unregister from other
     * threads.
     */
    private final List<TooltipProvider> tooltipProviders = new CopyOnWriteArrayList<TooltipProvider>();
    /**
     * Position last drawn, which is used so tooltips match what is actually on screen.
     */
    private ImagePosition paintedImagePosition = ImagePosition.DEFAULT;
    private Size imageSize =  new Size();

    /**
     * Create a new image display view and register it with the specified {@link ImageBox}.
     *
     * @param imageBox A box for the image to be displayed.
     * @param imagePositionSetter An additional callback for the image being displayed (optional).
     */
    protected ImageDisplayContentView(final ImageBox<ImagePosition> imageBox, ImagePositionSetter<ImagePosition> imagePositionSetter) {
        this.imageBox = imageBox;
        this.imagePositionSetter = imagePositionSetter;
        // Observing and listening are both needed: the observer receives position changes and the
        // listener receives new images, and both update the size.
        imageBox.addObserver(this);
        imageBox.addListener(new ImageBox.Listener<ImagePosition>() {
            @Override
            public void onImageChanged(BufferedImage image, ImagePosition imagePosition) {
                setImageSize(imagePosition.toSize());
            }
        });
        initMouseListener();
    }

    /**
     * Unregisters only the observer; the listeners added to the image box are not removed here.
     */
    @Override
    public void destroy() {
        tooltipProviders.clear();
        imageBox.removeObserver(this);
        removeMouseListeners();
    }

    private void initMouseListener() {
        EdtRunner.run(new Runnable() {

            @Override
            public void run() {
                //Give the component a non-empty initial size
                setSize(1, 1);
                addMouseListener(new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Clicking gives this view keyboard focus.
                        requestFocusInWindow();
                    }

                });
            }

        });
    }

    private void removeMouseListeners() {
        // Runs later on the event dispatch thread, so listeners may still fire briefly after
        // destroy() returns.
        EdtRunner.runLater(new Runnable() {

            @Override
            public void run() {
                for(MouseListener listener : getMouseListeners()) {
                    removeMouseListener(listener);
                }
            }

        });
    }

    public Size getImageSize() {
        return imageSize;
    }

    @Override
    protected final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        // Draws the image box's current image, if it has one and a position.
        BufferedImage image = imageBox.getImage();
        ImagePosition imagePosition = imageBox.getPosition();
        if (image == null || imagePosition == null) {
            return;
        }
        drawImage(image, graphics);
        paintedImagePosition = imagePosition;
        if(imagePositionSetter != null) {
            // An invalid position is published as DEFAULT so that consumers never receive
            // an invalid position.
            imagePositionSetter.set(imagePosition.isValid() ? imagePosition : ImagePosition.DEFAULT);
        }
    }

    /**
     * Draw the original image.<br>
     * Called within {@link #paintComponent(java.awt.Graphics)}.
     *
     * @param image The frame image being rendered at its original position.
     * @param graphics The graphics the image should be rendered onto.
     */
    protected void drawImage(BufferedImage image, Graphics graphics) {
        graphics.drawImage(image, 0, 0, null);
    }

    /*
     * Overridden because some registered tooltip providers need the painted
     * image position to compute their result.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        // Falls back to Tooltip.NONE, so this never dereferences null.
        return findTooltip(event).getText();
    }

    private TooltipProvider.Tooltip findTooltip(MouseEvent event) {
        TooltipRequest tooltipRequest = new TooltipRequest(event.getPoint(), paintedImagePosition);
        // Providers are tried in registration order, and the first non-null tooltip wins.
        for(TooltipProvider tooltipProvider : tooltipProviders) {
            TooltipProvider.Tooltip tooltip = tooltipProvider.getTooltip(tooltipRequest);
            if(tooltip != null) {
                return tooltip;
            }
        }
        return TooltipProvider.Tooltip.NONE;
    }

    private void setImageSize(final Size size) {
        // Identity comparison: only the EMPTY constant itself is ignored, so a distinct zero-sized
        // Size still goes through.
        if (size == Size.EMPTY) {
            return;
        }
        // Size changes must happen on the event dispatch thread, so calls from other threads
        // re-post themselves there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setImageSize(size);
                }
            });
            return;
        }
        // A new size needs a re-layout, while an unchanged size only needs a repaint.
        if (!imageSize.equals(size)) {
            imageSize = size;
            revalidate();
        } else {
            repaint();
        }
    }


    /*
     * Delegate the cursor notification to the parent component.
     */
    @Override
    public void setCursor(Cursor cursor) {
        Component parent = getParent();
        if(parent != null) {
            parent.setCursor(cursor);
        }
    }

    /**
     * Register a tooltip provider. If several tooltip providers coexist,
     * the tooltip which is used for a specific mouse coordinate is determined
     * as follows: providers are tested in the order in which they were registered,
     * and the first provider returning a non-null result is used to display
     * the tooltip.
     *
     * @param tooltipProvider An additional provider.
     * @return A key allowing de-registration of the provided tooltip.
     */
    public Registration addTooltipProvider(final TooltipProvider tooltipProvider) {
        tooltipProviders.add(tooltipProvider);
        //Enable the getTooltipText() mechanism.
        setToolTipText("");
        return new Registration() {

            @Override
            public void unregister() {
                tooltipProviders.remove(tooltipProvider);
            }

        };
    }

    @Override
    public void onChanged(ImageBox<ImagePosition> imageBox, ImagePosition imagePosition) {
        //A null position maps to the empty size, which setImageSize() ignores.
        setImageSize(imagePosition != null ? imagePosition.toSize() : Size.EMPTY);
    }



}
