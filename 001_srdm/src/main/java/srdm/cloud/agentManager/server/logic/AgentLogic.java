/*
 * Builds a per-request agent installer zip and later streams it to the browser. makeAgentInstaller
 * creates a unique work folder and copies the stored base installer zip into it. Any entry whose
 * name contains the client keystore or truststore file name is replaced by the local file. It then
 * records the folder and zip name in the ProgressAgentInstaller singleton under the request id.
 * getAgentInstaller must be called afterwards with the same id; it reads those values, writes the
 * zip to the HTTP response under a suffixed name, and deletes the file and folder.
 */
package srdm.cloud.agentManager.server.logic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.Base64Utils;

import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerResBean;
import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerResBean;
import srdm.cloud.agentManager.server.Config;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.LocalDBService;
import srdm.cloud.agentManager.server.service.SysSettingsDBService;
import srdm.cloud.agentManager.server.util.ProgressAgentInstaller;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.exception.SrdmGeneralException;

@Component
public class AgentLogic extends BaseLogic {

    /**
     * File names appended to Config.getClientCertPath(); the same names, upper-cased, are matched
     * as substrings of entry names inside the base zip.
     */
    private static final String CLIENT_KEYSTORE = ".keystore";

    private static final String CLIENT_TRUSTSTORE = "rspj.truststore";

    /**
     * Upper bound on the server address put into the download name; for example, a 40-character
     * trimmed value keeps only its first 30 characters.
     */
    private static final int MAX_LENGTH_SERVER_NAME = 30;

    private static final Logger log = Logger.getLogger(AgentLogic.class);

    /**
     * Makes an Installer for iPAU Agent.
     */
    public MakeAgentInstallerResBean makeAgentInstaller(MakeAgentInstallerReqBean reqDto, Long reqId) throws SrdmGeneralException {
        // Nothing is set on this bean; the result of the build is recorded in
        // ProgressAgentInstaller for the later download call.
        MakeAgentInstallerResBean resDto = new MakeAgentInstallerResBean();
        // ダウンロード対象ファイル名
        String installerZipFileName = null;

        // 作業用フォルダパス
        String tmpDirPath = "";

        try {
            // 作業用フォルダパス生成とフォルダ作成
            tmpDirPath = createRandomDirName(reqDto, reqId);

            log.debug("[iPAU Log]tmpDirPath:" + tmpDirPath);

            File randomFolder = new File(tmpDirPath);
            // If the folder cannot be created, the method returns the empty bean without throwing,
            // and nothing is registered for reqId.
            if (!randomFolder.mkdirs()) {
                deleteWorkFolder(tmpDirPath);
                log.error("Failed to create DownloadFolder:" + tmpDirPath);
                return resDto;
            }

            LocalDBService local = new LocalDBService();

            // The installer's file name comes from the first element of the local download info,
            // under serverLocalData.agent.installer.fileName.
            JSONObject agentInfo = JSONObject.fromObject(local.agentdownloadInfo.get(0));

            // 登録されたiPAU Agent Installerの情報取得
            JSONObject agentdata = agentInfo.getJSONObject("serverLocalData").getJSONObject("agent").getJSONObject("installer");

            // iPAU Agent Installer ファイル名取得
            installerZipFileName = agentdata.getString("fileName");

            // The path is catalina.home + storedDir setting + separator + "base" + separator +
            // file name. A missing setting contributes an empty string through getSrdmProperty.
            String zipPath = System.getProperties().getProperty("catalina.home") + getSrdmProperty("ipau.installer.storedDir")
                    + System.getProperty("file.separator") + "base" + System.getProperty("file.separator") + installerZipFileName;

            // 登録されたiPAU Agent Installerのファイル取得
            File zipFile = new File(zipPath);

            ArrayList<File> updateFileList = new ArrayList<>();
            // Keystore
            File keystoreFile = new File(Config.getClientCertPath() + CLIENT_KEYSTORE);
            // Truststore
            File truststoreFile = new File(Config.getClientCertPath() + CLIENT_TRUSTSTORE);

            // Only certificate files that exist are passed on; with neither present the array is
            // empty, and makeZIP copies every entry unchanged.
            if (keystoreFile.exists()) {
                updateFileList.add(keystoreFile);
            }
            if (truststoreFile.exists()) {
                updateFileList.add(truststoreFile);
            }

            // The output keeps the base installer's file name but lives inside the per-request
            // work folder, so concurrent requests do not overwrite each other.
            String installerZipPathFileName = tmpDirPath + System.getProperty("file.separator") + installerZipFileName;

            // Makes an Installer for iPAU Agent.
            makeZIP(zipFile, updateFileList.toArray(new File[0]), installerZipPathFileName);

            // Registering under reqId is what lets getAgentInstaller find the folder and file for
            // this same request.
            ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();
            pai.setTmpDirPath(reqId, tmpDirPath);
            pai.setInstallerFileName(reqId, installerZipFileName);
        } catch (IPauDBErrorException e) {
            log.error("[iPAU Log]makeAgentInstaller() error:" + e);
            throw new SrdmGeneralException("E0031", "", "", "DB ERROR");
        } catch (ZipException e) {
            log.error("[iPAU Log]makeAgentInstaller() error:" + e);
            throw new SrdmGeneralException("E0032", "", "", "It is I/O error generating at the time of ZIP creation of an iPAU agent installer.");
        } catch (FileNotFoundException e) {
            log.error("[iPAU Log]makeAgentInstaller() error:" + e);
            throw new SrdmGeneralException("E0019", "", "", "A file required for iPAU agent installer creation does not exist.");
        } catch (IOException e) {
            log.error("[iPAU Log]makeAgentInstaller() error:" + e);
            throw new SrdmGeneralException("E0032", "", "", "It is I/O error generating at the time of iPAU agent installer creation.");
        }

        return resDto;
    }

