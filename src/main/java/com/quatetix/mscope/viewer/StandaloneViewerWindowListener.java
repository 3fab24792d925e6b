/*
 * Listener that AppEventHandler attaches to each viewer it opens from an msv URI; on open it
 * raises and focuses the window, and every other event is only logged or ignored.
 */
package com.quatetix.mscope.viewer;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.apache.log4j.Logger;

public class StandaloneViewerWindowListener implements WindowListener {

    private static final Logger logger = Logger.getLogger(StandaloneViewerWindowListener.class);


    @Override
    public void windowOpened(WindowEvent e) {
        // The cast requires that this listener is registered only on a StandaloneViewer; any other
        // window makes it throw ClassCastException.
        StandaloneViewer viewer = (StandaloneViewer)e.getComponent();
        // Raising comes before the focus request, so the new viewer is above other windows when it
        // asks for focus.
        viewer.toFront();
        viewer.requestFocus();
        logger.debug("Standalone viewer windowOpened event");
    }

    @Override
    public void windowClosing(WindowEvent e) {
        logger.debug("Standalone viewer window closing event");
    }

    @Override
    public void windowClosed(WindowEvent e) {
        logger.debug("Standalone viewer windowClosed event");
    }

    @Override
    public void windowIconified(WindowEvent e) {
        logger.debug("Standalone viewer windowIconified event");
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        logger.debug("Standalone viewer windowDeiconified event");
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // dont need it now
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        // dont need it now
    }
}
