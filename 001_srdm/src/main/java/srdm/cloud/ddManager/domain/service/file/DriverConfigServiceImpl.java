/*
 * Serves the driver-configuration screens: it lists the models a driver supports, reads a driver's
 * stored configuration, and writes an edited configuration back. Every public method first
 * resolves the caller's session to a login domain and rejects an empty result. It then builds the
 * list of domains the caller may act on, with the login domain first and its lower domains after
 * it. From those domains it derives driver group IDs, skipping domains that have none, and passes
 * them with the driver ID to the driver file repository, which reads or writes the configuration.
 * setDriverConfig reads the stored configuration, merges the request into it section by section,
 * writes it back and records an operation log entry with a result code.
 */
package srdm.cloud.ddManager.domain.service.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.app.bean.file.CustomFeatureForGet;
import srdm.cloud.ddManager.app.bean.file.CustomFeatureForSet;
import srdm.cloud.ddManager.app.bean.file.DefaultValueForGet;
import srdm.cloud.ddManager.app.bean.file.DefaultValueForSet;
import srdm.cloud.ddManager.app.bean.file.GetDriverConfigResBean;
import srdm.cloud.ddManager.app.bean.file.GetSupportModelListResBean;
import srdm.cloud.ddManager.app.bean.file.ModelName;
import srdm.cloud.ddManager.app.bean.file.Port;
import srdm.cloud.ddManager.app.bean.file.PrintServerForGet;
import srdm.cloud.ddManager.app.bean.file.PrintServerForSet;
import srdm.cloud.ddManager.app.bean.file.SetDriverConfigResBean;
import srdm.cloud.ddManager.app.bean.file.SilentInstallForGet;
import srdm.cloud.ddManager.app.bean.file.SilentInstallForSet;
import srdm.cloud.ddManager.app.bean.file.UserInstallForGet;
import srdm.cloud.ddManager.app.bean.file.UserInstallForSet;
import srdm.cloud.ddManager.asynchronous.AsyncDeleteLog;
import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverConfigCustomFeature;
import srdm.cloud.ddManager.domain.model.DriverConfigDefaultValue;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstall;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstallPort;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstallPrintServer;
import srdm.cloud.ddManager.domain.model.DriverConfigUserInstall;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.domain.repository.file.DriverFileRepository;
import srdm.cloud.ddManager.domain.repository.file.ServiceToolRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring-managed service whose collaborators are all injected by field; its only fields are these
 * shared collaborators, so each call works on its own locals.
 */
@Service
public class DriverConfigServiceImpl implements DriverConfigService {
    private static final Logger logger = LoggerFactory.getLogger(DriverConfigServiceImpl.class);
    /**
     * Message paired with error code E0032 when the service tool returns no model list for a
     * driver file.
     */
    private static final String DLL_ERROR_MESSAGE = "Service Tool Error.";

    @Autowired
    AsyncDeleteLog asyncDeleteLog;

    @Autowired
    DomainRepository domainRepository;
    @Autowired
    DriverGroupRepository driverGroupRepository;
    @Autowired
    DriverFileRepository driverFileRepository;
    @Autowired
    OperationLogRepository operationLogRepository;
    @Autowired
    SrdmSessionRepository srdmSessionRepository;
    @Autowired
    ConfigUtil configUtil;
    @Autowired
    ServiceToolRepository serviceToolRepository;
    @Autowired
    OpeLogWriteService opelogWriteService;

