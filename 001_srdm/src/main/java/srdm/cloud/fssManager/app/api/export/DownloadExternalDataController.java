/*
 * Serves a POST that builds an FSS external-data XML file for a set of devices and streams it back
 * as an attachment. execMain maps the requested items to internal group names, resolves the
 * caller's group ids, reads connected devices from fssDeviceList and, if asked, narrows them to
 * the requested machineName/serialNumber pairs. It then writes each device's successful
 * data-history records up to the acquisition date through FileFormat. The file sits in a
 * per-request ext_<sequence> directory under the Tomcat home, built by makeDir and getFilename.
 * delete removes the file and that directory after a download and on failure. The three static
 * arrays at the end are parallel tables, matched by index, used only by the item lookup.
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.DownloadExternalDataReqDto;
import srdm.cloud.fssManager.app.bean.export.DownloadExternalDataResDto;
import srdm.cloud.fssManager.server.util.FileFormat;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value="/export")
public class DownloadExternalDataController {

  /** logger */
  public Logger log = Logger.getLogger(this.getClass());
  /**
   * Response class handed to every InputCheckRuntimeException thrown before the download starts;
   * later failures pass resDto.getClass(), which is the same class.
   */
  private static final Class<DownloadExternalDataResDto> RESPONSE_CLAZZ = DownloadExternalDataResDto.class;

  /**
   * Callback name for error responses (always empty).
   *
   * @param reqDto
   * @return
   */
  private String getCallback(Object reqDto) {
    return "";
  }

  @RequestMapping(value= "/downloadExternalData/", method = RequestMethod.POST)
  public DownloadExternalDataResDto execMain(@Validated @RequestBody DownloadExternalDataReqDto reqDto,
                                             HttpServletResponse response,
                                             CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {
    DownloadExternalDataResDto resDto = new DownloadExternalDataResDto();;

    log.info("DownloadExternalDataAction Start");

    // Internal group names selected by itemList; the TreeSet drops duplicates, so asking for both
    // "LifeInfo" and "group03" yields a single "Group3".
    TreeSet<String> tsFssGroups = new TreeSet<String>();

    /*
     * Map requested items (screen name or group number) to internal group names
     */
    if (reqDto.getItemList() != null) {
      // Each item is matched case-insensitively, first against the screen names and, only if none
      // matched, against the group numbers; the index found selects the fssGroups entry at the
      // same position. Items matching neither are ignored. A null itemList leaves the set empty,
      // and then every fssData1 array written below comes out empty.
      for (int i = 0; i < reqDto.getItemList().length; i++) {
        String tmp = reqDto.getItemList()[i];

        boolean bFound = false;
        for (int j = 0; j < fssGroupName.length; j++) {
          if (fssGroupName[j].equalsIgnoreCase(tmp)) {
            tsFssGroups.add(fssGroups[j]);
            bFound = true;
            break;
          }
        }

        if (bFound == false) {
          for (int j = 0; j < fssGroupNo.length; j++) {
            if(fssGroupNo[j].equalsIgnoreCase(tmp)) {
              tsFssGroups.add(fssGroups[j]);
              break;
            }
          }
        }
      }
    }

    /*
     * Get path and filename
     */
    long seqId = getSequenceId();
    // Each call gets a new sequence number, so concurrent requests write into different ext_
    // directories even when getFilename returns the same second-resolution name.
    String localPath = makeDir(seqId);
    String filename = getFilename();

    // fullpath is the path later streamed and passed to delete; tmpFilePath below is built the
    // same way.
    String fullpath = localPath + filename;
    log.debug("DownloadExternalData#execMain(): [" + fullpath + "]");

    /*
     * Get groupId list
     */
    long mibGroupId = reqDto.getGroupId();
    // Group ids the queries are restricted to, derived from the requested groupId and the session;
    // they are compared with device.deviceInfo.groupId here and with serviceGroupId in the history
    // query.
    ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(mibGroupId, commonRequestData.getSessionId());

    /*
     * get iPAUDeviceDB
     */
    List<String[]> listDeviceInfo = new ArrayList<String[]>();
    List<String[]> listConnectedDevices = new ArrayList<String[]>();
    DBOperations dbRequest = new DBOperationsImpl();

    // DBDocument
    DBDocument projectFields, condition;
    /*
     * Condition
     */
    projectFields = new DBDocument();
    // Only device.deviceInfo is projected and _id is suppressed, which is all the parsing below
    // reads.
    projectFields.append("device.deviceInfo", 1).append("_id", 0);

    String rootTag = "device" + "." + "deviceInfo" + ".";
    String statusTag = "device.status.serviceInfo.serviceStatus";
    DBDocument groupIdCondition = new DBDocument(rootTag + "groupId", new DBDocument("$in", groupIds));
    DBDocument serviceStatusCondition = new DBDocument(statusTag, "service");
    List<DBDocument> conditions = new ArrayList<>();
    conditions.add(groupIdCondition);
    conditions.add(serviceStatusCondition);
    // A device matches only if its groupId is in groupIds and its service status equals "service".
    condition = new DBDocument("$and", conditions);

    List<String> listResponse = null;
    try {
      // Any failure, in the read or while parsing a returned document (for example one lacking a
      // device or deviceInfo object), becomes E0019 "Device not found."; a null result just leaves
      // the connected list empty.
      listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, condition, projectFields, new DBDocument());
      if (listResponse != null) {
        for (String res : listResponse) {
          // Parse JSON to JSONObject
          String jsonData = ApplicationCommonUtil.deleteControlChars(res);
          JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
          JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
          String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
          String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");

          // Each connected device is kept as a {machineName, serialNumber} pair, the same
          // two-element shape used for requested devices, so either can go into listDeviceInfo.
          String[] buf = new String[] { machineName, serialNumber };
          listConnectedDevices.add(buf);

        }
      }
    } catch (Exception e) {
      log.error(e);
      e.printStackTrace();
      log.warn("Device not found.");
      throw new InputCheckRuntimeException(new ErrorDto("E0019", "", "", "Device not found."), RESPONSE_CLAZZ, getCallback(reqDto));
    }
    // With no deviceIdList every connected device is exported; otherwise only the listed ones are.
    if (reqDto.getDeviceIdList() == null || reqDto.getDeviceIdList().length == 0) {
      for (String[] buf : listConnectedDevices) {
        listDeviceInfo.add(buf);
      }
    } else {
      for (int i = 0; i < reqDto.getDeviceIdList().length; i++) {
        String targetDeviceId = reqDto.getDeviceIdList()[i];
        // Entries that are null, blank or without a comma are skipped silently, as are entries
        // that do not split into exactly two parts. All spaces are removed before splitting, so
        // "A, 123" becomes {"A", "123"}, while "A," splits to {"A"} and is skipped.
        if (targetDeviceId != null && targetDeviceId.trim().length() > 0 && targetDeviceId.contains(",")) {
          String work = targetDeviceId.replace(" ", "");
          String[] tmp = work.split(",");
          if (tmp != null && tmp.length == 2) {
            boolean bConnectedDevice = false;
            // A pair is accepted only if it equals, case-sensitively, the machineName and
            // serialNumber of a device returned by the query above; one unknown pair fails the
            // whole request with E0019 on deviceIdList.
            for (String[] connDev : listConnectedDevices) {
              if (connDev[0].equals(tmp[0]) && connDev[1].equals(tmp[1])) {
                bConnectedDevice = true;
                break;
              }
            }

            if (!bConnectedDevice) {
              throw new InputCheckRuntimeException(new ErrorDto("E0019", "deviceIdList", null, "Invalid device."), RESPONSE_CLAZZ, getCallback(reqDto));
            }

            listDeviceInfo.add(tmp);
            log.debug("<iPAUDeviceDB> groupId=" + mibGroupId + ": machineName=[" + tmp[0] +"]" +  " serialNumber=[" + tmp[1] + "]");
          }
        }
      }
    }

    /*
     * Make each XML
     */
    boolean bSuccess = false;

    // If no device qualified, nothing is written, bSuccess stays false and the request ends in the
    // zero-results error below.
    if (listDeviceInfo != null && listDeviceInfo.size() > 0) {
      // preparation
      FileFormat fmt = new FileFormat();
      String tmpFilePath = localPath + filename;
      // FileFormat is prepared on the target path before any record and finished by
      // postprocExternalData after the loop; makeExternalData is called in between, once per
      // record.
      fmt.preprocExternalData(tmpFilePath, filename);

      for (int i = 0; i < listDeviceInfo.size(); i++) {
        // Fetch the data history of each device
        String[] tmp = listDeviceInfo.get(i);

        // Read Data from DB
        // Search: machineName, serialNumber, acquisitionDate

        listResponse = null;
        try {
          // Records for this device in the caller's groups, with a timestamp no later than
          // acquisitionDate and a "success" result.
          listResponse = DBQuery.fetch("dataHistoryFromMFP")
              .where(
                  DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds))
                      .and(DBPropertyEntity.withName("machineName").isEqualTo(tmp[0]))
                      .and(DBPropertyEntity.withName("serialNumber").isEqualTo(tmp[1]))
                      .and(DBPropertyEntity.withName("dataHistory_timeStamp").lessThanEqualTo(reqDto.getAcquisitionDate()))
                      .and(DBPropertyEntity.withName("dataHistory_Result").isEqualTo("success"))
              ).skip(0).limit(0).getAsList();
        } catch (Exception e1) {
          log.error(e1);
          e1.printStackTrace();
          // A query failure stops the loop over all devices and clears bSuccess, so even if
          // earlier devices already produced records, the request ends in the zero-results error
          // and the file is deleted.
          bSuccess = false;
          break;
        }

        // Parse JSON to JSONObject
        if (listResponse != null) {
        for (String res : listResponse) {
          // get JSONObject
          JSONObject dataObj =
              JSONObject.fromObject((Object) res).getJSONObject("device")
                  .getJSONObject("data");
          JSONObject fssdataObj = dataObj.getJSONObject("fssdata");
          JSONArray fssData1 = fssdataObj.getJSONArray("fssData1");

          // fssData check
          JSONArray temp = new JSONArray()  ;
          // Keeps each fssData1 entry whose name equals one of the selected groups exactly,
          // case-sensitively. For example, with {"Group3","Group7"} an entry named "Group3" is
          // kept and "Group4" is dropped. Because the set holds distinct names, each entry is
          // added at most once.
          for (Object fssData : fssData1)  {
            Iterator<String> it = tsFssGroups.iterator();
            if (tsFssGroups.size() > 0) {
              while (it.hasNext()) {
                JSONObject obj = (JSONObject)fssData;
                 if (JsonUtil.getValue(obj, "name").equals(it.next())) {
                  temp.add(obj);
                }
              }
            }
          }

          // get timestamp
          JSONObject dataResObj = dataObj.getJSONObject("dataInfo");
          long timestamp = 0;
          // The timestamp may be any Number and is narrowed to long before being passed with the
          // device pair to makeExternalData.
          Number t = (Number)JsonUtil.getValue(dataResObj, "timestamp");
          timestamp = t.longValue();

          // FileFormat
          JSONObject fssData1Obj = new JSONObject();
          // Each record is written as a JSON string of the form {"fssData1":[...]} holding only
          // the kept entries.
          fssData1Obj.put("fssData1", temp);
          String data = fssData1Obj.toString();
          fmt.makeExternalData(tmp[0], tmp[1], timestamp, data);

          // Set once any record has been written, so a single record from any device is enough for
          // the download to go ahead.
          bSuccess = true;
        }
        }
      }

      fmt.postprocExternalData();
    }

    /*
     * Check Download
     */
    if (bSuccess) {
      // no problem
    } else {
      // delete removes the file, every other entry in its ext_ directory and the directory itself
      // before the error is raised.
      delete(fullpath);
      throw new InputCheckRuntimeException(new ErrorDto("E0019", "", "", "The number of DB results is zero."), resDto.getClass(), getCallback(reqDto));
    }

    /*
     * Download
     */
    OutputStream os = null;
    BufferedInputStream subBufferedInputStream = null;
    try {
      os = response.getOutputStream();
      response.setCharacterEncoding("UTF-8");
      response.setContentType("charset=utf-8");
      response.setContentType("application/octet-stream");
      response.setHeader("Content-Disposition",
          "attachment; filename=" + URLEncoder.encode(filename, "UTF-8"));
      FileInputStream subFileInputStream = new FileInputStream(fullpath);
      subBufferedInputStream = new BufferedInputStream(subFileInputStream);
      int len = 0;
      byte[] buffer = new byte[1024];
      // Copies the file in 1024-byte chunks until read reports end of stream.
      while ((len = subBufferedInputStream.read(buffer)) >= 0) {
        os.write(buffer, 0, len);
      }
      os.flush();
      // Streams are set to null after closing so the catch block below does not close them a
      // second time.
      os.close();
      os = null;
      subBufferedInputStream.close();
      subBufferedInputStream = null;

      // The file and its directory are removed only after the whole file has been sent.
      delete(fullpath);
    } catch (IOException e) {
      log.error("DownloadExternalDataAction() error:" + e);
      // On an I/O error, whichever stream is still open is closed, the file and directory are
      // deleted, and E0032 is thrown.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      if (subBufferedInputStream != null) {
        try {
          subBufferedInputStream.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      delete(fullpath);
      throw new InputCheckRuntimeException(new ErrorDto("E0032", "", "", "DownloadExternalDataAction I/O Error"), resDto.getClass(), getCallback(reqDto));
    }

    // No fields of resDto are set here; the file content has already gone out through the response
    // stream.
    return resDto;
  }

  /**
   * make directory
   *
   * @param seqId
   */
  private String makeDir(long seqId) {
    // Builds <catalina.home>/webapps/fssManager/export/ext_<seqId>/ and returns it with a trailing
    // separator, so callers append the filename directly. mkdir creates one level per call, which
    // is why export is created before ext_<seqId>. A failure is only logged, and the path is
    // returned anyway.
    String fileSeparator = File.separator;
    StringBuilder sb = new StringBuilder(
        System.getProperties().getProperty("catalina.home"));
    sb.append(fileSeparator);
    sb.append("webapps");
    sb.append(fileSeparator);
    sb.append("fssManager");
    sb.append(fileSeparator);
    sb.append("export");
    File dir = new File(sb.toString());
    if (!dir.exists()) {
      if (!dir.mkdir()) {
        log.warn("mkdir failed:" + sb.toString());
      }
    }

    sb.append(fileSeparator);
    sb.append("ext_");
    sb.append(Long.toString(seqId));
    dir = new File(sb.toString());
    if (!dir.exists()) {
      if (!dir.mkdir()) {
        log.warn("mkdir failed:" + sb.toString());
      }
    }
    sb.append(fileSeparator);
    return sb.toString();
  }

  /**
   * make filename
   *
   * @return filename
   */
  private String getFilename() {
    // The name is exportFSS_ plus the current UTC time as yyyyMMddHHmmss, then .xml; a month, day,
    // hour, minute or second below 10 gets a leading zero, so month 3 is written as "03".
    StringBuilder sb = new StringBuilder();
    sb.append("exportFSS_");

    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    sb.append(cal.get(Calendar.YEAR));

    // Calendar.MONTH counts from 0, hence the +1.
    int mo = cal.get(Calendar.MONTH) + 1;
    if (mo < 10) {
      sb.append("0");
    }
    sb.append(mo);

    int da = cal.get(Calendar.DAY_OF_MONTH);
    if (da < 10) {
      sb.append("0");
    }
    sb.append(da);

    int h = cal.get(Calendar.HOUR_OF_DAY);
    if (h < 10) {
      sb.append("0");
    }
    sb.append(h);

    int m = cal.get(Calendar.MINUTE);
    if (m < 10) {
      sb.append("0");
    }
    sb.append(m);

    int s = cal.get(Calendar.SECOND);
    if (s < 10) {
      sb.append("0");
    }
    sb.append(s);

    sb.append(".xml");
    return sb.toString();
  }

  /**
   * Delete the file, the other files in its directory and the directory itself
   */
  private void delete(String filePath) {
    try {
      // Deletes the file first, then every remaining entry of its parent directory, then the
      // directory itself, logging each failure. listFiles returns null when the directory cannot
      // be listed, which skips the inner loop. Any exception is logged and swallowed.
      File f = new File(filePath);
      if (f.delete() == false) {
        log.warn("delete() failed:" + filePath);
      }

      String dir = f.getParent();
      File d = new File(dir);
      if (d != null) {
        if (d.listFiles() != null) {
          for (File fx : d.listFiles()) {
            if (fx.delete() == false) {
              log.warn("delete() failed:" + fx.getPath());
            }
          }
        }

        if (d.delete() == false) {
          log.warn("delete() failed:" + dir);
        }
      }
    } catch (Exception e) {
      log.warn("delete: " + e.getMessage());
    }
  }

  /**
   * Per-JVM counter behind the ext_ directory names; it starts at 0, so the first call returns 1.
   */
  private static long sequenceId = 0L;

  /**
   * Generate a sequence ID
   *
   * @return sequenceId
   */
  private long getSequenceId() {
    // Synchronized on the class, so concurrent requests get distinct values and directories.
    synchronized (DownloadExternalDataController.class) {
      return ++sequenceId;
    }
  }

  /**
   * [Screen item] - [Group (FirmwareVersionInfo, etc.)]
   */
  private static final String[] fssGroupName = { "PrintHistoryInfo",
      "LifeInfo",
      "MachineConfigInfo",
      "FirmwareVersionInfo",
      "JamHistory",
      "TroubleInfo",
  };

  /**
   * [Screen item] - [Group#]
   */
  private static final String[] fssGroupNo = { "group02",
      "group03",
      "group04",
      "group05",
      "group07",
      "group08",
  };

  /**
   * [Internal DB Group name (fssData1.name)]
   */
  private static final String[] fssGroups = { "Group2",
      "Group3",
      "Group4",
      "Group5",
      "Group7",
      "Group8",
  };
}
