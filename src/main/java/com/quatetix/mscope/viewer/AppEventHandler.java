package com.quatetix.mscope.viewer;

import com.quatetix.mscope.proxy.controller.ProxyConfigurationTool;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.net.URI;

import org.apache.log4j.Logger;

public class AppEventHandler {

    private static final Logger logger = Logger.getLogger(AppEventHandler.class);
    private final AppReopenedListener reopenedListener = event -> logger.debug("Application reopened.");

    /**
     * Installs the open-URI and quit handlers where the platform supports them; the reopen
     * listener is added unconditionally, once.
     */
    protected void registerHandlers() {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
            desktop.setOpenURIHandler((OpenURIEvent event) -> {
                logger.info("OpenURIHandler received from: " + event.getSource());

                URI uri = event.getURI();
                // Only the "msv" scheme is acted on; other schemes fall through to
                // re-registration. A URI without a scheme or host makes getScheme() or getHost()
                // return null and throws here.
                if (uri.getScheme().equalsIgnoreCase("msv")) {
                    logger.debug("Msv protocol detected");
                    if (uri.getHost().equalsIgnoreCase("viewer")) {
                        // Any viewer that is already open is reset before the new one is created,
                        // so only one viewer instance is tracked at a time.
                        closeOpenedViewers();
                        logger.debug("Viewer requested, query:" + uri.getQuery());
                        logger.debug("should create new opener");
                        StandaloneViewerFactory factory = new StandaloneViewerFactory();
                        // URL requested to be opened
                        String[] urlToOpen = new String[1];
                        // append a timestamp to the URL
                        urlToOpen[0] = event.getURI().toString()+"%26"+System.currentTimeMillis();
                        logger.debug("about to start viewer");
                        StandaloneViewer viewer = factory.createViewer(urlToOpen);
                        logger.debug("about add listener");
                        viewer.addWindowListener(new StandaloneViewerWindowListener());
                    } else if (uri.getHost().equalsIgnoreCase("proxy")) {
                        // The proxy host runs the configuration tool and then ends the whole
                        // process, so no re-registration happens on this path.
                        ProxyConfigurationTool.main(null);
                        logger.debug("Exiting");
                        System.exit(0);
                    }
                }
                logger.debug("resetup listener");
                // The handlers are registered again after every handled URI, including ones with
                // an unknown scheme or host.
                registerHandlers();
            });
        }

        // Removed first, as every handled URI registers the handlers again.
        desktop.removeAppEventListener(reopenedListener);
        desktop.addAppEventListener(reopenedListener);

        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler((QuitEvent e, QuitResponse response) -> {
                logger.debug("handleQuitRequestWith");
                System.exit(0);
            });
        }
    }

    /**
     * Resets the singleton only when at least one frame exists. Because reset() clears the
     * instance, a later getInstance() throws until initialize() is called again.
     */
    private void closeOpenedViewers() {
        logger.debug("should close opened viewers");
        Frame[] frames = Frame.getFrames();
        if (frames == null || frames.length == 0) {
            logger.debug("no frames");
            return;
        }
        logger.debug("should destroy instance");
        ViewerSingleton.getInstance().reset();
    }

}