    /**
     * サポートモデル一覧取得
     */
    public GetSupportModelListResBean getSupportModelList(String sessionId, String driverId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        // The filter flag and result list are filled in only after a driver file is found; if an
        // exception is thrown, this bean is discarded.
        GetSupportModelListResBean resBean = new GetSupportModelListResBean();
        // check domain permission.
        // ログインドメインIDを取得、下位ドメインIDを取得、権限チェック。
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // An empty domain ID means the session has no usable login domain, so the request is
        // refused before any domain or file lookup.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        // 権限のドメインリスト（ログインドメイン＋下位のドメイン）
        List<String> listDomainId = this.domainRepository.findUnderDomainId(loginDomainId);
        // The login domain is put at index 0 so it is searched before its lower domains; this
        // needs findUnderDomainId to return a modifiable list, otherwise add throws
        // UnsupportedOperationException.
        listDomainId.add(0, loginDomainId);
        // 権限のドメインのドライバーグループからサポートモデル一覧を取得（最初に見つかった一覧を返す）
        List<String> modelList = null;
        // Domains are tried in order, and the first one whose driver group holds the driver wins;
        // for domains [A, B, C], where A has no driver group and B's group lacks the driver, C's
        // folder is read.
        for (String domId : listDomainId) {
            try {
                // A SrdmDataNotFoundException from this lookup, or from any other call in this try
                // block, is caught below and only moves the loop on to the next domain.
                String driverGroupId = this.driverGroupRepository.getDriverGroupId(domId);
                // hasDriverId takes a list, so the single group ID is wrapped in a fixed-size
                // one-element list.
                List<String> driverGroupIdList = Arrays.asList(driverGroupId);
                if (!this.driverFileRepository.hasDriverId(driverGroupIdList, driverId))
                    continue;
                // get file path of specified driver file.
                String inputPath = this.configUtil.getDriverFileFolder(driverGroupId, driverId);
                // サポートモデル一覧取得
                modelList = serviceToolRepository.getModelList(inputPath);
                // A null list signals a service tool failure for a driver file that was found,
                // which is distinct from an empty list, accepted below.
                if (modelList == null) {
                    logger.error("getSupportModelList: ServiceToolDLL Error (No Support Models): driverId=[" + driverId
                            + "] inputPath=[" + inputPath + "]");
                    throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
                }
                // Stops at the first match so that later domains cannot replace the list already
                // found.
                break;
            } catch (SrdmDataNotFoundException e) {
                continue;
            }
        }
        // Still null here only if no permitted domain's driver group held the driver, so the
        // driver counts as not found for this caller.
        if (modelList == null) {
            logger.error("getSupportModelList: driverId not found: driverId=[" + driverId + "]");
            throw new SrdmDataNotFoundException("driver not found.");
        }
        List<ModelName> resultList = new ArrayList<ModelName>();
        // An empty model list turns the model name filter off and returns an empty result list;
        // otherwise each model name becomes one entry, in the order the service tool returned
        // them.
        if (modelList.size() == 0) {
            resBean.setModelNameFilter(false);
        } else {
            resBean.setModelNameFilter(true);
            for (String model : modelList) {
                ModelName modelName = new ModelName();
                modelName.setModelName(model);
                resultList.add(modelName);
            }
        }

        resBean.setResultList(resultList);

        return resBean;
    }

