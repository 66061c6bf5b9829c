/*
 * Keeps one process-wide Properties store that init fills from files and getProperty reads. Each
 * init call loads a file into a temporary Properties and merges it in, so repeated calls add keys
 * and later files override earlier values for the same key.
 */
package com.evleza.commons.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyFactory {
    private static Logger log = Logger.getLogger(PropertyFactory.class);

    /**
     * Shared by all callers; getProperty returns null for any key not loaded yet, including every
     * key before the first init.
     */
    private static Properties prop = new Properties();

    public synchronized static void init(String fileName) throws RuntimeException {
        log.info(" start to init ()");
        FileInputStream fis = null;
        File file = new File(fileName);

        try {
            fis = new FileInputStream(file);

            // Loading into a temporary object first means a failing load leaves the shared store
            // unchanged, because putAll is never reached.
            Properties _prop = new Properties();
            _prop.load(fis);

            prop.putAll(_prop);

        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public static String getProperty(String key) {
        return prop.getProperty(key);
    }
}
