package srdm.cloud.common.report.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * This class reads the font to be used for generating PDF report
 */
public class FontReader {

  /**
   * Built from the WINDIR environment variable; off Windows this yields a path starting with
   * "null" and no font is found.
   */
  private static String fontPath = System.getenv("WINDIR") + File.separator + "Fonts" + File.separator;

  /**
   * Set of supported fonts
   */
  public static class FontMap {

    public static String mspGothicFont = fontPath + "msgothic.ttc";

    public static String meriyoFont = fontPath + "meiryo.ttc";

    public static String msArial = fontPath + "ARIALUNI.TTF";

    public final static List<String> Font;

    static {
      // The order sets priority: Arial Unicode first, then MS Gothic, then Meiryo.
      List<String> tmpSet = new ArrayList<>();
      tmpSet.add(msArial);
      tmpSet.add(mspGothicFont);
      tmpSet.add(meriyoFont);
      // The list is unmodifiable, so callers cannot change the shared font order.
      Font = Collections.unmodifiableList(tmpSet);
    }
  }

  /**
   * This method checks for the presence of a font form the list provided,
   * from the os
   *
   * @param fontList Set of fonts to check for
   * @return String - Path of the font if found in the os. If not Arial unicode is used as default
   */
  public static String getFont(List<String> fontList) {

    // Used when no listed file exists, so the returned path may point to a missing file.
    String fontFilePath = fontPath + "ARIALUNI.TTF";

    // The first existing file wins.
    for (String font : fontList) {
      File fontFile = new File(font);
      if (fontFile.exists()) {
        fontFilePath = font;
        break;
      }
    }

    return fontFilePath;
  }
}
