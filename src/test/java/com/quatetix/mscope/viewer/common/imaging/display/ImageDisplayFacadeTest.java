/*
 * Tests ImageDisplayFacade, which draws an image from a spied ImageBox over a background colour
 * taken from a MutableValue, inside an undecorated 200 by 100 frame. The tests cover image
 * placement, painting, overlay components, overlay renderers, tooltip providers and destroy.
 * Changes reach the display through queued events, so the tests drain the event queue before
 * checking. paint() then renders the whole component into an offscreen image, which lets the tests
 * read pixels directly.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import imaging.ImageBox;
import imaging.ImagePosition;
import imaging.MutableValue;
import imaging.RendererObserver;

import com.quatetix.mscope.common.Registration;
import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.VisibilityOption;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.OverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImageDisplayFacadeTest {

    /**
     * A spy keeps the real image box behaviour but lets the tests verify addListener and
     * removeObserver.
     */
    private final ImageBox<ImagePosition> imageBox = spy(new ImageBox<ImagePosition>(ImagePosition.DEFAULT));
    private final MutableValue<Color> background = new MutableValue<Color>(Color.RED);
    /**
     * Filled green in setup; 40 by 20 against a 200 by 100 display.
     */
    private final BufferedImage green = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    private ImageDisplayFacade facade;
    private JFrame frame;

    @Before
    public void showDisplay() throws Exception {
        Graphics2D graphics = green.createGraphics();
        graphics.setColor(Color.GREEN);
        graphics.fillRect(0, 0, 40, 20);
        facade = new ImageDisplayFacade(imageBox, background);
        // Built on the event thread; without decorations the display is given the full 200 by 100.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.setUndecorated(true);
            frame.add(facade.getComponent());
            frame.setSize(200, 100);
            frame.setVisible(true);
        });
    }

    @After
    public void closeDisplay() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void showsTheImageCentredOverTheBackground() throws Exception {
        ImagePosition position = new ImagePosition(0, 0, 40, 20);
        imageBox.setImage(green, position);
        flushEventQueue();
        ImageDisplayContentView contentView = facade.getContentView();
        assertEquals(new Size(40, 20), contentView.getImageSize());
        // Centred: x is (200 - 40) / 2 = 80 and y is (100 - 20) / 2 = 40.
        assertEquals(new Rectangle(80, 40, 40, 20), contentView.getBounds());

        BufferedImage painted = paint();
        // Pixel (100, 50) falls inside the image, which spans 80 to 120 across and 40 to 60 down;
        // pixel (5, 5) lies outside it, so it shows the background.
        assertEquals(Color.GREEN.getRGB(), painted.getRGB(100, 50));
        assertEquals(Color.RED.getRGB(), painted.getRGB(5, 5));
        assertSame(position, facade.getImagePosition().get());

        // The next paint shows the new colour without any other call to the facade.
        background.set(Color.BLUE);
        assertEquals(Color.BLUE.getRGB(), paint().getRGB(5, 5));
        // Painting reads the image box and adds no listener to it.
        verify(imageBox).addListener(any());
    }

    @Test
    public void overlaysTakeTheirPlaceUntilUnregistered() throws Exception {
        JLabel overlay = new JLabel("overlay");
        Registration registration = facade.addOverlay(overlay, OverlayComponentPosition.NORTH, VisibilityOption.ALWAYS);
        // The overlay is wrapped in a parent on the palette layer, and that parent's BorderLayout
        // holds it at NORTH.
        assertEquals(JLayeredPane.PALETTE_LAYER.intValue(), facade.getLayeredPane().getLayer(overlay.getParent()));
        assertEquals(BorderLayout.NORTH, ((BorderLayout) overlay.getParent().getLayout()).getConstraints(overlay));
        registration.unregister();
        assertNull(overlay.getParent());
    }

    @Test
    public void renderersDrawForTheTargetsTheySupport() throws Exception {
        imageBox.setImage(green, new ImagePosition(0, 0, 40, 20));
        SquareRenderer screenRenderer = new SquareRenderer(true);
        Registration registration = facade.addRenderer(screenRenderer);
        // This renderer supports no target, so a paint that calls its render fails the test.
        Registration other = facade.addRenderer(new SquareRenderer(false) {
            @Override
            public void render(Graphics2D graphics, Size imageSize, ImagePosition imagePosition) {
                throw new AssertionError("drawn for a target it does not support");
            }
        });
        flushEventQueue();
        // Pixel (2, 2) is outside the image at (80, 40), so magenta there shows that the renderer
        // draws from the display's top-left corner.
        assertEquals(Color.MAGENTA.getRGB(), paint().getRGB(2, 2));

        int renders = screenRenderer.renders.get();
        // Calling the observer mimics the renderer reporting a change, which must lead to at least
        // one more render.
        screenRenderer.observer.onChanged(screenRenderer);
        flushEventQueue();
        assertTrue(screenRenderer.renders.get() > renders);

        BufferedImage given = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // The overlay renderer draws the registered renderers onto any graphics, here a 10 by 10
        // image.
        facade.getOverlayRenderer().renderOverlays(given.createGraphics(), new Size(10, 10), ImagePosition.DEFAULT, RenderingTarget.SCREEN);
        assertEquals(Color.MAGENTA.getRGB(), given.getRGB(2, 2));

        registration.unregister();
        other.unregister();
        // Unregistering detaches the facade's observer from the renderer.
        assertNull(screenRenderer.observer);
        // With both renderers gone, pixel (2, 2) shows the background again.
        assertEquals(Color.RED.getRGB(), paint().getRGB(2, 2));
    }

    @Test
    public void firstTooltipProviderWithAnAnswerWins() {
        ImageDisplayContentView contentView = facade.getContentView();
        // The mouse is at x 3, y 4, which the second provider echoes.
        MouseEvent event = new MouseEvent(contentView, MouseEvent.MOUSE_MOVED, 0, 0, 3, 4, 0, false);
        // A provider that answers null is skipped, and the rest are asked in the order they were
        // added.
        contentView.addTooltipProvider(request -> null);
        Registration second = contentView.addTooltipProvider(request -> new TooltipProvider.Tooltip("second at " + request.getPoint().x));
        Registration third = contentView.addTooltipProvider(request -> new TooltipProvider.Tooltip("third"));
        assertEquals("second at 3", contentView.getToolTipText(event));
        second.unregister();
        assertEquals("third", contentView.getToolTipText(event));
        third.unregister();
        // With no provider left that gives an answer, there is no tooltip.
        assertNull(contentView.getToolTipText(event));
    }

    @Test
    public void destroyStopsRegistrationsAndObserving() {
        // After destroy, adding overlays or renderers returns Registration.NONE, and the content
        // view stops observing the image box.
        facade.destroy();
        assertSame(Registration.NONE, facade.addOverlay(new JLabel(), OverlayComponentPosition.CENTER, VisibilityOption.ALWAYS));
        assertSame(Registration.NONE, facade.addRenderer(new SquareRenderer(true)));
        verify(imageBox).removeObserver(facade.getContentView());
    }

    private BufferedImage paint() throws Exception {
        // Matches the frame size, so each pixel corresponds to a pixel of the display.
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D graphics = image.createGraphics();
            // Painting straight into the offscreen graphics, on the event thread, makes the result
            // independent of what is on screen.
            facade.getComponent().paint(graphics);
            graphics.dispose();
        });
        return image;
    }

    private static void flushEventQueue() throws Exception {
        // Three rounds also run tasks that queued tasks post, up to three levels deep.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /**
     * Draws a magenta square at the top left, on screen only where it supports the screen.
     */
    private static class SquareRenderer implements OverlayRenderer {

        private final boolean onScreen;
        /**
         * Counts render calls so the test can see that a reported change led to a repaint.
         */
        private final AtomicInteger renders = new AtomicInteger();
        /**
         * Volatile so the test thread sees the observer the facade last set or cleared.
         */
        private volatile RendererObserver observer;

        SquareRenderer(boolean onScreen) {
            this.onScreen = onScreen;
        }

        @Override
        public boolean supports(RenderingTarget target) {
            // A renderer built with false supports no target at all.
            return onScreen && target == RenderingTarget.SCREEN;
        }

        @Override
        public void render(Graphics2D graphics, Size imageSize, ImagePosition imagePosition) {
            renders.incrementAndGet();
            graphics.setColor(Color.MAGENTA);
            graphics.fillRect(0, 0, 5, 5);
        }

        @Override
        public void addObserver(RendererObserver observer) {
            this.observer = observer;
        }

        @Override
        public void removeObserver(RendererObserver observer) {
            // Clears the field whichever observer is passed in.
            this.observer = null;
        }

    }

}
