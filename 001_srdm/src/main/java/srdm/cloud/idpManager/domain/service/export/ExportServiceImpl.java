/*
 * Streams device, group and domain logs to the client as downloadable JSON files. Each public
 * method follows the same sequence. It resolves the caller's home group, or domain, from the
 * session. It validates the requested group or device against that scope. It then sets the
 * octet-stream content type and a timestamped Content-Disposition header. Finally it hands the
 * response to the export repository, which writes the body. Validation failures throw before any
 * header is set, so a rejected request never carries download headers. The service holds no state
 * of its own beyond the injected repositories.
 */
package srdm.cloud.idpManager.domain.service.export;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Calendar;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriUtils;

import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.domain.DomainRepository;
import srdm.cloud.idpManager.domain.repository.export.ExportRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * データをファイルとしてエクスポートするサービス。
 */
@Service
public class ExportServiceImpl implements ExportService {

    private static final Logger logger = LoggerFactory
            .getLogger(ExportServiceImpl.class);

    /**
     * ダウンロード時のヘッダの設定文字列
     */
    private static final String CONTENT_DISPOSITION_FORMAT = "attachment; filename=\"%s\"; filename*=UTF-8''%s";

    /**
     * Spring injects these repositories. The session repository supplies the scope that every
     * check is made against, the group and device repositories do the validation, and the export
     * repository writes the file body.
     */
    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    DeviceRepository deviceRepository;

    @Autowired
    GroupRepository groupRepository;

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    ExportRepository exportRepository;

    /**
     * Builds "<prefix>-yyyyMMddHHmmss.json" from the current UTC time, with each field
     * zero-padded. Calendar.MONTH counts from 0, hence the +1, so month index 2 prints as "03",
     * and a minute of 7 prints as "07". Using UTC makes the name independent of the server's
     * default time zone. Because the name only resolves to the second, two exports of the same
     * kind within one second get the same name.
     */
    private String makeDownloadFileName(final String prefix) {
        // 現在時刻を取得
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // ダウンロード時のファイル名を生成
        String fileName = String.format(
            "%s-%04d%02d%02d%02d%02d%02d.json", prefix, cal.get(Calendar.YEAR),
            1 + cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND));

