package com.quatetix.mscope.viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Hands an applet run outside a browser its parameters, taken from name=value arguments, and the
 * working directory as its document and code base.
 */
public class ViewerAppletStub implements AppletStub {

    private static final Logger logger = Logger.getLogger(ViewerAppletStub.class);

    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Applet applet;

    public ViewerAppletStub(String[] args, Applet applet) {
        this.applet = applet;
        for (String arg : args) {
            int separator = arg.indexOf('=');
            // separator > 0 rejects an argument that starts with =, since it has no name. Example:
            // "url=a?b=c" gives url with the value a?b=c.
            if (separator > 0) {
                // Lower-cased with the root locale, so matching does not depend on the default
                // locale. A repeated name keeps the last value.
                parameters.put(arg.substring(0, separator).toLowerCase(Locale.ROOT), arg.substring(separator + 1));
            } else {
                logger.warn("Ignoring argument without name=value: " + arg);
            }
        }
    }

    /**
     * The value given for the name, ignoring case as applet parameters do, or null.
     */
    @Override
    public String getParameter(String name) {
        return parameters.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public URL getDocumentBase() {
        try {
            // The working directory at each call, as a file: URL.
            return new File(System.getProperty("user.dir")).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public URL getCodeBase() {
        return getDocumentBase();
    }

    /**
     * Asks the applet whether it is showing; Applet.isActive() itself would ask this stub again.
     */
    @Override
    public boolean isActive() {
        return applet.isShowing();
    }

    @Override
    public AppletContext getAppletContext() {
        return null;
    }

    @Override
    public void appletResize(int width, int height) {
        // Sets the applet's size directly, since no browser does it here.
        applet.setSize(width, height);
    }

}
