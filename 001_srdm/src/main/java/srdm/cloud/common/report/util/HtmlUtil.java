/*
 * Turns a ReportList into one complete HTML document that holds a single table. createHtmlData
 * writes the doctype and head, pulls CSS text from a stylesheet file through getStyles, and adds
 * an @page size chosen by locale. It then writes a title row, a header row and one row per result
 * map. Title, headers and group name go through commons-lang HTML escaping, while cell values go
 * through the local escapeXml. An empty result list yields null instead of a document, so callers
 * must check for it.
 */
package srdm.cloud.common.report.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import srdm.cloud.common.report.impl.CreateReport;
import srdm.cloud.common.report.service.ReportList;

/**
 * This Utility Class is to Generate HTML Data from given Result List
 */
public class HtmlUtil {
	public static final String HTML_DOCTYPE = "<!DOCTYPE html>";
	public static final String HTML_HEADER = "<html><head><title>SRDM Report</title>";
	public static final String HTML_STYLE_START = "<style type=\"text/css\">";
	public static final String HTML_STYLE_END = "</style>";
	public static final String HTML_HEADER_END = "</head>";

	public static final String HTML_FOOTER = "</body></html>";
	public static final String TABLE_START = "<table class=\"tableData\" >";
	public static final String TABLE_END = "</table>";
	public static final String TABLE_HEADER_START = "<th>";
	public static final String TABLE_HEADER_END = "</th>";
	public static final String TABLE_ROW_START = "<tr>";
	public static final String TABLE_ROW_END = "</tr>";
	public static final String TABLE_DATA_START = "<td>";
	public static final String TABLE_DATA_END = "</td>";

	public static final String REPORT_TYPE_DEVICE = "DeviceReport";
	public static final String REPORT_TYPE_USAGESTATUS = "UsageReport";
	public static final String REPORT_TYPE_DATE_RANGE_USAGESTATUS = "DateRangeUsageReport";
	public static final String DEVICE_REPORT = "Device Report";
	public static final String USAGE_STATUS_REPORT = "Usage Status Report";
	public static final String DATE_RANGE_USAGE_STATUS_REPORT = "Date Range Usage Report";
	
	// base directory for the stylesheet lookup
	private static String catalinaHome = System.getProperties().getProperty("catalina.home");

	/**
	 * Messages go to the logger named after CreateReport, so they appear under that class's
	 * category rather than this one's.
	 */
	private static Logger log = Logger.getLogger(CreateReport.class);

	/**
	 * Locales in this list get a Ledger page size, and every other locale, null included, gets A3;
	 * only "en" is listed.
	 */
	public static final List<String> Countries_Locale = Arrays.asList(new String[] { "en" });