    /**
     * Get Installer for iPAU Agent.
     */
    public GetAgentInstallerResBean getAgentInstaller(GetAgentInstallerReqBean reqDto) throws SrdmGeneralException {

        // Declared outside the try so that the finally block can close whichever stream was
        // opened.
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        GetAgentInstallerResBean resDto = new GetAgentInstallerResBean();

        ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();

        // The request id string must parse as a long; a NumberFormatException is not caught here.
        long requestId = Long.parseLong(reqDto.getRequestId());

        // 実行されていない場合のエラー
        if (!pai.getComplete(requestId)) {
            log.error("[iPAU Log]Not Exe MakeAgentInstaller() ");
            // Not Exe MakeAgentInstaller
            throw new SrdmGeneralException("E0034", "", "", "Not Exe MakeAgentInstaller().");
        }

        // 作業用フォルダパス
        String installerTmpDirPath = pai.getTmpDirPath(requestId);
        // ダウンロード対象ファイル名
        String installerZipFileName = pai.getInstallerFileName(requestId);

        // 実行されていない場合のエラー
        if (StringUtils.isEmpty(installerTmpDirPath)) {
            log.error("[iPAU Log]Not Exe MakeAgentInstaller() ");
            // Not Exe MakeAgentInstaller
            throw new SrdmGeneralException("E0034", "", "", "Not Exe MakeAgentInstaller().");
        }

        File zip = null;
        try {
            // Built from the values registered by makeAgentInstaller; zip is kept outside the try
            // so that the finally block can delete it.
            zip = new File(installerTmpDirPath + System.getProperty("file.separator") + installerZipFileName);

            String filename = installerZipFileName;
            String suffixAgentId = "";
            String suffixIpAddr = "";

            // AgentIdをtargetGroupIdから取得
            GroupDBService gdb = new GroupDBService();

            // Get AgentId
            try {
                // A failed lookup is only logged, and the agent-id suffix stays empty, so the
                // download still proceeds.
                String sAgentId = gdb.getAgentIdFromTargetGroupId(reqDto.getGroupId());
                if (sAgentId != null && sAgentId.trim().length() > 0) {
                    suffixAgentId = "_" + sAgentId;
                } else {
                    log.warn("getAgentInstaller(): can't get agentId: groupId=" + reqDto.getGroupId());
                }
            } catch (IPauDBErrorException ex) {
                log.error("getAgentInstaller(): can't get agentId: groupId=" + reqDto.getGroupId() + " Exception: " + ex);
            } // AgentId

            // Get publicIP
            SysSettingsDBService ss = new SysSettingsDBService();
            try {
                String tmpIpAddress = ss.getNetworkSettingIpAddress();
                if (tmpIpAddress != null && tmpIpAddress.trim().length() > 0) {
                    // Only a value longer than 30 characters after trimming is cut; the cut keeps
                    // the trimmed first 30 characters.
                    if (tmpIpAddress.trim().length() > MAX_LENGTH_SERVER_NAME) {
                        // cut
                        tmpIpAddress = tmpIpAddress.trim().substring(0, MAX_LENGTH_SERVER_NAME);
                    }
                    suffixIpAddr = "_" + tmpIpAddress;
                } else {
                    log.warn("getAgentInstaller(): can't get publicIp.");
                }
            } catch (IPauDBErrorException ex) {
                log.error("getAgentInstaller(): can't get publicIp. Exception: " + ex);
            } // Get publicIP

            filename = filename.replaceAll("\\.[Zz][Ii][Pp]$", suffixAgentId + suffixIpAddr + ".zip"); // Changes (target)_(agentId)_(IP address).zip

            log.info("getAgentInstaller(): filename=[" + filename + "]");

            // ヘッダー情報設定
            response.setContentType("application/octet-stream"); // binary
            // Uses the request and response injected through BaseLogic. MSIE, Trident and Edge
            // user agents get a URL-encoded name, with the encoder's "+" turned back into spaces.
            // Other browsers get a MIME encoded-word holding the UTF-8 bytes in Base64.
            String ua = request.getHeader("User-Agent");
            if (ua != null && (ua.contains("MSIE") || ua.contains("Trident") || ua.contains("Edge"))) {
                response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(filename, "UTF-8").replace("+", " ") + "\"");
            } else {
                response.setHeader("Content-Disposition", "attachment; filename=\"=?UTF-8?B?"
                        + new String(Base64Utils.encode(filename.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8) + "?=\"");
            }

            out = new BufferedOutputStream(response.getOutputStream());
            // レスポンス書き込み

            in = new BufferedInputStream(new FileInputStream(zip));
            // Copies the zip to the response in 1024-byte chunks until read returns -1.
            byte[] bs = new byte[1024];
            int len = -1;
            while ((len = in.read(bs, 0, bs.length)) != -1) {
                out.write(bs, 0, len);
            }

        } catch (IOException | NullPointerException e) {
            log.error("[iPAU Log]downloadAgentInstaller() error:" + e);
            throw new SrdmGeneralException("E0032", "", "", "It is I/O error generating at the time of iPAU agent installer creation.");
        } finally {

            // Closing the buffered output stream flushes its remaining bytes to the response. A
            // close failure is only logged, so cleanup still runs.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // クローズ失敗はログ出力のみ
                    log.error("[iPAU Log]downloadAgentInstaller() error:" + e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // クローズ失敗はログ出力のみ
                    log.error("[iPAU Log]downloadAgentInstaller() error:" + e);
                }
            }

            // 作業用フォルダ、ファイル削除
            if (zip != null && zip.exists()) {
                // Cleanup sits in finally, so the built zip is removed even when streaming failed;
                // a second download attempt then finds no file.
                if (!zip.delete()) {
                    log.info("FILE DELETE ERR");
                }
            }

            if (installerTmpDirPath != null) {

                File tempDir = null;
                try {
                    tempDir = new File(installerTmpDirPath);
                } catch (NullPointerException e) {
                    log.error("downloadAgentInstaller", e);
                }

                if (tempDir != null && tempDir.exists()) {

                    try {
                        // cleanDirectory empties the folder first, because File.delete only
                        // removes a directory that is empty.
                        FileUtils.cleanDirectory(tempDir);
                    } catch (IOException e) {
                        log.error("[iPAU Log]downloadAgentInstaller() error:" + e);
                    }

                    if (!tempDir.delete()) {
                        log.info("FILE DELETE ERR");
                    }
                }
            }
        }

