package com.quatetix.mscope.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.quatetix.mscope.common.media.Size;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.OpenURIHandler;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

/**
 * Mockito's static mock of Desktop stands in for macOS, the one platform that delivers open-URI
 * events.
 */
public class StandaloneViewerLinksTest {

    /**
     * Holds the PNG files that viewerLink writes; JUnit deletes them after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returned by the mocked static getDesktop, so handler registrations land on this mock and can
     * be verified and captured.
     */
    private final Desktop desktop = mock(Desktop.class);
    private MockedStatic<Desktop> desktopClass;

    @Before
    public void standInForMacDesktop() {
        // Must be closed in closeViewers, because Mockito refuses a second static mock of Desktop
        // while this one is still open.
        desktopClass = mockStatic(Desktop.class);
        desktopClass.when(Desktop::getDesktop).thenReturn(desktop);
        desktopClass.when(Desktop::isDesktopSupported).thenReturn(true);
        // Every support query answers true, so no platform feature check stops the code under test
        // from registering.
        when(desktop.isSupported(any())).thenReturn(true);
        // As in a running viewer: where a viewer window is open, the singleton holds one.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof StandaloneViewer) {
                ViewerSingleton.initialize((StandaloneViewer) frame);
            }
        }
    }

    @After
    public void closeViewers() {
        // Closing the mock restores the real Desktop, and disposing the frames stops windows from
        // one test being taken as the newest in the next.
        desktopClass.close();
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    public void viewerLinkOpensTheImageAndReplacesTheHeldViewer() throws Exception {
        OpenURIHandler handler = registeredHandler(1);
        handler.openURI(new OpenURIEvent(URI.create(viewerLink("clientSessionId=abc"))));
        StandaloneViewer first = newestViewer();
        assertEquals("MscopeViewer - abc", first.getTitle());
        String url = ((Viewer2Applet) first.getContentPane().getComponent(0)).getParameter("url");
        // The viewer receives the decoded file URI with its query and one more &-separated number,
        // for example file:/tmp/junit1.tmp?clientSessionId=abc&123.
        assertTrue(url, url.matches("file:.*\\?clientSessionId=abc&\\d+"));
        // 30 by 20 is the size of the blank PNG that viewerLink wrote.
        assertEquals(new Size(30, 20), ViewerApplicationTest.imageSizeShown());
        assertSame(first.getContentPane(), ViewerSingleton.getInstance().getComponent());

        // Handling the first link registered the handler a second time, so the handler to call is
        // the one from registration 2.
        registeredHandler(2).openURI(new OpenURIEvent(URI.create(viewerLink("clientSessionId=def"))));
        StandaloneViewer second = newestViewer();
        // A second link opens a new window rather than reusing the first, and the singleton moves
        // to that new window.
        assertNotSame(first, second);
        assertEquals("MscopeViewer - def", second.getTitle());
        assertSame(second.getContentPane(), ViewerSingleton.getInstance().getComponent());
    }

    @Test
    public void otherLinksOpenNoViewerAndRegisterAgain() throws Exception {
        registeredHandler(1).openURI(new OpenURIEvent(URI.create(viewerLink("clientSessionId=abc"))));
        // Frame count after one valid link; an https link and an msv link with another host must
        // leave it unchanged.
        int frames = Frame.getFrames().length;
        registeredHandler(2).openURI(new OpenURIEvent(URI.create("https://viewer/standalone?url=x")));
        // Each ignored link still causes one more registration, which makes the counts 2 and 3.
        registeredHandler(3).openURI(new OpenURIEvent(URI.create("msv://other/standalone?url=x")));
        assertEquals(frames, Frame.getFrames().length);

        // After the ignored links, the fourth registration still opens viewers and updates the
        // singleton.
        registeredHandler(4).openURI(new OpenURIEvent(URI.create(viewerLink("clientSessionId=def"))));
        assertSame(newestViewer().getContentPane(), ViewerSingleton.getInstance().getComponent());
    }

    @Test
    public void protocolHandlerArgumentOpensTheViewer() throws Exception {
        // The link is passed as a command-line argument, the way a protocol handler launch would
        // pass it.
        StandaloneViewerApplication.main(new String[] {viewerLink("clientSessionId=xyz")});
        assertEquals("MscopeViewer - xyz", newestViewer().getTitle());
        assertEquals(new Size(30, 20), ViewerApplicationTest.imageSizeShown());
        // Opening from an argument also installs the open-URI handler for links that arrive later.
        verify(desktop).setOpenURIHandler(any());
    }

    @Test
    public void linkRules() {
        StandaloneViewerConfig config = new StandaloneViewerConfig(
                "msv://viewer/standalone?url=http%3A%2F%2Fh%2Fa.png%3FclientSessionId%3Dabc%261700000000000");
        assertEquals("http://h/a.png?clientSessionId=abc&1700000000000", config.getUrl());
        assertEquals("abc", config.getSessionId());
        // A url without clientSessionId still yields the url, but the session id is null.
        StandaloneViewerConfig withoutSession = new StandaloneViewerConfig("msv://viewer/standalone?url=http%3A%2F%2Fh%2Fa.png");
        assertEquals("http://h/a.png", withoutSession.getUrl());
        assertNull(withoutSession.getSessionId());
        // A path other than /standalone yields neither a url nor a session id.
        StandaloneViewerConfig withoutPrefix = new StandaloneViewerConfig("msv://viewer/other?url=http%3A%2F%2Fh%2Fa.png");
        assertNull(withoutPrefix.getUrl());
        assertNull(withoutPrefix.getSessionId());
    }

    @Test
    public void singletonKeepsTheFirstHostUntilReset() {
        // Clears any host left by earlier tests; reset on an empty singleton throws
        // IllegalStateException.
        try {
            ViewerSingleton.getInstance().reset();
        } catch (IllegalStateException e) {
            // none held yet
        }
        StandaloneViewerHost first = mock(StandaloneViewerHost.class);
        StandaloneViewerHost second = mock(StandaloneViewerHost.class);
        ViewerSingleton.initialize(first);
        // The second initialize is ignored while a host is held, so getComponent reaches the first
        // host's getComponentInstance.
        ViewerSingleton.initialize(second);
        ViewerSingleton.getInstance().getComponent();
        verify(first).getComponentInstance();
        ViewerSingleton.getInstance().reset();
        try {
            ViewerSingleton.getInstance();
            fail("reset leaves no instance");
        } catch (IllegalStateException expected) {
            // thrown until initialize runs again
        }
        // After reset, initialize accepts a new host, and getRootPane delegates to its
        // getViewerRootPane.
        ViewerSingleton.initialize(second);
        ViewerSingleton.getInstance().getRootPane();
        verify(second).getViewerRootPane();
        ViewerSingleton.getInstance().reset();
    }

    /**
     * The handler that the n-th registration installed.
     */
    private OpenURIHandler registeredHandler(int registrations) {
        // times(n) matches only if exactly n registrations have happened so far, and getValue
        // returns the last captured handler, which is the newest one.
        ArgumentCaptor<OpenURIHandler> handler = ArgumentCaptor.forClass(OpenURIHandler.class);
        if (registrations == 1) {
            new AppEventHandler().registerHandlers();
        }
        verify(desktop, times(registrations)).setOpenURIHandler(handler.capture());
        return handler.getValue();
    }

    private String viewerLink(String query) throws Exception {
        // Each call writes a new file, so every link points to its own 30 by 20 image.
        File picture = folder.newFile();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        String url = picture.toURI() + "?" + query;
        // The whole file URL, query included, is URL-encoded into a single url parameter, so
        // file:/t/x.tmp?clientSessionId=abc becomes file%3A%2Ft%2Fx.tmp%3FclientSessionId%3Dabc.
        return "msv://viewer/standalone?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    private static StandaloneViewer newestViewer() {
        Frame[] frames = Frame.getFrames();
        // The last frame in Frame.getFrames() is taken as the newest, and it must be showing.
        assertTrue(frames[frames.length - 1].isVisible());
        return (StandaloneViewer) frames[frames.length - 1];
    }

}
