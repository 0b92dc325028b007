/*
 * Handles the maintenance-mode firmware-update exchange with a device over a sequence of SOAP
 * calls: plain HTTP polling, HTTPS polling, SPNDataNotify, SPNDataRequest and SPNDataResult. Each
 * public entry point either parses the servlet request or takes the device values as arguments,
 * stores them in instance fields, and then calls a private method of the same name that builds and
 * sends the reply. Progress across calls is kept per machine name and serial number in the
 * MaintenanceModeSharedInfo singleton, so the replies depend on earlier calls. For example,
 * SPNDataNotify sets "startSending", HTTPS polling then points the device at SPNDataRequest, and
 * SPNDataResult clears the state.
 */
package srdm.cloud.fss.util;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import srdm.cloud.fss.FssComm;
import srdm.cloud.fss.SPNDataRequest;
import srdm.cloud.fss.config.FssConfig;
import srdm.cloud.fss.lib.command.FssCommand;
import srdm.cloud.fss.lib.command.FssCommandBody;
import srdm.cloud.fss.lib.command.FssCommandData;
import srdm.cloud.fss.lib.command.FssCommandHeader;
import srdm.cloud.fss.lib.response.FssResponse;
import srdm.cloud.fss.lib.response.FssResponsePollingHTTP;
import srdm.cloud.fss.lib.response.FssResponsePollingHTTPS;
import srdm.cloud.fss.lib.response.FssResponseSPNDataNotify;
import srdm.cloud.fss.lib.response.FssResponseSPNDataRequest;
import srdm.cloud.fss.lib.response.FssResponseSPNDataResult;
import srdm.cloud.fss.lib.soap.FssSoapParser;
import srdm.cloud.shared.system.MaintenanceInfoFSS;

/**
 * Keeps per-call state in instance fields. Each entry point overwrites them before building its
 * reply, so one instance serves one call at a time.
 */
public class MaintenanceMode {
	private Logger log = Logger.getLogger(MaintenanceMode.class);

	// commands
    private HttpServletRequest mRequest = null;
    /**
     * Base URL used to build the next-step URLs when no servlet request is held (mRequest is
     * null).
     */
    private String mMyUrl = null;
    /**
     * Name/value pairs taken from the SOAP header. Index 0 is the name and index 1 is the value,
     * and they are echoed back in every reply.
     */
    private ArrayList<String[]> mHeaders;
    /**
     * Value of the SOAP "Command" data item. It selects the branch in SPNDataRequest and is passed
     * to FssCommand for the response text and task id.
     */
    private String mCommand;

    // specific values for device
    private String mMachineName = "";
    private String mSerialNumber = "";
    private String mMachineId = "";

    /**
     * Header values as received, before any decryption. sendResponse logs them when the decoded
     * value is null.
     */
    private String mRawMachineName = "";
    private String mRawSerialNumber = "";
    private String mRawMachineId = "";

    /**
     * Values placed in the reply's request field. REQ_NONE means nothing to do, REQ_REQUEST asks
     * the device to switch to HTTPS polling, and REQ_FWUPDATE_STORE sends it to SPNDataRequest.
     */
    private static final String REQ_NONE = "0";
    private static final String REQ_REQUEST = "1";
    private static final String REQ_FWUPDATE_STORE = "2001";

    /**
     * Servlet entry for plain-HTTP polling. In this path the device identity headers are
     * encrypted, so parsing decrypts them. On a parse failure or an IOException only a log line is
     * written and no response body is sent.
     */
    public void pollingHTTP(HttpServletRequest argRequest, HttpServletResponse argResponse) {
        try {
            if (parseRequestPollingHTTP(argRequest) == false) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTP Parse Error");
                return;
            }
            // Keeping the request makes the private pollingHTTP derive the HTTPS URL from it
            // instead of from mMyUrl.
            mRequest = argRequest;

        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTP Parse Exception: " + e);
            return;
        }

