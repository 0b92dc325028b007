package srdm.cloud.common.report.util;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

import srdm.cloud.common.report.service.FontReader;

/**
 * This class writes the report to file in the format specified by the user
 *
 */
public class FileUtil {

    private static String catalinaHome = System.getProperties().getProperty("catalina.home");

    private static Logger log = Logger.getLogger(FileUtil.class);

    /**
     * Writes the HTML content to the file.
     *
     * @param content Content of the list to be written to report file
     * @param reportType Type of the report
     * @param groupName Group name
     * @param reportCreatedTime Time report is created
     * @return returnReport Key- TRUE if report is generated correctly and FALSE if error
     *         happens value- file generated based on key value
     */
    public static Map<String, File> writeToFileHTML(String content, String reportType, String groupName, String reportCreatedTime) {

        // With catalina.home unset this path begins with "null", so mkDir creates a stray
        // directory before the fallback below is chosen.
        String REPORT_SAVE_LOCATION = catalinaHome + File.separator + "srdmData" + File.separator;

        mkDir(REPORT_SAVE_LOCATION);

        Map<String, File> resultMap = new HashMap<>();
        Writer outputStreamWriter = null;
        OutputStream outputStream = null;

        if (catalinaHome == null) {
            REPORT_SAVE_LOCATION = System.getProperties().getProperty("user.dir") + File.separator + "resources" + File.separator;
        } else {
            REPORT_SAVE_LOCATION = REPORT_SAVE_LOCATION + "Reports" + File.separator;
        }

        // The name is built from caller data, for example "g1_usage_20240101.html"; the next check
        // rejects names that resolve outside the report folder.
        String FILENAME = REPORT_SAVE_LOCATION + groupName + "_" + reportType + "_" + reportCreatedTime + ".html";

        if (!isInsideDir(REPORT_SAVE_LOCATION, FILENAME)) {
            log.error("Invalid report file name");
            resultMap.put("false", null);
            return resultMap;
        }

        //Get fileName
        log.info("FileName:" + FILENAME);

        try {

            // The previous stream is replaced on each write, so a file with the same group, type
            // and time is overwritten.
            outputStream = new FileOutputStream(FILENAME);
            outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outputStreamWriter.write(content);
            log.info("File Save Completed..");

        } catch (IOException e) {
            log.error("Error while creating HTML report");
            resultMap.put("false", null);
        } finally {
            try {
                // The writer is closed first so buffered characters are flushed before the raw
                // stream closes.
                if(outputStreamWriter != null){outputStreamWriter.close();}
                if(outputStream != null){outputStream.close();}
            } catch (IOException ex) {
                log.error("IO Exception");
            }
        }

        //Set the result information in the map
        File file = new File(FILENAME);

        // Success is decided by the file existing, so a partial file left after a write error
        // still reports "true" with the file, next to any earlier "false" key.
        if (file.exists()) {
            resultMap.put("true", file);
            log.info("Report generated succesfully..");
        } else {
            resultMap.put("false", null);
        }
        return resultMap;
    }

    /**
     * It creates the Reports directory for storing the report if the dir
     * does not exist
     *
     * @param REPORT_SAVE_LOCATION
     */
    private static void mkDir(String REPORT_SAVE_LOCATION) {

        // Always creates "Reports" under the given base, matching the folder the write methods use
        // when catalina.home is set.
        File mkDirec = new File(REPORT_SAVE_LOCATION + "Reports");
        if (!mkDirec.exists()) {
            if (!mkDirec.mkdirs()) {
                log.error("uploadCloningFileFromPC:It was not able to make. [" + mkDirec.toString() + "]");
            }
        }

    }

    /**
     * Checks that the given file path lies within the given directory.
     *
     * @param dir directory
     * @param fileName file path
     * @return true if the file is located inside the directory
     */
    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(fileName).getCanonicalPath();
            // A trailing separator is added so that a sibling such as "Reports2" does not pass as
            // being inside "Reports".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unused placeholder to keep directory creation logic grouped.
     */
    private static void mkDirUnused(String REPORT_SAVE_LOCATION) {

        File mkDirec = new File(REPORT_SAVE_LOCATION + "Reports");
        if (!mkDirec.exists()) {
            if (!mkDirec.mkdirs()) {
                log.error("uploadCloningFileFromPC:It was not able to make. [" + mkDirec.toString() + "]");
            }
        }

    }

    /**
     * Writes the PDF content to the file.
     *
     * @param htmlData
     *            Content of the list to be written to file
     * @param reportType
     *            Type of the report
     * @param groupName
     *            Group name
     * @param reportCreatedTime
     *            Time report is created
     *
     * @return returnReport Key- TRUE if report is generated correctly and FALSE if error
     *         happens value- file generated based on key value
     */