    /**
     * ドライバーコンフィグ取得
     */
    public GetDriverConfigResBean getDriverConfig(String sessionId, String driverId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        GetDriverConfigResBean resBean = new GetDriverConfigResBean();
        // check domain permission.
        // ログインドメインIDを取得、下位ドメインIDを取得、権限チェック。
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        // 権限のドメインリスト（ログインドメイン＋下位のドメイン）
        List<String> listDomainId = this.domainRepository.findUnderDomainId(loginDomainId);
        // Same ordering as in getSupportModelList: the login domain first, then its lower domains.
        listDomainId.add(0, loginDomainId);
        // 権限のドメインリストからドライバーグループIDリストを取得する（無いものもあり）
        List<String> listDriverGroupId = new ArrayList<String>();
        // Collects one driver group ID per domain that has one; domains without a group are
        // skipped, so the list may be shorter than the domain list or even empty, and the whole
        // list is handed to the repository.
        for (String domId : listDomainId) {
            try {
                String dgId = this.driverGroupRepository.getDriverGroupId(domId);
                listDriverGroupId.add(dgId);
            } catch (SrdmDataNotFoundException e) {
                continue;
            }
        }
        // セットする。
        resBean.setDriverId(driverId);
        // ドライバコンフィグを取得する。
        DriverConfig dc = this.driverFileRepository.getDriverConfig(listDriverGroupId, driverId);

        // Custom Featureをセットする。
        DriverConfigCustomFeature cf = dc.getCustomFeature();
        // Each section of the stored configuration is copied field by field into a response bean,
        // so the domain model object itself is not returned.
        CustomFeatureForGet customFeature = new CustomFeatureForGet();
        customFeature.setCoexistDriver(cf.isCoexistDriver());
        customFeature.setCoexistDriverSuffix(cf.getCoexistDriverSuffix());
        customFeature.setOnlyBW(cf.isOnlyBW());
        customFeature.setUseFlag(cf.isUseFlag());
        resBean.setCustomFeature(customFeature);
        // Defalt Valueをセットする。
        DriverConfigDefaultValue dv = dc.getDefaultValue();
        DefaultValueForGet defaultValue = new DefaultValueForGet();
        defaultValue.setColorMode(dv.getColorMode());
        defaultValue.setDocumentFiling(dv.getDocumentFiling());
        defaultValue.setDuplex(dv.getDuplex());
        defaultValue.setStaple(dv.getStaple());
        defaultValue.setUseFlag(dv.isUseFlag());
        defaultValue.setUserAuth(dv.getUserAuth());
        defaultValue.setWindowsLoginName(dv.getWindowsLoginName());
        // A missing print release value is reported as 0 rather than null.
        if (dv.getPrintRelease() == null)
            defaultValue.setPrintRelease(0L);
        else
            defaultValue.setPrintRelease(dv.getPrintRelease());
        resBean.setDefaultValue(defaultValue);
        // Silent Installをセットする。
        DriverConfigSilentInstall si = dc.getSilentInstall();
        SilentInstallForGet silentInstall = new SilentInstallForGet();
        // Port values are read without a null check, so the stored silent install section must
        // carry a port or a NullPointerException follows.
        silentInstall.setUseFlag(si.isUseFlag());
        silentInstall.setEmulation(si.getEmulation());
        Port port = new Port();
        port.setProtocol(si.getPort().getProtocol());
        port.setRawPortNumber(si.getPort().getRawPortNumber());
        port.setLprQueueName(si.getPort().getLprQueueName());
        silentInstall.setPort(port);
        // Print S/Vを取得する。
        DriverConfigSilentInstallPrintServer ps = si.getPrintServer();
        // A configuration without a print server section is reported as a disabled print server
        // with an empty IP address and printer name; the substitute object is local and is not
        // written back.
        if (ps == null) {
            // 無い場合は空の設定を作成する。
            ps = new DriverConfigSilentInstallPrintServer();
            ps.setUseFlag(false);
            ps.setIpAddress("");
            ps.setPrinterName("");
        }
        // A null printer name is reported as an empty string, whether the section was stored or
        // substituted above.
        if (ps.getPrinterName() == null) {
            ps.setPrinterName("");
        }
        PrintServerForGet printServer = new PrintServerForGet();
        printServer.setUseFlag(ps.isUseFlag());
        printServer.setIpAddress(ps.getIpAddress());
        printServer.setPrinterName(ps.getPrinterName());
        silentInstall.setPrintServer(printServer);
        resBean.setSilentInstall(silentInstall);

        DriverConfigUserInstall ui = dc.getUserInstall();
        UserInstallForGet userInstall = new UserInstallForGet();
        userInstall.setUseFlag(ui.isUseFlag());
        userInstall.setWinAccountName(ui.getWinAccountName());
        userInstall.setWinDomainName(ui.getWinDomainName());
        // パスワードは返せない。（返しても、暗号化されたパスワードになる）
        resBean.setUserInstall(userInstall);

        return resBean;
    }

    /**
     * ドライバーコンフィグ設定
     */
    public SetDriverConfigResBean setDriverConfig(String sessionId, String driverId,
            SilentInstallForSet silentInstall, DefaultValueForSet defaultValue, CustomFeatureForSet customFeature,
            UserInstallForSet userInstall) throws SrdmDataAccessException, SrdmDataNotFoundException,
            SrdmGeneralException {
        // Returned empty; the outcome is signalled only by exceptions and by the operation log
        // entry.
        SetDriverConfigResBean resBean = new SetDriverConfigResBean();
        // check domain permission.
        // ログインドメインIDを取得、下位ドメインIDを取得、権限チェック。
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        // 権限のドメインリスト（ログインドメイン＋下位のドメイン）
        List<String> listDomainId = this.domainRepository.findUnderDomainId(loginDomainId);
        listDomainId.add(0, loginDomainId);
        // 権限のドメインリストからドライバーグループIDリストを取得する（無いものもあり）
        List<String> listDriverGroupId = new ArrayList<String>();
        // Same collection as in getDriverConfig; the resulting list is used to read the
        // configuration, to look up the existing password and to write the configuration back.
        for (String domId : listDomainId) {
            try {
                String dgId = this.driverGroupRepository.getDriverGroupId(domId);
                listDriverGroupId.add(dgId);
            } catch (SrdmDataNotFoundException e) {
                continue;
            }
        }

        // Log items always carry the driver ID; the driver name is added only when it can be
        // found, and a failed lookup only logs a warning, so the update still proceeds.
        List<LogItem> itemList = new ArrayList<>();
        itemList.add(new LogItem("driverId", driverId));
        try {
            String driverIdName = driverFileRepository.getDriverIdName(driverId);
            itemList.add(new LogItem("driverIdName", driverIdName));
        } catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
            logger.warn("setDriverConfig: can't get driverIdName (for OpeLog). driverId=[" + driverId + "]");
        }