        pollingHTTP(argResponse);
    }

    /**
     * Entry for callers that already hold decoded and raw identity values. It does not set
     * mHeaders or mCommand, so the values from an earlier call on this instance are reused.
     */
    public void pollingHTTP(HttpServletResponse argResponse, 
    		String myUrl,
    		String machineName,
    		String serialNumber,
    		String machineId,
    		String rawMachineName,
    		String rawSerialNumber,
    		String rawMachineId) {
        mMyUrl = myUrl;
        mMachineName = machineName;
        mSerialNumber = serialNumber;
        mMachineId = machineId;
        mRawMachineName = rawMachineName;
        mRawSerialNumber = rawSerialNumber;
        mRawMachineId = rawMachineId;
        // Fields must be assigned before this call, because the private method reads only fields.
        pollingHTTP(argResponse);
    }

// ここでFW送信のステートがあるか無いかチェックすれば、二重エントリを回避できる
    private void pollingHTTP(HttpServletResponse argResponse) {
        // Starts as REQ_NONE and becomes REQ_REQUEST when a firmware-update state exists for the
        // device. Any stored state, such as "startSending" or "sending", moves the device to
        // HTTPS.
        String request = REQ_NONE;
        String state = null;

        // Decryption failure leaves the name or serial null. In that case the else branch still
        // answers with REQ_REQUEST instead of dropping the poll.
        if (mMachineName != null && mSerialNumber != null) {
            MaintenanceModeSharedInfo mmsi = MaintenanceModeSharedInfo.getInstance();
            state = mmsi.getFWUpdateState(mMachineName, mSerialNumber);
            if (state != null) {
                request = REQ_REQUEST;
            }
        } else {
            request = REQ_REQUEST; // must not come here. とりあえず、処理を継続させるためREQ_REQUEST
        }
        // The magic code is fetched here only for the log line. Unlike the HTTPS path, a missing
        // code does not stop the reply.
        String magicCode = MaintenanceInfoFSS.getInstance().getMagicCode(mMachineName, mSerialNumber);
        log.info("[MAINTENANCE] pollingHTTP: machineName=" + mMachineName + 
        		" serialNumber=" + mSerialNumber + 
        		" magicCode=" + magicCode + 
        		" state=" + state + 
        		" request=" + request);

        String url = "";
        String content = "";
        // Both branches build the same kind of reply. Only the request value and url differ: url
        // is empty for REQ_NONE and is the HTTPS polling URL for REQ_REQUEST.
        if (REQ_NONE.equals(request)) {
            FssResponsePollingHTTP res = new FssResponsePollingHTTP();
            //             webAppID=mCommand,
            //                                         target command for Polling
            //             webAppResult=FssCommand.getResponse(mCommand)
            //                                         return target command's response message
            //             taskID=FssCommand.getTaskId(mCommand)
            //                                         return target command's task ID
            content = res.makeContent(
                    mHeaders, 
                    mCommand, 
                    FssCommand.getResponse(mCommand), 
                    FssCommand.getTaskId(mCommand), 
                    request, 
                    url);
        } else if (REQ_REQUEST.equals(request)) {
            // A URL derived from the live request wins. mMyUrl is the fallback for the
            // argument-based entry point.
            if (mRequest != null) {
                url = FssConfig.getPollingHTTPS(mRequest);
            } else {
                url = FssConfig.getPollingHTTPS(mMyUrl);

            }
            FssResponsePollingHTTP res = new FssResponsePollingHTTP();
            //             webAppID=mCommand,
            //                                         target command for Polling
            //             webAppResult=FssCommand.getResponse(mCommand)
            //                                         return target command's response message
            //             taskID=FssCommand.getTaskId(mCommand)
            //                                         return target command's task ID
            content = res.makeContent(
                    mHeaders, 
                    mCommand, 
                    FssCommand.getResponse(mCommand), 
                    FssCommand.getTaskId(mCommand), 
                    request, 
                    url);
        } else {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTP: unsupported request [" + request + "]");
            return;
        }

        // Reached for both supported request values. The unsupported branch above returns without
        // replying.
        sendResponse(argResponse, content);
    }

    /**
     * Servlet entry for HTTPS polling. Identity headers arrive unencrypted here, so parseRequest
     * copies them as is.
     */
    public void pollingHTTPS(HttpServletRequest argRequest, HttpServletResponse argResponse) {
        try {
            if (parseRequest(argRequest) == false) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTPS Parse Error");
                return;
            }
            mRequest = argRequest;

        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTPS Parse Exception: " + e);
            return;
        }

        pollingHTTPS(argResponse);
    }

    /**
     * Argument-based entry. The raw fields are set equal to the given values, because nothing is
     * decrypted on this path.
     */
    public void pollingHTTPS(HttpServletResponse argResponse, 
    		ArrayList<String[]> headers, 
    		String myUrl,
    		String machineName,
    		String serialNumber,
    		String machineId) {
        mHeaders = headers;
        mMyUrl = myUrl;
        mMachineName = machineName;
        mSerialNumber = serialNumber;
        mMachineId = machineId;

        mRawMachineName = mMachineName;
        mRawSerialNumber = mSerialNumber;
        mRawMachineId = mMachineId;
        pollingHTTPS(argResponse);
    }

