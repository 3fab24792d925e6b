/*
 * A command-line entry edits the proxy host and port in the standalone settings file through a
 * modal dialog, and applyProxy copies those stored values into the process's http and https proxy
 * properties. The two keys are their only link: main writes them and saves, while applyProxy reads
 * them from whatever settings object it is given.
 */
package com.quatetix.mscope.proxy.controller;

import com.quatetix.mscope.common.standalone.StandaloneSettings;

import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Asks for the proxy that the standalone viewer connects through, and stores it in the settings.
 */
public class ProxyConfigurationTool {

    private static final Logger logger = Logger.getLogger(ProxyConfigurationTool.class);

    public static final String PROXY_HOST_KEY = "proxy.host";
    public static final String PROXY_PORT_KEY = "proxy.port";

    /**
     * Shows the proxy dialog until it is cancelled or confirmed with a valid port. An empty host
     * removes the proxy.
     */
    public static void main(String[] args) {
        StandaloneSettings settings = StandaloneSettings.load();
        // The fields start with the stored values; a missing key gives an empty field.
        JTextField hostField = new JTextField(settings.get(PROXY_HOST_KEY), 20);
        JTextField portField = new JTextField(settings.get(PROXY_PORT_KEY), 6);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("Proxy host:"));
        panel.add(hostField);
        panel.add(new JLabel("Proxy port:"));
        panel.add(portField);
        // After a rejected port the same panel is shown again, so the typed values stay; closing
        // the dialog counts as cancel.
        while (JOptionPane.showConfirmDialog(null, panel, "Proxy configuration", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            String host = hostField.getText().trim();
            String port = portField.getText().trim();
            // An empty host clears both keys, whatever the port field holds.
            if (host.isEmpty()) {
                settings.set(PROXY_HOST_KEY, null);
                settings.set(PROXY_PORT_KEY, null);
            } else if (isPort(port)) {
                settings.set(PROXY_HOST_KEY, host);
                settings.set(PROXY_PORT_KEY, port);
            } else {
                JOptionPane.showMessageDialog(null, "The port must be a number from 1 to 65535.",
                        "Proxy configuration", JOptionPane.ERROR_MESSAGE);
                // Nothing is stored, and the loop shows the dialog again.
                continue;
            }
            try {
                settings.save();
                logger.info("Proxy stored: " + (host.isEmpty() ? "none" : host + ":" + port));
            } catch (IOException e) {
                logger.error("Cannot store the proxy", e);
            }
            // The tool ends after one accepted answer, even when saving failed.
            return;
        }
        logger.debug("Proxy configuration cancelled");
    }

    private static boolean isPort(String port) {
        // Allowing at most five digits keeps parseInt within int range; 99999 passes this check
        // and then fails the range check, and 0 fails too.
        if (!port.matches("\\d{1,5}")) {
            return false;
        }
        int number = Integer.parseInt(port);
        return number >= 1 && number <= 65535;
    }

    /**
     * Points the http and https connections of this process at the stored proxy, if there is one.
     */
    public static void applyProxy(StandaloneSettings settings) {
        String host = settings.get(PROXY_HOST_KEY);
        String port = settings.get(PROXY_PORT_KEY);
        // Both keys are needed; one without the other sets nothing.
        if (host == null || port == null) {
            return;
        }
        logger.info("Connecting through proxy " + host + ":" + port);
        // These properties are process-wide and are read when a connection picks its proxy, so
        // this call must come before the connections that should use them.
        for (String protocol : new String[] {"http", "https"}) {
            System.setProperty(protocol + ".proxyHost", host);
            System.setProperty(protocol + ".proxyPort", port);
        }
    }

}
