/*
 * Builds the viewer frame from an optional link. It applies the stored proxy, hands the link's URL
 * to the embedded applet through a stub, and runs the applet's init and start. It then registers
 * the frame with the singleton, shows it, and may queue an upgrade notice. The settings are loaded
 * once here and serve both the proxy and the notice.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.StandaloneSettings;
import com.quatetix.mscope.proxy.controller.ProxyConfigurationTool;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The standalone viewer's window, opened for a link: it shows the viewer applet for the link's URL
 * and becomes the viewer that {@link ViewerSingleton} holds.
 */
public class StandaloneViewer extends JFrame implements StandaloneViewerHost {

    private static final Logger logger = Logger.getLogger(StandaloneViewer.class);

    /**
     * This viewer's version, the same as the pom's.
     */
    public static final String VERSION = "1.0.0";

    private final Viewer2Applet applet = new Viewer2Applet();

    /**
     * @param config The link to open; null opens the empty display.
     */
    public StandaloneViewer(StandaloneViewerConfig config) {
        super("MscopeViewer");
        // The session id only changes the title; without one, the plain name stays.
        String sessionId = config != null ? config.getSessionId() : null;
        if (sessionId != null) {
            setTitle("MscopeViewer - " + sessionId);
        }
        StandaloneSettings settings = StandaloneSettings.load();
        // This must run before applet.start, which reads the image over the network.
        ProxyConfigurationTool.applyProxy(settings);
        String url = config != null ? config.getUrl() : null;
        logger.debug("Opening viewer for " + url);
        // The stub splits at the first '=', so a URL that itself contains '=' reaches the applet
        // whole; with no URL the applet gets no url parameter.
        applet.setStub(new ViewerAppletStub(url != null ? new String[] {"url=" + url} : new String[0], applet));
        getContentPane().add(applet, BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
            }
        });
        // init must come before start, because start uses the image box that init creates.
        applet.init();
        applet.start();
        ViewerSingleton.initialize(this);
        // The frame is packed after start, so its size follows a loaded image rather than the
        // 800x600 empty size.
        pack();
        setVisible(true);
        notifyUpgrade(new UpgradeNotificationConfig(settings, VERSION));
    }

    private static void notifyUpgrade(final UpgradeNotificationConfig upgradeConfig) {
        if (!upgradeConfig.isNotificationDue()) {
            return;
        }
        // The notice is queued on the event thread, so the constructor returns before the modal
        // notice blocks.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(ViewerSingleton.getInstance().getComponent(),
                        "MscopeViewer " + upgradeConfig.getLatestVersion() + " is available.",
                        "MscopeViewer", JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    @Override
    public Container getComponentInstance() {
        return getContentPane();
    }

    @Override
    public JComponent getViewerRootPane() {
        return getRootPane();
    }

}