// ここでFW送信のステートがあるか無いかチェックすれば、二重エントリを回避できる
    private void pollingHTTPS(HttpServletResponse argResponse) {
        String request = REQ_NONE;
        String state = null;

        // A null magic code means the device is not registered. The reply is still sent, with
        // request REQ_NONE.
        String magicCode = MaintenanceInfoFSS.getInstance().getMagicCode(mMachineName, mSerialNumber);
        if (magicCode == null) {
            // TODO: send Refresh！！
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": pollingHTTPS: [" + mMachineName + "/" + mSerialNumber + "] Device Not Registered.");
        } else {
            MaintenanceModeSharedInfo mmsi = MaintenanceModeSharedInfo.getInstance();
            state = mmsi.getFWUpdateState(mMachineName, mSerialNumber);
            if (state != null) {
                // Only "startSending", set by SPNDataNotify or by the store step of
                // SPNDataRequest, sends the device on to SPNDataRequest.
                if ("startSending".equals(state)) {
                    request = REQ_FWUPDATE_STORE;
                } else {
                    // Clears a leftover state such as "sending", so the next HTTP poll answers
                    // REQ_NONE.
                    mmsi.removeFWUpdateState(mMachineName, mSerialNumber);
                }
            }
        }
        log.info("[MAINTENANCE] pollingHTTPS: machineName=" + mMachineName + " serialNumber=" + mSerialNumber + " magicCode=" + magicCode + " state=" + state + " request=" + request);

        String url = "";
        String content = "";
        FssResponsePollingHTTPS res = new FssResponsePollingHTTPS();
        // request can only be REQ_NONE or REQ_FWUPDATE_STORE here. Both branches fill content, and
        // REQ_FWUPDATE_STORE also carries the SPNDataRequest URL.
        if (REQ_NONE.equals(request)) {
            content = res.makeContent(
                    mHeaders, 
                    mCommand, 
                    FssCommand.getResponse(mCommand), 
                    FssCommand.getTaskId(mCommand), 
                    request, 
                    url);
        } else if (REQ_FWUPDATE_STORE.equals(request)) {
            if (mRequest != null) {
                url = FssConfig.getSPNDataRequest(mRequest);
            } else {
                url = FssConfig.getSPNDataRequest(mMyUrl);
            }
            content = res.makeContent(
                    mHeaders, 
                    mCommand, 
                    FssCommand.getResponse(mCommand), 
                    FssCommand.getTaskId(mCommand), 
                    request, 
                    url);
        }

        // content stays empty only if request held another value, which this method never assigns.
        sendResponse(argResponse, content);
    }

    /**
     * Servlet entry for the device's SPNDataNotify call. It parses unencrypted headers and replies
     * through the private method.
     */
    public void SPNDataNotify(HttpServletRequest argRequest, HttpServletResponse argResponse) {
        try {
            if (parseRequest(argRequest) == false) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataNotify Parse Error");
                return;
            }
            mRequest = argRequest;

        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataNotify Parse Exception: " + e);
            return;
        }

        SPNDataNotify(argResponse);
    }

    /**
     * Argument-based entry. It sets the decoded fields and command but leaves the raw fields and
     * mRequest unchanged, so URLs built later may still come from an earlier request.
     */
    public void SPNDataNotify(HttpServletResponse argResponse, 
    		ArrayList<String[]> headers, 
    		String myUrl,
    		String machineName,
    		String serialNumber,
    		String machineId,
    		String command) {
        mHeaders = headers;
        mMyUrl = myUrl;
        mMachineName = machineName;
        mSerialNumber = serialNumber;
        mMachineId = machineId;

        // The command decides the response text and task id used in the reply.
        mCommand = command;
        SPNDataNotify(argResponse);
    }

    /**
     * Acknowledges the notification and marks the device "startSending". The next HTTPS poll then
     * answers REQ_FWUPDATE_STORE.
     */
    private void SPNDataNotify(HttpServletResponse argResponse) {
        String magicCode = MaintenanceInfoFSS.getInstance().getMagicCode(mMachineName, mSerialNumber);
        log.info("[MAINTENANCE] SPNDataNotify: machineName=" + mMachineName + " serialNumber=" + mSerialNumber + " magicCode=" + magicCode);

        // An unregistered device gets no reply and its state is left unchanged.
        if (magicCode == null) {
            // TODO: send Refresh！！
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataNotify: [" + mMachineName + "/" + mSerialNumber + "] Device Not Registered.");
            return;
        }

        // The result is fixed at "OK", and no path here sets "NG".
        String result = "OK"; // OK, NG
        FssResponseSPNDataNotify res = new FssResponseSPNDataNotify();
        //             taskID=FssCommand.getTaskId(mCommand)
        //                                         target command's task ID
        //             responseResult=result    OK, NG
        String content = res.makeContent(
                mHeaders, 
                mCommand, 
                FssCommand.getResponse(mCommand), 
                FssCommand.getTaskId(mCommand), 
                result);

        // The state is set before the reply is sent, so a send failure still leaves "startSending"
        // stored.
        MaintenanceModeSharedInfo mmsi = MaintenanceModeSharedInfo.getInstance();
        mmsi.setFWUpdateState(mMachineName, mSerialNumber, "startSending");

        sendResponse(argResponse, content);
    }

    /**
     * Servlet entry for SPNDataRequest, the call that exchanges binary command data encoded as a
     * hex string.
     */
    public void SPNDataRequest(HttpServletRequest argRequest, HttpServletResponse argResponse) {
        try {
            if (parseRequest(argRequest) == false) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest Parse Error");
                return;
            }
            mRequest = argRequest;

        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest Parse Exception: " + e);
            return;
        }

        SPNDataRequest(argResponse);
    }

    /**
     * Argument-based entry. It stores the values and command, then builds the reply from fields
     * only.
     */
    public void SPNDataRequest(HttpServletResponse argResponse, 
    		ArrayList<String[]> headers, 
    		String myUrl,
    		String machineName,
    		String serialNumber,
    		String machineId,
    		String command) {
        mHeaders = headers;
        mMyUrl = myUrl;
        mMachineName = machineName;
        mSerialNumber = serialNumber;
        mMachineId = machineId;

        mCommand = command;
        SPNDataRequest(argResponse);
    }

