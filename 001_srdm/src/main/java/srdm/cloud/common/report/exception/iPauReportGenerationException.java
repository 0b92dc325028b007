package srdm.cloud.common.report.exception;

/**
 *
 * Exception thrown when generate of report fails
 */
public class iPauReportGenerationException extends Exception {}
