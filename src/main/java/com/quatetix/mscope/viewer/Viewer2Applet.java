package com.quatetix.mscope.viewer;

import imaging.ImageBox;
import imaging.ImagePosition;
import imaging.MutableValue;

import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayFacade;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * The viewer: shows the image that its url parameter names, over the display's background.
 */
public class Viewer2Applet extends Applet {

    private static final Logger logger = Logger.getLogger(Viewer2Applet.class);

    /**
     * The display's size before an image gives it one, so that a packed window does not collapse.
     */
    private static final Dimension EMPTY_DISPLAY_SIZE = new Dimension(800, 600);

    private ImageBox<ImagePosition> imageBox;
    private ImageDisplayFacade facade;

    @Override
    public void init() {
        setLayout(new BorderLayout());
        // Starts with the empty default position and no image.
        imageBox = new ImageBox<ImagePosition>(ImagePosition.DEFAULT);
        facade = new ImageDisplayFacade(imageBox, new MutableValue<Color>(Color.DARK_GRAY));
        // Replaced by the image's size once start has loaded an image.
        facade.getComponent().setPreferredSize(EMPTY_DISPLAY_SIZE);
        // An AWT applet gives Swing no buffer: the display paints all its layers into one, else the
        // background layer, which buffers itself, can cover the image.
        facade.getComponent().setDoubleBuffered(true);
        add(facade.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Loads the image that the url parameter names, resolved against the document base. What
     * cannot be loaded is logged and leaves the display empty.
     */
    @Override
    public void start() {
        // The stub matches parameter names regardless of case.
        String url = getParameter("url");
        if (url == null) {
            logger.error("No url parameter: nothing to show");
            return;
        }
        BufferedImage image;
        try {
            // A relative url resolves against the document base. An absolute http url goes through
            // any proxy that applyProxy has set.
            image = ImageIO.read(new URL(getDocumentBase(), url));
        } catch (IOException e) {
            logger.error("Cannot read image " + url, e);
            return;
        }
        // ImageIO.read returns null, not an exception, when no reader knows the format.
        if (image == null) {
            logger.error("Not an image: " + url);
            return;
        }
        logger.info("Showing " + url + " (" + image.getWidth() + "x" + image.getHeight() + ")");
        // The position covers the whole image from 0,0. For a 30 by 20 image it is (0, 0, 30, 20).
        imageBox.setImage(image, new ImagePosition(0, 0, image.getWidth(), image.getHeight()));
        // A window packed before this keeps its size until it is packed again.
        facade.getComponent().setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    }

    @Override
    public void destroy() {
        // Requires init to have run, because facade is created there.
        facade.destroy();
    }

}