	public static String createHtmlData(ReportList reportList) {
		log.info("HTML Data Creation Started..");
		List<LinkedHashMap<String, String>> resultList = reportList.getResultList();
		List<String> localeHeaders = reportList.getLocaleHeaders();
		String groupName = reportList.getGroupName();
		String reportType = reportList.getReportType();
		// Known type codes become display names, for example "UsageReport" becomes "Usage Status
		// Report"; any other value is shown as given.
		if (REPORT_TYPE_DEVICE.equals(reportType)) {
			reportType = DEVICE_REPORT;
		} else if (REPORT_TYPE_USAGESTATUS.equals(reportType)) {
			reportType = USAGE_STATUS_REPORT;
		} else if (REPORT_TYPE_DATE_RANGE_USAGESTATUS.contentEquals(reportType)) {
			reportType = DATE_RANGE_USAGE_STATUS_REPORT;
		}
		int col = 0;
		int totalRows = resultList.size();
		log.info("Number of Rows" + totalRows);
		// Initialize with DocType
		StringBuffer htmlData = new StringBuffer(HTML_DOCTYPE);
		htmlData.append(HTML_HEADER);
		htmlData.append(HTML_STYLE_START);
		// The stylesheet text comes first and the @page rule is appended after it inside the same
		// style element; if the file can't be read, only the @page rule remains.
		htmlData.append(getStyles());
		if (Countries_Locale.contains(reportList.getLocale())) {
			htmlData.append("@page{ size: Ledger landscape}");
		} else {
			htmlData.append("@page{ size: A3 landscape}");
		}
		htmlData.append(HTML_STYLE_END);
		htmlData.append(HTML_HEADER_END);
		htmlData.append("<body>");
		// Start Table Tag
		htmlData.append(TABLE_START);
		// Adding TR in HTML Table Tag - Title
		StringBuffer titleRow = new StringBuffer(TABLE_ROW_START);
		// The title cell spans one column per header, so five headers give colspan="5".
		titleRow.append("<td class=\"titleRowStyle\" colspan=\"" + localeHeaders.size() + "\">");
		titleRow.append(StringEscapeUtils.escapeHtml(reportType + ": " + reportList.getFileHeaderName())).append(TABLE_DATA_END).append(TABLE_ROW_END);
		htmlData.append(titleRow);

		// TR - Header
		StringBuffer headerRow = new StringBuffer("<tr class=\"headerRowStyle\">");
		for (String header : localeHeaders) {
			header = StringEscapeUtils.escapeHtml(header);
			headerRow.append(TABLE_HEADER_START);
			// Only the first header is wrapped in a label element; col counts headers here and is
			// reset before the data rows.
			if (col == 0)
				headerRow.append("<label>" + header + "</label>");
			else
				headerRow.append(header);
			headerRow.append(TABLE_HEADER_END);
			col++;
		}
		headerRow.append(TABLE_ROW_END);
		htmlData.append(headerRow);
		// Ends Header
		col = 0;
		// Adding Row to HTML Data
		if (totalRows > 0) {
			for (LinkedHashMap<String, String> map : resultList) {
				StringBuffer tableData = new StringBuffer();
				String tableRow = TABLE_ROW_START;
				// Adding Group Name as first column
				tableData.append(TABLE_DATA_START + StringEscapeUtils.escapeHtml(groupName) + TABLE_DATA_END);
				// Values are written in the map's insertion order, not looked up by header name.
				for(Map.Entry<String,String> entry : map.entrySet()) {
					String value = entry.getValue().toString();
					value = escapeXml(value);
					tableData.append(TABLE_DATA_START + value + TABLE_DATA_END);
				}
				tableRow = tableRow + tableData + TABLE_ROW_END;
				htmlData.append(tableRow);
				col++;
			}
			// The closing tags are written only when at least one row exists; an empty list takes
			// the else branch and returns null with no HTML.
			htmlData.append(TABLE_END);
			htmlData.append(HTML_FOOTER);
		} else {
			return null;
		}
		return htmlData.toString();
	}

	// this function reads styles from css file.
	private static String getStyles() {
		FileInputStream in = null;
		BufferedReader br = null;
		String sXmlData = "";
		try {
			// When catalina.home is unset, the stylesheet is read from resources under the working
			// directory; otherwise it is read from srdmConf under catalina.home.
			if (catalinaHome == null) {
				in = new FileInputStream(System.getProperties().getProperty("user.dir") + File.separator + "resources"
						+ File.separator + "srdmreportstylesheet.css");
			} else {
				in = new FileInputStream(catalinaHome + File.separator + "srdmConf" + File.separator + "srdmreportstylesheet.css");
			}
			br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder buf = new StringBuilder();
			String line = null;
			// Lines are joined with no separator, so the CSS comes back as one line.
			while ((line = br.readLine()) != null)
				buf.append(line);
			// sXmlData is set only after the whole file has been read, so any exception leaves it
			// empty and the method returns an empty string.
			sXmlData = buf.toString();
		} catch (FileNotFoundException e) {
			// styles are optional; fall back to what was read
		} catch (UnsupportedEncodingException e) {
			// styles are optional; fall back to what was read
		} catch (IOException e) {
			// styles are optional; fall back to what was read
		} finally {
			try {
				if (in != null)
					in.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				// ignore close failure
			}
		}
		return sXmlData;
	}

	/**
	 * Escapes & first, so the & in entities added later is not escaped a second time. Putting
	 * another replacement before it would produce output such as "&amp;lt;". The result also uses
	 * &apos;, which is defined in HTML5.
	 */
	private static String escapeXml(String reportHtmlStr) {
		// For example, a<b & c becomes a&lt;b &amp; c.
		return reportHtmlStr.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
	}

}
