package srdm.cloud.common.report.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import srdm.cloud.common.report.constants.GlobalStrings;
import srdm.cloud.common.report.service.ReportList;
import srdm.cloud.common.report.util.FileUtil;
import srdm.cloud.common.report.util.HtmlUtil;

/**
 * This class generate report of the format specified by the user
 */
public class CreateReport {

    private static Logger log = Logger.getLogger(CreateReport.class);

    ReportList reportListData = new ReportList();

    /**
     * Constructor for the class which sets the data for generating report
     *
     * @param result List of report data as HashMap values for each headers
     * @param tableHeaders Table headers
     * @param format Format of the report
     * @param reportType Type of the report
     * @param groupName  Group name
     * @param reportCreatedTime Time the report is created by the user
     * @param localeHeaders
     * @param locale
     * @param fileHeaderName
     */
    CreateReport(List<LinkedHashMap<String, String>> result, List<String> tableHeaders, String format, String reportType,
            String groupName, String reportCreatedTime, List<String> localeHeaders, String locale, String fileHeaderName) {

        reportListData.setResultList(result);
        reportListData.setReportFormat(format);
        reportListData.setReportType(reportType);
        reportListData.setGroupName(groupName);
        reportListData.setReportCreatedTime(reportCreatedTime);
        reportListData.setHeaders(tableHeaders);
        reportListData.setLocaleHeaders(localeHeaders);
        reportListData.setLocale(locale);
        reportListData.setFileHeaderName(fileHeaderName);
    }

    /**
     * Generate report from the list of report data.
     *
     * @return Map<String, File> returnReport Key- TRUE if report is generated
     *         correctly and FALSE if error happens value- file generated based
     *         on key value
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     */
    public Map<String, File> makeReport() throws TransformerException, SAXException, IOException, ParserConfigurationException {

        // Generate report based on format.. PDF or CSV or HTML

        Map<String, File> result = new HashMap<>();

        // A null format throws NullPointerException here, before any case is tried, and it is not
        // turned into a "false" result.
        switch (reportListData.getReportFormat()) {
        case GlobalStrings.PDF:
            try {
                // The generator's map replaces the empty one; if the generator returns null,
                // makeReport returns null too, not a "false" entry.
                result = generatePdf();
            } catch (Exception e) {
                // Any failure inside a generator is reported as a single "false" key with a null
                // file, so callers never see the exception.
                result.put("false", null);
                log.error("Report generation failed:" + e.getMessage());
            }
            break;
        case GlobalStrings.HTML:
            try {
                result = generateHTML();
            } catch (Exception e) {
                result.put("false", null);
                log.error("Report generation failed:" + e.getMessage());
            }
            break;
        case GlobalStrings.CSV:
            try {
                result = generateCSV();
            } catch (Exception e) {
                result.put("false", null);
                log.error("Report generation failed:" + e.getMessage());
            }
            break;
        // A format outside PDF, HTML and CSV yields a "false" result instead of an exception.
        default:
            result.put("false", null);
            log.error("Report generation failed:Unspecified report format");
            break;
        }
        return result;
    }

    /**
     * Generate CSV report file based on the list of report data.
     *
     * @return Map<String, File> returnReport Key- TRUE if report is generated
     *         correctly and FALSE if error happens value- file generated based
     *         on key value
     */
    private Map<String, File> generateCSV() throws Exception {

        // Stays null when no HTML is produced or it is empty after formatting, so callers must
        // handle a null map as well as "false".
        Map<String, File> resultMap = null;

        // Create HTML data
        String htmlData = HtmlUtil.createHtmlData(reportListData);

        // Write report to a file if htmldata is not null
        if (htmlData != null) {

            // The HTML must be well-formed XML; a parse error propagates to makeReport and becomes
            // a "false" result.
            htmlData = parseHtml(htmlData);
            // Formatting a parsed document normally yields at least an XML declaration, so this
            // check rarely stops the write.
            if (!htmlData.isEmpty()) {
                resultMap = FileUtil.writeToFileCSV(htmlData,
                                                   reportListData.getReportType(), reportListData.getGroupName(),
                                                    reportListData.getReportCreatedTime());
            }
        }
        return resultMap;
    }

    /**
     * Generate HTML report file based on the list of report data.
     *
     * @return Map<String, File> returnReport Key- TRUE if report is generated
     *         correctly and FALSE if error happens value- file generated based
     *         on key value
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     */

    private Map<String, File> generateHTML() throws TransformerException, SAXException, IOException, ParserConfigurationException {

        // Stays null when no HTML is produced, which callers must treat apart from the "false"
        // key.
        Map<String, File> resultMap = null;

        // Create HTML data
        String htmlData = HtmlUtil.createHtmlData(reportListData);

        // Write report to a file if htmldata is not null
        if (htmlData != null) {
            htmlData = parseHtml(htmlData);
            if (!htmlData.isEmpty()) {
                resultMap = FileUtil.writeToFileHTML(htmlData,
                                                    reportListData.getReportType(), reportListData.getGroupName(),
                                                    reportListData.getReportCreatedTime());
            }
        }
        return resultMap;
    }

    /**
     * Parse HTML tags for generating HTML
     *
     * @param htmlData
     * @throws IOException
     * @throws SAXException
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @return data as string
     */

    private String parseHtml(String htmlData) throws SAXException, IOException, ParserConfigurationException, TransformerException {

        // The bytes are encoded as UTF-8 so that the parser's encoding matches the declared or
        // default XML encoding.
        ByteArrayInputStream in = new ByteArrayInputStream(htmlData.getBytes("UTF-8"));
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // External entity resolution is turned off so that report data cannot make the parser load
        // outside files.
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = documentBuilderFactory.newDocumentBuilder().parse(in);

        // Set up the output transformer
        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        // indent-number is a JDK TransformerFactory attribute; other transformer implementations
        // may reject it with IllegalArgumentException.
        transformerFactory.setAttribute("indent-number", 2);
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        // Write the original input document to the output result document
        StringWriter sw = new StringWriter();
        // The output is indented by 2 spaces per level and starts with an XML declaration, since
        // it is not suppressed.
        transformer.transform(new DOMSource(document), new StreamResult(sw));
        log.info("HTML Data creation suceeded");
        return (sw.toString());
    }

    /**
     * Generate PDF report file based on the list of report data.
     *
     * @return Map<String, File> returnReport Key- TRUE if report is generated
     *         correctly and FALSE if error happens value- file generated based
     *         on key value
     * @throws Exception
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     * @throws TransformerException
     */
    private Map<String, File> generatePdf() throws TransformerException, SAXException, IOException, ParserConfigurationException, Exception {

        // Stays null when no HTML is produced, so callers must check for null as well as the
        // "false" key.
        Map<String, File> resultMap = null;

        // Create HTML data
        String htmlData = HtmlUtil.createHtmlData(reportListData);

        // Write report to a file if htmldata is not null
        if (htmlData != null) {
            htmlData = parseHtml(htmlData);
            if (!htmlData.isEmpty()) {
                resultMap = FileUtil.writeToFilePDF(htmlData,
                                                   reportListData.getReportType(),
                                                   reportListData.getGroupName(),
                                                   reportListData.getReportCreatedTime());
            }
        }
        return resultMap;
    }
}