        return fileName;
    }

    /**
     * デバイスのデータ履歴をエクスポートする。
     * @param sessionId セッションID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataNotFoundException
     */
    @Override
    public void exportDeviceDataHistory(final String sessionId, final String deviceId,
            final HttpServletResponse httpServletResponse)
                    throws SrdmDataAccessException, SrdmDataNotFoundException{
        // 開始ログ
        logger.info("sessionId=[{}] deviceId=[{}]", sessionId, deviceId);

        // SrdmSessionからホームグループIDを取得する
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        // An empty group ID means the session has no home group, so the export stops here with a
        // not-found error on sessionId.
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "",
                    "Unable to export deviceDataHistory.");
        }

        // The lookup is scoped by the home group and the "managed" argument. Only a non-null
        // result lets the export go on; otherwise a not-found error on deviceId is thrown.
        DetailDevice detailDevice = deviceRepository.findDetail(homeGroupId, deviceId, "managed");
        if(detailDevice == null) {
            // デバイスが見つからない場合
            logger.warn("Device not found. groupId=[{}] deviceId=[{}]",
                    homeGroupId, deviceId);
            throw new SrdmDataNotFoundException("deviceId", "",
                    "Unable to export deviceDataHistory.");
        }

        // Headers are set only after every check has passed and before the repository writes the
        // body. Once the body starts, the response is committed and its headers can no longer
        // change.
        httpServletResponse.setContentType("application/octet-stream");

        // The header carries both a plain filename and an RFC 5987 filename* value. The generated
        // names contain only letters, digits, "-" and ".", which URI encoding leaves unchanged, so
        // both values come out identical here.
        String fileName = makeDownloadFileName("ExportDeviceDataHistory");

        // 非ASCII文字をURLエンコード
        String headerValue = String.format(
                CONTENT_DISPOSITION_FORMAT, fileName,
                UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
        httpServletResponse.setHeader("Content-Disposition", headerValue);

        // Only deviceId is passed on, because the scoping was already enforced by the lookup
        // above. The repository writes the JSON into the response.
        exportRepository.fetchDeviceDataHistory(deviceId, httpServletResponse);
    }

    /**
     * デバイスログをエクスポートする。
     * @param sessionId セッションID
     * @param groupId 取得対象のグループID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataNotFoundException
     */
    @Override
    public void exportDeviceLog(final String sessionId, final String groupId,
            final String deviceId, final HttpServletResponse httpServletResponse) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

        // 開始ログ
        logger.info("sessionId=[{}] groupId=[{}] deviceId=[{}]",
                sessionId, groupId, deviceId);

        // SrdmSessionからホームグループIDを取得する
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "",
                    "Unable to export deviceLog.");
        }

        // groupIdが存在するかチェックする
        if (!groupRepository.exists(groupId)) {
            logger.warn("groupId not found. groupId[{}]", groupId);
            throw new SrdmDataNotFoundException("groupId", "",
                    "Unable to export deviceLog.");
        }

        // groupIdがホームノードグループ配下のグループか判定する
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
        // Existence is checked before membership, so an unknown groupId gets a not-found error. A
        // group that exists but lies outside the caller's home group gets the separate E0050 "Bad
        // groupId" error.
        if (!isUnderGroup) {
            logger.warn("group is not included. groupId[{}]", groupId);
            throw new SrdmGeneralException(
                "E0050", "groupId", groupId, "Bad groupId.");
        }


        // deviceが存在するかチェックする
        if (deviceId != null) {
            // A null deviceId skips this check entirely and is passed through to fetchDeviceLog as
            // null. A non-null device is looked up under homeGroupId, not under the requested
            // groupId.
            DetailDevice detailDevice = deviceRepository.findDetail( homeGroupId, deviceId, "managed");
            if(detailDevice == null) {
                // デバイスが見つからない場合
                logger.warn("Device not found. groupId=[{}] deviceId=[{}]",
                        homeGroupId, deviceId);
                throw new SrdmDataNotFoundException("deviceId", "",
                        "Unable to export deviceLog.");
            }
        }

        httpServletResponse.setContentType("application/octet-stream");

        String fileName = makeDownloadFileName("ExportDeviceLog");

        // 非ASCII文字をURLエンコード
        String headerValue = String.format(
                CONTENT_DISPOSITION_FORMAT, fileName,
                UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
        httpServletResponse.setHeader("Content-Disposition", headerValue);

        // Both the validated groupId and the possibly null deviceId go to the repository, which
        // writes the body.
        exportRepository.fetchDeviceLog(groupId, deviceId, httpServletResponse);
    }

    /**
     * デバイスの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    @Override
    public void exportDeviceOperationLog(String sessionId, String deviceId,
        HttpServletResponse httpServletResponse) 
        throws SrdmDataAccessException, SrdmDataNotFoundException {
        
        logger.info("sessionId=[{}] deviceId=[{}]", sessionId, deviceId);

        // SrdmSessionからホームグループIDを取得する
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "",
                    "Unable to export deviceOperationLog.");
        }

        // This is the same device check as in the data-history export: the device must resolve
        // under the home group with "managed", otherwise a not-found error on deviceId is thrown.
        DetailDevice detailDevice = deviceRepository.findDetail(homeGroupId, deviceId, "managed");
        if(detailDevice == null) {
            // デバイスが見つからない場合
            logger.warn("Device not found. groupId=[{}] deviceId=[{}]",
                    homeGroupId, deviceId);
            throw new SrdmDataNotFoundException("deviceId", "",
                    "Unable to export deviceOperationLog.");
        }

        httpServletResponse.setContentType("application/octet-stream");

        String fileName = makeDownloadFileName("ExportDeviceOperationLog");

        // 非ASCII文字をURLエンコード
        String headerValue = String.format(
                CONTENT_DISPOSITION_FORMAT, fileName,
                UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
        httpServletResponse.setHeader("Content-Disposition", headerValue);

        // The response already has its headers, so the repository only adds the body.
        exportRepository.fetchDeviceOperationLog(deviceId, httpServletResponse);
    }

    /**
     * グループの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param groupId グループID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException,SrdmDataNotFoundException,SrdmGeneralException
     */
    @Override
    public void exportGroupOperationLog(String sessionId, String groupId,
            final HttpServletResponse httpServletResponse) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        logger.info("sessionId=[{}] groupId=[{}]", sessionId, groupId);

        // SrdmSessionからホームグループIDを取得する
        String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
        if (homeGroupId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "",
                    "Unable to export groupOperationLog.");
        }

        // groupIdが存在するかチェックする
        if (!groupRepository.exists(groupId)) {
            logger.warn("groupId not found. groupId[{}]", groupId);
            throw new SrdmDataNotFoundException("groupId", "",
                    "Unable to export groupOperationLog.");
        }

        // groupIdがホームノードグループ配下のグループか判定する
        boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId);
        // This is the same two-stage check as in exportDeviceLog: an unknown group gets a
        // not-found error, and a group outside the home group gets E0050.
        if (!isUnderGroup) {
            logger.warn("group is not included. groupId[{}]", groupId);
            throw new SrdmGeneralException(
                "E0050", "groupId", groupId, "Bad groupId.");
        }

        httpServletResponse.setContentType("application/octet-stream");

        String fileName = makeDownloadFileName("ExportGroupOperationLog");

        // 非ASCII文字をURLエンコード
        String headerValue = String.format(
                CONTENT_DISPOSITION_FORMAT, fileName,
                UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
        httpServletResponse.setHeader("Content-Disposition", headerValue);

        // Only the group that passed both checks selects which operation log is written.
        exportRepository.fetchGroupOperationLog(groupId, httpServletResponse);
    }

    /**
     * ドメインの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    @Override
    public void exportDomainOperationLog(String sessionId,
            final HttpServletResponse httpServletResponse) 
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        logger.info("sessionId=[{}]", sessionId);
        // SrdmSessionからドメインを取得する
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        // This export is scoped by domain rather than by home group, so there is no group or
        // device check. An empty domain ID from the session is the only rejection.
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "",
                    "Unable to export domainOperationLog.");
        }

        httpServletResponse.setContentType("application/octet-stream");

        String fileName = makeDownloadFileName("ExportDomainOperationLog");

        // 非ASCII文字をURLエンコード
        String headerValue = String.format(
                CONTENT_DISPOSITION_FORMAT, fileName,
                UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
        httpServletResponse.setHeader("Content-Disposition", headerValue);

        // The domain taken from the session, not any client-supplied ID, selects which operation
        // log is written.
        exportRepository.fetchDomainOperationLog(domainId, httpServletResponse);
    }
}
