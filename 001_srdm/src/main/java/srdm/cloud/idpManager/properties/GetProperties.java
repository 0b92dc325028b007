/*
 * Reads a properties file into a new Properties object, decoding it as UTF-8 through a Reader
 * instead of the ISO-8859-1 default of Properties.load(InputStream). The path string is resolved
 * through FileUtil.getFilePath.
 */
package srdm.cloud.idpManager.properties;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.util.FileUtil;

public class GetProperties {
    private static final Logger log = LogManager.getLogger(GetProperties.class);

    /**
     * プロパティファイル読み込み
     * @param filePath
     * @return Properties
     * @throws IOException, URISyntaxException
     */
    public static Properties getProperties(String filePath) throws IOException, URISyntaxException {
        Properties properties = new Properties();
        log.debug("Properties load : " + filePath);
        // A null path, an unresolved path or a NullPointerException while reading return null, so
        // callers must check for null. Other I/O errors still propagate as IOException.
        if (filePath == null) {
            return null;
        }

        Path path = FileUtil.getFilePath(filePath);
        if (path == null) {
            return null;
        }
        try (InputStreamReader isr = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(isr);
        } catch (NullPointerException e) {
            return null;
        }
        return properties;
    }

}
