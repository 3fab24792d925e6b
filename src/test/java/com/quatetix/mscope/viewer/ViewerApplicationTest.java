/*
 * Checks that ViewerApplication.main, given a url= argument, opens an MscopeViewer frame whose
 * image display has the image's size, and 0 by 0 when the file cannot be read. imageSizeShown and
 * find are also used by StandaloneViewerLinksTest.
 */
package com.quatetix.mscope.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayContentView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewerApplicationTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheImageOfTheUrlArgument() throws Exception {
        File picture = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);

        ViewerApplication.main(new String[] {"url=" + picture.toURI()});
        assertEquals(new Size(30, 20), imageSizeShown());

        // An unreadable path still opens a frame, but its display reports a size of 0 by 0.
        ViewerApplication.main(new String[] {"url=missing.png"});
        assertEquals(new Size(0, 0), imageSizeShown());
    }

    /**
     * The image size of the display in the newest MscopeViewer frame.
     */
    static Size imageSizeShown() throws Exception {
        // Waiting on an empty task ensures that every event queued before it, such as those posted
        // by main, has run.
        SwingUtilities.invokeAndWait(() -> { });
        Frame[] frames = Frame.getFrames();
        Frame frame = frames[frames.length - 1];
        assertTrue(frame.getTitle().startsWith("MscopeViewer"));
        // Uses the first display found, searching depth-first from the frame's direct components.
        return find(frame, ImageDisplayContentView.class).get(0).getImageSize();
    }

    /**
     * Searches depth-first, adding each match before the matches among its children; the container
     * passed in is never itself checked.
     */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

}
