/*
 * Builds a MongoDB query document from a stored filter definition, and converts dotted IPv4
 * addresses into the numbers or bit strings that the filter compares. makeExpression reads the
 * first result string as JSON and walks its block conditions and each block's detail conditions.
 * Every detail condition becomes a {column: expression} pair; details are grouped under the
 * block's operator, and blocks under the top operator. IP columns are compared as numbers, so
 * strAdrToLong and strAdrToStrBin feed the equal, notEqual, between and subnet cases.
 */
package srdm.cloud.tcoManager.util;

import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class DBFilterUtil {
    private static Logger log = Logger.getLogger(DBFilterUtil.class);

    /**
     * Convert IP Address to long
     *
     * @param sValue
     *            dotted IP address
     * @return IP address as a number
     */
    public static long strAdrToLong(String sValue) {
        long iValue = 0;
        int iCnt = 0;
        while (iCnt < 3 && sValue.indexOf('.') != -1) {
            iValue = iValue + Long.parseLong(sValue.substring(0, sValue.indexOf('.')));
            sValue = sValue.substring(sValue.indexOf('.') + 1);
            iValue = iValue * 256;
            iCnt++;
        }
        if (sValue.length() > 0) {
            iValue = iValue + Long.parseLong(sValue);
        }
        return iValue;
    }

    /**
     * Convert IP Address to string binary
     *
     * @param sValue
     *            dotted IP address
     * @return 32 character binary string
     */
    private static String strAdrToStrBin(String sValue) {
        String sRet = "";
        int iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf('.')));
        sValue = sValue.substring(sValue.indexOf('.') + 1);
        String sBin = Integer.toBinaryString(iValue);
        while (sBin.length() < 8) {
            sBin = "0" + sBin;
        }
        sRet = sRet + sBin;
        iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf('.')));
        sValue = sValue.substring(sValue.indexOf('.') + 1);
        sBin = Integer.toBinaryString(iValue);
        while (sBin.length() < 8) {
            sBin = "0" + sBin;
        }
        sRet = sRet + sBin;
        iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf('.')));
        sValue = sValue.substring(sValue.indexOf('.') + 1);
        sBin = Integer.toBinaryString(iValue);
        while (sBin.length() < 8) {
            sBin = "0" + sBin;
        }
        sRet = sRet + sBin;
        iValue = Integer.parseInt(sValue);
        sBin = Integer.toBinaryString(iValue);
        while (sBin.length() < 8) {
            sBin = "0" + sBin;
        }
        sRet = sRet + sBin;
        return sRet;
    }

    /**
     * Only the first entry of sResultList is read, and the path
     * domainExtension.tcoFilterList.e[0].filter must exist or json-lib throws. For blockOperation
     * "and" and detailOperation "or", the result has the shape {$and: [{$or: [{column:
     * expression}, ...]}, ...]}.
     */
    public static DBDocument makeExpression(List<String> sResultList) {
        DBDocument returnObj = new DBDocument();
        //get list key of jsonSample for structure device
        Map<String, String> columnKeyJSON = new HashMap<String, String>();
        // Maps filter column names to dotted paths in the device document; names not in the map
        // are used unchanged as field paths.
        columnKeyJSON.put("modelName", "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName");
        columnKeyJSON.put("name", "device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName");
        // ipAddress maps to a numeric field, which is why IP values pass through strAdrToLong
        // before comparison.
        columnKeyJSON.put("ipAddress", "device.y.devicesmsPropertyList.statusInfo.deviceLog.ipToLong");
        columnKeyJSON.put("powerManage", "device.y.devicesmsPropertyList.smsProperty.device.capability.function.powerManagement");
        columnKeyJSON.put("serviceReport", "device.y.devicesmsPropertyList.smsProperty.device.capability.function.serviceReport");
        columnKeyJSON.put("securityPolicy", "device.y.devicesmsPropertyList.smsProperty.device.capability.function.deviceCloning");

        JSONArray filterArray = JSONObject.fromObject(sResultList.get(0)).getJSONObject("domainExtension").getJSONObject("tcoFilterList")
                .getJSONArray("e");
        JSONObject json = (JSONObject) filterArray.get(0);
        json = json.getJSONObject("filter");
        String sBlockOparation = json.getString("blockOperation");
        //get filter inforation from system setting
        JSONArray jBlock = json.getJSONArray("blockConditionList");

        List<DBDocument> detailList = new ArrayList<DBDocument>();
        // Set for each detail condition and read by the equal and notEqual cases, which use them
        // to pick a numeric or exact-string comparison instead of a regex.
        Boolean isIPAdress = false;
        Boolean isPowerManage = false;
        Boolean isServiceReport = false;
        Boolean isSecurityPolicy = false;

        for (int i = 0; i < jBlock.size(); i++) {
            JSONObject entity = jBlock.getJSONObject(i);
            log.debug(entity.toString());
            JSONObject jBlockCondition = entity.getJSONObject("blockCondition");
            String sDetailOparation = jBlockCondition.getString("detailOperation");
            // A block without detailConditionList ends the whole build and returns an empty
            // document, dropping any blocks already built.
            if (!jBlockCondition.has("detailConditionList")) {
                return returnObj;
            }
            List<DBDocument> detailsList = new ArrayList<DBDocument>();

            JSONArray jDetail = jBlockCondition.getJSONArray("detailConditionList");
            for (int x = 0; x < jDetail.size(); x++) {
                // column flags apply to the current condition only
                isIPAdress = false;
                isPowerManage = false;
                isServiceReport = false;
                isSecurityPolicy = false;
                JSONObject jCondition = jDetail.getJSONObject(x);
                JSONObject jDetailCondition = jCondition.getJSONObject("detailCondition");
                log.debug(jDetailCondition.toString());
                String sOperationId = "";
                // When operationId is missing it stays empty, falls to the default case and yields
                // an empty expression {column: {}}.
                if (jDetailCondition.containsKey("operationId")) {
                    sOperationId = jDetailCondition.getString("operationId");
                }
                String sColumn = jDetailCondition.getString("column");
                String sValueString = jDetailCondition.getString("valueString");
                long ipAddress = 0L;

                if (sColumn.equalsIgnoreCase("ipAddress")) {
                    // Values for subnet and between have the form address/other, so they skip the
                    // single-address conversion here and are parsed in their own cases.
                    if (!sOperationId.equalsIgnoreCase("subnet") && !sOperationId.equalsIgnoreCase("between")) {
                        isIPAdress = true;
                        ipAddress = strAdrToLong(sValueString);
                    }
                }
                if (sColumn.equalsIgnoreCase("powerManage")) {
                    isPowerManage = true;
                }
                if (sColumn.equalsIgnoreCase("serviceReport")) {
                    isServiceReport = true;
                }
                if (sColumn.equalsIgnoreCase("securityPolicy")) {
                    isSecurityPolicy = true;
                }
                // Runs after the flag checks, which compare the short name; this lookup is
                // case-sensitive, while those checks ignore case.
                if (columnKeyJSON.containsKey(sColumn)) {
                    sColumn = columnKeyJSON.get(sColumn);
                }

                DBDocument filterExpression = new DBDocument();
                String regularExpressionValue = "";
                // Each regex case inserts valueString as it is, so characters special to regex
                // keep that meaning; every regex match is case-insensitive through the i option.
                switch (sOperationId) {
                case "contains":
                    filterExpression.put("$regex", sValueString);
                    filterExpression.put("$options", "i");
                    break;
                case "notContains":
                    // Negative lookahead: matches only strings in which valueString appears
                    // nowhere.
                    regularExpressionValue = "^(?!.*?" + sValueString + ").*";
                    filterExpression.put("$regex", regularExpressionValue);
                    filterExpression.put("$options", "i");
                    break;
                case "startsWith":
                    regularExpressionValue = "^" + sValueString;
                    filterExpression.put("$regex", regularExpressionValue);
                    filterExpression.put("$options", "i");
                    break;
                case "endsWith":
                    regularExpressionValue = sValueString + "$";
                    filterExpression.put("$regex", regularExpressionValue);
                    filterExpression.put("$options", "i");
                    break;
                // IP columns compare the converted number and capability columns compare the exact
                // string. Other columns use a regex anchored at both ends, which matches the whole
                // value, ignoring case.
                case "equal":
                    regularExpressionValue = "^(" + sValueString + "$)";
                    if (isIPAdress) {
                        filterExpression.put("$eq", ipAddress);
                    } else if (isPowerManage || isServiceReport || isSecurityPolicy) {
                        filterExpression.put("$eq", sValueString);
                    } else {
                        filterExpression.put("$regex", regularExpressionValue);
                        filterExpression.put("$options", "i");
                    }
                    break;
                case "notEqual":
                    // Only IP columns get a numeric $ne; capability columns fall to the anchored
                    // negative-lookahead regex, as other text columns do.
                    regularExpressionValue = "^(?!" + sValueString + "$).*$";
                    if (isIPAdress) {
                        filterExpression.put("$ne", ipAddress);
                    } else {
                        filterExpression.put("$regex", regularExpressionValue);
                        filterExpression.put("$options", "i");
                    }
                    break;
                // Matches a field that exists and holds the empty string; a missing field does not
                // match.
                case "isNull":
                    filterExpression.put("$exists", true);
                    filterExpression.put("$eq", "");
                    break;
                case "isNotNull":
                    filterExpression.put("$exists", true);
                    filterExpression.put("$ne", "");
                    break;
                case "between":
                    String startIPAddressString;
                    String endIPAddresssString;
                    // A "start/end" value is split at the first slash, and both ends become
                    // inclusive numeric bounds. Without a slash, the NumberFormatException leaves
                    // the method uncaught.
                    if (sValueString.contains("/")) {
                        startIPAddressString = sValueString.substring(0, sValueString.indexOf('/'));
                        endIPAddresssString = sValueString.substring(sValueString.indexOf('/') + 1);
                        long startIPAddress = strAdrToLong(startIPAddressString);
                        long endIPAddress = strAdrToLong(endIPAddresssString);
                        filterExpression.put("$gte", startIPAddress);
                        filterExpression.put("$lte", endIPAddress);
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                case "subnet":
                    if (sValueString.contains("/")) {
                        String sValueIpAddress = sValueString.substring(0, sValueString.indexOf('/'));
                        String sValueMask = sValueString.substring(sValueString.indexOf('/') + 1);
                        // Masks above 32 are capped, so the substring below stays within the
                        // 32-character string.
                        int iMask = Integer.parseInt(sValueMask);
                        if (iMask > 32) {
                            iMask = 32;
                        }
                        String sBinIPAddress = strAdrToStrBin(sValueIpAddress);
                        sBinIPAddress = sBinIPAddress.substring(0, iMask);

                        StringBuffer sBinIPMin = new StringBuffer(sBinIPAddress);
                        while (sBinIPMin.toString().length() < 32) {
                            sBinIPMin.append("0");
                        }
                        long lIPMin = Long.parseLong(sBinIPMin.toString(), 2);

                        StringBuffer sBinIPMax = new StringBuffer(sBinIPAddress);
                        while (sBinIPMax.toString().length() < 32) {
                            sBinIPMax.append("1");
                        }
                        long lIPMax = Long.parseLong(sBinIPMax.toString(), 2);

                        filterExpression.put("$gte", lIPMin);
                        filterExpression.put("$lte", lIPMax);
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                default:
                    break;
                }

                DBDocument valueObj = new DBDocument(sColumn, filterExpression);
                // Index x equals the current list size here, so this appends in order.
                detailsList.add(x, valueObj);
            }

            // The operator names come straight from the stored JSON with a $ prefix, so "and"
            // becomes $and.
            DBDocument finalDetailsListObj = new DBDocument("$" + sDetailOparation, detailsList);
            detailList.add(i, finalDetailsListObj);
        }
        returnObj = new DBDocument("$" + sBlockOparation, detailList);
        return returnObj;
    }
}
