/*
 * Tests the proxy tool's dialog, the viewer fetching through a stored proxy, and the upgrade
 * notice rules. Each test gets a fresh temporary home, so StandaloneSettings.load starts with no
 * file. Blocking dialog code runs on another thread or on the event thread, while the test thread
 * polls for the showing dialog, fills in its fields and presses OK.
 */
package com.quatetix.mscope.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.media.Size;
import com.quatetix.mscope.common.standalone.StandaloneSettings;
import com.quatetix.mscope.proxy.controller.ProxyConfigurationTool;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandaloneSettingsTest {

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    @Rule
    public final TemporaryFolder home = new TemporaryFolder();

    @Before
    public void useTemporaryHome() {
        // Set before any load, since load builds the settings path from user.home each time.
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @After
    public void clearProxyAndWindows() {
        // Left in place, these process-wide proxy properties would route the next test's
        // connections.
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    public void proxyToolStoresAValidProxy() throws Exception {
        // main blocks in its modal dialog, so it runs on its own thread while this thread answers;
        // its args are never read.
        Thread tool = new Thread(() -> ProxyConfigurationTool.main(null));
        tool.start();
        // "abc" fails the digits check, so the tool shows an error instead of storing anything.
        answer(showingOptionPane(), "127.0.0.1", "abc");
        JOptionPane refused = showingOptionPane();
        assertEquals(JOptionPane.ERROR_MESSAGE, refused.getMessageType());
        // Dismissing the error brings back the proxy dialog, still holding the typed host.
        answer(refused);
        answer(showingOptionPane(), "127.0.0.1", "3128");
        // The ten-second limit keeps a stuck dialog from hanging the run.
        tool.join(10000);
        assertFalse(tool.isAlive());

        // A fresh load proves the values reached the file.
        ProxyConfigurationTool.applyProxy(StandaloneSettings.load());
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
    }

    @Test
    public void viewerConnectsThroughTheStoredProxy() throws Exception {
        List<String> requested = new ArrayList<String>();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks a free port; this server stands in for the proxy and answers every path
        // with the 30x20 PNG.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // A client going through an HTTP proxy sends the absolute URL in the request line, and
            // that is what this records.
            requested.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
        proxy.start();
        try {
            StandaloneSettings settings = StandaloneSettings.load();
            settings.set(ProxyConfigurationTool.PROXY_HOST_KEY, "127.0.0.1");
            settings.set(ProxyConfigurationTool.PROXY_PORT_KEY, String.valueOf(proxy.getAddress().getPort()));
            settings.save();
            new StandaloneViewer(new StandaloneViewerConfig("msv://viewer/standalone?url=http%3A%2F%2Fimages.test%2Fa.png"));
            assertEquals(new Size(30, 20), ViewerApplicationTest.imageSizeShown());
            assertEquals("http://images.test/a.png", requested.get(0));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void upgradeNoticeRules() throws Exception {
        // No send setting, send false, disabled, an older 0.9.9, an equal 1.0 (padded to 1.0.0),
        // no latest version and a malformed 2.x each mean no notice.
        assertFalse(noticeDue(null, null, "2.0"));
        assertFalse(noticeDue("false", null, "2.0"));
        assertFalse(noticeDue("true", "true", "2.0"));
        assertFalse(noticeDue("true", null, "0.9.9"));
        assertFalse(noticeDue("true", null, "1.0"));
        assertFalse(noticeDue("true", null, null));
        assertFalse(noticeDue("true", null, "2.x"));
        // Disable set to false is not "true", so 1.0.1 over 1.0.0 is due.
        assertTrue(noticeDue("true", "false", "1.0.1"));
        // Version parts compare as numbers: 10 beats 9, so 1.10 is newer than 1.9 but not the
        // reverse.
        assertTrue(upgradeConfig("true", null, "1.10", "1.9").isNotificationDue());
        assertFalse(upgradeConfig("true", null, "1.9", "1.10").isNotificationDue());
    }

    @Test
    public void viewerShowsADueUpgradeNotice() throws Exception {
        upgradeConfig("false", null, "2.0", StandaloneViewer.VERSION);
        new StandaloneViewer(null);
        // Queuing and awaiting an empty task lets any notice the constructor queued show first.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(showingDialog());
        // Resets the singleton before the second viewer's constructor initializes it again.
        ViewerSingleton.getInstance().reset();

        upgradeConfig("true", null, "2.0", StandaloneViewer.VERSION);
        new StandaloneViewer(null);
        JOptionPane notice = showingOptionPane();
        assertTrue(String.valueOf(notice.getMessage()).contains("2.0"));
        answer(notice);
    }

    private static boolean noticeDue(String send, String disable, String latest) throws IOException {
        return upgradeConfig(send, disable, latest, StandaloneViewer.VERSION).isNotificationDue();
    }

    /**
     * Stores the three notice settings under the keys as the viewer names them.
     */
    private static UpgradeNotificationConfig upgradeConfig(String send, String disable, String latest, String current) throws IOException {
        // set with null removes a key, so a null argument clears a value left by an earlier call.
        StandaloneSettings settings = StandaloneSettings.load();
        settings.set("viewer.standalone.send.upgrade.notification", send);
        settings.set("mscope.viewer.standalone.send.upgrade.notification.disable", disable);
        settings.set("viewer.standalone.latest.version", latest);
        // The settings are saved because the viewer loads the file rather than using this object.
        settings.save();
        return new UpgradeNotificationConfig(settings, current);
    }

    private static JDialog showingDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * The option pane of the dialog that shows, once the dialog's own shown event has reset its
     * value: an answer given before that is lost.
     */
    private static JOptionPane showingOptionPane() throws Exception {
        // Polls for about ten seconds, 100 tries of 100 ms, before failing.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            JDialog dialog = showingDialog();
            if (dialog != null) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> { });
                return ViewerApplicationTest.find(dialog, JOptionPane.class).get(0);
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /**
     * Types the values into the pane's text fields, in order, and presses OK.
     */
    private static void answer(JOptionPane pane, String... values) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = ViewerApplicationTest.find(pane, JTextField.class);
            // Values fill the fields in the order they are found; more values than fields fails.
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            for (JButton button : ViewerApplicationTest.find(pane, JButton.class)) {
                // The OK button is matched by the look and feel's own OK text, so the match holds
                // in any locale.
                if (button.getText().equals(UIManager.getString("OptionPane.okButtonText"))) {
                    button.doClick();
                }
            }
        });
        // Waiting for the dialog to close keeps a following showingOptionPane from finding this
        // same one.
        while (pane.isShowing()) {
            Thread.sleep(50);
        }
    }

}
