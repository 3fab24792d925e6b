package com.quatetix.mscope.viewer;

import java.awt.Desktop;

/**
 * Starts the standalone viewer: registers for msv:// links where the desktop delivers them, and
 * opens a link given as the argument, as a protocol handler on Windows and Linux is started.
 */
public class StandaloneViewerApplication {

    public static void main(String[] args) {
        if (Desktop.isDesktopSupported()) {
            // Without desktop support no handlers are registered, and only a link given as an
            // argument opens.
            new AppEventHandler().registerHandlers();
        }
        if (args.length > 0) {
            // Only the first window is created here. Without arguments no window opens at this
            // point.
            StandaloneViewer viewer = new StandaloneViewerFactory().createViewer(args);
            viewer.addWindowListener(new StandaloneViewerWindowListener());
        }
    }

}