        // Reached only when no exception was thrown. After an error the registration stays, while
        // its files have already been deleted by the finally block.
        pai.remove(requestId);
        return resDto;
    }

    /**
     * ZIPを作成する
     * @param targetZip
     * @param upFile   更新対象
     * @param makeZipName
     */
    private void makeZIP(File targetZip, File[] upFile, String makeZipName) throws ZipException, IOException {

        // byte型配列
        byte[] buf = new byte[1024];
        // フラグ
        boolean isFind = false;

        log.info("TargetZip[" + targetZip.getName() + "]");
        log.info("makeZIPName[" + makeZipName + "]");
        for (File file : upFile) {
            log.info("upFileName[" + file.getName() + "]");
        }

        // Both streams are closed by try-with-resources, which also finalises the output zip's
        // central directory.
        try (ZipInputStream zipInStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(targetZip)));
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(makeZipName))) {

            // ZipFileからEntry取得
            ZipEntry entry;
            while ((entry = zipInStream.getNextEntry()) != null) {

                // Names are compared upper-cased with the default locale, and by substring. For
                // example, the entry "conf/.keystore" contains ".KEYSTORE" and is replaced.
                String entryName = entry.getName().toUpperCase(Locale.getDefault());

                for (File updateFile : upFile) {
                    String upFileName = updateFile.getName().toUpperCase(Locale.getDefault());

                    if (entryName.indexOf(upFileName) != -1) {
                        // A fresh entry carries only the name, so size and CRC are computed for
                        // the new contents rather than taken from the original entry.
                        ZipEntry ze = new ZipEntry(entry.getName());
                        zos.putNextEntry(ze);
                        // 入力された情報を出力ストリームにコピーする
                        int len = 0;
                        try (InputStream is = new FileInputStream(updateFile.getPath())) {
                            while ((len = is.read(buf)) != -1) {
                                zos.write(buf, 0, len);
                            }
                        }

                        // フラグを有効にする
                        isFind = true;
                        log.info("upFile find. upFile[" + upFileName + "], entryName[" + entryName + "]");
                        // The first matching certificate file wins; the remaining files are not
                        // checked for this entry.
                        break;
                    }
                }

                // フラグがfalseの場合
                if (!isFind) {
                    int len = 0;
                    // An unmatched entry is re-added with its own metadata, and its decompressed
                    // bytes are copied from the input stream.
                    zos.putNextEntry(entry);
                    // zis内のデータをzosに書き込む
                    while ((len = zipInStream.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                }

                // Closed ZipEntry
                isFind = false;
                zos.closeEntry();

            } // loop:まだ取り出されていないエントリがある場合
              // ZipOutputStream close
              // ZipInputStream close

        }
    } // method

    /**
     * 作業用フォルダのパスを生成
     * srdmPropertiesの設定値からiPAU AGENT Installer作成/ダウンロード単位ごとに作業用フォルダのパスを生成する
     * 
     * @param downloadAgentInstallerReqDto iPAU Agent Installer作成／ダウンロードリクエスト用DTO
     * @param reqestId                     リクエストID
     * @return                             生成したパス
     */
    private String createRandomDirName(MakeAgentInstallerReqBean downloadAgentInstallerReqDto, Long reqestId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        StringBuilder sb = new StringBuilder();

        // The result has the form catalina.home + base path + separator + prefix + 14-digit
        // timestamp + "-R-" + request id + "-" + random UUID. The UUID keeps names distinct for
        // the same id within one second.
        sb.append(System.getProperties().getProperty("catalina.home"));
        // iPAU AGENT Installer作成用のベース格納パスを取得
        sb.append(getSrdmProperty("ipau.installer.tmpDirBasePath"));
        sb.append(System.getProperty("file.separator"));
        // フォルダ名の接頭語を取得
        sb.append(getSrdmProperty("ipau.installer.tmpDir.prefix"));
        sb.append(sdf.format(new Date()));
        sb.append("-R-");
        sb.append(reqestId);
        sb.append("-");
        sb.append(UUID.randomUUID().toString());

        return sb.toString();
    }

    /**
     * 作業用フォルダ削除
     */
    private void deleteWorkFolder(String path) {
        // Used to roll back a failed folder creation. The folder is emptied before delete, since
        // File.delete cannot remove a non-empty directory, and failures are only logged.
        if (path != null) {
            File tempDir = null;
            try {
                tempDir = new File(path);
            } catch (NullPointerException ne) {
                // ログ出力のみ。
                // 通常フローでこのエラーはありえない。
                log.error("path=[" + path + "]", ne);
            }
            if (tempDir != null && tempDir.exists()) {
                try {
                    FileUtils.cleanDirectory(tempDir);
                } catch (IOException e) {
                    log.error("[iPAU Log]downloadAgentInstaller() error:" + e);
                }
                if (!tempDir.delete()) {
                    log.info("tempDir DELETE ERR");
                }
            }
        }
    }
} // class
