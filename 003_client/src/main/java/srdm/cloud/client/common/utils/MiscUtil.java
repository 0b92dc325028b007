package srdm.cloud.client.common.utils;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.timezone.TimeZoneConvertorUtil;

public class MiscUtil {

	/**
	 * Returns null when the given value is the string "null", otherwise the value itself.
	 * 
	 * @param object
	 * @return
	 */
	public static <T> T toObjectNull(T object) {

		// Only the literal text "null" becomes null; a real null or an empty string is returned
		// unchanged.
		object = "null".equals(object) ? null : object;

		return object;
	}
	
	/**
	 * The list is fixed-size and backed by the argument array, so add and remove throw.
	 */
	public static <T> List<T> prepareList(final T... objects) {
		return Arrays.asList(objects);
	}

	/**
	 * Puts the locale parameter into the parameter map and prepares the Url again.
	 * The Url is returned unchanged when the map is null or empty.
	 * 
	 * @param url
	 * @param parameterMap
	 * @return
	 */
	public static String replaceLocaleParameterValue(final String url, final String replacement,
			Map<String, String> parameterMap) {
		// The caller's map is changed in place, and with a null or empty map no locale is added at
		// all.
		if (parameterMap != null && parameterMap.size() > 0) {
			parameterMap.put("locale", replacement);
			return prepareUrl(url, parameterMap);
		}

		return url;
	}
	
	public static String removeInvalidGroupId(final String url,
			Map<String, String> parameterMap) {
		
		if(null != parameterMap && parameterMap.size() > 0){			
			// Removes the group id key only when its value is non-null; the caller's map is
			// changed.
			String actualParameterValue = getParameterValue(parameterMap, AccountMgtUICookies.groupId.getOnlyCookieName());
			if(null != actualParameterValue){
				parameterMap.remove(AccountMgtUICookies.groupId.getOnlyCookieName());
				return prepareUrl(url, parameterMap);
			}
		}
		return url;
	}
	

	/**
	 * This method counts how many parameters with the given name are present in a given Url.
	 * 
	 * @param url
	 * @param parameterName
	 * @return
	 */
	public static int getParameterCount(String url, String parameterName) {
		
		int parameterCount = 0;
		
		// A pair like "=x" counts toward the name "", and a repeated name is counted once per
		// occurrence.
		if (url != null && parameterName != null) {
			String parameterString = getUrlParameterString(url);
			if (parameterString != null) {
				String[] parameterPairs = parameterString.split("&");
				for (String parameterPairStr : parameterPairs) {					
					String[] parameterPairArray = parameterPairStr.split("=");
					// split("=") on an empty pair gives a one-element array holding "", so this
					// length check always holds.
					if(parameterPairArray.length > 0){
						if (parameterPairStr.split("=")[0].equals(parameterName)){
							parameterCount++;
						}
					}
				}
			}
		}	
		
		return parameterCount;
	}

	/**
	 * To prepare url with the parameters supplied.
	 * 
	 * @param parameterMap
	 * @return
	 */
	public static String prepareUrl(String url, Map<String, String> parameterMap) {

		StringBuffer stringBuffer = new StringBuffer();
		String urlWithOutParam = url.split("\\?")[0];
		stringBuffer.append(urlWithOutParam);

		if (parameterMap != null && parameterMap.size() > 0) {

			stringBuffer.append("?");
			int totalParams = parameterMap.size();
			int index = 1;
			for (Map.Entry<String, String> entry : parameterMap.entrySet()) {

				String keyValuePairString = prepareKeyValuePairString(entry.getKey(), entry.getValue());

				stringBuffer.append(keyValuePairString);
				if (index != totalParams) {
					stringBuffer.append("&");

				}
				index++;
			}

		}

		return stringBuffer.toString();
	}

	private static String prepareKeyValuePairString(final String key, final String value) {
		return key + "=" + value;
	}

	/**
	 * To fetch the Parameter value
	 * 
	 * @param parameterMap
	 * @param parameterName
	 * @return
	 */
	private static String getParameterValue(Map<String, String> parameterMap, String parameterName) {
		return parameterMap.get(parameterName);
	}
	
	public static boolean isOctetStartWithZero(final String IP) {
		String[] startipArray = IP.split("\\.");
		for (String octect : startipArray) {
			if (octect.length() < 1 || (octect.length() > 1 && octect.startsWith("0")))
				return true;
		}
		return false;
	}
	
	public static boolean isValidValue(String actualValue, String responseValue) {
		
		if(actualValue != null && responseValue != null && actualValue.equalsIgnoreCase(responseValue.trim())){
			return true;
		}
		return false;
		
	}

	/**
	 * Inverse of isOctetStartWithZero: true means no empty or leading-zero octet was found.
	 */
	public static boolean checkOctetStartWithZero(String ip) {
		
		if(MiscUtil.isOctetStartWithZero(ip)) {
			return false;
		}
		return true;
		
	}

	public static boolean reqExpTest(String exp, String value) {
		// String.matches needs the whole value to match, and a null value throws.
		return value.matches(exp);
	}

