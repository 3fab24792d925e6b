/*
 * Builds a viewer whose config wraps the single argument as its URL; any other argument count
 * gives the viewer a null config.
 */
package com.quatetix.mscope.viewer;

public class StandaloneViewerFactory {

    public StandaloneViewer createViewer(String[] args) {
        StandaloneViewerConfig config = null;

        if (args.length == 1) {
            config = new StandaloneViewerConfig(args[0]);
        }
        // initialize viewer
        return new StandaloneViewer(config);
    }
}
