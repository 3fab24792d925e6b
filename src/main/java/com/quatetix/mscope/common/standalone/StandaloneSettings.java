package com.quatetix.mscope.common.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The standalone viewer's settings: one properties file, .mscope/standalone.properties in the
 * user's home directory. A file that is not there is empty settings.
 */
public class StandaloneSettings {

    private static final Logger logger = Logger.getLogger(StandaloneSettings.class);

    private final File file;
    private final Properties properties = new Properties();

    private StandaloneSettings(File file) {
        this.file = file;
    }

    /**
     * Loads the settings file of the current user.home.
     */
    public static StandaloneSettings load() {
        // user.home is read on every load, so changing it points later loads at another file.
        File file = new File(new File(System.getProperty("user.home"), ".mscope"), "standalone.properties");
        StandaloneSettings settings = new StandaloneSettings(file);
        // A missing file, or a directory in its place, leaves the settings empty. A read error is
        // logged, not thrown.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.properties.load(in);
            } catch (IOException e) {
                logger.error("Cannot read settings " + file, e);
            }
        }
        return settings;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets the key's value; null removes the key.
     */
    public void set(String key, String value) {
        if (value == null) {
            // The key is removed rather than given null, because Properties does not accept null
            // values.
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public void save() throws IOException {
        // Creates .mscope when it is missing. The whole file is rewritten from the keys held here,
        // so edits made to it since load are lost.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "MscopeViewer standalone settings");
        }
    }

}