	/**
	 * Turns a Map.toString() shape like "{a=1, b=2}" into {"a":"1","b":"2"}; values holding '=',
	 * ", " or braces come out wrong.
	 */
	public static String convertMapToJSONStr(String resp) {
		String st2 = resp.replace("{", "{\"");
		st2 = st2.replace("=", "\":\"");
		st2 = st2.replace(", ", "\",\"");
		st2 = st2.replace("}", "\"}");
		return st2;
	}

	/**
	 * Returns true if any character of the value, as a four digit hex code, is a key of the map.
	 * 
	 * @param unicodemap
	 * @param value
	 * @return
	 */
	public static boolean specialCharCheckInUnicode(Map<String, String> unicodemap, Object value) {
		String unicodeFormatter;

		if (value != null) {
			for (int i = 0; i < value.toString().length(); i++) {
				unicodeFormatter = charToHex(value.toString().charAt(i));

				if (unicodemap.containsKey(unicodeFormatter)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String byteToHex(byte b) {
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		// Masking with 0x0f after the shift keeps a negative byte from indexing below zero.
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

		return new String(array);

	}

	private static String charToHex(char c) {
		// e.g. 'é' (0x00E9) gives hi 0x00, lo 0xE9 and so "00e9": four lowercase digits, which map
		// keys must match.
		byte hi = (byte) (c >>> 8);
		byte lo = (byte) (c & 0xff);

		return byteToHex(hi) + byteToHex(lo);

	}
	
	/**
	 * Extracts the parameter string that follows the "?" in the url.
	 * Returns null if there is no "?" after the first character, or if nothing follows it.
	 * 
	 * Ex : http://host.example/page.htm?code=HT&identifier=11
	 * 
	 * Parameter string: code=HT&identifier=11
	 * 
	 * @param url
	 * @return
	 */
	private static String getUrlParameterString(String url) {

		int queryStringIndex = url.indexOf("?");
		// A '?' at index 0 counts as no query, and so does a trailing '?'.
		if (queryStringIndex > 0) {
			int startIndex = queryStringIndex + 1;
			if (url.length() > startIndex) {

				return url.substring(startIndex);

			} else {
				return null;
			}
		}

		
		return null;
	}

	/**
	 * Retrieves the parameters if available and puts them into the map with
	 * the key as parameter name and parameter value.
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> getParameters(String url) {
		Map<String, String> parameterMap = new HashMap<String, String>();

		if (url != null) {

			String parameterString = getUrlParameterString(url);
			if (parameterString != null) {
				// to split the parameters with '&'

				String[] parameterPairs = parameterString.split("&");
				String[] parameterKeyValuePairArray = null;

				String parameterValue = null;
				for (String parameterPair : parameterPairs) {
					parameterKeyValuePairArray = parameterPair.split("=");
					parameterValue = null;
					if (parameterKeyValuePairArray != null && parameterKeyValuePairArray.length > 0) {
						if (parameterKeyValuePairArray.length > 1) {
							// In "a=b=c", only "b" is kept, since text after the second '=' is
							// dropped.
							parameterValue = parameterKeyValuePairArray[1];
						} else {
							parameterValue = "";
						}

						// The first occurrence of a repeated name wins; later ones are ignored.
						if (!parameterMap.containsKey(parameterKeyValuePairArray[0])) {
							parameterMap.put(parameterKeyValuePairArray[0], parameterValue);
						}

					}

				}
			}

		}
		return parameterMap;
	}

	public static <T> T defaultIfNull(final T object, final T defaultValue) {
		return object != null ? object : defaultValue;
	}
	/**
	 * Set as a side effect of getServerPort; it stays "" until a URL with a host part has been
	 * parsed.
	 */
	private static String serverName = "";
	/**
	 * This method extracts the Port No from a URL
	 * Ex: https://www.google.com:8090/MyProfile/index.html%3Flocale=en
	 * so here 8090 is the port no where the application is available
	 * @param downloadURL
	 * @return
	 */
	public static String getServerPort(String downloadURL) {
		// Stays "http" if the split fails before the protocol is read, which yields the port "80".
		String protocol = "http";
		String serverPort = null;
		try {	
		//URL beginning - https:
		//downloadURL - 	www.google.com:8090/
		String[] splitSlashes = downloadURL.split("/",4);
		//eg //: [https: ][www.google.com:8090][/]
		//get 8090 via above string
		String[] extractIPandPort = splitSlashes[2].split(":");
		//eg : https://www.google.com
		String[] protocolList = splitSlashes[0].split(":");
		// serverName is set before the port lookup, so it keeps the host even when the port is
		// absent.
		serverName = extractIPandPort[0];
		protocol = protocolList[0];
		// Port No
		 serverPort = extractIPandPort[1];
		}catch (Exception e) {
			// if some issue with download Url,returning default port No
			if("http".equals(protocol)){
				// A URL without an explicit port reaches here through the index error on
				// extractIPandPort[1], and falls back to 80 or 443 by protocol.
				serverPort="80";
			}else{
				serverPort="443";
			}
			e.printStackTrace();
		}
		return  serverPort;	
	}
	public static String getServerName() {
		return serverName;
	}

	public static boolean convertStringToBoolean(String booleanStr) {
		boolean isCheckBxON = false;
		// Null or empty gives false; any text other than "true", ignoring case, also gives false.
		isCheckBxON = (booleanStr != null && booleanStr.length() != 0) ? Boolean.parseBoolean(booleanStr) : isCheckBxON;
		return isCheckBxON;
	}
	public static String getDisplayFormatForInt(String value){
		
		// Pads only one-character values, e.g. "7" becomes "07"; a null value throws.
		if(value.length()==1)
			value="0"+value;
		
		return value;
		
	}
	public static String appendString(String actualString, String stringToAppend, String delimeter) {
		StringBuffer stringBuffer = new StringBuffer(actualString);
		stringBuffer.append(delimeter);
		stringBuffer.append(stringToAppend);
		return stringBuffer.toString();
	}
	public static String convertTimeStamptoDate(Object value) {
		String displayDateTime = "";
		if (value != null) {
			String pattern = LoginInfo.getInstance().getDateTimeFormat();
			String timeZone = LoginInfo.getInstance().getTimeZoneId();
			TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
			// The login time zone id is turned into an offset before the timestamp is formatted in
			// the user's pattern.
			int offset = tzdi.getOffset(timeZone);
			displayDateTime = TimeZoneConvertorUtil.convertFromDefault(offset, value.toString(), pattern);
		}
		return displayDateTime;
	}

	public static String convertDateToLong(String displayDate, String pattern, String groupTimeZone) {
		TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
		LinkedHashMap<String, String> timeZoneMap = tzdi.getTimeZoneDataInformation();
		String groupTimeZoneValue = "";
		// Reverse lookup: finds the key whose value equals the group time zone, and leaves "" when
		// none matches.
		for (Map.Entry<String, String> entry : timeZoneMap.entrySet()) {
			if (entry.getValue().equals(groupTimeZone)) {
				groupTimeZoneValue = entry.getKey();
				break;
			}
		}

		DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(pattern);
		// parseStrict throws IllegalArgumentException when displayDate does not fit the pattern
		// exactly.
		Date date = dateTimeFormat.parseStrict(displayDate);
		date = TimeZoneConvertorUtil.replaceTimeZone(date, groupTimeZoneValue);
		long startDateTimeStamp = date.getTime();
		return String.valueOf(startDateTimeStamp);
	}

	public static String decodeURL(String inputURL) {
		String decodedURL = "";
		if(null != inputURL)
		{
			// Only the listed escapes are decoded, each in one pass, so "%253A" becomes "%3A" and
			// not ":", and lowercase hex such as "%3a" is left as is.
			inputURL = inputURL.replace("%3A", ":");
			inputURL = inputURL.replace("%2F", "/");
			inputURL = inputURL.replace("%3F", "?");
			inputURL = inputURL.replace("%3D", "=");
			inputURL = inputURL.replace("%26", "&");
			inputURL = inputURL.replace("%20", " ");
			inputURL = inputURL.replace("%21", "!");
			inputURL = inputURL.replace("%27", "'");
			inputURL = inputURL.replace("%28", "(");
			inputURL = inputURL.replace("%29", ")");
			inputURL = inputURL.replace("%2D", "-");
			inputURL = inputURL.replace("%2B", "+");
			inputURL = inputURL.replace("%2C", ",");
			inputURL = inputURL.replace("%2E", ".");
			inputURL = inputURL.replace("%24", "$");
			inputURL = inputURL.replace("%3B", ";");
			inputURL = inputURL.replace("%40", "@");
			inputURL = inputURL.replace("%5B", "[");
			inputURL = inputURL.replace("%5D", "]");
			inputURL = inputURL.replace("%5E", "^");
			inputURL = inputURL.replace("%5F", "_");
			inputURL = inputURL.replace("%7B", "{");
			inputURL = inputURL.replace("%7D", "}");
			inputURL = inputURL.replace("%7E", "~");
			inputURL = inputURL.replace("%7C", "|");
			decodedURL = inputURL;
		}
		return decodedURL;
	}

	public static String getIntegerValueOf(String ipAddress) {

		 if (null == ipAddress) {
			return "";
		}
		 
		 if(!ipAddress.isEmpty()) {
			 if(isIPAddress(ipAddress)) {
				 String[] startipArray = ipAddress.split("\\.");
					StringBuffer IP = new StringBuffer();
					if(startipArray.length > 1){
						for (String octect : startipArray) {
							 IP.append(Integer.valueOf(octect) + ".");
							}
							return IP.toString().substring(0, IP.toString().length()-1);
					} else {
						return ipAddress.toString();
					}
					
			 } else {
				 return ipAddress.toString();
			 }
			 
		 }  else {
			 return ipAddress.toString();
		 }
		 
		}
	 public static boolean isIPAddress(String ipAddress){
			// Each octet is 0–255 and may carry leading zeros up to three digits, e.g. "001".
			return ipAddress.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
		}
}
