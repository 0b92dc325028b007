/*
 * Runs one export request: it reads log data from a collection through an aggregation pipeline,
 * writes it as a JSON document to a file named after the request id, and marks the request done in
 * ExportFileInfo. The constructor captures the session id and the request id, the first two
 * entries of the parameter array, together with the pipeline stored under the ExportLog key of the
 * projection document. run chooses the query and the JSON shape by the operation registered for
 * that session and request. ExportCloningResultLog goes through convertResultLog, any other
 * operation through convertJson, and an empty result through handleEmptyData.
 */
package srdm.cloud.tcoManager.util;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.cloud.tcoManager.util.download.ExportFileInfo;

public class ExportThread {
    private final static Logger log = Logger.getLogger(ExportThread.class);

    String[] mParam;
    DBDocument mSearchFields;
    DBDocument mProjectFields;
    String mCollectionName;

    public ExportThread(String[] para, String collectionName, DBDocument searchFields, DBDocument projectFields) {
        // Cloned so that later changes to the caller's array don't alter the session and request
        // ids that run reads.
        mParam = para.clone();
        mSearchFields = searchFields;
        mProjectFields = projectFields;
        mCollectionName = collectionName;
    }

    public void run() {

        // This early return comes before the try, so in this case the request is never marked
        // done.
        if (MaintenanceStatus.isInMaintenance()) {
            log.error("ExportThread#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
            return;
        }

        log.debug("ExportThread#run(): threadId=" + Thread.currentThread().getId());
        String sessionId = mParam[0];
        Long reqId = -1L;
        try {
            // A bad request id is only logged, and the export continues with -1 as the id for the
            // lookup, the file name and the done flag.
            reqId = Long.parseLong(mParam[1]);
        } catch (Exception e) {
            log.error("ExportThread#run(): reqId: " + e.getMessage());
        }
        // A null operation skips the export but still reaches the finally block, which marks the
        // request done without creating a file.
        String operation = ExportFileInfo.getOperation(sessionId, reqId);
        PrintWriter out = null;
        try {
            StrUtil.trace(1);
            if (operation != null) {
                DBOperations dbRequest = new DBOperationsImpl();
                List<DBDocument> listResultCloning = null;
                List<String> listResult = null;
                // The pipeline must sit under the ExportLog key; the cast is unchecked.
                List<DBDocument> pipeline = (List<DBDocument>) mProjectFields.get("ExportLog");
                if (operation.equalsIgnoreCase("ExportCloningResultLog")) {
                    listResultCloning = dbRequest.readDatawithAggregate(mCollectionName, pipeline);
                } else {
                    listResult = dbRequest.readLogData(mCollectionName, pipeline);
                }

                String fileSeparator = File.separator;
                StringBuilder sblocalPath = new StringBuilder(Config.getExportFileDataPath());
                File dir = new File(sblocalPath.toString());
                if (!dir.exists()) {
                    // mkdir creates only the last directory. A failure is only logged; opening the
                    // file below then throws, and the IOException handler catches it.
                    if (!dir.mkdir()) {
                        log.error("Export thresd:It was not able to make. [" + dir.toString() + "]");
                    }
                }
                sblocalPath.append(fileSeparator);
                sblocalPath.append(Long.toString(reqId));

                File file = new File(sblocalPath.toString());
                out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                // rootNode is null for an operation missing from the map. In that case convertJson
                // emits the key "null", and handleEmptyData writes nothing.
                String rootNode = ExportFileServiceImpl.exportOperationsMap.get(operation);
                if (operation.equalsIgnoreCase("ExportCloningResultLog")) {
                    if (listResultCloning != null && listResultCloning.size() > 0) {
                        out.write(convertResultLog(listResultCloning, operation, rootNode));
                    } else {
                        handleEmptyData(rootNode, out);
                    }
                } else {
                    if (listResult != null && listResult.size() > 0) {
                        out.write(convertJson(listResult, operation, rootNode));
                    } else {
                        handleEmptyData(rootNode, out);
                    }
                }
            }
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: run(): " + e);
        } catch (IOException e) {
            log.error("run(): " + e);
        } catch (Exception e) {
            log.error("run(): " + e);
        } finally {
            // The request is marked done in every case after start, including errors, so the
            // poller never waits forever; the file may then be missing or partly written. The
            // writer is closed first, so a poller that sees done reads the whole file.
            if (out != null) {
                out.close();
            }
            ExportFileInfo.set(sessionId, reqId, true);
        }
    }

    /**
     * Writes {"root":[]}, so an empty result still forms a JSON document; with no root name the
     * file stays empty.
     */
    private void handleEmptyData(String rootNode, PrintWriter out) {
        StringBuffer sb = new StringBuffer();
        if (rootNode != null && !rootNode.isEmpty()) {
            String jsonStart = "{\"" + rootNode + "\":[";
            String jsonEnd = "]}";
            sb.append(jsonStart);
            sb.append(jsonEnd);
            out.write(sb.toString());
        }
    }

    /**
     * The result strings are concatenated as they are, with no separator added, and then wrapped
     * as {"root":[ ... ]}.
     */
    private String convertJson(List<String> listResult, String operation, String rootNode) throws Exception {
        String convertJson = "";
        StringBuffer sb = new StringBuffer();
        try {
            for (Object srcJson : listResult) {
                sb.append(srcJson);
            }
            String stringData = sb.toString();
            sb = new StringBuffer();
            String jsonStart = "{\"" + rootNode + "\":[";
            sb.append(jsonStart);
            sb.append(stringData);
            sb.append("]}");
            convertJson = sb.toString();
            return convertJson;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Ignores rootNode. Each document's cloningFileInfo.cloningSettingInfoList.cloningSettingInfo
     * is wrapped as {"cloningSettingInfo": ...}, and all of them are listed under
     * cloningExecutionResultLogList. Any failure, such as a missing key, returns an empty string,
     * so the file is written empty.
     */
    private String convertResultLog(List<DBDocument> listResult, String operation, String rootNode) throws Exception {
        String convertJson = "";
        StringBuffer sb = new StringBuffer();
        try {
            // get cloningSettingInfo element
            JSONArray resultLogList = new JSONArray();
            for (Object strResult : listResult) {
                JSONObject cloningSettingInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo")
                                                             .getJSONObject("cloningSettingInfoList")
                                                             .getJSONObject("cloningSettingInfo");
                JSONObject cloningSettingInfo = new JSONObject();
                cloningSettingInfo.put("cloningSettingInfo", cloningSettingInfoObj);
                resultLogList.add(cloningSettingInfo);
            }
            String jsonStart = "{\"cloningExecutionResultLogList\":";
            sb.append(jsonStart);
            sb.append(resultLogList.toString());
            sb.append("}");
            convertJson = sb.toString();
        } catch (RuntimeException e) {
            convertJson = "";
        } catch (Exception e) {
            convertJson = "";
        }
        return convertJson;
    }

}
