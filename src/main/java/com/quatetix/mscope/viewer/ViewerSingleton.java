/*
 * Holds the one current viewer host, set by initialize and dropped by reset, so other code can
 * reach its container and root pane.
 */
package com.quatetix.mscope.viewer;

import java.awt.Container;

import javax.swing.JComponent;

public class ViewerSingleton {

    private static ViewerSingleton instance;
    private StandaloneViewerHost viewerHost;

    private ViewerSingleton(StandaloneViewerHost viewerHost) {
        this.viewerHost = viewerHost;
    }

    /**
     * A call while an instance exists is ignored, even with a different host, until reset clears
     * it.
     */
    public static void initialize(StandaloneViewerHost viewerHost) {
        if (instance == null) {
            synchronized ( ViewerSingleton.class ) {
                if (instance == null) {
                    instance = new ViewerSingleton(viewerHost);
                }
            }
        }
    }

    /**
     * Throws before initialize has run and again after reset.
     */
    public static ViewerSingleton getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Singleton not initialized.");
        }
        return instance;
    }

    public Container getComponent() {
        return viewerHost.getComponentInstance();
    }

    public JComponent getRootPane() {
        return viewerHost.getViewerRootPane();
    }

    public void reset() {
        instance = null;
        viewerHost = null;
    }

}
