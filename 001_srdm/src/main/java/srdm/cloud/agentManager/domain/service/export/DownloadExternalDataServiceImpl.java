/*
 * Builds an XML export of device counter data and sends it to the HTTP response as a file
 * download. downloadExternalData first gets the target group and the groups under it
 * (getGroupIds), then the managed devices in those groups (getActiveDeviceList). It then finds
 * each device's newest counterHistory timestamp at or before the requested acquisition date. For
 * each device it runs one aggregate query, turns the result into XML with XmlMapper, cleans it
 * with deleteControlCharsXML and appends it to a file in a per-call directory made by makeDir. The
 * file is copied to the servlet response inherited from BaseService, and delete removes that
 * directory after success and on each error exit once the path is known. The static sequenceId
 * counter, shared by all calls, keeps these directories apart.
 */
package srdm.cloud.agentManager.domain.service.export;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.DownloadExternalDataReqBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExternalDataResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.SMSUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 外部データ取り出しサービス<br>
 * MongoDBからデータを取得しファイル出力します。
 */
@Service
public class DownloadExternalDataServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(DownloadExternalDataServiceImpl.class);

    /**
     * 外部データ取り出しのデータベースアクセス処理を実装します。
     *
     * @param reqBean リクエストBean
     *
     * @return 外部データ取り出し結果
     */
    public DownloadExternalDataResBean downloadExternalData(final DownloadExternalDataReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        // Returned without being filled; the export reaches the caller only through the response
        // stream.
        DownloadExternalDataResBean resBean = new DownloadExternalDataResBean();

        // 保存位置を求める
        long seqId = DownloadExternalDataServiceImpl.getSequenceId();
        // The id comes from a synchronized counter, so concurrent calls in this class get separate
        // ext_<seqId> directories even when they share the same per-second filename.
        String localPath = makeDir(seqId);
        String filename = getFilename();
        StringBuilder outputPath = new StringBuilder(localPath);
        outputPath.append(filename);
        String fullpath = outputPath.toString();
        log.debug("DownloadExternalData#execMain(): [" + fullpath + "]");
        ObjectMapper mapper = new ObjectMapper();
        XmlMapper xmlMapper = new XmlMapper();

        // The target group is resolved into itself plus every managed normal group listing it as
        // an upper group; the login group id is passed only for logging.
        long targetGroupId = reqBean.getGroupId();
        SessionService sessionService = new SessionService();
        long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
        List<String> groupIds = getGroupIds(loginGroupId, targetGroupId);
        long acquisitionDate = reqBean.getAcquisitionDate();

        String loginGrpId;
        DBOperations req;
        List<String> listResult = null;

        try {
            // 検索

            loginGrpId = String.valueOf(loginGroupId);
            // The login group is added as a candidate too; when getGroupIds found nothing the list
            // becomes ["-1", loginGrpId].
            if (!groupIds.contains(loginGrpId)) {
                groupIds.add(loginGrpId);
            }
            // device.timestampの指定
            DBDocument toObj = new DBDocument("$lte", acquisitionDate);
            DBDocument timestampCond = new DBDocument("device.timestamp", toObj);
            //$and:(device.deviceId$in)
            List<String> devIds = new ArrayList<String>();
            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            DBDocument deviceIdsObj = new DBDocument();
            DBDocument matchCond = new DBDocument();
            // With an explicit device list, only ids that are also active in the groups are kept,
            // in request order, with duplicates from the request kept; if none match, devIds is
            // empty, $in matches nothing and the not-found path below is taken.
            if ((reqBean.getDeviceIdList() != null) && (reqBean.getDeviceIdList().size() > 0)) {
                //ユーザ指定あり（対象グループ配下の機器のみ）
                Set<String> groupDevIds = new HashSet<String>(getActiveDeviceList(groupIds));
                for (String deviceId : reqBean.getDeviceIdList()) {
                    if (groupDevIds.contains(deviceId)) {
                        devIds.add(deviceId);
                    }
                }
            } else {
                //ユーザ指定なし
                devIds = getActiveDeviceList(groupIds);
            }

            // The finished filter is {$and: [{device.deviceId: {$in: devIds}}, {device.timestamp:
            // {$lte: acquisitionDate}}]}.
            deviceIdsObj.put("$in", devIds);
            matchCond.put("device.deviceId", deviceIdsObj);
            conditionList.add(matchCond);
            conditionList.add(timestampCond);

            
            // 基本的なfind(search,projection,sort)の構築
            DBDocument projectionFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            // This first pass only needs id and timestamp, so everything else is projected away to
            // keep the result small.
            projectionFields.append("_id", 0).
                             append("device.deviceId", 1).
                             append("device.timestamp", 1);
            DBDocument searchFields = new DBDocument("$and", conditionList);

            req = new DBOperationsImpl();
            listResult = req.readFromDB("counterHistory", 0, 0, searchFields, projectionFields, sortFields);
        } catch (MongoDBQueryException e) {
            log.error("read from db", e);
        }
        if ((listResult == null) || (listResult.size() <= 0)) {
            log.warn("The number of DB results is zero. ");
            // The directory from makeDir is removed even though no file has been written yet.
            this.delete(fullpath);
            throw new SrdmDataNotFoundException("", "", "The number of DB results is zero. ");
        }

        // 1. 取得したレコードから最新のtimestampを選択、保持する
        // JSON化
        StringBuilder sb = new StringBuilder();
        String result;
        // The returned strings are joined into one JSON array so a single readTree parses every
        // record.
        sb.append("[");
        for (int i = 0; i < listResult.size(); i++) {
            result = listResult.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append(result);
        }
        sb.append("]");

        String json = sb.toString();
        JsonNode resultListNode;
        try {
            resultListNode = mapper.readTree(json);
        } catch (IOException e) {
            log.error("readTree error. json=" + json);
            resultListNode = mapper.createArrayNode();
        }

        // 取得したレコードから最新のtimestampを保持
        Map<String, Long> devTimestampMap = new HashMap<String, Long>();
        // Reduces the records to one newest timestamp per device; for example, records for device
        // A at 100, 300 and 200 leave A=300. Records with no or blank deviceId or no timestamp are
        // skipped.
        for (JsonNode r: resultListNode) {
            JsonNode deviceIdNode = r.at("/device/deviceId");
            if (deviceIdNode.isMissingNode()) {
                continue;
            }
            String devId = deviceIdNode.textValue();
            if ((devId == null) || (devId.trim().length() == 0)) {
                continue;
            }
            JsonNode timestampNode = r.at("/device/timestamp");
            if (timestampNode.isMissingNode()) {
                continue;
            }
            // longValue gives 0 for a node that is not numeric, so such a record counts as
            // timestamp 0.
            long timestamp = timestampNode.longValue();
            if (devTimestampMap.containsKey(devId)) {
                // 既に存在する場合、大きい方の値を残す
                Long existTimestamp = devTimestampMap.get(devId);
                if (existTimestamp > timestamp) {
                    timestamp = existTimestamp;
                }
            }

            log.debug("deviceId=[" + devId + "] timestamp=" + timestamp);
            devTimestampMap.put(devId, timestamp);
        }
      
        // メモリ開放
        listResult = null;

        // 2.を実施
        File file = new File(fullpath);
        PrintWriter pw = null;
        try {
            // On failure to open the file, the directory is removed and E0032 is thrown before
            // anything has been sent.
            pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
        } catch (IOException e) {
            // エラーログ
            log.error("file creation error", e);
            this.delete(fullpath);
            throw new SrdmGeneralException("E0032", "", "", "DownloadExternalDataAction I/O Error");
        }
        
        // XML開始
        pw.println("<export_MIB>");
        pw.println("<deviceList>");
        int cnt = 0;
        
        // HashMap order, so devices appear in no defined order in the file.
        for (Map.Entry<String, Long> entry : devTimestampMap.entrySet()) {
            String deviceId = entry.getKey();
            String timestamp = String.valueOf(entry.getValue());
            // 2.実施
            // 2.2.DBを検索する(取得したレコードから最新のtimestampを選択、保持するで取得したtimestamp毎）

            // DB検索
            listResult = null;
           
            try {
                DBOperations cgreq = new DBOperationsImpl();
                List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
                
                
                DBDocument matchCond = new DBDocument();
                DBDocument match = new DBDocument();
                DBDocument projectfields = new DBDocument();
                DBDocument projFields =new DBDocument();
                DBDocument deviceIdList = new DBDocument();

                StringBuilder devIdList = new StringBuilder();
                devIdList.append(deviceId);
                List<String> devlist = new ArrayList<String>();
                devlist.add(devIdList.toString());
                deviceIdList.put("$in", devlist);
          
                matchCond.put("device.deviceId", deviceIdList);
                // Exact match on the newest timestamp found above; if several records share that
                // timestamp, each one yields its own device element.
                matchCond.put("device.timestamp", Long.valueOf(timestamp));
                match.put("$match", matchCond);
                // projectionの指定
                projFields.append("_id", 0).
                    append("device.deviceId", "$device.deviceId").
                    append("device.timestamp", "$device.timestamp").
                    append("device.generalInfo", "$device.generalInfo");

                // A slash path becomes a dotted field name, so "x/y" is projected as nested field
                // x.y from $device.smsProperty.device.counter.TYPE.x.y.
                for (String item : reqBean.getItemList()) {
                    if (item.contains("/")) {
                        item = item.replace("/", ".");
                    }
                    projFields.append(item, "$device.smsProperty.device.counter.TYPE."+item);
                }

                projectfields.put("$project", projFields);
                pipelineObj.add(match);
                pipelineObj.add(projectfields);
                // Two-stage pipeline: $match on one device and its newest timestamp, then $project
                // into the device.* and counter fields.
                List<DBDocument> cdresutls = cgreq.readDatawithAggregate("counterHistory", pipelineObj);
                
                // 2.2.ファイル出力
                // JSON化
                for (DBDocument dbo: cdresutls) {
                    JsonNode resultNode = mapper.readTree(dbo.toString());
                    ObjectNode deviceObjectNode = mapper.createObjectNode();
                    JsonNode deviceNode = resultNode.at("/device");
                    ObjectNode deviceInfoObjectNode = mapper.createObjectNode();
                    // Without a device node, deviceInfo stays empty and no timestamp field is
                    // written.
                    if (!deviceNode.isMissingNode()) {
                        JsonNode deviceIdNode = deviceNode.at("/deviceId");
                        String devId = null;
                        if (!deviceIdNode.isMissingNode()) {
                            devId = deviceIdNode.textValue();
                        }
                        JsonNode timestampNode = deviceNode.at("/timestamp");
                        Long ts = null;
                        if (!timestampNode.isMissingNode()) {
                            ts = timestampNode.longValue();
                        }
                        JsonNode generalInfoNode = deviceNode.at("/generalInfo");
                        if (!generalInfoNode.isMissingNode()) {
                            Iterator<String> it = generalInfoNode.fieldNames();
                            while (it.hasNext()) {
                                String fieldName = it.next();
                                JsonNode node = generalInfoNode.get(fieldName);
                                String value = null;
                                // Only text values are kept; numbers, booleans, objects and nulls
                                // in generalInfo are written as empty strings.
                                if (!node.isMissingNode() && !node.isNull() && node.isTextual()) {
                                    value = node.textValue();
                                }
                                if (value == null) {
                                    value = "";
                                }
                                // machineId is the one field passed through
                                // SMSUtil.getEncodeString before output.
                                if ("machineId".equals(fieldName)) {
                                    deviceInfoObjectNode.put(fieldName, SMSUtil.getEncodeString(value));
                                } else {
                                    deviceInfoObjectNode.put(fieldName, value);
                                }
                            }
                        }
                        // Missing id and timestamp still produce elements, as empty strings, so
                        // every device element has the same shape.
                        deviceInfoObjectNode.put("deviceId", (devId != null) ? devId : "");
                        if (ts != null) {
                            deviceObjectNode.put("timestamp", ts.longValue());
                        } else {
                            deviceObjectNode.put("timestamp", "");
                        }
                    }
                    ArrayNode counterListArrayNode = mapper.createArrayNode();
                    ObjectNode counterObjectNode;
                    ObjectNode itemObjectNode;
                    // One counter entry per requested item, in request order. For "x/y" the whole
                    // projected subtree under x is copied, so items sharing the prefix x each
                    // repeat that subtree. Plain items are added only when present and non-null,
                    // otherwise the entry holds an empty counter.
                    for (String item : reqBean.getItemList()) {
                        counterObjectNode = mapper.createObjectNode();
                        itemObjectNode = mapper.createObjectNode();
                        if (item.contains("/")) {
                            String[] items = item.split("/");
                            JsonNode itemNode = resultNode.at("/" + items[0]);
                            itemObjectNode.set(items[0], itemNode);
                            counterObjectNode.set("counter", itemObjectNode);
                        } else {
                            JsonNode itemNode = resultNode.at("/"+item);
                            if (!itemNode.isMissingNode() && !itemNode.isNull()) {
                                itemObjectNode.set(item, itemNode);
                            }
                            counterObjectNode.set("counter", itemObjectNode);
                        }
                        counterListArrayNode.add(counterObjectNode);
                    }
                    deviceObjectNode.set("deviceInfo", deviceInfoObjectNode);
                    deviceObjectNode.set("counterList", counterListArrayNode);
                    // Wrapping under "device" puts that element inside the root element XmlMapper
                    // writes for the ObjectNode, which deleteControlCharsXML then strips.
                    JsonNode rootNode = mapper.createObjectNode().set("device", deviceObjectNode);
                    String postcardXML = xmlMapper.writeValueAsString(rootNode);
                    // Trimming and tag cleanup let the fragment be concatenated directly after the
                    // previous one.
                    postcardXML = DownloadExternalDataServiceImpl.deleteControlCharsXML(postcardXML.trim());
                    pw.print(postcardXML);
                    // Counts device fragments written, not devices queried; it decides the
                    // not-found check after the loop.
                    cnt++;
                }
            } catch (JsonProcessingException e) {
                // エラーログ
                log.error("Json error", e);
            } catch (Exception e) {
                log.error("data creation error", e);
            }
            log.debug("Result of: [" + deviceId + "][" + timestamp + "]");
        }
        

        // XML終了
        pw.println("</deviceList>");
        pw.println("</export_MIB>");

        // Closing flushes the buffered writer so the whole file is on disk before it is read back
        // for sending.
        pw.close();
        pw = null;

        // Devices were found but no fragment was written, for example when every aggregate failed,
        // so the file is discarded and the request ends as not found.
        if(cnt==0){
            //データが0件だったらエラーにする
            //エラーログ
            log.warn("The number of DB results is zero. ");

            this.delete(fullpath);
            throw new SrdmDataNotFoundException("","","The number of DB results is zero. ");
        }

        // ファイル送信の準備（OutputStream、BufferedInputStreamを作る）

        OutputStream os = null;
        BufferedInputStream subBufferedInputStream = null;
        try {
            // response is the servlet response inherited from BaseService; the last setContentType
            // call leaves the download as application/octet-stream.
            os = response.getOutputStream();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("charset=utf-8");
            response.setContentType("application/octet-stream");
            // The name only holds ASCII letters, digits, "_" and ".", so encoding leaves it
            // unchanged.
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(filename, "UTF-8"));
            FileInputStream subFileInputStream = new FileInputStream(fullpath);
            subBufferedInputStream = new BufferedInputStream(subFileInputStream);

            // ファイル送信
            int len = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((len = subBufferedInputStream.read(buffer)) >= 0) {
                // 送信データ書き込み
                os.write(buffer, 0, len);
            }

            // 終了処理
            // ストリーム出力
            os.flush();

            // 終了処理
            os.close();

            // ファイル読み込み停止(そうしないとファイルが削除できない)
            os  = null;
            subBufferedInputStream.close();
            subBufferedInputStream  = null;

            // After a full send, the file and its ext_ directory are removed.
            this.delete(fullpath);
        } catch (IOException e) {
            log.error("DownloadExternalDataAction", e);
            // Failure path: both streams are closed if open, the directory is removed and E0032 is
            // thrown, possibly after part of the file was already written to the response.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    log.error("os.close error", e1);
                }
            }

            if (subBufferedInputStream != null) {
                try {
                    subBufferedInputStream.close();
                } catch (IOException e1) {
                    log.error("is.close error", e1);
                }
            }

            this.delete(fullpath);
            throw new SrdmGeneralException("E0032", "", "", "DownloadExternalDataAction I/O Error");
        }

        return resBean;
    }

    /**
     * 外部データ取り出しサービス<br>
     * ファイル出力用ディレクトリを作成します。
     *
     * @param seqId シーケンスID
     *
     * @return ファイル出力用ディレクトリ（フルパス）
     */
    private String makeDir(final long seqId) {
        // Builds <catalina.home>/webapps/agentManager/external/ext_<seqId>/ with a trailing
        // separator so the filename can be appended directly; seqId 5 gives ".../external/ext_5/".
        String fileSeparator = System.getProperty("file.separator");
        StringBuilder sb = new StringBuilder(System.getProperties().getProperty("catalina.home"));
        sb.append(fileSeparator);
        sb.append("webapps");
        sb.append(fileSeparator);
        sb.append("agentManager");
        sb.append(fileSeparator);
        sb.append("external");
        File dir = new File(sb.toString());
        // The parent "external" is created first because File.mkdir does not create missing
        // parents; a failed mkdir is only logged.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                log.info("MAKE DIR ERR");
            }
        }

        sb.append(fileSeparator);
        sb.append("ext_");
        sb.append(Long.toString(seqId));
        dir = new File(sb.toString());
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                log.info("MAKE DIR ERR");
            }
        }
        sb.append(fileSeparator);

        return sb.toString();
    }

    /**
     * 外部データ取り出しサービス<br>
     * 現在日時（UTC）から出力ファイル名を生成します。
     *
     * @return ファイル名文字列
     */
    private static String getFilename() {
        // ファイル名の生成
        StringBuilder sb = new StringBuilder();
        sb.append("exportMIB_");

        // Uses UTC fields, each padded to two digits: month is zero-based, so March (index 2)
        // becomes "03", and 9 seconds becomes "09".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // 年
        sb.append(cal.get(Calendar.YEAR));
        // 月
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
     * ファイルを削除します。
     *
     * @param filePath ファイルのパス
     */
    private void delete(final String filePath) {
        // Removes the file, then every entry in its parent directory, then the directory itself;
        // this relies on each ext_<seqId> directory holding plain files only. Each failed delete
        // is only logged.
        try {
            File f = new File(filePath);
            if (!f.delete()) {
                log.info("FILE DELETE ERR");
            }
            String dir = f.getParent();
            File d = new File(dir);
            File[] ff = d.listFiles();

            if (ff != null) {
                for (File fx : ff) {
                    if (fx != null && !fx.delete()) {
                        log.info("FILE DELETE ERR");
                    }
                }
            }

            if (!d.delete()) {
                log.info("FILE DELETE ERR");
            }
        } catch(NullPointerException e) {
            // エラーログ
            log.error("delete error: filePath=" + filePath, e);
        }
    }
    /**
     * Shared by every instance and call; it starts at 0, so the first directory made is ext_1.
     */
    private static long sequenceId = 0;

    /**
     * synchronized so that two requests arriving together never get the same id.
     */
    private static synchronized long getSequenceId() {
        sequenceId++;
        return sequenceId;
    }

    /**
     * グループID一覧を取得します。
     *
     * @param loginGroupId
     *            ログイングループID
     * @param targetGroupId
     *            対象グループID
     * @return ret
     *            グループIDの一覧
     */
    private List<String> getGroupIds(long loginGroupId, long targetGroupId) {
        // Queries iPAUGroupCollection for groups of type normal with attribute managed whose
        // groupId equals the target or whose upperGroupList has an element with that groupId; ids
        // are compared as strings.
        List<String> listResult = null;
        try {
            DBDocument projectionFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            // projection（returnFields）のｾｯﾄ
            projectionFields.append("_id", 0).append("group.groupId", 1);

            // group.groupId＝targetGroupId
            DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(targetGroupId));

            // group.upperGroupList.e.groupId＝targetGroupId
            DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", new DBDocument(
                    "$elemMatch", new DBDocument("groupId", String.valueOf(targetGroupId))));
            // group.groupId＝targetGroupId OR group.upperGroupList.e.groupId＝targetGroupId
            List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
            groupIdOrConditionList.add(groupIdCondition);
            groupIdOrConditionList.add(upperGroupListGroupIdCondition);
            DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);

            // group.groupType＝normal
            DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
            // group.attribute＝managed
            DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
            // ANDの検索条件を作成（groupType & attribute = managed & (groupId OR upperGroupList）
            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(groupIdOrConditionListObj);

            DBDocument searchFields = new DBDocument("$and", conditionList);
            DBOperations req = new DBOperationsImpl();
            listResult = req.readFromDB(
                    "iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
        } catch (Exception e) {
            log.error("getGroupIds", e);
        }
        JsonNode resultNode;
        String groupId;
        List<String> groupIdsList = new ArrayList<String>();

        if ((listResult != null) && (listResult.size() > 0)) {
            ObjectMapper mapper = new ObjectMapper();
            for (String result : listResult) {
                resultNode = null;
                try {
                    resultNode = mapper.readTree(result);
                } catch (IOException e) {
                    // エラーログ
                    log.error("getGroupIds: loginGroupId=" + loginGroupId +
                            " targetGroupId=" + targetGroupId + " result=" + result, e);
                }
                // Unparsable records and records without group.groupId are skipped; a non-text
                // groupId adds null.
                if (resultNode == null || resultNode.isMissingNode()) {
                    continue;
                }
                JsonNode groupNode = resultNode.at("/group");
                if (groupNode.isMissingNode()) {
                    continue;
                }
                JsonNode groupIdNode = groupNode.at("/groupId");
                if (groupIdNode.isMissingNode()) {
                    continue;
                }
                groupId = groupIdNode.textValue();
                groupIdsList.add(groupId);
            }
        } else {
            // With no result at all, the list gets the single entry "-1" so the caller never
            // receives an empty list.
            groupIdsList.add("-1");
        }
        // DEBUGログ
        log.debug("getGroupIds: ret= " + groupIdsList + " ");
        return groupIdsList;
    }
    
    /**
     * 外部データ取り出しサービス<br>
     * XML出力についての制御文字削除を行います。
     *
     * @param xml XML
     *
     * @return XML文字列
     */
    public static String deleteControlCharsXML(final String xml) {
        // Applies literal String.replace steps in a fixed order to one device fragment; for
        // example ` type="number">5<` becomes `>5<`, and ObjectNode wrapper tags are removed.
        StringBuilder sb = new StringBuilder();
        String newXML = xml;
        String removeLine = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //削除する必要のないスタートタグ除去のための特殊タグ
        String removeStaoStart = " class=\"object\">";
        String removeStaoEnd = " class=\"object\"/>";
        String removeSt = "<o>";
        String removeEt = "</o>";
        //削除する必要のある特殊タグ
        String removeXmlStart = "<e>";
        String removeXmEnd = "</e>";
        String removeXmlDel = "<e class=\"array\">";
        //パラメータ用の特殊タグ
        String removeXmlDel2 = "<counterList class=\"array\">";
        String removeXmlDel3 = "<counterList class=\"array\"/>";
        String removeXmlStart2 = " type=\"string\">";
        String removeXmEnd2 = " type=\"string\"/>";
        String removeXmlStart3 = " type=\"boolean\">";
        String removeXmEnd3 = " type=\"boolean\"/>";
        String removeXmlStart4 = " type=\"number\">";
        String removeXmEnd4 = " type=\"number\"/>";
        //対象外のタグ
        String removeXmlStart5 = "<ObjectNode xmlns=\"\">";
        String removeXmlStart6 = "<ObjectNode>";
        String removeXmlEnd = "</ObjectNode>";


        //削除する必要のないスタートタグ除去
        newXML = newXML.replace(removeLine, "");
        newXML = newXML.replace(removeStaoStart, ">");
        newXML = newXML.replace(removeStaoEnd, "/>");
        newXML = newXML.replace(removeSt, "");
        newXML = newXML.replace(removeEt, "");
        //削除する必要のある特殊タグ除去
        newXML = newXML.replace(removeXmlStart, "");
        newXML = newXML.replace(removeXmEnd, "");
        newXML = newXML.replace(removeXmlDel, "<e>");
        //パラメータ用の特殊タグ除去
        newXML = newXML.replace(removeXmlDel2, "<counterList>");
        newXML = newXML.replace(removeXmlDel3, "<counterList/>");
        newXML = newXML.replace(removeXmlStart2, ">");
        newXML = newXML.replace(removeXmEnd2, "/>");
        newXML = newXML.replace(removeXmlStart3, ">");
        newXML = newXML.replace(removeXmEnd3, "/>");
        newXML = newXML.replace(removeXmlStart4, ">");
        newXML = newXML.replace(removeXmEnd4, "/>");

        //対象外のタグ除去
        newXML = newXML.replace(removeXmlStart5, "");
        newXML = newXML.replace(removeXmlStart6, "");
        newXML = newXML.replace(removeXmlEnd, "");

        sb.append(newXML);
        return sb.toString();
    }
    
    private List<String> getActiveDeviceList (List<String> groupIds) {
        
            
            DBDocument projectionFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            // projection（returnFields）のｾｯﾄ
            projectionFields.append("_id", 0).append("device.generalInfo.deviceId", 1);
            // $elemMatch requires one group-list element to meet all three conditions together:
            // groupId in groupIds, deviceAttribute managed and groupAttribute managed.
            DBDocument deviceGroupElemMatchObj = new DBDocument(
                    "$elemMatch", new DBDocument("group.groupId",
                            new DBDocument("$in", groupIds)).
                    append("group.deviceAttribute", "managed").
                    append("group.groupAttribute", "managed")
            );
            
            DBDocument groupCondition = new DBDocument(
                    "device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
      
            ObjectMapper mapper = new ObjectMapper();
            DBOperations req = new DBOperationsImpl();
            List<String> dResultList = req.readFromDB(
                    "iPAUBaseCollection", 0, 0, groupCondition, projectionFields, sortFields);
    
            List<String> devIdsFrmDb = new ArrayList<String>();
            // Each device document gives at most one id, read from device.generalInfo.deviceId;
            // unparsable records are logged and skipped.
            for (int i = 0; i < dResultList.size(); i++) {
                String result = dResultList.get(i);
                JsonNode resultNode = null;
                try {
                    resultNode =  mapper.readTree(result);
                } catch (IOException e) {
                    // エラーログ
                    log.error("getActiveDeviceList: result=" + result);
                    continue;
                }
                JsonNode deviceIdNode = resultNode.at("/device/generalInfo/deviceId");
                if (!deviceIdNode.isMissingNode()) {
                    devIdsFrmDb.add(deviceIdNode.textValue());
                }
            }
            return devIdsFrmDb;
    }
}