    public static Map<String, File> writeToFilePDF(String htmlData,
                                                    String reportType, String groupName, String reportCreatedTime) {

        String REPORT_SAVE_LOCATION = catalinaHome + File.separator + "srdmData" + File.separator;

        // If Reports directory does not exist, create it
        mkDir(REPORT_SAVE_LOCATION);

        Map<String, File> resultMap = new HashMap<>();

        // Get extract location
        if (catalinaHome == null) {
            REPORT_SAVE_LOCATION = System.getProperties().getProperty("user.dir") + File.separator + "resources" + File.separator ;
        } else{
            REPORT_SAVE_LOCATION = REPORT_SAVE_LOCATION + "Reports" + File.separator ;
        }

        String FILENAME = REPORT_SAVE_LOCATION + groupName + "_" + reportType + "_" + reportCreatedTime + ".pdf";

        if (!isInsideDir(REPORT_SAVE_LOCATION, FILENAME)) {
            log.error("Invalid report file name");
            resultMap.put("false", null);
            return resultMap;
        }

        File outputFile = new File(FILENAME);

        // Get Filename
        log.info("FileName:" + FILENAME);

        try {
            StringWriter writer = new StringWriter();

            // Build Html Document
            Tidy tidy = new Tidy();
            tidy.setTidyMark(false);
            tidy.setShowErrors(0);
            tidy.setQuiet(true);
            tidy.setXHTML(true);
            tidy.setInputEncoding("utf-8");
            tidy.setOutputEncoding("utf-8");
            // Tidy turns the HTML into XHTML because the Flying Saucer renderer needs well-formed
            // XML.
            tidy.parse(new StringReader(htmlData), writer);
            writer.close();
            String pdfContent = writer.toString();

            // Set up the layout
            ITextRenderer renderer = new ITextRenderer(3.1666f, 1);
            ITextFontResolver resolver = renderer.getFontResolver();

            List<String> supportedFontList = FontReader.FontMap.Font;

            String fontToBeUsed = FontReader.getFont(supportedFontList);

            // Identity-H encoding with embedding off lets the font render CJK text; the PDF
            // depends on that font being present on the viewer's system.
            resolver.addFont(fontToBeUsed, "Identity-H", false);
            renderer.setDocumentFromString(pdfContent);

            // Write out the document to the output file
            renderer.layout();

            // If createPDF throws, this stream is not closed, and a partial file may still be
            // reported as a success below.
            FileOutputStream outputSream = new FileOutputStream(outputFile);
            renderer.createPDF(outputSream);
            outputSream.close();

        } catch (IOException | DocumentException e) {
            log.error("Error while creating PDF");
        }

        // Set the result information in the map
        File file = new File(FILENAME);
        if (file.exists()) {
            resultMap.put("true", file);
            log.info("Report generated succesfully..");
        } else {
            resultMap.put("false", null);
        }
        return resultMap;
    }


    /**
     * Writes the CSV content to the file.
     *
     * @param htmlData
     *            Content of the list to be written to file
     * @param reportType
     *            Type of the report
     * @param groupName
     *            Group name
     * @param reportCreatedTime
     *            Time report is created
     *
     * @return returnReport Key- TRUE if report is generated correctly and FALSE if error
     *         happens value- file generated based on key value
     */

    public static Map<String, File> writeToFileCSV(String htmlData, String reportType, String groupName, String reportCreatedTime) {

        String REPORT_SAVE_LOCATION = catalinaHome + File.separator + "srdmData" + File.separator;

        // If Reports directory does not exist, create it
        mkDir(REPORT_SAVE_LOCATION);

        Map<String, File> resultMap = new HashMap<>();

        // Get extract location
        if (catalinaHome == null) {
            REPORT_SAVE_LOCATION = System.getProperties().getProperty("user.dir") + File.separator + "resources" + File.separator ;
        } else{
            REPORT_SAVE_LOCATION = REPORT_SAVE_LOCATION + "Reports" + File.separator ;
        }

        String FILENAME = REPORT_SAVE_LOCATION + groupName + "_" + reportType + "_" + reportCreatedTime + ".csv";

        if (!isInsideDir(REPORT_SAVE_LOCATION, FILENAME)) {
            log.error("Invalid report file name");
            resultMap.put("false", null);
            return resultMap;
        }

        // FileName
        log.info("FileName:" + FILENAME);

        try (OutputStream outputStream = new FileOutputStream(FILENAME);
             Writer outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8")){

            //parsing the table table data into CSV format for writing to file
            Document doc = Jsoup.parseBodyFragment(htmlData);
            Elements rows = doc.getElementsByTag("tr");
            StringBuffer content = new StringBuffer();

            //Extracting the cells of the first row
            Elements firstcells = rows.get(0).getElementsByTag("td");
            for (Element cell : firstcells) {
                // Cells of the first row are not escaped and each one ends with a comma, so a
                // value with a comma shifts the columns.
                content.append(cell.text().concat(","));
            }
            content.append("\n");

            Elements tableHeaderEles = doc.select("th");
            for (int i = 0; i < tableHeaderEles.size(); i++) {
                content.append(tableHeaderEles.get(i).text());
                if (i != tableHeaderEles.size() - 1) {
                    content.append(',');
                }
            }
            content.append('\n');
            // Row 0 is skipped because it was already written as the title line above.
            int i = 0;
            for (Element row : rows) {
                if (i > 0) {
                    Elements cells = row.getElementsByTag("td");
                    for (Element cell : cells) {
                        String cellValue = cell.text();
                        // Data cells are quoted when they hold commas, quotes or line breaks; a
                        // comma still follows the last cell.
                        cellValue = StringEscapeUtils.escapeCsv(cellValue);
                        content.append(cellValue.concat(","));
                    }
                    content.append("\n");
                }
                i++;
            }

            // Write BOM character to file for UTF-8 encoding
            outputStreamWriter.write('\uFEFF');
            //write table data to file
            outputStreamWriter.write(content.toString());
            // These explicit closes run again when the try-with-resources block ends; closing
            // twice does nothing further.
            outputStreamWriter.close();
            outputStream.close();
        } catch (IOException e) {
            log.error("IOException");
        }

        // Set the result information in the map
        File file = new File(FILENAME);
        if (file.exists()) {
            resultMap.put("true", file);
            log.info("Report generated succesfully..");
        } else {
            resultMap.put("false", null);
        }

        return resultMap;
    }
}