// この時点ではFW対象ステートになっているとは限らない
    private void SPNDataRequest(HttpServletResponse argResponse) {
        String magicCode = MaintenanceInfoFSS.getInstance().getMagicCode(mMachineName, mSerialNumber);
        log.info("[MAINTENANCE] SPNDataRequest: machineName=" + mMachineName + " serialNumber=" + mSerialNumber + " magicCode=" + magicCode + " mCommand=" + mCommand);

        if (magicCode == null) {
            // TODO: send Refresh！！
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest: [" + mMachineName + "/" + mSerialNumber + "] Device Not Registered.");
            return;
        }

        // The header is created from the device's magic code. Its length() sizes the byte buffer
        // below.
        FssCommandHeader respHeader = new FssCommandHeader(magicCode);
        int len = respHeader.length();

        ByteArrayOutputStream baosHeader = new ByteArrayOutputStream(len);
        DataOutputStream dosHeader = new DataOutputStream(baosHeader);
        // Copies ModelCode and SerialNumber from the incoming SOAP headers, matched
        // case-insensitively, into the binary header. Other header names are ignored.
        for (int i = 0; i < mHeaders.size(); i++) {
            String name = mHeaders.get(i)[0];
            String value = mHeaders.get(i)[1];
            if ("ModelCode".equalsIgnoreCase(name)) {
                respHeader.setModelCode(value);
            } else if ("SerialNumber".equalsIgnoreCase(name)) {
                respHeader.setSerialNumber(value);
            }
        }
        // The header is serialized into baosHeader here, and that buffer becomes the start of the
        // attachment.
        try {
            respHeader.setup(dosHeader);
        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest: IOException: " + e);
            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }
            return;
        }

        FssCommandBody respBody = new FssCommandBody();
        len = respBody.length();
        ByteArrayOutputStream baosBody = new ByteArrayOutputStream(len);
        DataOutputStream dosBody = new DataOutputStream(baosBody);
        // The command type is the same for every command handled below; only the command code,
        // detail, data type and data count vary.
        respBody.setCommandType(32);

        // The defaults of zero stay only for "FirmData-4A", which carries no data block.
        int dataType = 0;
        int dataCount = 0;
        MaintenanceModeSharedInfo mmsi = MaintenanceModeSharedInfo.getInstance();
        // For "FirmData-1A", the stored state chooses the path. With "startSending" it takes the
        // send path (code 3, data type 226); otherwise it takes the store path (code 1, data type
        // 224). The comments below call these "send firmware" and "ask firmware".
        if ("FirmData-1A".equals(mCommand)) { 
            String state = mmsi.getFWUpdateState(mMachineName, mSerialNumber);
            if (state != null && "startSending".equals(state)) {
                // send firmware
                respBody.setCommandCode(3);
                respBody.setCommandCodeDetail(0);
                // The data type chosen here also decides, further down, which attachment, URL and
                // next state the reply uses.
                dataType = 226;
                dataCount = 1;
            } else {
                // ask firmware
                respBody.setCommandCode(1);
                respBody.setCommandCodeDetail(0);
                dataType = 224;
                dataCount = 1;
            }
        } else if ("FirmData-4A".equals(mCommand)) { 
            // receive completed
            respBody.setCommandCode(2);
            // The body carries data count 0, so the reply for this command ends at the body.
            respBody.setCommandCodeDetail(0);
            dataCount = 0; // no content
        } else if ("FirmData-8A".equals(mCommand)) { 
            // receive failed
            respBody.setCommandCode(4);
            // This sets data type 230, but the data block is written only for "FirmData-1A", so
            // the value does not reach this reply.
            respBody.setCommandCodeDetail(0);
            dataType = 230;
            dataCount = 1;
        } else {
            // An unknown command returns before anything is written to the response.
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest: unsupported command=" + mCommand);
            return;
        }

        // Each reply body takes a fresh id from FssComm.getCommandId().
        respBody.setCommandId(FssComm.getCommandId());
        respBody.setDataCount(dataCount);

        try {
            respBody.setup(dosBody);
        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest: IOException: " + e);
            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }
            return;
        }

        // The attachment is the hex form of the header bytes followed by the body bytes. The data
        // block and payload are added later only for "FirmData-1A".
        FssStringUtil util = new FssStringUtil();
        String attachment = util.makeHexString(baosHeader);
        attachment += util.makeHexString(baosBody);

        // The data block is built for every command, but it is serialized and appended only in the
        // "FirmData-1A" branch.
        FssCommandData respData = new FssCommandData();
        len = respData.length();
        ByteArrayOutputStream baosData = new ByteArrayOutputStream(len);
        DataOutputStream dosData = new DataOutputStream(baosData);

        String content = "";
        FssResponseSPNDataRequest res = new FssResponseSPNDataRequest();
        // Only "FirmData-1A" carries a data block and payload. The other commands reply with the
        // header and body attachment and the SPNDataResult URL.
        if ("FirmData-1A".equals(mCommand)) { 
            respData.setDataType(dataType);
            respData.setDetailDataType(0);

            try {
                respData.setup(dosData);
            } catch (IOException e) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest: IOException: " + e);
                for (StackTraceElement ste : e.getStackTrace()) {
                    log.error(ste);
                }
                return;
            }

            attachment += util.makeHexString(baosData);

            // Width argument passed to makeHexString for the payload length field. It is 4 by
            // default and 2 when the magic code is "FSSCmdIF_Ver0100".
            int dataLength = 4;
            if ("FSSCmdIF_Ver0100".equals(magicCode)) {
        	
                dataLength = 2;
            }
            // Payload values are set as fixed literals. The store and send getters below turn them
            // into the hex text appended after the length field.
            SPNDataRequest.CommandDataForSPNDataRequest cmd = new SPNDataRequest.CommandDataForSPNDataRequest();
            cmd.setFileNumber(123L);
            cmd.setFileCount(123L);
            cmd.setDataSize(12345L);
            cmd.setCheckSum(-559030611L);

            cmd.setDataManagementId("InvalidId");
            String url = "";

            // Store path (224): the payload is followed by the SPNDataNotify URL, and the state is
            // set to "startSending".
            if (dataType == 224) {
                String tmp = cmd.getAttachmentForStore();
                int n = cmd.getDataLengthForStore();
                String tmpSize = util.makeHexString(n, dataLength);
                attachment += tmpSize;
                attachment += tmp;
                if (mRequest != null) {
                    url = FssConfig.getSPNDataNotify(mRequest);
                } else {
                    url = FssConfig.getSPNDataNotify(mMyUrl);
                }
                //             webAppID=mCommand,
                //                                         target command for Polling
                //             webAppResult=attachment
                //                                         task information
                //             taskID=FssCommand.getTaskId(mCommand)
                //                                         return target command's task ID
                //             mspAddress=url
                //                                         URL next send HTTPS
                content = res.makeContent(
                        mHeaders, 
                        mCommand, 
                        FssCommand.getResponse(mCommand), 
                        FssCommand.getTaskId(mCommand), 
                        attachment, 
                        url);
        	
                // Setting "startSending" here makes the next "FirmData-1A" request take the send
                // path with data type 226.
                mmsi.setFWUpdateState(mMachineName, mSerialNumber, "startSending");
            } else {
                // Send path (226): the reply points to SPNDataResult and the state becomes
                // "sending". An HTTPS poll in that state removes it.
                String tmp = cmd.getAttachmentForSend();
                int n = cmd.getDataLengthForSend();
                String tmpSize = util.makeHexString(n, dataLength);

                attachment += tmpSize;
                attachment += tmp;
                if (mRequest != null) {
                    url = FssConfig.getSPNDataResult(mRequest);
                } else {
                    url = FssConfig.getSPNDataResult(mMyUrl);
                }

                // Unlike the other branches, this one builds the reply in two parts,
                // makeContentStart and makeContentEnd, joined into one string.
                content = res.makeContentStart(
                        mHeaders, 
                        mCommand, 
                        FssCommand.getResponse(mCommand), 
                        FssCommand.getTaskId(mCommand), 
                        attachment, 
                        url);

                content += res.makeContentEnd();
                // This is the only place the state becomes "sending". SPNDataResult or the next
                // HTTPS poll clears it.
                mmsi.setFWUpdateState(mMachineName, mSerialNumber, "sending");
            }

        } else {
            // "FirmData-4A" and "FirmData-8A" both report to SPNDataResult and leave the stored
            // state unchanged.
            String url = "";
            if (mRequest != null) {
                url = FssConfig.getSPNDataResult(mRequest);
            } else {
                url = FssConfig.getSPNDataResult(mMyUrl);
            }
            content = res.makeContent(
                    mHeaders, 
                    mCommand, 
                    FssCommand.getResponse(mCommand), 
                    FssCommand.getTaskId(mCommand), 
                    attachment, 
                    url);
        }

        // An empty content is not sent, so the caller gets no body.
        if (content.length() > 0) {
            sendResponse(argResponse, content);
        }
    }

    /**
     * Servlet entry for SPNDataResult, the device's final report. Its log messages reuse the
     * SPNDataRequest wording.
     */
    public void SPNDataResult(HttpServletRequest argRequest, HttpServletResponse argResponse) {
        try {
            if (parseRequest(argRequest) == false) {
                log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest Parse Error");
                return;
            }
            mRequest = argRequest;

        } catch (IOException e) {
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": SPNDataRequest Parse Exception: " + e);
            return;
        }

        SPNDataResult(argResponse);
    }

    /**
     * Argument-based entry that mirrors the other SPN entry points.
     */
    public void SPNDataResult(HttpServletResponse argResponse, 
    		ArrayList<String[]> headers, 
    		String myUrl,
    		String machineName,
    		String serialNumber,
    		String machineId,
    		String command) {
        mHeaders = headers;
        mMyUrl = myUrl;
        mMachineName = machineName;
        mSerialNumber = serialNumber;
        mMachineId = machineId;

        mCommand = command;
        SPNDataResult(argResponse);
    }

    /**
     * Replies "OK" and ends the firmware-update cycle for the device by removing its stored state.
     * Unlike the other SPN handlers, it does not check the magic code first.
     */
    private void SPNDataResult(HttpServletResponse argResponse) {
        log.info("[MAINTENANCE] SPNDataResult: machineName=" + mMachineName + " serialNumber=" + mSerialNumber + " mCommand=" + mCommand);

        // The result is fixed at "OK", and no path here yields "NG".
        String result = "OK"; // OK NG

        FssResponseSPNDataResult res = new FssResponseSPNDataResult();
        //             taskID=FssCommand.getTaskId(mCommand)
        //                                         target command's task ID
        //             responseResult=result
        //                                         OK NG
        String content = res.makeContent(
                mHeaders, 
                mCommand, 
                FssCommand.getResponse(mCommand), 
                FssCommand.getTaskId(mCommand), 
                result);

        // The state is cleared only when a reply was produced. With an empty content, the state
        // stays and nothing is sent.
        if (content.length() > 0) {
        	
            MaintenanceModeSharedInfo mmsi = MaintenanceModeSharedInfo.getInstance();
            mmsi.removeFWUpdateState(mMachineName, mSerialNumber);

            sendResponse(argResponse, content);
        }
    }

    /**
     * Plain-HTTP polling sends ModelCode, SerialNumber and MachineID encrypted, so parse decrypts
     * them.
     */
    private boolean parseRequestPollingHTTP(HttpServletRequest argRequest) throws IOException {
        return parse(argRequest, true); // true:bEncrypted = true
    }

    private boolean parseRequest(HttpServletRequest argRequest) throws IOException {
        return parse(argRequest, false); // false:bEncrypted = false
    }

    /**
     * Returns false only when the SOAP parse fails, and then no fields change. On success it
     * replaces mHeaders and mCommand and updates identity fields only for the headers present. A
     * field whose header is absent keeps its value from an earlier call.
     */
    private boolean parse(HttpServletRequest argRequest, boolean bEncrypted) throws IOException {
        FssSoapParser parser = new FssSoapParser();
        if (parser.parseSOAP(argRequest) == false) {
            return false;
        }
        // Sets mRequest again here. The entry points also assign it after a true result.
        mRequest = argRequest;

        // Header names are matched case-sensitively here, unlike the case-insensitive match in
        // SPNDataRequest.
        mHeaders = parser.getHeaders();
        for (int i = 0; i < mHeaders.size(); i++) {
            String tmpName = mHeaders.get(i)[0];
            String tmpValue = mHeaders.get(i)[1];
            // The raw value is stored first, so it stays available for logging even when decrypt
            // returns null.
            if ("ModelCode".equals(tmpName)) {
                mRawMachineName = tmpValue;
                if (bEncrypted == true) {
                    mMachineName = decrypt(tmpValue);
                    
                } else {
                    mMachineName = tmpValue;
                }
            } else if ("SerialNumber".equals(tmpName)) {
                mRawSerialNumber = tmpValue;
                if (bEncrypted == true) {
                    mSerialNumber = decrypt(tmpValue);

                } else {
                    mSerialNumber = tmpValue;
                }
            } else if ("MachineID".equals(tmpName)) {
                mRawMachineId = tmpValue;
                if (bEncrypted == true) {
                    mMachineId = decrypt(tmpValue);

                } else {
                    mMachineId = tmpValue;
                }
            }
        }
        // The command comes from the SOAP data section, not the header list.
        mCommand = parser.getData("Command");
        return true;
    }

    /**
     * Decodes a Base64 value and decrypts it with AES in CBC mode without padding. Trailing
     * characters up to and including space, such as NUL fill, are removed by trim(). On any listed
     * exception it returns null.
     */
    private String decrypt(String src) {
        try {
            // With NoPadding, the decoded byte count must be a multiple of 16. Otherwise doFinal
            // throws IllegalBlockSizeException and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            // 共通鍵
            Key key = new SecretKeySpec("mfp0000000000000".getBytes( "UTF-8" ), "AES"); // AES128
            // 共通鍵(128bit)と同じビット数の初期化ベクトル
            byte iv[] = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            						0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            IvParameterSpec param = new IvParameterSpec(iv);
            // A new Cipher is created and initialized for each value, so no cipher state is shared
            // between the three header decryptions.
            cipher.init(Cipher.DECRYPT_MODE, key, param);

            // 受信時に+が空白に置換されているので、逆に+に置換する.
            src = src.replace(" ", "+");

            // The decrypted bytes are read as UTF-8. trim() removes any leading or trailing
            // characters at or below space.
            return new String(cipher.doFinal(Base64.decodeBase64(src)), "UTF-8").trim();
            
        } catch (UnsupportedEncodingException
                | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | InvalidAlgorithmParameterException
                | IllegalBlockSizeException | BadPaddingException | NullPointerException e) {
            // NullPointerException is caught too, so a null src also returns null instead of
            // propagating.
            log.error("[MAINTENANCE] decrypt error: src=" + src + " exception: " + e);
        }
        // Callers receive null on failure. The polling code then treats the device identity as
        // unknown.
        return null;
    }

    /**
     * Logs the device identity and the full reply, then writes the reply with FssResponse. Send
     * failures are logged and not rethrown.
     */
    private void sendResponse(HttpServletResponse argResponse, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("[MAINTENANCE] status=").append(MaintenanceModeSharedInfo.getInstance().getStatusName()).append(" sendResponse: [");
        // The decoded name is preferred, and the raw header value is used when decryption produced
        // null.
        if (mMachineName != null) {
            sb.append(mMachineName);
        } else {
            sb.append(mRawMachineName);
        }
        sb.append("/");
        if (mSerialNumber != null) {
            sb.append(mSerialNumber);
        } else {
            sb.append(mRawSerialNumber);
        }
        // The machine id is appended only when non-empty. For example, a null decoded id with raw
        // "ABC" logs "[name/serial/ABC]".
        if (mMachineId != null && mMachineId.length() > 0) {
            sb.append("/").append(mMachineId);
        } else if (mRawMachineId != null && mRawMachineId.length() > 0) {
            sb.append("/").append(mRawMachineId);
        }
        sb.append("]");
        log.info(sb.toString());
        log.info(content);

        try {
            (new FssResponse()).send(argResponse, content);
        } catch (ServletException|IOException e) {
            // The exception is swallowed, so callers cannot tell whether the reply reached the
            // device.
            log.error("[MAINTENANCE] status=" + MaintenanceModeSharedInfo.getInstance().getStatusName() + ": Send Exception: " + e);
        }
    }
}
