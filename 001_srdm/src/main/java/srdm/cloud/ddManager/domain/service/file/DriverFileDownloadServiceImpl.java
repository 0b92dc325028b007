/*
 * Runs driver downloads in two steps linked by a numeric requestId. A make call records the driver
 * choice (domain, driver group, driver, model, IP, serial) in downloadDriverFileInfo and returns
 * the id. Later calls read that entry to build a zip file name or to stream a generated zip.
 * Session entry points limit driver groups to the login domain and the domains under it, while URL
 * entry points take the domain from the driver's own group. A download removes the entry, runs the
 * service tool in a per-call work folder, zips the result, copies it to the caller's stream,
 * writes an operation log with event 0, 701 or 702, and deletes the work folder, so later name or
 * download calls with the same id fail as not found.
 */
package srdm.cloud.ddManager.domain.service.file;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstallPrintServer;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.domain.repository.file.DriverFileRepository;
import srdm.cloud.ddManager.domain.repository.file.ServiceToolRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.cloud.ddManager.util.DownloadDriverFileInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DriverFileDownloadServiceImpl implements DriverFileDownloadService {

    private static final Logger logger = LoggerFactory.getLogger(DriverFileDownloadServiceImpl.class);
    /**
     * Used only when a print server is in use with an empty printer name and the universal-driver
     * check passes; spaces become underscores, so the file name starts with "Print_Server".
     */
    private static final String DefaultPrintServerName = "Print Server";

    /**
     * Shared per-request store keyed by requestId: entries are added by the private make method
     * and removed by either download method, or by getDriverFileName when it fails.
     */
    @Autowired
    DownloadDriverFileInfo downloadDriverFileInfo;

    @Autowired
    OpeLogWriteService opelogWriteService;

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    DriverFileRepository driverFileRepository;

    @Autowired
    DriverGroupRepository driverGroupRepository;

    @Autowired
    ServiceToolRepository serviceToolRepository;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    /**
     * Maps a driver group and driver to its driver folder, and creates and locates the
     * per-download work folder named by a UUID.
     */
    @Autowired
    ConfigUtil configUtil;

    /**
     * Session variant: resolves the login domain, gathers the driver group of that domain and of
     * every domain under it, then delegates with downloadWithURL false, so only the session
     * download method accepts the returned id.
     */
    @Override
    public long makeDownloadDriverFile(String sessionId, String driverId, String modelName, String ipAddress, String serialNumber)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        // driverGroupIdを選択可能なリストを作成
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // An empty domain id is treated as an unknown session and rejected before any domain or
        // driver lookup.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to download a driver file.");
        }
        List<String> listDomainId = domainRepository.findUnderDomainId(loginDomainId);
        // The login domain is put at the head of the list so its own driver group is a candidate
        // along with those of its subdomains.
        listDomainId.add(0, loginDomainId);
        List<String> listDriverGroupId = new ArrayList<String>();
        for (String domId : listDomainId) {
            // Domains with no driver group throw not-found and are skipped, so the candidate list
            // can be shorter than the domain list or even empty; the driver lookup in the private
            // make method then decides the outcome.
            try {
                String dgId = driverGroupRepository.getDriverGroupId(domId);
                listDriverGroupId.add(dgId);
            } catch (SrdmDataNotFoundException e) {
            }
        }

        // ドライバファイルの指定情報を保持し、downloadDriverFileのためのキー(requestId)を返す。
        long requestId = makeDownloadDriverFile(false, loginDomainId, listDriverGroupId, driverId, modelName, ipAddress, serialNumber);

        return requestId;
    }

    /**
     * URL variant with no session: the driver's own group is the only candidate and the domain
     * comes from that group, so the id is accepted only by the URL download method.
     */
    @Override
    public long makeDownloadDriverFile(String driverId, String modelName, String ipAddress, String serialNumber)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        // driverGroupIdを選択可能なリストを作成
        String driverGroupId = driverFileRepository.getDriverGroupId(driverId);
        String domainId = driverGroupRepository.getDomainId(driverGroupId);

        // ドライバファイルの指定情報を保持し、downloadDriverFileのためのキー(requestId)を返す。
        long requestId = makeDownloadDriverFile(true, domainId, Arrays.asList(driverGroupId), driverId, modelName, ipAddress, serialNumber);

        return requestId;
    }

    /**
     * ドライバファイルの指定情報を保持し、downloadDriverFileのためのキー(requestId)を返す。
     *  ・downloadDriverFileInfoにドライバファイルの設定情報を保持する。
     * @param downloadWithURL	downloadWithURLで使用するかどうか
     * @param domainId			ドメインID
     * @param driverGroupIdList		検索対象のdriverGroupIdのリスト
     * @param driverId			driverId
     * @param modelName			modelName
     * @param ipAddress			IPアドレス
     * @param serialNumber		シリアル番号
     * @return ダウンロード連番(requestId)
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     */
    private long makeDownloadDriverFile(boolean downloadWithURL, String domainId, List<String> driverGroupIdList,
            String driverId, String modelName, String ipAddress, String serialNumber)
                    throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        // driverGroupIdListの中からdriverIdに対応するドライバグループIDを取得する。
        String driverGroupId = driverFileRepository.getDriverGroupId(driverGroupIdList, driverId);

        // 以後使用するダウンロード連番を取得し、各パラメータの内容をダウンロード連番に関連づけて保持する。
        long requestId = downloadDriverFileInfo.add(downloadWithURL, domainId, driverGroupId, driverId, modelName, ipAddress,
                serialNumber);
        // The direct flag logged here is the downloadWithURL value; it later decides which
        // download method accepts this requestId.
        logger.info("makeDownloadDriverFile: direct="+downloadWithURL+" driverId=["+driverId+"] driverGroupId=["+driverGroupId+"] requestId="+requestId);
        return requestId;
    }

    /**
     * A null session makes a failure log as a URL download, with the stored domain id and account
     * "-".
     */
    @Override
    public String getDriverFileName(Long requestId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        return getDriverFileName(null, requestId);
    }

  /**
   * ダウンロード連番で保持しているドライバファイル指定パラメータからファイル名を作成し、取得する。(downloadDriverFile準備処理)
   *   ・プリントサーバ名が設定されていればそれを、なければモデル名とシリアル番号(とエミュレーション)からファイル名を作成する。
   * @param sessionId セッションID(nullの場合はdownloadWithURLとして操作ログを書く)
   * @param requestId ダウンロード連番
   * @return filename ファイル名
   * @throws SrdmDataNotFoundException 取得する対象が存在しない場合
   * @throws SrdmDataAccessException データアクセスに失敗した場合
   * @throws SrdmGeneralException 上記以外のエラーが発生
   */
    @Override
    public String getDriverFileName(String sessionId, Long requestId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // A missing or already removed entry yields nulls here; the IP address is not needed for
        // the name and is not checked.
        String domainId = downloadDriverFileInfo.getDomainId(requestId);
        String driverGroupId = downloadDriverFileInfo.getDriverGroupId(requestId);
        String driverId = downloadDriverFileInfo.getDriverId(requestId);
        String modelName = downloadDriverFileInfo.getModelName(requestId);
        String serialNumber = downloadDriverFileInfo.getSerialNumber(requestId);
        // If any of the five values is null the request is rejected as not found, and nothing is
        // removed from the store.
        if (domainId == null || driverGroupId == null || driverId == null || modelName == null || serialNumber == null) {
            logger.error("getDriverFileName: requestId not found. requestId:[{}]", requestId);
            throw new SrdmDataNotFoundException("requestId not found.");
        }
        try {
            String fileName = null;
            String emulation = null;
            String printServerName = null;
            // Set only when a print server is in use, its printer name is empty but non-null, and
            // hasModel reports the model "dummy" for the driver folder.
            boolean bPrintServerUniversalDriver = false;
            // The config is looked up only in the driver group recorded for the request, not in
            // the wider candidate list used at make time.
            DriverConfig dc = driverFileRepository.getDriverConfig(Arrays.asList(driverGroupId), driverId);
            // getSilentInstall() is dereferenced without a null check; the print server is checked
            // for null below, as in the download methods.
            if (dc.getSilentInstall().isUseFlag()) {
                // The emulation is captured only when silent install is in use, and it is appended
                // only in the non-printer-name branch below.
                emulation = dc.getSilentInstall().getEmulation();
                DriverConfigSilentInstallPrintServer ps = dc.getSilentInstall().getPrintServer();
                if (ps != null && ps.isUseFlag()) {
                    printServerName = ps.getPrinterName();
                    // A null printer name skips both the printer-name file name and the
                    // universal-driver check, falling through to model and serial.
                    if (printServerName != null && printServerName.length() == 0) {
                        String driverFolder = configUtil.getDriverFileFolder(driverGroupId, driverId);
                        if (serviceToolRepository.hasModel(driverFolder, "dummy")) {
                            bPrintServerUniversalDriver = true;
                        }
                    }
                }
            }
            // Examples: printer name "Office PS" gives "Office PS.zip" with spaces kept and no
            // emulation; model "MP C3004", serial "E12-345", emulation "PCL6" gives
            // "MP_C3004_E12_345_PCL6.zip"; the universal driver case with emulation "PCL6" gives
            // "Print_Server_PCL6.zip".
            if (printServerName != null && printServerName.length() > 0) {
                fileName = printServerName;
            } else {
                if (bPrintServerUniversalDriver) {
                    fileName = DefaultPrintServerName.replace(" ", "_");
                } else {
                    // Only spaces are replaced in the model name, but in the serial number every
                    // character outside ASCII letters and digits (the default meaning of \p{Alnum}
                    // in Java) becomes an underscore.
                    modelName = modelName.replace(" ", "_");
                    serialNumber = serialNumber.replaceAll("[^\\p{Alnum}]", "_");
                    fileName = modelName + "_" + serialNumber;
                }
                if (emulation != null) {
                    fileName += "_" + emulation;
                }
            }
            fileName += ".zip";
            // Logs the underscored model and serial values, since the locals were reassigned
            // above.
            logger.info("getDriverFileName: requestId={} modelName=[{}] serialNumber=[{}] driverId=[{}] fileName=[{}]", requestId, modelName, serialNumber, driverId, fileName);
            return fileName;

        } catch (SrdmDataNotFoundException e) {
            // A not-found failure inside the try writes operation event 702, removes the entry and
            // is turned into general error E0032, so the caller never sees the not-found
            // exception.
            logger.error("getDriverFileName: driver file not found. Exception: " + e);
            // ドライバファイルテーブルの取得に失敗した場合、SrdmGeneralExceptionを送出しログを作成する。
            List<LogItem> itemList = new ArrayList<LogItem>();
            itemList.add(new LogItem("driverId", driverId));
            // The driver name is best effort: if it cannot be read, the log simply lacks that
            // item.
            try {
                String driverIdName = driverFileRepository.getDriverIdName(driverId);
                itemList.add(new LogItem("driverIdName", driverIdName));
            } catch (SrdmDataAccessException | SrdmDataNotFoundException e1) {
                logger.warn("downloadDriverFile: can't get driverIdName (for OpeLog). driverId=[" + driverId + "]");
            }
            itemList.add(new LogItem("modelName", modelName));

            // The IP is read before the entry is removed below, since it is gone after removal.
            String ipAddress = downloadDriverFileInfo.getIpAddress(requestId);
            itemList.add(new LogItem("ipAddress", ipAddress));
            itemList.add(new LogItem("serialNumber", serialNumber));

            // A non-null session logs against the session's user; otherwise the stored domain is
            // logged with account "-" and a downloadWithURL marker.
            if (sessionId != null) {
                // downloadDriverFileのイベント702.
                opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 702, itemList);
            } else {
                // downloadDriverFileWithURLのイベント702.
                itemList.add(new LogItem("download", "downloadWithURL"));
                opelogWriteService.writeOperationLog(domainId, "-", "downloadDriverFile", 702, itemList);
            }
            // Removing the entry means a failed name lookup consumes the requestId, and the client
            // must call make again.
            downloadDriverFileInfo.remove(requestId);
            throw new SrdmGeneralException("E0032", "I/O error");

        } catch (SrdmDataAccessException e) {
            // Data access failures also consume the requestId but are rethrown unchanged and write
            // no operation log.
            downloadDriverFileInfo.remove(requestId);
            throw e;
        }
    }

    /**
     * makeDownloadDriverFile()で保持したドライバファイル指定情報に従いZipファイルを作成してダウンロードする
     * @param sessionId セッションID
     * @param requestId ダウンロード要求ID
     * @param os 出力ストリーム
     * @throws SrdmGeneralException
     * @throws SrdmDataNotFoundException
     * @throws SrdmDataAccessException
     * @throws IOException
     */
    @Override
    public void downloadDriverFile(String sessionId, Long requestId, OutputStream os)
            throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException {
        // The session must still map to a domain at download time, and that domain must match the
        // one stored at make time.
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to download a driver file.");
        }

        // All values are read before the combined check, so a missing entry, a URL-made entry or
        // another domain's entry all fail the same way as not found.
        Boolean downloadWithURL = downloadDriverFileInfo.getDownloadWithURL(requestId);
        String driverGroupId = downloadDriverFileInfo.getDriverGroupId(requestId);
        String driverId = downloadDriverFileInfo.getDriverId(requestId);
        String modelName = downloadDriverFileInfo.getModelName(requestId);
        String ipAddress = downloadDriverFileInfo.getIpAddress(requestId);
        // The session download refuses requests made for URL download, and the URL download below
        // refuses session requests, so a requestId works only with the entry point that created
        // it. A session request is served only to the login domain that made it.
        if (downloadWithURL == null || downloadWithURL
                || !loginDomainId.equals(downloadDriverFileInfo.getDomainId(requestId))
                || driverGroupId == null || driverId == null || modelName == null || ipAddress == null) {
            logger.error("downloadDriverFile: direct=false: requestId=" + requestId + " not found.");
            throw new SrdmDataNotFoundException("requestId not found.");
        }

        // The list is created outside the try so every catch below logs the items gathered up to
        // the failure.
        List<LogItem> itemList = new ArrayList<LogItem>();
        try {
            // Starts as the device IP recorded at make time and is replaced by the print server IP
            // when a print server is in use.
            String ipAddr = ipAddress;
            String printerName = "";
            boolean bPrintServer = false;
            // A config failure here is not fatal: the download goes on with the device IP, and the
            // config is read again in the private download, which then turns a not-found into
            // general error E0032.
            try {
                DriverConfig driverConfig = driverFileRepository.getDriverConfig(Arrays.asList(driverGroupId), driverId);
                if (driverConfig.getSilentInstall().isUseFlag()) {
                    DriverConfigSilentInstallPrintServer ps = driverConfig.getSilentInstall().getPrintServer();
                    if (ps != null) {
                        // The print server flag is taken only when silent install is in use;
                        // otherwise it stays false even if a print server entry exists.
                        bPrintServer = ps.isUseFlag();
                        if (bPrintServer) {
                            ipAddr = ps.getIpAddress();
                            printerName = ps.getPrinterName();
                            // A null printer name becomes empty so the length checks below and the
                            // service tool get a non-null value.
                            if (printerName == null) {
                                printerName = "";
                            }
                        }
                    }
                }
            } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
                logger.warn("downloadDriverFile: can't get driverConfig. driverGroupId=" + driverGroupId + " driverId=[" + driverId + "]");
            }

            // downloadDriverFileのイベント000
            itemList.add(new LogItem("driverId", driverId));
            try {
                String driverIdName = driverFileRepository.getDriverIdName(driverId);
                itemList.add(new LogItem("driverIdName", driverIdName));
            } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
                logger.warn("downloadDriverFile: can't get driverIdName (for OpeLog). driverId=[" + driverId + "]");
            }
            itemList.add(new LogItem("modelName", modelName));

            // The logged IP is the effective one, which is the print server IP when a print server
            // is in use.
            itemList.add(new LogItem("ipAddress", ipAddr));
            String serialNumber = downloadDriverFileInfo.getSerialNumber(requestId);
            itemList.add(new LogItem("serialNumber", serialNumber));
            itemList.add(new LogItem("printServer", Boolean.toString(bPrintServer)));
            if (bPrintServer && printerName.length() > 0) {
                itemList.add(new LogItem("printerName", printerName));
            }

            // The entry is removed before the model check and the tool run, so any later failure
            // still consumes the requestId.
            downloadDriverFileInfo.remove(requestId);

            String driverFolder = configUtil.getDriverFileFolder(driverGroupId, driverId);
            // If the driver folder does not support the model, the request fails with general
            // error E0032 and is logged as event 701.
            if (!serviceToolRepository.hasModel(driverFolder, modelName)) {
                logger.error("downloadDriverFile: model not supported: driverGroupId=[" + driverGroupId + "] driverId=[" + driverId + "] modelName=[" + modelName + "] ipAddress=[" + ipAddress + "]");
                throw new SrdmGeneralException("E0032", "modelName", modelName, "Not Supported.");
            }

            downloadDriverFile(driverFolder, driverGroupId, driverId, modelName, ipAddr, bPrintServer, printerName, os);
            // Event 0 is written only after the private download has written and closed the
            // stream.
            opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 0, itemList);

        } catch (SrdmDataNotFoundException e) {
            logger.error("downloadDriverFile: driver file not found: driverId=[" + driverId + "] Exception: " + e);
            // Not-found errors log event 702; every other failure below logs 701, and all of them
            // are rethrown to the caller.
            opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 702, itemList);
            throw e;

        } catch (SrdmDataAccessException e) {
            logger.error("downloadDriverFile: error: driverId=[" + driverId + "] Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 701, itemList);
            throw e;

        } catch (SrdmGeneralException e) {
            opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 701, itemList);
            throw e;

        } catch (IOException e) {
            logger.error("downloadDriverFileWithURL: error: driverId=[" + driverId + "] Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "downloadDriverFile", 701, itemList);
            throw e;

        }
    }

    /**
     * makeDownloadDriverFile()で保持したドライバファイル指定情報に従いZipファイルを作成してダウンロードする(downloadWithURL)
     * @param requestId ダウンロード要求ID
     * @param os 出力ストリーム
     * @throws SrdmGeneralException
     * @throws SrdmDataNotFoundException
     * @throws SrdmDataAccessException
     * @throws IOException
     */
    @Override
    public void downloadDriverFile(Long requestId, OutputStream os)
            throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException {
        // URL download: no session or domain ownership check; the entry only has to exist with
        // downloadWithURL true.
        Boolean downloadWithURL = downloadDriverFileInfo.getDownloadWithURL(requestId);
        String driverGroupId = downloadDriverFileInfo.getDriverGroupId(requestId);
        String driverId = downloadDriverFileInfo.getDriverId(requestId);
        String modelName = downloadDriverFileInfo.getModelName(requestId);
        String ipAddress = downloadDriverFileInfo.getIpAddress(requestId);
        // An entry made by the session variant, or one already removed, is rejected here as not
        // found.
        if (downloadWithURL == null || !downloadWithURL
                || driverGroupId == null || driverId == null || modelName == null || ipAddress == null) {
            logger.error("downloadDriverFileWithURL: direct=true: requestId=" + requestId + " not found.");
            throw new SrdmDataNotFoundException("requestId not found.");
        }

        String ipAddr = ipAddress;
        String printerName = "";
        boolean bPrintServer = false;
        // As in the session download, a missing config only drops the print server settings here,
        // and the private download then fails with E0032.
        try {
            DriverConfig driverConfig = driverFileRepository.getDriverConfig(Arrays.asList(driverGroupId), driverId);
            if (driverConfig.getSilentInstall().isUseFlag()) {
                DriverConfigSilentInstallPrintServer ps = driverConfig.getSilentInstall().getPrintServer();
                if (ps != null) {
                    bPrintServer = ps.isUseFlag();
                    if (bPrintServer) {
                        ipAddr = ps.getIpAddress();
                        printerName = ps.getPrinterName();
                        if (printerName == null) {
                            printerName = "";
                        }
                    }
                } 
            }
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            logger.warn("downloadDriverFileWithURL: can't get driverConfig. driverGroupId=" + driverGroupId + " driverId=[" + driverId + "]");
        }

        List<LogItem> itemList = new ArrayList<LogItem>();
        // Stays null until resolved from the driver group below; the catch blocks write an
        // operation log only once it is set, so failures before that leave no operation log.
        String domainId = null;
        // The fixed account "-" stands for no logged-in user.
        String accountId = "-";
        try {
            // downloadDriverFileのイベント000
            itemList.add(new LogItem("driverId", driverId));
            try {
                String driverIdName = driverFileRepository.getDriverIdName(driverId);
                itemList.add(new LogItem("driverIdName", driverIdName));
            } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
                logger.warn("downloadDriverFileWithURL: can't get driverIdName (for OpeLog). driverId=[" + driverId + "]");
            }
            itemList.add(new LogItem("modelName", modelName));

            itemList.add(new LogItem("ipAddress", ipAddr));
            itemList.add(new LogItem("printServer", Boolean.toString(bPrintServer)));
            if (bPrintServer && printerName.length() > 0) {
                itemList.add(new LogItem("printerName", printerName));
            }

            String serialNumber = downloadDriverFileInfo.getSerialNumber(requestId);
            itemList.add(new LogItem("serialNumber", serialNumber));
            itemList.add(new LogItem("download", "downloadWithURL"));      // downloadWithURLフラグ

            // The domain comes from the driver group at download time, not from the stored entry;
            // a failure here happens before the entry is removed, so the requestId remains usable.
            domainId = driverGroupRepository.getDomainId(driverGroupId);

            // From here on, any failure consumes the requestId, as in the session download.
            downloadDriverFileInfo.remove(requestId);

            String driverFolder = configUtil.getDriverFileFolder(driverGroupId, driverId);
            if (!serviceToolRepository.hasModel(driverFolder, modelName)) {
                logger.error("downloadDriverFile: model not supported: driverGroupId=[" + driverGroupId + "] driverId=[" + driverId + "] modelName=[" + modelName + "] ipAddress=[" + ipAddress + "]");
                throw new SrdmGeneralException("E0032", "modelName", modelName, "Not Supported.");
            }

            downloadDriverFile(driverFolder, driverGroupId, driverId, modelName, ipAddr, bPrintServer, printerName, os);
            // Success is logged as event 0 under the driver's domain with account "-".
            opelogWriteService.writeOperationLog(domainId, accountId, "downloadDriverFile", 0, itemList);

        } catch (SrdmDataNotFoundException e) {
            logger.error("downloadDriverFileWithURL: driver file not found: driverId=[" + driverId + "] Exception: " + e);
            // downloadDriverFileWithURLのイベント702
            if (domainId != null) {
                opelogWriteService.writeOperationLog(domainId, accountId, "downloadDriverFile", 702, itemList);
            }
            throw e;

        } catch (SrdmDataAccessException e) {
            logger.error("downloadDriverFileWithURL: error: driverId=[" + driverId + "] Exception: " + e);
            // downloadDriverFileWithURLのイベント701
            if (domainId != null) {
                opelogWriteService.writeOperationLog(domainId, accountId, "downloadDriverFile", 701, itemList);
            }
            throw e;

        } catch (SrdmGeneralException e) {
            // downloadDriverFileWithURLのイベント701
            if (domainId != null) {
                opelogWriteService.writeOperationLog(domainId, accountId, "downloadDriverFile", 701, itemList);
            }
            throw e;

        } catch (IOException e) {
            logger.error("downloadDriverFileWithURL: error: driverId=[" + driverId + "] Exception: " + e);
            // downloadDriverFileWithURLのイベント701
            if (domainId != null) {
                opelogWriteService.writeOperationLog(domainId, accountId, "downloadDriverFile", 701, itemList);
            }
            throw e;

        }
    }

    /**
     * Zipファイルを作成・返却します。
     * @param driverFolder ドライバ格納フォルダ(driverGroupId以下)
     * @param driverGroupId ドライバグループID
     * @param driverId ドライバID(ドライバインストール指定ID)
     * @param modelName iptor-toolが参照するモデル名
     * @param ipAddress iptor-toolが参照するIPアドレス
     * @param bPrintServer iptor-toolが参照するプリントサーバ継承フラグ
     * @param printerName iptor-toolが参照するプリント名
     * @param os 出力ストリーム
     * @throws SrdmDataAccessException データアクセスに失敗した場合
     * @throws SrdmDataNotFoundException 取得する対象が存在しない場合
     * @throws SrdmGeneralException 上記以外のエラーが発生
     * @throws IOException command実行に失敗した場合
     */
    private void downloadDriverFile(String driverFolder, String driverGroupId, String driverId, String modelName, String ipAddress, boolean bPrintServer, String printerName, OutputStream os)
                throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException, IOException {
        logger.info("downloadDriverFile: driverGroupId=[" + driverGroupId + "] driverId=[" + driverId + "] modelName=[" + modelName + "] ipAddress=[" + ipAddress + "] bPrintServer=" + bPrintServer + " printerName=[" + printerName + "]");
        // A random UUID gives each call its own work folder, so concurrent downloads do not share
        // files; the finally block uses the same UUID to find the folder again.
        String uuid = UUID.randomUUID().toString();
        try {
            // The config is read again because the service tool needs the full object and the
            // callers did not pass it.
            DriverConfig driverConfig = driverFileRepository.getDriverConfig(Arrays.asList(driverGroupId), driverId);

            // ドライバファイルの指定先フォルダをWorksフォルダ配下に作成
            String workFolder = configUtil.makeDownloadWorkFolder(uuid);
            // The tool writes into a "driverFile" subfolder; for work folder W and driver id "D1",
            // the zip input is W/driverFile/. and the zip file is W/D1.zip, next to the tool
            // output.
            String dllOutputPath = Paths.get(workFolder, "driverFile").toString();

            // Iptor-tool を実行してドライバファイルを取り出し、ジップファイルを作成
            serviceToolRepository.makeDriverFile(driverGroupId, driverId, modelName, ipAddress, bPrintServer, printerName, driverConfig, driverFolder, dllOutputPath);
            String inputFolder = Paths.get(dllOutputPath, ".").toString();
            String outputFolder = workFolder;
            String outputFile = Paths.get(outputFolder, driverId + ".zip").toString();
            long size = driverFileRepository.zip(inputFolder, outputFolder, outputFile);
            // Only a negative size counts as a zip failure; a zero size is still streamed.
            if (size < 0) {
                logger.error("downloadDriverFile: zip error: inputFolder=[" + inputFolder + "] outputFolder=[" + outputFolder + "] outputFile=[" + outputFile + "]");
                throw new SrdmGeneralException("E0032", "I/O error");
            }

            // 出力ストリームにファイルの内容をコピー
            try (FileInputStream fis = new FileInputStream(outputFile);
                    BufferedInputStream bis = new BufferedInputStream(fis)) {
                // Copies in 2048-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = bis.read(buffer)) >= 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                // The caller's stream is flushed and closed here, so the caller must not write to
                // it afterwards.
                os.close();
            } catch (FileNotFoundException e) {
                logger.error("downloadDriverFile: driver file not found. outputFile=[" + outputFile + "] Exception: " + e);
                // A zip file that cannot be opened is turned into general error E0032, as are the
                // failures caught below.
                throw new SrdmGeneralException("E0032", "I/O error");
            }
        } catch (SrdmDataNotFoundException e) {
            // ドライバファイルテーブルの取得に失敗した場合、SrdmGeneralExceptionを送出する。
            logger.error("downloadDriverFile: driver file not found. Exception: " + e);
            // Because not-found is turned into a general error here, callers log event 701 for
            // these failures, not 702.
            throw new SrdmGeneralException("E0032", "I/O error");
        } catch (IOException e) {
            logger.error("downloadDriverFile: command execution error. Exception: " + e);
            // Covers service tool failures and write errors on the caller's stream alike.
            throw new SrdmGeneralException("E0032", "I/O error");
        } finally {
            // 途中の一時ファイルは削除しておく
            String path = configUtil.getCurrentWorkFolder(uuid);
            if (driverFileRepository.deleteFolder(path) == false) {
                logger.error("downloadDriverFile: deleteFolder(): invalid path ["+path+"]");
            }
        }
    }
}
