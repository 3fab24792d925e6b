/*
 * Runs the viewer applet inside a plain AWT frame: the stub is set, the frame shown, then init and
 * start run before packing.
 */
package com.quatetix.mscope.viewer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ViewerApplication {

    public static void main(String[] args) {
        final Applet applet = new Viewer2Applet();

        Frame frame = new Frame("MscopeViewer");
        frame.setSize(800, 600);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the frame stops and then destroys the applet, and then exits the JVM.
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.add(BorderLayout.CENTER, applet);
        applet.setStub(new ViewerAppletStub(args, applet));
        frame.show();
        applet.init();
        applet.start();
        frame.pack();
    }

}
