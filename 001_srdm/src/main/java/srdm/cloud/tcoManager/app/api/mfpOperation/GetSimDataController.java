/*
 * Receives a multipart POST from a device with PNG images for a pending request and moves that
 * request's state machine forward. The device-side requestId is looked up in the
 * GetSimDataRequestManageInfo singleton to find the UI request id, which keys both the
 * GetSimDataInfoDto in the GetSimDataInfo singleton and the MfpRequestStatus entries. A tryCnt
 * that does not parse, a tryCnt that differs from the DTO's, total image size over the limit, and
 * an I/O or servlet exception are each failure paths. Where a status entry exists, a failure path
 * marks it as an error and faults the operation log, then sets an error state on the DTO while
 * holding its lock; the success path records success and sets a complete state instead. Every
 * return after the requestId lookup removes that requestId from the manage-info registry, and
 * deleteFolder clears old and failed output folders.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.domain.model.GetSimDataInfoDto;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.queue.GetSimDataInfo;
import srdm.cloud.tcoManager.util.queue.GetSimDataRequestManageInfo;
import srdm.cloud.tcoManager.util.sheduler.PollingScheduler;

@RestController
@RequestMapping("/mfpOperation")
public class GetSimDataController {

    /**
     * 10485760 is 10 * 1024 * 1024 bytes (10 MiB), compared only against the summed size of the
     * PNG parts that were written, not against the whole request.
     */
    private static final long MAX_FILE_SIZE = 10485760L;
    private static final Logger log = Logger.getLogger(GetSimDataController.class);

    @Autowired
    LogServiceImpl logService = new LogServiceImpl();

    @Autowired
    PollingScheduler pollingScheduler;

    /**
     * Nothing is written to the response body, so the outcome is visible only through the shared
     * status objects, the operation log and the application log.
     */
    @RequestMapping(value = "/getSimData/", method = RequestMethod.POST)
    public void getSimData(final HttpServletRequest req, final HttpServletResponse resp) {
        log.info("[GetSimDataController]Start");

        String requestId = null;
        String tryCnt = null;
        String requestIdForUI = null;
        GetSimDataInfo getSimDataInfo = GetSimDataInfo.getGetSimDataInfo();

        resp.setContentType("text/xml");

        requestId = req.getParameter("requestId");

        // isLong is false for null as well as for non-numeric text, so a missing requestId returns
        // here before any registry is read or changed.
        if (GenericValidator.isLong(requestId) == false) {

            log.error("[GetSimDataController] requestId invalid :" + requestId);
            return;
        }

        GetSimDataRequestManageInfo getSimDataRequestManageInfo = GetSimDataRequestManageInfo.getInstance();

        // An unknown or already consumed requestId is ignored. Each completed handling removes the
        // id, so a repeated post with the same id ends here.
        if (getSimDataRequestManageInfo.contains(requestId) == false) {
            log.error("[GetSimDataController]getSimDataInfo Empty requestId:" + requestId);
            return;
        }
        GetSimDataRequestManageInfo.RequestInfoForMFP requestInfoForMFP = getSimDataRequestManageInfo.get(requestId);

        // The device-side id is mapped to the UI request id, which keys GetSimDataInfo,
        // MfpRequestStatus and the polling job below.
        requestIdForUI = requestInfoForMFP.getRequestId();

        GetSimDataInfoDto simDataInfoDto = getSimDataInfo.get(requestIdForUI);

        // In the two waitRetry states, the state changes only when this mapping is flagged as a
        // retry. Otherwise the state is left as it is.
        boolean isRetry = requestInfoForMFP.isRetry();
        log.info("Is retry = " + isRetry);

        tryCnt = req.getParameter("tryCnt");

        // tryCnt must parse as an int because it becomes part of the output folder name. A missing
        // or non-numeric value, for example one containing a path, ends the request on this error
        // path without touching the file system.
        if (GenericValidator.isInt(tryCnt) == false) {
            // MFP request status management
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
            List<MfpRequestStatusData> dataList = mfpRequestStatus.getMfpRequestStatusData(requestIdForUI);
            // Only the first status entry for the UI id is updated here, whereas the later paths
            // look up the entry for the DTO's device id.
            MfpRequestStatusData data = dataList.get(0);
            // The isMfpRequestStatus check leaves an entry that is already marked done as it is,
            // and this path then marks the entry done itself.
            if (data != null && data.isMfpRequestStatus() == false) {
                data.setError(true);
                data.setErrorCode("MFP_E0001");
                data.setErrorMessage("An unexpected error.");
                data.setErrorDetail("comment=tryCnt contains folder path");
                data.setMfpRequestStatus(true);
                log.error(data.toString());
                // operation log
                Long opeLogId = data.getTempValue();
                // Detail code 4 and result "Fault" are the failure counterparts of code 1 and
                // "Succeeded" on the success path.
                logService.addOperationLogDetail(opeLogId, data.getTempData(), data.getDeviceId(), 4L);
                logService.updateOperationLog(opeLogId, "Error", null, null, "Fault", null);
            }
            // Reading and changing the state under the DTO's monitor keeps the read-then-set
            // atomic against any other code that locks the same object.
            synchronized (simDataInfoDto) {
                String state = simDataInfoDto.getState();
                log.info("status(tryCnt error)=" + state);
                // waitRcvSimdataComplete becomes errComplete, finishes the status entry and drops
                // the DTO from the registry. waitSoapComplete becomes
                // completeSimdataErrorWaitingComplete and keeps the DTO. The two waitRetry states
                // follow the same split but only when isRetry is true. Any other state is
                // unchanged.
                switch (state) {
                case "waitRcvSimdataComplete":
                    simDataInfoDto.setState("errComplete");

                    if (data != null) {
                        data.setComplete();
                    }
                    GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                    break;
                case "waitRetrySimdataRcvComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("errComplete");

                        if (data != null) {
                            data.setComplete();
                        }
                        GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                    }
                    break;
                case "waitSoapComplete":
                    simDataInfoDto.setState("completeSimdataErrorWaitingComplete");
                    break;
                case "waitRetrySoapComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("completeSimdataErrorWaitingRetrySoapComplete");
                    }
                    break;
                default:

                    break;
                }
                getSimDataInfo.put(requestIdForUI, simDataInfoDto);
            }

            // Removing the device-side id makes any later post with the same requestId stop at the
            // contains check above.
            getSimDataRequestManageInfo.remove(requestId);

            return;
        }

        int iTryCnt = Integer.parseInt(tryCnt);
        // The posted try must match the DTO's current try count. If the DTO holds 2 and a late
        // post arrives with tryCnt 1, that post takes this error path.
        if (simDataInfoDto.getTryCnt().intValue() != iTryCnt) {
            log.error("[GetSimDataController]getSimDataInfo not equal tryCnt:" + tryCnt);
            // MFP request status management
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
            List<MfpRequestStatusData> dataList = mfpRequestStatus.getMfpRequestStatusData(requestIdForUI);
            MfpRequestStatusData data = dataList.get(0);
            if (data != null && data.isMfpRequestStatus() == false) {
                data.setError(true);
                data.setErrorCode("MFP_E0001");
                data.setErrorMessage("An unexpected error.");
                data.setErrorDetail("comment=not equal tryCnt");
                data.setMfpRequestStatus(true);
                log.error(data.toString());
                // operation log
                Long opeLogId = data.getTempValue();
                logService.addOperationLogDetail(opeLogId, data.getTempData(), data.getDeviceId(), 4L);
                logService.updateOperationLog(opeLogId, "Error", null, null, "Fault", null);
            }
            // The state transitions match the tryCnt parse-failure path above.
            synchronized (simDataInfoDto) {
                String state = simDataInfoDto.getState();
                log.info("status(tryCnt not equal)=" + state);

                switch (state) {
                case "waitRcvSimdataComplete":
                    simDataInfoDto.setState("errComplete");

                    if (data != null) {
                        data.setComplete();
                    }

                    GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);

                    break;

                case "waitRetrySimdataRcvComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("errComplete");

                        if (data != null) {
                            data.setComplete();
                        }
                        GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                    }
                    break;
                case "waitSoapComplete":
                    simDataInfoDto.setState("completeSimdataErrorWaitingComplete");
                    break;
                case "waitRetrySoapComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("completeSimdataErrorWaitingRetrySoapComplete");
                    }
                    break;
                default:
                    break;
                }
                getSimDataInfo.put(requestIdForUI, simDataInfoDto);
            }
            getSimDataRequestManageInfo.remove(requestId);

            return;
        }
        log.debug("[GetSimDataController]Request paramete queueId[" + requestId + "], tryCnt[" + tryCnt + "]");

        // delete old file
        String newPath = simDataInfoDto.getPath();
        if (newPath != null) {
            File oldFile = new File(newPath);
            if (oldFile.exists()) {
                deleteFolder(oldFile);
            }
        }

        String fileSeparator = File.separator;
        long reqId = Long.parseLong(requestId);
        StringBuilder parentDir = new StringBuilder(Config.getServiceReportFilePath());
        // Folder layout is <configured base><requestId>_<tryCnt>/temp, appended directly to the
        // base. With requestId 42 and tryCnt 2 the images go to <base>42_2/temp.
        parentDir.append(reqId + "_" + iTryCnt).append(fileSeparator);
        File outputDir = new File(parentDir.toString() + "temp");

        // A leftover temp folder for the same request and try is cleared so its stale images do
        // not mix with the new upload.
        if (outputDir.exists()) {

            deleteFolder(new File(outputDir.getPath()));
        }
        // A mkdirs failure is only logged, and processing continues to the part writes.
        if (outputDir.mkdirs() == false) {
            log.error("GetSimDataController:It was not able to make. [" + outputDir.toString() + "]");
        }

        // The DTO stores the parent folder, not temp, so the next try's cleanup above removes the
        // whole <requestId>_<tryCnt> folder.
        simDataInfoDto.setPath(parentDir.toString());

        boolean exceptionFlag = false;
        Exception exception = null;
        try {

            try {

                // Polling stop
                if (pollingScheduler.containsJob(Long.valueOf(requestIdForUI), simDataInfoDto.getGroupId())) {
                    pollingScheduler.deleteJob(Long.valueOf(requestIdForUI), simDataInfoDto.getGroupId());
                }
            } catch (SchedulerException | NumberFormatException e) {
                System.out.println(e);
                log.error(e);
            }
            // check file total size
            long fileSize = 0;
            // getParts parses the multipart body and can throw IOException or ServletException,
            // which lead to the exception path below.
            Collection<Part> parts = req.getParts();
            if (parts != null && parts.isEmpty() == false) {
                for (Part part : parts) {
                    String contentType = part.getHeader("Content-type");
                    // Only parts whose Content-type contains image/png are saved. getHeader
                    // returns null when a part has no such header, and such a part is skipped.
                    if (contentType != null && contentType.contains("image/png")) {
                        // normalize followed by getName keeps only the last name component, so
                        // "a/b/img.png" is saved as "img.png" directly in temp. normalize returns
                        // null for a name that climbs above its root, such as "../../x.png", and
                        // for a missing submitted name, and getName passes that null through, so
                        // such parts are skipped.
                        String fileName = FilenameUtils.getName(FilenameUtils.normalize(part.getSubmittedFileName()));

                        log.debug("file name = " + fileName);
                        if (fileName != null) {
                            part.write(outputDir.getPath() + "/" + fileName);

                            // Sizes are summed only for parts that were written, and the limit is
                            // checked after all writes. An oversize upload is therefore already on
                            // disk until the folder deletion below.
                            fileSize += part.getSize();
                        }
                    }
                }
            }

            log.debug("[GetSimDataController]Upload file max size[" + MAX_FILE_SIZE + "]");
            // For example, three 4 MiB images total 12582912 bytes, which is more than 10485760,
            // so the upload is rejected.
            if (fileSize > MAX_FILE_SIZE) {
                log.debug("[GetSimDataController]MFP post file total file size over.");
                // MFP request status management
                MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
                // This path and the ones after it look up the status entry by both the UI id and
                // the DTO's device id.
                MfpRequestStatusData data =
                    mfpRequestStatus.getMfpRequestStatusData(requestIdForUI, simDataInfoDto.getDeviceId());
                if (data != null && data.isMfpRequestStatus() == false) {
                    data.setError(true);
                    data.setErrorCode("MFP_E0001");
                    data.setErrorMessage("An unexpected error.");
                    data.setErrorDetail("comment=MFP post file total file size over");
                    // The entry is marked done only when the DTO's try count still equals the
                    // posted tryCnt.
                    if (simDataInfoDto.getTryCnt().intValue() == Integer.valueOf(tryCnt).intValue()) {
                        data.setMfpRequestStatus(true);
                    }
                    log.error(data.toString());
                }

                // This deletes the whole <requestId>_<tryCnt> folder, including the images just
                // saved.
                deleteFolder(new File(parentDir.toString()));

                // operation log
                if (data != null) {
                    Long opeLogId = data.getTempValue();
                    logService.addOperationLogDetail(opeLogId, data.getTempData(), data.getDeviceId(), 4L);
                    logService.updateOperationLog(opeLogId, "Error", null, null, "Fault", null);
                }
                // delete request simdata and complete simdata
                synchronized (simDataInfoDto) {
                    String state = simDataInfoDto.getState();
                    log.info("status(file size error)=" + state);

                    switch (state) {
                    case "waitRcvSimdataComplete":
                        simDataInfoDto.setState("errComplete");

                        if (data != null) {
                            data.setComplete();
                        }
                        GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                        break;
                    case "waitRetrySimdataRcvComplete":
                        if (isRetry == true) {
                            simDataInfoDto.setState("errComplete");

                            if (data != null) {
                                data.setComplete();
                            }
                            GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                        }
                        break;
                    case "waitSoapComplete":
                        simDataInfoDto.setState("completeSimdataErrorWaitingComplete");
                        break;
                    case "waitRetrySoapComplete":
                        if (isRetry == true) {
                            simDataInfoDto.setState("completeSimdataErrorWaitingRetrySoapComplete");
                        }
                        break;
                    default:
                        break;
                    }
                    getSimDataInfo.put(requestIdForUI, simDataInfoDto);
                }
                getSimDataRequestManageInfo.remove(requestId);

                return;
            }
        } catch (IOException | ServletException e) {
            // Exceptions from getParts or part.write are recorded here and handled after the try
            // block, outside the exception scope.
            exceptionFlag = true;
            exception = e;
        }

        if (exceptionFlag) {
            log.info("[GetSimDataController]Error", exception);
            // MFP request status management
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
            MfpRequestStatusData data =
                mfpRequestStatus.getMfpRequestStatusData(requestIdForUI, simDataInfoDto.getDeviceId());
            if (data != null && data.isMfpRequestStatus() == false) {
                data.setError(true);
                data.setErrorCode("MFP_E0001");
                data.setErrorMessage("An unexpected error.");
                data.setErrorDetail("comment=GetSimDataController exception");
                // The caught exception is attached to the status entry, so its cause travels with
                // the error detail.
                data.setThrowable(exception);
                if (simDataInfoDto.getTryCnt().intValue() == Integer.valueOf(tryCnt).intValue()) {
                    data.setMfpRequestStatus(true);
                }
                log.error(data.toString());
            }

            deleteFolder(new File(parentDir.toString()));

            // operation log
            if (data != null) {
                Long opeLogId = data.getTempValue();
                logService.addOperationLogDetail(opeLogId, data.getTempData(), data.getDeviceId(), 4L);
                logService.updateOperationLog(opeLogId, "Error", null, null, "Fault", null);
            }
            // delete request simdata and complete simdata
            synchronized (simDataInfoDto) {
                String state = simDataInfoDto.getState();
                log.info("status(anexcep error)=" + state);

                switch (state) {
                case "waitRcvSimdataComplete":
                    simDataInfoDto.setState("errComplete");

                    if (data != null) {
                        data.setComplete();
                    }
                    GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                    break;
                case "waitRetrySimdataRcvComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("errComplete");

                        if (data != null) {
                            data.setComplete();
                        }
                        GetSimDataInfo.getGetSimDataInfo().remove(requestIdForUI);
                    }
                    break;
                case "waitSoapComplete":
                    simDataInfoDto.setState("completeSimdataErrorWaitingComplete");
                    break;
                case "waitRetrySoapComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("completeSimdataErrorWaitingRetrySoapComplete");
                    }
                    break;
                default:
                    break;
                }
                getSimDataInfo.put(requestIdForUI, simDataInfoDto);
            }
            getSimDataRequestManageInfo.remove(requestId);

            return;
        }

        // MFP request status management
        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
        MfpRequestStatusData data =
            mfpRequestStatus.getMfpRequestStatusData(requestIdForUI, simDataInfoDto.getDeviceId());
        // If no status entry exists for the UI id and device, neither the operation log nor the
        // DTO state changes, but the requestId is still removed below.
        if (data != null) {
            data.setMfpRequestStatus(true);
            // operation log
            Long opeLogId = data.getTempValue();
            logService.addOperationLogDetail(opeLogId, data.getTempData(), data.getDeviceId(), 1L);
            logService.updateOperationLog(opeLogId, "Information", null, null, "Succeeded", null);

            // create requestSimdata and complete simdata based on the state
            synchronized (simDataInfoDto) {
                String state = simDataInfoDto.getState();

                log.info("state (File recieve comp)" + state);

                // Both receive-waiting states become complete and finish the status entry, whether
                // or not the mapping is a retry. waitSoapComplete becomes
                // comleteSimdataWaitingSoapComplete, and waitRetrySoapComplete becomes
                // completeSimdataWaitingSoapComplete only on a retry. Unlike errComplete on the
                // error paths, this path does not remove the DTO from the registry.
                switch (state) {
                case "waitRcvSimdataComplete":
                case "waitRetrySimdataRcvComplete":
                    data.setComplete();

                    simDataInfoDto.setState("complete");
                    break;
                case "waitSoapComplete":
                    simDataInfoDto.setState("comleteSimdataWaitingSoapComplete");
                    break;
                case "waitRetrySoapComplete":
                    if (isRetry == true) {
                        simDataInfoDto.setState("completeSimdataWaitingSoapComplete");
                    }
                    break;
                default:
                    break;
                }
                getSimDataInfo.put(requestIdForUI, simDataInfoDto);
            }
        }
        getSimDataRequestManageInfo.remove(requestId);
        log.debug("[GetSimDataController]End");
    }

    /**
     * Delete the designated file containing the files in the folder and folders.
     * @param file the target of the deleted file, the folder.
     */
    private void deleteFolder(File file) {

        // A missing path returns quietly, so callers can pass folders that may not exist.
        if (file.exists() == false) {
            return;
        }

        //If file
        if (file.isFile() && file.delete() == false) {
            log.error("deleteFolder():It was not able to delete. [" + file.toString() + "]");
        }

        //If folder
        if (file.isDirectory()) {
            // Children are deleted depth-first before their directory because File.delete fails on
            // a non-empty directory. listFiles returns null on an I/O error, and the directory
            // delete below then fails and is logged.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFolder(files[i]);
                }
            }
            // Delete failures are logged and not thrown, so a partly failed cleanup never stops
            // the caller's error or success handling.
            if (file.delete() == false) {
                log.error("deleteFolder():It was not able to delete. [" + file.toString() + "]");
            }
        }
    }
}
