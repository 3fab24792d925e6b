/*
 * Contract for the host whose container and root pane ViewerSingleton hands out.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.StandaloneHost;

import java.awt.Container;

import javax.swing.JComponent;

public interface StandaloneViewerHost extends StandaloneHost {

    Container getComponentInstance();

    JComponent getViewerRootPane();

}
