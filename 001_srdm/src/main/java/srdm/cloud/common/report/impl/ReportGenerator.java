package srdm.cloud.common.report.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import srdm.cloud.common.report.service.Renderer;
import srdm.cloud.common.report.util.JsonUtil;

/**
 * This class is the starting point for generating report. It takes the
 * report data, format and locale and generates the report in PDF, HTML or
 * CSV format.
 */
public class ReportGenerator implements Renderer {

    private static final Logger log = Logger.getLogger(ReportGenerator.class);

    /**
     * Generate report File from Extracted information
     *
     * @param jsonData
     * @param headers
     * @param localeHeaders
     * @param format
     * @param locale
     */
    @Override
    public Map<String, File> generateReport(JSONObject jsonData, List<String> headers, List<String> localeHeaders, String format,
            String locale) {
        log.info("Report generation started...");
        Map<String, File> reportResult = new HashMap<>();

        // jsonData must hold a "reportType" object whose "e" array has at least one element;
        // otherwise json-lib throws and nothing is caught here.
        JSONObject reportType = jsonData.getJSONObject("reportType");

        // Get report type params
        JSONArray resultData = reportType.getJSONArray("e");
        // Group name, creation time and header name are read from the first element of "e" only;
        // any later elements are ignored.
        String reportTypeValue = JsonUtil.getStringValue(reportType, "type");

        // Get groupName
        String groupName = JsonUtil.getStringValue(resultData.getJSONObject(0), "groupName");

        // Get report Created time
        String reportCreatedTime = JsonUtil.getStringValue(resultData.getJSONObject(0), "reportCreatedTime");

        String fileHeaderName = JsonUtil.getStringValue(resultData.getJSONObject(0), "fileHeaderName");

        // Get jsonArray of data which contains report data
        JSONArray reportData = resultData.getJSONObject(0).getJSONArray("e");

        // Generate data for each column of the table from response json
        List<LinkedHashMap<String, String>> resultList = generateData(reportData, headers);

        log.info("ReportType:" + reportTypeValue);
        log.info("ReportFormat:" + format);
        log.info("Langauge:" + locale);
        log.info("GroupName:" + groupName);

        // Generate report based on each inputs
        CreateReport report = new CreateReport(resultList, headers, format, reportTypeValue, groupName, reportCreatedTime,
                localeHeaders, locale, fileHeaderName);

        // Create the report file
        try {
            // Exceptions from the individual formats are already caught inside makeReport; only
            // errors raised outside those blocks reach this catch, and then an empty map is
            // returned.
            reportResult = report.makeReport();
        } catch (TransformerException | SAXException | IOException | ParserConfigurationException e) {
            log.error("Report generation failed:" + e.getMessage());
        }
        return reportResult;
    }

    /**
     * Generate data for each column of the table from response json
     *
     * @param reportData
     * @param keys
     * @return list of LinkedHashMap
     */
    private List<LinkedHashMap<String, String>> generateData(JSONArray reportData, List<String> keys) {
        List<LinkedHashMap<String, String>> list = new ArrayList<>();
        // Every element of the array must be a JSON object, or the cast throws ClassCastException.
        for (Object dataObj : reportData) {
            JSONObject dataJsonObj = (JSONObject) dataObj;
            // LinkedHashMap keeps the values in header order, so table columns line up with the
            // headers.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (String key : keys) {
                map.put(key, JsonUtil.getStringValue(dataJsonObj, key));
            }
            list.add(map);
        }
        return list;
    }
}
