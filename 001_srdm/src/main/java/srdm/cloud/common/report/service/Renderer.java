package srdm.cloud.common.report.service;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Interface for report generation
 *
 */
public interface Renderer {

    /**
     * Generate report from the JSON Object
     * @param jsonData
     * @param headers
     * @param localeHeaders
     * @param format
     * @param locale
     */
    public Map<String, File> generateReport(JSONObject jsonData, List<String> headers,
            List<String> localeHeaders, String format, String locale);

}
