package srdm.cloud.common.report.service;

import java.util.LinkedHashMap;
import java.util.List;

import lombok.Data;

/**
 * Data of one report, filled by CreateReport and read by the report writers (HtmlUtil etc.).
 */
@Data
public class ReportList {

	/** report rows: header -> value */
	private List<LinkedHashMap<String, String>> resultList;

	/** PDF / HTML / CSV */
	private String reportFormat;

	private String reportType;

	private String groupName;

	private String reportCreatedTime;

	private List<String> headers;

	private List<String> localeHeaders;

	private String locale;

	private String fileHeaderName;
}
