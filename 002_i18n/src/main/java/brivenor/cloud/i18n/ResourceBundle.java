package brivenor.cloud.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides Locale based resources.
 *
 * Allows fallback to the language of the locale and then to "en".
 */
public class ResourceBundle extends Properties {

   private static final long serialVersionUID = 8591544925113852584L;

   private static final Logger log = LoggerFactory.getLogger(ResourceBundle.class);
   /** flag for logging debug messages */
   private static boolean logDebugMessage = false;

   /** extension of the properties file */
   private static final String suffix = ".properties";

   /** default prefix for the properties file */
   private static final String defaultPrefix = "LabelsBundle";

   /**
    * Loads the portal locale description from folder in class path
    * 
    * @param language
    *           locale default language
    * @param country
    *           locale default country
    * @param filePrefix
    *           prefix for properties files
    * @return the localized labels
    */
   public static ResourceBundle loadLocalePropertiesFromClassPath(final String language, final String country, final String filePrefix) {

      final ResourceBundle resourceBundle = new ResourceBundle();
      final String bundlePrefix;
      if (filePrefix == null || filePrefix.trim().length() == 0) {
         bundlePrefix = ResourceBundle.defaultPrefix;
      } else {
         bundlePrefix = filePrefix;
      }

      // use the first properties file that can be read in the following sequence (if locale is set):
      // 1. [prefix]_[language]_[country].properties (i.e. de_CH)
      // 2. [prefix]_[language].properties (i.e. de)
      // 3. [prefix]_en.properties (i.e. en)

      String[] area;
      // With no language the only candidate is the "en" file; there is no fallback to the default
      // locale here.
      if (language != null && language.length() > 0) {
         Locale locale;
         try {
            if (country != null && country.length() > 0) {
               locale = new Locale(language, country);
            } else {
               locale = new Locale(language);
            }
         } catch (final RuntimeException re) {
            locale = null;
         } catch (final Exception e) {
            locale = null;
         }
         // Locale.toString() gives "de_CH" for language and country, but just "de" without a
         // country, so the first two candidates are then the same file.
         area = new String[] { locale.toString(), locale.getLanguage(), "en" };
      } else {
         area = new String[] { "en" };
      }

      InputStreamReader isr = null;
      for (int i = 0; i < area.length; i++) {
         // getResourceAsStream returns null for a missing resource, and InputStreamReader then
         // throws a NullPointerException. It is caught below, logged, and the next candidate is
         // tried.
         try {
            // open a stream to the properties-file
            isr = new InputStreamReader(
                    resourceBundle.getClass().getClassLoader()
                            .getResourceAsStream(bundlePrefix + "_" + area[i] + ResourceBundle.suffix), "UTF-8");
            // read the properties from stream
            resourceBundle.load(isr);
            ResourceBundle.log(" matched locale " + bundlePrefix + "_" + area[i] + ResourceBundle.suffix);
            // The first readable candidate wins, so files are never merged; the finally block
            // still closes the reader.
            return resourceBundle;
         } catch (final RuntimeException re) {
            ResourceBundle.log.error("exception while reading ", re);
         } catch (final Exception e) {
            ResourceBundle.log.error("exception while reading ", e);
         } finally {
            try {
               if (isr != null) {
                  isr.close();
               }
            } catch (final IOException e) {
               e.printStackTrace();
            }
         }
      }

      // If no candidate could be read, the bundle is empty and getProperty returns each key
      // unchanged.
      return resourceBundle;

   }

   /**
    * Writes a debug message into the log file
    * 
    * @param message
    *           the message to write to the log file
    */
   private static void log(final String message) {
      if (ResourceBundle.isLogDebugMessage()) {
         ResourceBundle.log.debug(message);
      }
   }

   /**
    * Loads the portal locale description from the given file path
    * 
    * @param language
    *           locale default language
    * @param country
    *           locale default country
    * @param path
    *           file path (with ending slash)
    * @param filePrefix
    *           prefix for properties files
    * @return the localized labels
    */
   public static ResourceBundle loadLocaleProperties(final String language, final String country, final String path, final String filePrefix) {

      final ResourceBundle resourceBundle = new ResourceBundle();

      // return an empty bundle
      if (path == null) {
         return resourceBundle;
      }

      final String bundlePrefix;
      if (filePrefix == null || filePrefix.trim().length() == 0) {
         bundlePrefix = ResourceBundle.defaultPrefix;
      } else {
         bundlePrefix = filePrefix;
      }

      // select the locale
      Locale locale = null;
      if (language != null && language.length() > 0) {
         try {
            if (country != null && country.length() > 0) {
               locale = new Locale(language, country);
            } else {
               locale = new Locale(language);
            }
         } catch (final RuntimeException re) {
            locale = null;
         } catch (final Exception e) {
            locale = null;
         }
      }

      // fallback to default local if null
      if (locale == null) {
         locale = Locale.getDefault();
      }
      ResourceBundle.log(" selected locale " + locale.toString() + " " + locale.getLanguage());

      // use the first properties file that can be read in the following sequence (if locale is set):
      // 1. [prefix]_[language]_[country].properties (i.e. de_CH)
      // 2. [prefix]_[language].properties (i.e. de)
      // 3. [prefix]_en.properties (i.e. en)
      final String[] area = new String[] { locale.toString(), locale.getLanguage(), "en" };

      FileInputStream fis = null;
      InputStreamReader isr = null;
      for (int i = 0; i < area.length; i++) {
         final String localeFilePath = path + bundlePrefix + "_" + area[i] + ResourceBundle.suffix;
         final File file = new File(localeFilePath);
         // Missing files and directories are skipped without logging. Only read failures of
         // existing files are logged.
         if (file != null && file.isFile()) {
            try {
               // open a stream to the properties-file
               fis = new FileInputStream(file);
               isr = new InputStreamReader(fis, "UTF-8");
               // read the properties from stream
               resourceBundle.load(isr);
               ResourceBundle.log(" matched locale " + bundlePrefix + "_" + area[i] + ResourceBundle.suffix);
               return resourceBundle;
            } catch (final RuntimeException re) {
               ResourceBundle.log.error("exception while reading ", re);
            } catch (final Exception e) {
               ResourceBundle.log.error("exception while reading ", e);
            } finally {
               try {
                  // Both streams are closed; the FileInputStream is closed even when building the
                  // reader failed.
                  if (fis != null) {
                     fis.close();
                  }
                  if (isr != null) {
                     isr.close();
                  }
               } catch (final IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return resourceBundle;

   }

   /*
    * (non-Javadoc)
    * 
    * @see java.util.Properties#getProperty(java.lang.String)
    */
   @Override
   public String getProperty(final String key) {
      final String message = super.getProperty(key);
      if (message == null) {
         ResourceBundle.log(" missing locale for key " + key);
         return key;
      }
      return message;
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////////
   // getter and setter...
   /////////////////////////////////////////////////////////////////////////////////////////////////////////
   /**
    * @return the flag for logging debug messages
    */
   public static boolean isLogDebugMessage() {
      return ResourceBundle.logDebugMessage;
   }

   /**
    * @param logDebgMessage
    *           the logDebgMessage to set
    */
   public static void setLogDebugMessage(final boolean logDebgMessage) {
      ResourceBundle.logDebugMessage = logDebgMessage;
   }

}