        // ドライバコンフィグを取得する。
        DriverConfig dc;
        // A read failure is recorded in the operation log before the exception is rethrown: 502
        // when the configuration is not found, 501 on a data access error.
        try {
            dc = this.driverFileRepository.getDriverConfig(listDriverGroupId, driverId);
        } catch (SrdmDataNotFoundException e) {
            logger.error("setDriverConfig: can't get driver config. driverId=[" + driverId + "] Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "setDriverConfig", 502L, itemList);
            throw e;
        } catch (SrdmDataAccessException e) {
            logger.error("setDriverConfig: driver config read error. driverId=[" + driverId + "]: Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "setDriverConfig", 501L, itemList);
            throw e;
        }

        // Custom Featureをセットする。
        DriverConfigCustomFeature cf = dc.getCustomFeature();
        // Each section follows one rule. The use flag is true only if the request supplies the
        // section with useFlag "true" in any letter case, since Boolean.parseBoolean accepts only
        // that. When the section is missing or its flag is anything else, including null or "yes",
        // the stored values are kept and only the flag becomes false.
        boolean bCF = false;
        if (customFeature != null) {
            bCF = Boolean.parseBoolean(customFeature.getUseFlag());
            if (bCF) {
                cf.setCoexistDriver(Boolean.parseBoolean(customFeature.getCoexistDriver()));
                cf.setCoexistDriverSuffix(customFeature.getCoexistDriverSuffix());
                cf.setOnlyBW(Boolean.parseBoolean(customFeature.getOnlyBW()));
            }
        }
        // The flag is written even when the request omitted the section, so an omitted section
        // switches that feature off.
        cf.setUseFlag(bCF);
        dc.setCustomFeature(cf);

        // Default Valueをセットする。
        DriverConfigDefaultValue dv = dc.getDefaultValue();
        boolean bDV = false;
        if (defaultValue != null) {
            bDV = Boolean.parseBoolean(defaultValue.getUseFlag());
            if (bDV) {
                dv.setColorMode(defaultValue.getColorMode());
                dv.setDocumentFiling(defaultValue.getDocumentFiling());
                dv.setDuplex(defaultValue.getDuplex());
                dv.setStaple(defaultValue.getStaple());
                dv.setUserAuth(defaultValue.getUserAuth());
                dv.setWindowsLoginName(defaultValue.getWindowsLoginName());
                // The print release value is copied as given and may be null; getDriverConfig
                // later reports a null value as 0.
                dv.setPrintRelease(defaultValue.getPrintRelease());
            }
        }
        dv.setUseFlag(bDV);
        dc.setDefaultValue(dv);

        // Silent Installをセットする。
        DriverConfigSilentInstall si = dc.getSilentInstall();
        boolean bSI = false;
        if (silentInstall != null) {
            bSI = Boolean.parseBoolean(silentInstall.getUseFlag());
            if (bSI) {
                si.setEmulation(silentInstall.getEmulation());
                // A new port object replaces the stored one entirely whenever silent install is
                // enabled.
                DriverConfigSilentInstallPort dcPort = new DriverConfigSilentInstallPort();
                String protocol = silentInstall.getPort().getProtocol();
                dcPort.setProtocol(protocol);
                // raw以外はデフォルト515となる
                long rawPortNumber = 515;
                // The protocol match is case-sensitive: only "raw" takes the requested port
                // number, while "RAW", "lpr" or null all store 515.
                if ("raw".equals(protocol))
                    rawPortNumber = silentInstall.getPort().getRawPortNumber();
                dcPort.setRawPortNumber(rawPortNumber);
                // lpr以外は空文字
                String lprQueueName = "";
                // Likewise, only the exact string "lpr" keeps the requested queue name; for "raw"
                // the stored queue name becomes an empty string.
                if ("lpr".equals(protocol))
                    lprQueueName = silentInstall.getPort().getLprQueueName();
                dcPort.setLprQueueName(lprQueueName);
                si.setPort(dcPort);

                // getしてそれを変更して、setする。
                boolean useFlag = false;
                // Starts from the stored print server values, so a request without a print server
                // section keeps them; a missing stored section or printer name falls back to
                // disabled and empty strings.
                String ipAddress = "";
                String printerName = "";
                // getして、
                DriverConfigSilentInstallPrintServer printServer = si.getPrintServer();
                if (printServer != null) {
                    useFlag = si.getPrintServer().isUseFlag();
                    ipAddress = si.getPrintServer().getIpAddress();
                    printerName = si.getPrintServer().getPrinterName();
                    if (printerName==null) printerName ="";
                }
                // それを修正して、
                DriverConfigSilentInstallPrintServer dcPrintServer = new DriverConfigSilentInstallPrintServer();
                PrintServerForSet ps = silentInstall.getPrintServer();
                // When the request carries a print server section, its flag replaces the stored
                // one: "true" stores the trimmed IP address and printer name, and anything else
                // clears both, so a disabled print server keeps no address.
                if (ps != null) {
                    useFlag = Boolean.parseBoolean(ps.getUseFlag());
                    if (useFlag) {
                        ipAddress = ps.getIpAddress().trim();
                        printerName = ps.getPrinterName().trim();
                    } else {
                        // 引き渡されたIPアドレスは無視して、空にする。
                        ipAddress = "";
                        printerName = "";
                    }
                }
                dcPrintServer.setUseFlag(useFlag);
                dcPrintServer.setIpAddress(ipAddress);
                dcPrintServer.setPrinterName(printerName);
                // A new object replaces the stored section, and on every path through the code
                // above its printer name is non-null.
                si.setPrintServer(dcPrintServer);
            }
        }
        si.setUseFlag(bSI);
        dc.setSilentInstall(si);

        // User Installをセットする。
        DriverConfigUserInstall ui = dc.getUserInstall();
        boolean bUI = false;
        if (userInstall != null) {
            bUI = Boolean.parseBoolean(userInstall.getUseFlag());
            // When user install is enabled, the account and domain names are taken from the
            // request, and the password is either the stored encrypted value or a newly encrypted
            // one, as chosen in getPassword.
            if (bUI) {
                ui.setWinAccountName(userInstall.getWinAccountName());
                ui.setWinDomainName(userInstall.getWinDomainName());
                // パスワードは変更フラグにより処理がわかれる
                ui.setPassword(
                        getPassword(listDriverGroupId, driverId, Boolean.parseBoolean(userInstall.getPasswordChangeFlag()), userInstall.getPassword()));
            }
        }
        ui.setUseFlag(bUI);
        dc.setUserInstall(ui);

        // ドライバコンフィグを更新する。
        try {
            // The success entry with code 0 is logged only after the write returns; a write
            // failure logs 502 or 501, as for the read, and rethrows.
            this.driverFileRepository.setDriverConfig(listDriverGroupId, driverId, dc);
            opelogWriteService.writeOperationLog(sessionId, "setDriverConfig", 0L, itemList);
        } catch (SrdmDataNotFoundException e) {
            logger.error("setDriverConfig: driver config not found. driverId=[" + driverId + "] Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "setDriverConfig", 502L, itemList);
            throw e;
        } catch (SrdmDataAccessException e) {
            logger.error("setDriverConfig: driver config write error. driverId=[" + driverId + "] Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "setDriverConfig", 501L, itemList);
            throw e;
        }

        return resBean;
    }

    /**
     * Returns the value to store as the user install password. With the change flag false or null,
     * it reads back the stored encrypted password through the same driver group list. With the
     * flag true, it has the repository encrypt the supplied plain password. For example, a request
     * whose passwordChangeFlag is missing parses to false, so the stored password is kept.
     */
    private String getPassword(List<String> driverGroupIdList, String driverId, Boolean bChange, String password)
            throws SrdmDataAccessException {
        String enc = "";

        // 変更指定が無い、または無効な場合は既存のパスワードのままとする
        if ((bChange == null) || !bChange) {
            enc = driverFileRepository.getUserInstallPassword(driverGroupIdList, driverId);
        } else {
            enc = this.driverFileRepository.encryptPassword(password);
        }

        return enc;
    }
}
