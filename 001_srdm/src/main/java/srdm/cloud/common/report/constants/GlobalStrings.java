package srdm.cloud.common.report.constants;

/**
 *
 * This class defines the report format to be
 * generated
 */
public class GlobalStrings {

  /**
   * These values are matched exactly, case included, by the switch in CreateReport.makeReport.
   */
  public static final String PDF = "PDF";
  public static final String HTML = "HTML";
  public static final String CSV = "CSV";

}
