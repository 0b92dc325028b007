/*
 * Decodes one hex-encoded command sent by a device, stores its outcome in the device, history and
 * schedule tables, and picks the next request to return when the device polls. analyze turns the
 * attachment into bytes and reads a header, a body and then dataCount data items from a single
 * DataInputStream, in that order. It collects each item into both an XML string and a JSON tree,
 * then runs at most one store path: alert, data access, remote diagnostics or firmware update.
 * polling reads the device's row and sets mRequestCode and mRequestURL to at most one request. The
 * two methods share those fields: analyze clears them and polling fills them only while both are
 * null, so a caller runs analyze, then polling, then reads getRequest and getRequestURL.
 */
package srdm.cloud.fss.lib.command;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.fss.config.FssConfig;
import srdm.cloud.fss.db.AlertHistoryDB;
import srdm.cloud.fss.db.DataHistoryDB;
import srdm.cloud.fss.db.DataScheduleDB;
import srdm.cloud.fss.db.DeviceListDB;
import srdm.cloud.fss.db.DeviceListPollingData;
import srdm.cloud.fss.db.FWUpdateHistoryDB;
import srdm.cloud.fss.db.RemoteDiagHistoryDB;
import srdm.cloud.fss.util.FssStringUtil;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Holds the header, body and data item from the most recent analyze call, plus its result code and
 * the request chosen by polling. The getters and isOK therefore report on the last call made on
 * this instance.
 */
public class FssCommandAnalyzer
{
    private static Logger log = Logger.getLogger(FssCommandAnalyzer.class);

    /**
     * Header, body and data item parsed by the last analyze call. mData is replaced for each data
     * item, so after the loop it holds the last item read, or the item that failed its check.
     */
    private FssCommandHeader mHeader = null;
    private FssCommandBody mBody = null;
    private FssCommandData mData = null;
    /**
     * Result code from the last parsed body, which isOK switches on. It stays 0xff until analyze
     * reaches the body.
     */
    private int mResultCode = 0xff;

    /**
     * Passes no group id. An Initial Connection item then falls back to the FAX value from its own
     * data as the group id.
     */
    public boolean analyze(String argCommand, String argAttachment) throws MaintenanceException
    {
        return analyze(argCommand, argAttachment, null);
    }

    /**
     * Returns false when the magic code is unknown, when the device is not in service, when its
     * group is not found, or when any exception other than MaintenanceException occurs. Otherwise
     * it returns the flag from the hex-to-binary conversion. All parts come from one stream in
     * order, so each item's size decides where the next item starts.
     */
    @SuppressWarnings("unchecked")
    public boolean analyze(
        String argCommand, String argAttachment, String argGroupId) throws MaintenanceException
    {
        try
        {
            // Clears any request an earlier polling call chose on this instance, so a polling call
            // after this analyze makes a fresh choice.
            mRequestCode = null;
            mRequestURL = null;
                
            // Two hex characters make one byte. A 40-character attachment gives a 20-byte buffer,
            // and integer division makes a 41-character one give 20 bytes as well.
            int length = argAttachment.length();
            byte[] cmd = new byte[length / 2];
            FssStringUtil util = new FssStringUtil();
            // The conversion flag only gates the debug dump here. Parsing goes on either way, and
            // the same flag becomes the return value on the store path.
            boolean bRet = util.toBinary(argAttachment, cmd);
            if (bRet)
            {
                util.dump("attachment", cmd);
            }
            // Header, body and every data item are read in sequence from this one stream, so their
            // constructors must run in this order.
            InputStream is = new ByteArrayInputStream(cmd);
            DataInputStream dis = new DataInputStream(is);

            mHeader = new FssCommandHeader(dis);
            String machineName = mHeader.getModelCode();
            String serialNumber = mHeader.getSerialNumber();
            String magicCode = mHeader.getMagicCode();
            // The magic code is kept for getMagicCode and passed to each FssCommandData
            // constructor in the loop below.
            mMagicCode = magicCode;

            log.debug("*** CommandHeader: " + mHeader.isHeaderOK());
            log.debug(" MagicCode: [" + magicCode + "]");
            log.debug(" MachineName: [" + machineName + "]");
            log.debug(" SerialNumber: [" + serialNumber + "]");

            mBody = new FssCommandBody(dis);

            log.debug("*** CommandBody: " + mBody.isBodyOK());

            int cmdType = mBody.getCommandType();
            int cmdCode = mBody.getCommandCode();
            int cmdDetail = mBody.getCommandCodeDetail();
            int cmdRecvDataType = mBody.getRecvDataType();
            int cmdId = mBody.getCommandId();
            int cmdResult = mBody.getResult();
            int cmdDataCount = mBody.getDataCount();
            int cmdResultDetail = mBody.getResultDetail();

            // The result code is stored before any validation, so isOK reflects this body even
            // when the magic code is rejected below.
            mResultCode = cmdResult;

            log.debug(" Type = 0x" + Integer.toHexString(cmdType));
            log.debug(" Code = 0x" + Integer.toHexString(cmdCode));
            log.debug(" Detail = 0x" + Integer.toHexString(cmdDetail));
            log.debug(" Reserved(RecvDataType) = 0x" + Integer.toHexString(cmdRecvDataType));
            log.debug(" Id = 0x" + Integer.toHexString(cmdId));
            log.debug(" Result = 0x" + Integer.toHexString(cmdResult)
                + " (" + mBody.getResultName(cmdType, cmdCode, cmdResult) + ")");
            log.debug(" DataCount = " + cmdDataCount);
            log.debug(" ResultDetail (FWUPD) = 0x" + Integer.toHexString(cmdResultDetail)
                + " (" + mBody.getResultDetailName(cmdType, cmdCode, cmdResult, cmdResultDetail) + ")");

            // One summary line is logged per command. Result codes 0x0000 and 0x0001 go to info
            // and any other code goes to warn.
            String msgInfo = "[" + machineName + "/" + serialNumber + "]"
                + " MC=[" + magicCode + "]"
                + " CT=0x" + Integer.toHexString(cmdType)
                + " CC=0x" + Integer.toHexString(cmdCode)
                + " CD=0x" + Integer.toHexString(cmdDetail)
                + " RDT=0x" + Integer.toHexString(cmdRecvDataType)
                + " CID=0x" + Integer.toHexString(cmdId)
                + " CR=0x" + Integer.toHexString(cmdResult)
                + " CDC=" + cmdDataCount
                + " CRD=0x" + Integer.toHexString(cmdResultDetail);

            if (cmdResult == 0x0000 || cmdResult == 0x0001) log.info(msgInfo);
            else log.warn(msgInfo);

            // The magic code must be one of the known interface versions. An unknown code returns
            // false before any database access: the result code is recorded, but nothing is
            // stored.
            if (!FssCommandHeader.FSSCmdIF_Version.contains(magicCode))
            {
                log.error("[" + machineName + "/" + serialNumber + "]"
                    + " Unknown=[" + magicCode + "]");
                return false;
            }

            // xmlData and fssData1 carry the same items in two forms. xmlData goes to remote
            // diagnostics, and fssData1, wrapped in fssdata, goes to the alert and data access
            // stores.
            String xmlData = "";
            JSONArray fssData1 = new JSONArray();
            JSONObject fssdata = new JSONObject();

            // Once set, these flags stay set for all later items. The store step checks them as an
            // else-if chain in the order alert, data, diag, firmware update, so only one path
            // runs.
            boolean bAlert = false;
            boolean bData = false;
            boolean bDiag = false;
            boolean bFWUpdate = false;
            boolean bNotRegistered = false;

            // Null until a service check runs. Every check treats both null and false as not in
            // service.
            Boolean bService = null;

            // Starts as the body's result. A successfully parsed remote-diagnostics item replaces
            // it with that item's own result.
            int diagResult = cmdResult;
            String simType = "";
            String simDataId = "";
            String simDataNo = "";

            // The firmware values stay null unless the item for the matching command code supplies
            // them. When file number or count is null, updateFWUpdateRelatedDB falls back to the
            // stored file number.
            Long fwFileCount = null;
            Long fwFileNumber = null;
            Long fwDataSize = null;
            String fwDataManagementId = null;
            String fwDataVersionInfo = null;
            String fwUpdateDateTime = null;

            // Filled only from a group 5 record. If none arrives it stays null and is passed as it
            // is to updateFirmwareVersion.
            ArrayList<String[]> fwVersionListInFssData = null;

            // The alert fields hold the values of the last recognised alert item in the command.
            // They default to "Unknown", empty and 0 when no known alert type appears.
            String alertType = "Unknown";
            String alertSentDateTime = "";
            long alertRcvd = 0;

            // Taken once before the loop, so every alert item in this command gets the same
            // received time.
            long t = System.currentTimeMillis();

            // A command with no data items still has its result stored. The service check alone
            // decides registration, and the type and code pick the store path. For example, type
            // 0x20 with code 0x83 and no items sets bFWUpdate and leaves every firmware value
            // null.
            if (cmdDataCount == 0)
            {
                bService = new DeviceListDB().checkService(
                    machineName, serialNumber);
                if (bService != null && bService)
                {
                    if (cmdType == 0x10 && cmdCode == 0x81)
                    {
                        bDiag = true;
                    }
                    else if (cmdType == 0x01 && cmdCode == 0x81)
                    {
                        bData = true;
                    }
                    else if (cmdType == 0x20
                        && (cmdCode >= 0x81 && cmdCode <= 0x86))
                    {
                        bFWUpdate = true;
                    }
                    else if (cmdType == 0x05 && cmdCode == 0x81)
                    {
                        bAlert = true;
                    }
                }
                else
                {
                    // An unregistered device with no items skips the loop and returns false at the
                    // store step, so nothing is written.
                    log.info("Not Registered"
                        + " [" + machineName + "]"
                        + "[" + serialNumber + "]"
                        + " (CT=0x" + Integer.toHexString(cmdType) + ")");
                    bNotRegistered = true;

                }
            }

            // A null or blank group id becomes an empty string. Initial Connection can then test
            // its length and substitute the FAX value.
            String groupId = argGroupId;
            if (groupId == null || groupId.trim().length() == 0)
            {
                groupId = "";
            }

            // Each pass reads one item header and then leaves that item's payload to one of the
            // branches below. A failed item header stops the loop, but items gathered before it
            // are still stored.
            for (int i = 0; i < cmdDataCount; i++)
            {
                // The item header is parsed with this command's magic code. getDataSize then gives
                // the payload length the branches below rely on.
                mData = new FssCommandData(magicCode, dis);
                log.debug("*** CommandData: " + mData.isDataOK());
                if (!mData.isDataOK())
                {
                    log.error("FssCommandData Error.");
                    break;
                }
                int dataType = mData.getDataType();
                int dataDetail = mData.getDetailDataType();
                int dataSize = mData.getDataSize();
                String dataDate = mData.getDate();
                String dataTime = mData.getTime();

                log.debug(" Type = 0x" + Integer.toHexString(dataType));
                log.debug(" Detail = 0x" + Integer.toHexString(dataDetail));
                log.debug(" Size = "
                    + dataSize + " 0x" + Long.toHexString(dataSize));
                log.debug(" Date: [" + dataDate + "]");
                log.debug(" Time: [" + dataTime + "]");
                log.info("[" + machineName + "/" + serialNumber + "]"
                    + " DT=0x" + Integer.toHexString(dataType)
                    + " DD=0x" + Integer.toHexString(dataDetail)
                    + " DS=" + dataSize
                    + " Dt=[" + dataDate + "]"
                    + " Tm=[" + dataTime + "]");

                // Reset for each item. Only a data access group item sets groupDataType, and a
                // value other than -1 selects the record decoder after the switch.
                int groupDataType = -1;
                int groupDataSize = -1;
                switch (cmdType)
                {
                    //*** Data Access ***
                    case 0x01: // fss data ***
                        // The service check is repeated for every item of types 0x01, 0x05, 0x10
                        // and 0x20, one database query per item.
                        bService = new DeviceListDB().checkService(
                            machineName, serialNumber);
                        if (bService != null && bService)
                        {
                            switch (cmdCode)
                            {
                                case 0x81: // Request (characteristics)
                                    // Groups 2, 3, 4, 5, 7 and 8 are left in the stream for the
                                    // record decoder after the switch. Any other group goes to
                                    // FssCommandDataData with its size and is not added to the
                                    // output.
                                    switch (dataType)
                                    {
                                        case 0x02: // Group2
                                        case 0x03: // Group3
                                        case 0x04: // Group4
                                        case 0x05: // Group5: CurrentFirmwareVersionInfo
                                        case 0x07: // Group7
                                        case 0x08: // Group8
                                            groupDataType = dataType;
                                            groupDataSize = dataSize;
                                            bData = true;
                                            break;
                                        default:
                                            groupDataType = -1;
                                            FssCommandDataData data_dataX
                                                = new FssCommandDataData(dataType, dis, dataSize);
                                            log.debug(("+++ DataAccess"
                                                + " (Group " + dataType + "): " + data_dataX.isOK()));
                                            break;
                                    }
                                    break;
                                default: // Unknown Request
                                    break;
                            }
                        }
                        else
                        {
                            log.info("DataAccess: Not Registered"
                                + " [" + machineName + "][" + serialNumber + "]");
                            bNotRegistered = true;
                        }
                        break;
                    //*** Alert Notification ***/
                    case 0x05: // fss data ***
                        bService = new DeviceListDB().checkService(
                            machineName, serialNumber);
                        if (bService != null && bService)
                        {
                            switch (cmdCode)
                            {
                                case 0x81: // Request (characteristics)
                                    String alertData = "Unknown: 0x" + Integer.toHexString(dataType);
                                    // Each known alert type sets its type name, copies the sent
                                    // time from the item and stamps the received time. An unknown
                                    // type only logs an error. Since bAlert is unchanged in that
                                    // case, an earlier alert in the same command is still stored.
                                    switch (dataType)
                                    {
                                        case 0x81: // Trouble
                                            bAlert = true;
                                            alertType = "trouble";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x82: // paper jam
                                            bAlert = true;
                                            alertType = "jam";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x88: // toner near end
                                            bAlert = true;
                                            alertType = "tonerCartridge";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x89: // maintenance
                                            bAlert = true;
                                            alertType = "maintenance";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x8A: // toner order condition
                                            bAlert = true;
                                            alertType = "tonerOrder";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x8D: // paper order condition
                                            bAlert = true;
                                            alertType = "paperOrder";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x8F: // serviceCall
                                            bAlert = true;
                                            alertType = "serviceCall";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x92: // wasteTonerBoxNearFull
                                            bAlert = true;
                                            alertType = "wasteTonerBoxNearFull";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x93: // wasteTonerBoxReplace
                                            bAlert = true;
                                            alertType = "wasteTonerBoxReplacement";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x9A: // imagingUnitOrder
                                            bAlert = true;
                                            alertType = "imagingUnitOrder";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        case 0x9B: // imagingUnitReplacement
                                            bAlert = true;
                                            alertType = "imagingUnitReplacement";
                                            alertSentDateTime = mData.getDateTime();
                                            alertRcvd = t;
                                            break;
                                        default:
                                            log.error("Unsupported dataType=0x" + Integer.toHexString(dataType));
                                            break;
                                    }
                                    // This switch and the detail switch below only label the debug
                                    // line; they change no stored value.
                                    switch (dataType)
                                    {
                                        case 0x03: // Group3
                                            alertData = "Group3";
                                            break;
                                        case 0x05: // Group5
                                            alertData = "Group5";
                                            break;
                                        case 0x07: // Group7
                                            alertData = "Group7";
                                            break;
                                        case 0x08: // Group8
                                            alertData = "Group8";
                                            break;
                                        default: // Unknown
                                            break;
                                    }
                                    // A detail of 0x00 reads as regular and 0x80 as abort. Any
                                    // other value is logged as an error, but the alert is still
                                    // kept.
                                    String detail = "Unknown 0x" + Integer.toHexString(dataDetail);
                                    switch (dataDetail)
                                    {
                                        case 0x00: // regular
                                            detail = "regular";
                                            break;
                                        case 0x80: // abort
                                            detail = "abort";
                                            break;
                                        default: // Unknown
                                            log.error("AlertType=" + alertType + " " + "Detail=" + detail);
                                            break;
                                    }
                                    if (groupDataType != -1)
                                    {
                                        groupDataSize = dataSize;
                                    }
                                    log.debug(("+++ Alert (" + alertType + ", " + detail
                                        + ", " + alertData + ")"));
                                    break;
                                default: // Unknown Request
                                    break;
                            }
                        }
                        else
                        {
                            log.info("Alert: Not Registered"
                                + " [" + machineName + "][" + serialNumber + "]");
                            bNotRegistered = true;
                        }
                        break;
                    //*** Remote Maintenance ***
                    case 0x10: // fss data ***
                        bService = new DeviceListDB().checkService(machineName, serialNumber);
                        if (bService != null && bService)
                        {
                            switch (cmdCode)
                            {
                                case 0x81: // notify
                                    // The remote result item is parsed from the stream. Only a
                                    // successful parse sets bDiag and replaces diagResult. A
                                    // failed parse is logged, and this item contributes nothing to
                                    // the store.
                                    FssCommandDataRemote remote = new FssCommandDataRemote(dataType, dis, dataSize);
                                    if (remote.isOK())
                                    {
                                        String remoteType = "Unknown: 0x" + Integer.toHexString(dataType);
                                        switch (dataType)
                                        {
                                            // 0xC1 marks a set result and 0xA1 an exec result. Any
                                            // other type leaves simType unchanged, which is empty
                                            // for the first item.
                                            case 0xC1:
                                                remoteType = "G20 Sim Set Result";
                                                simType = "set";
                                                break;
                                            case 0xA1:
                                                remoteType = "G21 Sim Exec Result";
                                                simType = "exec";
                                                break;
                                            default:
                                                break;
                                        }
                                        simDataId = "" + remote.getDataId();
                                        simDataNo = "" + remote.getDataNo();
                                        diagResult = remote.getResult();
                                        log.info("[" + machineName + "/" + serialNumber + "]"
                                            + " ID=" + simDataId
                                            + " NO=" + simDataNo
                                            + " DR=0x" + Integer.toHexString(diagResult));
                                        // A data number of 0 is stored as an empty string. The log
                                        // line above still shows 0.
                                        if (simDataNo.equals("0")) simDataNo = "";
                                        log.debug(("+++ Remote Maintenance"
                                            + " (" + remoteType + "): " + remote.isOK()));
                                        bDiag = true;
                                    }
                                    else
                                    {
                                        log.error("RemoteDiag: parse error");
                                    }
                                    break;
                                default: // Unknown command
                                    break;
                            }
                        }
                        else
                        {
                            log.info("RemoteDiag: Not Registered"
                                + " [" + machineName + "][" + serialNumber + "]");
                            bNotRegistered = true;
                        }
                        break;
                    //*** Firmware Update ***
                    case 0x20: // fss data ***
                        bService = new DeviceListDB().checkService(
                            machineName, serialNumber);
                        if (bService != null && bService)
                        {
                            // Every firmware reply from a device in service sets bFWUpdate,
                            // including an unknown code or 0x82, which builds no parser. For 0x82
                            // the firmware values stay null and no payload is read here.
                            String updType = "Unknown: 0x" + Integer.toHexString(dataType);
                            FssCommandDataFirmwareUpdate fu = null;
                            switch (cmdCode)
                            {
                                // 0x81 supplies only the management id. 0x83 adds file count, file
                                // number and data size, 0x84 adds version info, 0x85 supplies only
                                // the id, and 0x86 adds the update date and time.
                                case 0x81: // SPNDataNotify (Store)
                                    fu = new FssCommandDataFirmwareUpdate(cmdCode, dataType, dis, dataSize);
                                    fwDataManagementId = fu.getDataManagementId();
                                    updType = "SPNDataNotify (Store)";
                                    break;
                                case 0x82: // SPNDataResult (Cancel)
                                    updType = "SPNDataResult (Cancel)";
                                    break;
                                case 0x83: // SPNDataResult (Send)
                                    fu = new FssCommandDataFirmwareUpdate(cmdCode, dataType, dis, dataSize);
                                    fwFileCount = fu.getFileCount();
                                    fwFileNumber = fu.getFileNumber();
                                    fwDataSize = fu.getDataSize();
                                    fwDataManagementId = fu.getDataManagementId();
                                    updType = "SPNDataResult (Send)";
                                    break;
                                case 0x84: // FirmUpdateStart (End)
                                    fu = new FssCommandDataFirmwareUpdate(cmdCode, dataType, dis, dataSize);
                                    fwDataManagementId = fu.getDataManagementId();
                                    fwDataVersionInfo = fu.getDataVersionInfo();
                                    updType = "FirmUpdateStart (End)";
                                    break;                                
                                case 0x85: // FirmUpdateStart (Start)
                                    fu = new FssCommandDataFirmwareUpdate(cmdCode, dataType, dis, dataSize);
                                    fwDataManagementId = fu.getDataManagementId();
                                    updType = "FirmUpdateStart (Start)";
                                    break;
                                case 0x86: // SPNDataResult (Change)
                                    fu = new FssCommandDataFirmwareUpdate(cmdCode, dataType, dis, dataSize);
                                    fwDataManagementId = fu.getDataManagementId();
                                    fwUpdateDateTime = fu.getUpdateDateTime();
                                    updType = "SPNDataResult (Change)";
                                    break;
                                default: // Unknown command
                                    break;
                            }
                            if (fu != null)
                            {
                                log.debug(("+++ Firmware Update"
                                    + " (" + updType + "): " + fu.isOK()));
                            }
                            else
                            {
                                log.debug(("+++ Firmware Update"
                                    + " (" + updType + ")"));
                            }
                            bFWUpdate = true;
                        }
                        else
                        {
                            log.info("FirmwareUpdate: Not Registered"
                                + " [" + machineName + "][" + serialNumber + "]");
                            bNotRegistered = true;
                        }
                        break;
                    //*** Initial Connection ***
                    case 0xFF: // fss command ***/
                        // Initial Connection is handled without a service check. The setup result
                        // below decides whether the device counts as registered.
                        switch (cmdCode)
                        {
                            case 0x81: // Initial Connection ***
                                FssCommandDataInitialConnection mDataInitConn
                                    = new FssCommandDataInitialConnection(dis, dataSize);
                                log.debug("+++ InitialConnection: " + mDataInitConn.isOK());
                                String fssMode = "0x" + Integer.toHexString(
                                    mDataInitConn.getFssMode());
                                String url = mDataInitConn.getURL();
                                String fax = mDataInitConn.getFAX();
                                if (fax == null || fax.trim().length() == 0)
                                {
                                    fax = "";
                                }
                                // The argument's group id takes priority. Only when it was blank
                                // does the trimmed FAX value become the group id, and if FAX is
                                // blank too the device is treated as not registered.
                                if (groupId.length() == 0) groupId = fax.trim();
                                fax = fax.trim();
                                log.debug(" FSS Mode=" + fssMode);
                                log.debug(" URL [" + url + "]");
                                log.debug(" FAX [" + fax + "]");
                                log.debug(" GroupId [" + groupId + "]");
                                log.info("[" + machineName + "/" + serialNumber + "]"
                                    + " DT=0x" + Integer.toHexString(dataType)
                                    + " GID=" + groupId);

                                // Machine name, serial number and group id must all be non-blank
                                // before any table is written.
                                if (machineName != null
                                    && machineName.trim().length() != 0
                                    && serialNumber != null
                                    && serialNumber.trim().length() != 0
                                    && groupId != null
                                    && groupId.trim().length() != 0)
                                {
                                    DeviceListDB deviceList = new DeviceListDB();
                                    boolean bGroupExists = deviceList.setup(
                                        machineName, serialNumber, magicCode, groupId, fssMode, url, fax);
                                    if (bGroupExists == false)
                                    {
                                        log.info("InitialConnection: Group Not Found"
                                            + " [" + machineName + "][" + serialNumber + "][" + groupId + "]");
                                        bNotRegistered = true;
                                        // This break leaves only the command-code switch. The
                                        // bNotRegistered check after the type switch then ends the
                                        // loop.
                                        break;
                                    }

                                    // The schedule and alert history tables are written only after
                                    // setup reports that the group was found.
                                    DataScheduleDB dataSchedule = new DataScheduleDB();
                                    dataSchedule.setup(machineName, serialNumber, groupId);

                                    AlertHistoryDB alertHistory = new AlertHistoryDB();
                                    alertHistory.updateGroupId(machineName, serialNumber, groupId);
                                }
                                else
                                {
                                    log.info("InitialConnection: Not Registered"
                                        + " [" + machineName + "][" + serialNumber + "][" + groupId + "]");
                                    bNotRegistered = true;
                                }
                                break;
                            default: // Unknown command
                                break;
                        }
                        break;
                    default: // Unknown type
                        break;
                }

                // A not-registered item ends the loop before its payload is gathered. The method
                // then returns false without storing anything.
                if (bNotRegistered)
                {
                    break;
                }

                JSONObject fssData1Obj = new JSONObject();
                JSONArray fssdata2 = new JSONArray();

                // An alert item with type 0x80 or above carries one opaque block. It is read
                // whole, hex-encoded and stored as a single Data0 entry under a name built from
                // the type in hex, so type 0x81 becomes Alert81.
                if (bAlert && dataType >= 0x80)
                {
                    xmlData += "<fssData1 name=\"Alert" + Integer.toHexString(dataType) + "\">\n";
                    log.debug("fssData1(Alert):"
                        + " name=Alert" + Integer.toHexString(dataType)
                        + " dataSize=" + dataSize);
                    try
                    {
                        if (dataSize > 0)
                        {   
                            int len = dataSize;
                            // On an in-memory stream, available() is the number of bytes left. A
                            // size past the end throws before the buffer is allocated; the catch
                            // below logs it, and the item is added as an empty object.
                            if (len > dis.available())
                            {
                                throw new IOException("dataSize");
                            }
                            byte[] byteBuffer = new byte[len];
                            int len2 = 0;
                            len2 = dis.read(byteBuffer);

                            if(len2 < 0)
                            {
                                throw new IOException("byteBuffer");
                            }

                            // Each byte becomes two lowercase hex digits, with a leading 0 added
                            // below 16. Bytes 0x0A and 0xFF give 0a and ff, so the text is always
                            // twice the byte count.
                            StringBuffer sb = new StringBuffer();
                            for(int j = 0; j < len; j++)
                            {
                                int n = byteBuffer[j] & 0xff;
                                if(n < (1 << 4)) sb.append("0");
                                sb.append(Integer.toHexString(n));
                            }
                            xmlData += (" <fssData2 name=\"Data0\">"
                                + "<value>" + sb.toString() + "</value></fssData2>\n");
                            log.debug(" fssData2(Alert):"
                                + " name=Data0");
                            JSONObject fssData2Obj = new JSONObject();
                            fssData2Obj.put("name", "Data0");
                            fssData2Obj.put("value", sb.toString());
                            fssdata2.add(0, fssData2Obj);

                            fssData1Obj.put("name", "Alert" + Integer.toHexString(dataType));
                            fssData1Obj.put("fssData2", fssdata2);
                        }   
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        log.error(e.getMessage());
                    }
                    fssData1.add(fssData1Obj);
                    xmlData += "</fssData1>\n";
                }
                else if (groupDataType != -1 || bAlert)
                {
                    if (bAlert)
                    {
                        if (dataType >= 0x80)
                        {
                            xmlData += "<fssData1(alert) name=\"Alert"
                                + Integer.toHexString(dataType) + "\">\n";
                            log.debug("fssData1:"
                                + " name=Alert" + Integer.toHexString(dataType)
                                + " dataSize=" + dataSize);
                        }
                        else
                        {
                            xmlData += "<fssData1 name=\"Group" + dataType + "\">\n";
                            log.debug("fssData1(alert):"
                                + " name=Group" + dataType
                                + " dataSize=" + dataSize);
                        }
                        // An alert item uses its own type and size as the group values, so the
                        // record loop reads exactly this item's payload.
                        groupDataType = dataType;
                        groupDataSize = dataSize;
                    }
                    else
                    {
                        xmlData += "<fssData1 name=\"Group" + groupDataType + "\">\n";
                        log.debug("fssData1:"
                            + " name=Group" + groupDataType
                            + " dataSize=" + groupDataSize);
                    }
                    try
                    {
                        byte[] byteDataId = new byte[2];
                        byte[] byteSize = new byte[2];

                        int size = 0;
                        int fssData2len = 0;
                        // Index at which the next record is inserted. It advances by one per
                        // stored record, so records keep their stream order.
                        if(fssdata2.size() == 1) fssData2len = 1;

                        int lastDataId = -1;
                        // size counts bytes consumed: 4 header bytes per record plus its length.
                        // For example, id bytes 00 05 and length bytes 00 03 give dataId 5 and len
                        // 3, and size grows by 7. The loop stops once size reaches or passes
                        // groupDataSize.
                        while(size < groupDataSize)
                        {
                            int len2 = 0;
                            int dataId;
                            len2 = dis.read(byteDataId);
                            if(len2 < 0)
                            {
                                throw new IOException("byteDataId");
                            }
                            size += byteDataId.length;
                            dataId = ((byteDataId[0] & 0xff) << 8) | (byteDataId[1] & 0xff);

                            len2 = dis.read(byteSize);
                            if(len2 < 0)
                            {
                                throw new IOException("byteSize");
                            }
                            size += byteSize.length;
                            int len = ((byteSize[0] & 0xff) << 8) | (byteSize[1] & 0xff);

                            // A zero-length record consumes only its 4 header bytes. It is logged
                            // as skipped, and the warning names lastDataId, the last record that
                            // had data.
                            if(len == 0)
                            {
                                log.debug(" fssData2: dataId=" + dataId
                                    + " len=" + len
                                    + " size=" + size + "/" + groupDataSize
                                    + " *** SKIP ***");
                                log.warn("[" + machineName + "/" + serialNumber + "]"
                                    + " Data Skipped:"
                                    + " group=" + groupDataType
                                    + " dataId=" + dataId
                                    + " length=" + len
                                    + " position=" + size + "/" + groupDataSize
                                    + " (last correct dataId=" + lastDataId + ")");
                                continue;
                            }

                            byte[] byteBuffer = new byte[len];
                            len2 = dis.read(byteBuffer);
                            if(len2 < 0)
                            {
                                throw new IOException("byteBuffer");
                            }
                            size += len;

                            StringBuilder sb = new StringBuilder();
                            for(int j = 0; j < len; j++)
                            {
                                int n = byteBuffer[j] & 0xff;
                                if(n < (1 << 4)) sb.append("0");
                                sb.append(Integer.toHexString(n));
                            }

                            String hex = sb.toString();
                            log.debug(" fssData2: dataId=" + dataId
                                + " len=" + len
                                + " size=" + size + "/" + groupDataSize
                                + " hexDataLen*2=" + hex.length());
                            xmlData += (" <fssData2 name=\"Data"
                                + dataId + "\">"
                                + "<value>" + hex + "</value></fssData2>\n");

                            JSONObject fssData2Obj = new JSONObject();
                            fssData2Obj.put("name", "Data" + dataId);
                            fssData2Obj.put("value", hex);
                            fssdata2.add(fssData2len, fssData2Obj);
                            // fssData1Obj is rebuilt for every record around the same fssdata2
                            // array, so the object added after the loop lists all records. If no
                            // record with data is read, the empty object created above is added
                            // instead.
                            fssData1Obj = new JSONObject();
                            if (bAlert)
                            {
                                if (dataType >= 0x80) fssData1Obj.put("name", "Alert" + Integer.toHexString(dataType));
                                else fssData1Obj.put("name", "Group" + dataType);
                            }
                            else fssData1Obj.put("name", "Group" + groupDataType);
                            fssData1Obj.put("fssData2", fssdata2);

                            // get firmware version info
                            if (dataType == 5)
                            {
                                // A group 5 record is read again from its own buffer: one count
                                // byte, then count pairs of a 16-byte name and a 16-byte version,
                                // each decoded as UTF-8 and trimmed. For example, a count of 2
                                // needs 1 + 2 × 32 = 65 bytes.
                                InputStream isTmp = new ByteArrayInputStream(byteBuffer);
                                DataInputStream disTmp = new DataInputStream(isTmp);
                                byte[] byteCount = new byte[1];
                                byte[] byteName = new byte[16];
                                byte[] byteVersion = new byte[16];
                                len2 = disTmp.read(byteCount);
                                if(len2 < 0)
                                {
                                    throw new IOException("byteCount");
                                }
                                int count = byteCount[0] & 0xff;
                                // The list is replaced for each group 5 record, so the last one in
                                // the command is the one stored.
                                fwVersionListInFssData = null;
                                fwVersionListInFssData = new ArrayList<String[]>();

                                for (int n = 0; n < count; n++)
                                {
                                    len2 = disTmp.read(byteName);
                                    if(len2 < 0)
                                    {
                                        throw new IOException("byteName");
                                    }
                                    len2 = disTmp.read(byteVersion);
                                    if(len2 < 0)
                                    {
                                        throw new IOException("byteVersion");
                                    }
                                    String[] ver = new String[] {
                                        new String(byteName, "UTF-8").trim(),
                                        new String(byteVersion, "UTF-8").trim()
                                    };
                                    fwVersionListInFssData.add(ver);
                                    log.debug("FssData/CurrentFirmwareVersionInfo"
                                        + ": [" + ver[0] + "][" + ver[1] + "]");
                                }
                            }
                            // Only records that carry data advance lastDataId and the insert
                            // index.
                            lastDataId = dataId;
                            fssData2len++;
                        }
                        log.debug("fssData End:"
                            + " acutualSize=" + size
                            + " groupDataSize=" + groupDataSize);
                    }
                    catch (IOException e)
                    {
                        // A read past the end stops decoding this item. Records read so far are
                        // kept, and the item is still closed and added.
                        e.printStackTrace();
                        log.error("[" + machineName + "/" + serialNumber + "]"
                            + ": " + e);
                    }
                    xmlData += "</fssData1>\n";
                    fssData1.add(fssData1Obj);
                }
            }

            // Nothing is stored for a device that is not registered, even when items were already
            // gathered.
            if (bNotRegistered)
            {
                return false;
            }
            else
            {    
                /**
                 * Store to DB.
                 */
                log.debug("Alert=" + bAlert + " Data=" + bData
                    + " Diag=" + bDiag + " FWUpdate=" + bFWUpdate);

                // t is renewed here, so history rows use the store time while alertRcvd keeps the
                // time parsing began.
                t = System.currentTimeMillis();
                fssdata.put("fssData1", fssData1);

                // Only the first set flag in this order is stored. For example, a command that set
                // both bAlert and bData stores only the alert.
                if (bAlert)
                {
                    new AlertHistoryDB().setup(
                        machineName, serialNumber, 
                        alertType, alertSentDateTime, alertRcvd, fssdata);
                    new DeviceListDB().updateAlert(
                        machineName, serialNumber, 
                        alertType, alertSentDateTime, alertRcvd);
                }

                else if (bData)
                {
                    // Only 0x0000 counts as success here. A result of 0x0001 is stored as failure,
                    // together with the raw code.
                    String rslt = cmdResult == 0x0000 ? "success" : "failure";
                    DataHistoryDB dh = new DataHistoryDB();
                    dh.add(machineName, serialNumber, fssdata, rslt, cmdResult);
                    // The id of the data history row just added is read back and written to the
                    // device row as its last data access.
                    String lastDataId = dh.getDataId();
                    DeviceListDB db = new DeviceListDB();
                    db.updateDataAccess(machineName, serialNumber,
                        cmdResult, lastDataId, rslt);
                    db.updateFirmwareVersion(machineName, serialNumber, fwVersionListInFssData);
                }

                else if (bDiag)
                {
                    // A successful command passes diagResult, which is the remote item's own
                    // result when one was parsed. A failed command passes the command result.
                    if (cmdResult == 0)
                    {
                        updateRemoteDiagRelatedDB(machineName, serialNumber,
                            diagResult, xmlData, simType, simDataId, simDataNo, t);
                    }
                    else
                    {
                        updateRemoteDiagRelatedDB(machineName, serialNumber,
                            cmdResult, xmlData, simType, simDataId, simDataNo, t);
                    }
                }

                else if (bFWUpdate)
                {
                    // Every firmware value may be null here, for example on a reply with no data
                    // items or on a 0x82 cancel.
                    updateFWUpdateRelatedDB(machineName, serialNumber, groupId,
                        cmdCode, cmdResult, cmdResultDetail, 
                        fwFileNumber, fwFileCount, fwDataSize, fwDataManagementId, 
                        fwDataVersionInfo, fwUpdateDateTime, t);
                }

                // Returns the hex conversion flag, so a completed store still reports false when
                // the conversion returned false.
                return bRet;
            }
        }
        catch(MaintenanceException e)
        {
            // A MaintenanceException is rethrown wrapped. Any other exception is logged and turned
            // into false, and stores that already ran are not undone.
            throw new MaintenanceException(e);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * Picks at most one request in a fixed priority: due data access first, then firmware update,
     * then due remote diagnostics. Returns true only when a request is set. With bFirstPolling
     * true it selects the same way, but it writes no running timestamps, does not drop requests
     * that lack an update id, and logs no request line.
     */
    public boolean polling(String machineName, String serialNumber,
        HttpServletRequest argRequest, boolean bFirstPolling) throws MaintenanceException
    {
        // These strings are what getRequest returns for each kind of request chosen below.
        final String REQ_DATA_ACCESS      = "0101";
        final String REQ_REMOTE_DIAG      = "1001";
        final String REQ_FWUPDATE_STORE   = "2001"; // SPNDataNotify (Store)
        final String REQ_FWUPDATE_CANCEL  = "2002";
        final String REQ_FWUPDATE_SEND    = "2003";
        final String REQ_FWUPDATE_CHANGE  = "2004";

        DeviceListDB db = new DeviceListDB();
        // A null result means the device gets no request. The else branches below only tell a
        // registered device from an unknown one, for the log.
        DeviceListPollingData dat = db.getPollingData(machineName, serialNumber);

        String infoBuf = "";
        if (dat != null)
        {
            long t = System.currentTimeMillis();
            
            // The polling time is recorded on every call for a device with polling data, whether
            // or not a request is chosen.
            db.updatePolling(machineName, serialNumber, t);

            // A running job older than 300000 ms (5 minutes) is treated as stale and may be
            // requested again. For example, with runningDataAccess 1000 and t 301000, 1000 +
            // 300000 <= 301000 holds, so the request is repeated.
            final long OVER = 300000;

            // Each step runs only while no request is set, which gives the priority order. polling
            // clears these fields only in the fwUpdateId check below, so a second call without an
            // analyze in between keeps the first choice.
            if (mRequestCode == null && mRequestURL == null)
            {
                log.debug("polling:"
                    + " nextDataAccess=" + dat.nextDataAccess
                    + " runningDataAccess=" + dat.runningDataAccess);

                // Data access is due when its next time is set, positive and not in the future,
                // and when no run was started within the last 5 minutes.
                if (dat.nextDataAccess != null
                    && dat.nextDataAccess > 0
                    && dat.nextDataAccess <= t)
                {
                    if (dat.runningDataAccess == null
                        || dat.runningDataAccess == 0
                        || dat.runningDataAccess + OVER <= t)
                    {
                        mRequestCode = REQ_DATA_ACCESS;
                        mRequestURL = FssConfig.getDataAccessRequest(argRequest);

                        // Recording the running time makes the 5-minute check above block the same
                        // request on the next poll.
                        if (!bFirstPolling)
                        {
                            new DeviceListDB().setRunningDataAccess(
                                machineName, serialNumber, dat, t);
                        }
                    }
                }
            }

            if (mRequestCode == null && mRequestURL == null)
            {
                log.debug("polling:"
                    + " curFileTransferTimestamp=" + dat.curFileTransferTimestamp
                    + " rngFileTransferTimestamp=" + dat.rngFileTransferTimestamp
                    + " curUpdateStatus=" + dat.curUpdateStatus);

                // A timed firmware store is requested only when the transfer time has passed, no
                // transfer was started within the last 5 minutes, and the status is
                // waitForReserve.
                if (dat.curFileTransferTimestamp != null
                    && dat.curFileTransferTimestamp > 0
                    && dat.curFileTransferTimestamp <= t)
                {
                    if (dat.rngFileTransferTimestamp == null
                        || dat.rngFileTransferTimestamp == 0
                        || dat.rngFileTransferTimestamp + OVER <= t)
                    {
                        if ("waitForReserve".equals(dat.curUpdateStatus))
                        {
                            mRequestCode = REQ_FWUPDATE_STORE;
                            mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                        }
                    }
                }

                // FirmUpdateCancel
                if (mRequestCode == null && mRequestURL == null)
                {
                    // If no timed store was chosen, the cancel flag comes first, then the current
                    // status. startSending and waitForSend ask for a store, sending for a send,
                    // waitForCancel for a cancel, and waitForTimeChange for a change. None of
                    // these check the transfer time.
                    if (dat.bFWUpdateCancelFlag)
                    {
                        mRequestCode = REQ_FWUPDATE_CANCEL;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                    else if ("startSending".equals(dat.curUpdateStatus))
                    {
                        mRequestCode = REQ_FWUPDATE_STORE;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                    else if ("sending".equals(dat.curUpdateStatus))
                    {
                        mRequestCode = REQ_FWUPDATE_SEND;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                    else if ("waitForSend".equals(dat.curUpdateStatus))
                    {
                        mRequestCode = REQ_FWUPDATE_STORE;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                    else if ("waitForCancel".equals(dat.curUpdateStatus))
                    {
                        mRequestCode = REQ_FWUPDATE_CANCEL;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                    else if ("waitForTimeChange".equals(dat.curUpdateStatus))
                    {
                        mRequestCode = REQ_FWUPDATE_CHANGE;
                        mRequestURL = FssConfig.getSPNDataRequest(argRequest);
                    }
                }

                // set running date and time if not first polling
                if (!bFirstPolling && mRequestCode != null && mRequestURL != null)
                {
                    // Reached only with a firmware request set in this block. Without an update id
                    // the request is dropped and both fields are cleared, so remote diagnostics
                    // can still be chosen below.
                    if (dat.curFwUpdateId != null
                        && dat.curFwUpdateId.trim().length() != 0)
                    {
                        new DeviceListDB().setRunningFWUpdate(
                            machineName, serialNumber, dat, t);
                    }
                    else
                    {
                        log.warn(("Polling: FWUpdate Request Skipped"
                            + " because of Invalid fwUpdateId:"
                            + " [" + machineName + "/" + serialNumber + "]"
                            + " [" + mRequestCode + "]"
                            + " [" + dat.curUpdateStatus + "]"));
                        mRequestCode = null;
                        mRequestURL = null;
                    }
                }
            }

            if (mRequestCode == null && mRequestURL == null)
            {
                log.debug("polling:"
                    + " nextRemoteDiag=" + dat.nextRemoteDiag
                    + " runningRemoteDiag=" + dat.runningRemoteDiag);
                // Remote diagnostics follows the same due-time and 5-minute rules as data access.
                // infoBuf only feeds the log line.
                if (dat.nextRemoteDiag != null && dat.nextRemoteDiag > 0
                    && dat.nextRemoteDiag <= t)
                {
                    if (dat.runningRemoteDiag == null
                        || dat.runningRemoteDiag == 0
                        || dat.runningRemoteDiag + OVER <= t)
                    {
                        mRequestCode = REQ_REMOTE_DIAG;
                        mRequestURL = FssConfig.getRemoteMaintenanceRequest(argRequest);
                        if (!bFirstPolling)
                        {
                            infoBuf = "[" + dat.nextRemoteDiagItemSimNo + "/"
                                + dat.nextRemoteDiagItemDataNo + "/"
                                + dat.nextRemoteDiagItemValue + "]";
                            new DeviceListDB().setRunningRemoteDiag(
                                machineName, serialNumber, dat, t);
                        }
                    }
                }
            }

            // Either field being set counts as a chosen request.
            if (mRequestCode != null || mRequestURL != null)
            {
                if (bFirstPolling == false)
                {
                    log.info("Polling: [" + machineName + "/" + serialNumber + "]"
                        + " [" + mRequestCode + "]"
                        + infoBuf);
                }
                return true;
            }
        }
        else if (machineName != null && serialNumber != null)
        {
            // No polling data was found, so no request is returned. The log only says whether the
            // device is registered.
            if (db.isDeviceRegistered(machineName, serialNumber))
            {
                log.warn("Polling: Device Out of Service or Trashed:"
                    + " [" + machineName + "/" + serialNumber + "]");
            }
            else
            {
                log.warn("Polling: Device Not Registered:"
                    + " [" + machineName + "/" + serialNumber + "]");
            }
        }
        else
        {
            log.warn("Polling: Not Registered or Out of Service:"
                + " Unknown Device:"
                + " [" + machineName + "/" + serialNumber + "]");
        }

        return false;
    }

    
    /** ************************************************************************
     * magicCode
     */
    private String mMagicCode = "FSSCmdIF_Ver0100";

    /**
     * Returns the magic code of the last header analyze read, or the initial default before any
     * header has been read.
     */
    public String getMagicCode()
    {
        return mMagicCode;
    }

    /** ************************************************************************
     * request
     */
    private String mRequestCode = null;

    /**
     * Returns the request code chosen by the last polling call, or null. analyze clears it.
     */
    public String getRequest()
    {
        return mRequestCode;
    }

    /** ************************************************************************
     * requestURL
     */
    private String mRequestURL = null;

    /**
     * Returns the URL for the chosen request. polling always sets it together with the request
     * code.
     */
    public String getRequestURL()
    {
        return mRequestURL;
    }

    
    /** ************************************************************************
     * isOK()
     */
    public boolean isOK()
    {
        boolean bRet = false;

        // Every branch sets true, so the result is true for any code, including the initial 0xff.
        // The cases only name success, ready and abort.
        switch (mResultCode)
        {
            case 0x0000: // success
            case 0x0001: // ready
                bRet = true;
                break;
            case 0x0002: // abort
                bRet = true;
                break;
            default: // undefined
                bRet = true;
                break;
        }

        log.debug("FssCommandAnalyzer: isOK():"
            + " result=" + mResultCode
            + " " + bRet);

        return bRet;
    }


    /** ************************************************************************
     * member functions 
     */
    private void updateRemoteDiagRelatedDB(
        String machineName, String serialNumber,
        int diagResult, String xmlData, String simType,
        String simDataId, String simDataNo, long t) throws MaintenanceException
    {
        // Matches a remote diagnostics reply against the device's running and next diagnostic
        // entries. It first adds or updates a history row, then rewrites the device row's
        // diagnostic fields. Which of these happens depends on whether the next and running times
        // are equal, on the previous running status, and on the new result.
        DeviceListDB db = new DeviceListDB();
        DeviceListPollingData dat = db.getPollingData(machineName, serialNumber);
        RemoteDiagHistoryDB rdh = new RemoteDiagHistoryDB();

        // Result 0 maps to success and 1 to ready. Any other value stays failure.
        String execResult = "failure";
        switch (diagResult)
        {
        case 0x0000:
            execResult = "success";
            break;
        case 0x0001:
            execResult = "ready";
            break;
        default:
            break;
        }
        
        // Null times are set to 0 on this in-memory copy only, so an entry with neither time set
        // takes the equal branch.
        if (dat.nextRemoteDiag == null) dat.nextRemoteDiag = 0L;
        if (dat.runningRemoteDiag == null) dat.runningRemoteDiag = 0L;
        if (dat.nextRemoteDiag.longValue() == dat.runningRemoteDiag.longValue())
        {
            log.debug("RemoteDiag: nextRemoteDiag (" + dat.nextRemoteDiag.longValue()
                    + ") == runningRemoteDiag (" + dat.runningRemoteDiag.longValue() + ")");
            // Applies when the previous status was ready or diagExecMfpResultUnknown and the new
            // result is not ready. In that case the existing history row is updated; otherwise a
            // new row is added from the running item's fields and xmlData.
            if (execResult.equalsIgnoreCase("ready") == false
                && ("ready".equalsIgnoreCase(dat.runningRemoteDiagStatus)
                || "diagExecMfpResultUnknown"
                    .equalsIgnoreCase(dat.runningRemoteDiagStatus)) == true)
            {
                log.debug("RemoteDiag: update DiagHistory: ready to " + execResult);
                rdh.update(machineName, serialNumber, simType, simDataId,
                    simDataNo, t, execResult, diagResult);
            }
            else // add and update runningXXX
            {
                log.debug("RemoteDiag: prev!=ready or now=ready: add DiagHistory: " + execResult);
                rdh.add(machineName, serialNumber, xmlData,
                    dat.runningRemoteDiagItemId,
                    dat.runningRemoteDiagItemName,
                    dat.runningRemoteDiagItemSimType,
                    dat.runningRemoteDiagItemSimNo,
                    dat.runningRemoteDiagItemDataNo,
                    dat.runningRemoteDiagItemValue,
                    dat.runningRemoteDiagItemComment,
                    dat.runningRemoteDiagId,
                    dat.runningRemoteDiagMemo, t, execResult, diagResult);
            }
            // A ready result passes null for most item fields and ready as both status values,
            // with 0 as the trailing time. Any other result passes empty strings and zeros and
            // sets notReserved.
            if ("ready".equalsIgnoreCase(execResult))
            {
                log.debug("RemoteDiag: execResult is ready: update deviceList");
                db.updateRemoteDiag(machineName, serialNumber,
                    dat.runningRemoteDiagItemId,
                    dat.runningRemoteDiagItemName,
                    dat.runningRemoteDiagItemSimType,
                    dat.runningRemoteDiagItemSimNo,
                    dat.runningRemoteDiagItemDataNo,
                    dat.runningRemoteDiagItemValue,
                    dat.runningRemoteDiagItemComment,
                    dat.runningRemoteDiagId,
                    dat.runningRemoteDiagMemo,
                    t, execResult, diagResult,
                    null, null, null, null, null, null, null, null, null, 
                    null, execResult, null, null, null, null, null, null, 
                    null, null, null, 0L, execResult);
            }
            else
            {
                log.debug("RemoteDiag: execResult is not ready: " + execResult + ": update deviceList");
                db.updateRemoteDiag(machineName, serialNumber,
                    dat.runningRemoteDiagItemId,
                    dat.runningRemoteDiagItemName,
                    dat.runningRemoteDiagItemSimType,
                    dat.runningRemoteDiagItemSimNo,
                    dat.runningRemoteDiagItemDataNo,
                    dat.runningRemoteDiagItemValue,
                    dat.runningRemoteDiagItemComment,
                    dat.runningRemoteDiagId,
                    dat.runningRemoteDiagMemo,
                    t, execResult, diagResult,
                    "", "", "", "", "", "", "", "", "", 
                    0L, "", "", "", "", "",
                    "", "", "", "", "",
                    0L, "notReserved");
            }
        }
        else // nextRemoteDiag != runningRemoteDiag
        {
            log.debug("RemoteDiag: nextRemoteDiag (" + dat.nextRemoteDiag.longValue()
                    + ") != runningRemoteDiag (" + dat.runningRemoteDiag.longValue() + ")");
            // In this branch the history choice depends only on the previous status. A previous
            // ready or diagExecMfpResultUnknown updates the existing row; anything else adds a new
            // one, whatever the new result.
            if ("ready".equalsIgnoreCase(dat.runningRemoteDiagStatus) == false
                && "diagExecMfpResultUnknown"
                    .equalsIgnoreCase(dat.runningRemoteDiagStatus) == false)
            {
                log.debug("RemoteDiag: prev!=ready: add DiagHistory: " + execResult);
                rdh.add(machineName, serialNumber, xmlData,
                    dat.runningRemoteDiagItemId,
                    dat.runningRemoteDiagItemName,
                    dat.runningRemoteDiagItemSimType,
                    dat.runningRemoteDiagItemSimNo,
                    dat.runningRemoteDiagItemDataNo,
                    dat.runningRemoteDiagItemValue,
                    dat.runningRemoteDiagItemComment,
                    dat.runningRemoteDiagId,
                    dat.runningRemoteDiagMemo, t, execResult, diagResult);
            }
            else
            {
                log.debug("RemoteDiag: prev=ready: update DiagHistory: " + execResult);
                rdh.update(machineName, serialNumber, simType, simDataId,
                    simDataNo, t, execResult, diagResult);
            }

            // With no next time, the device row's diagnostic fields are blanked and the status set
            // to notReserved, the same as for a final result in the equal branch.
            if (dat.nextRemoteDiag.longValue() == 0)
            {
                log.debug("RemoteDiag: nextRemoteDiag=0: update deviceList");
                db.updateRemoteDiag(machineName, serialNumber,
                    dat.runningRemoteDiagItemId,
                    dat.runningRemoteDiagItemName,
                    dat.runningRemoteDiagItemSimType,
                    dat.runningRemoteDiagItemSimNo,
                    dat.runningRemoteDiagItemDataNo,
                    dat.runningRemoteDiagItemValue,
                    dat.runningRemoteDiagItemComment,
                    dat.runningRemoteDiagId,
                    dat.runningRemoteDiagMemo,
                    t, execResult, diagResult,
                    "", "", "", "", "", "", "", "", "", 
                    0L, "", "", "", "", "",
                    "", "", "", "", "",
                    0L, "notReserved");
            }
            else // next != 0
            {
                log.debug("RemoteDiag: nextRemoteDiag != 0");
                // With a next time still set, the trailing fields are passed as null rather than 0
                // and notReserved. Only the now-ready case also passes ready in place of the empty
                // string.
                if ("ready".equalsIgnoreCase(dat.runningRemoteDiagStatus)
                    || "diagExecMfpResultUnknown"
                        .equalsIgnoreCase(dat.runningRemoteDiagStatus))
                {
                    log.debug("RemoteDiag: prev=ready: update deviceList: " + execResult);
                    db.updateRemoteDiag(machineName, serialNumber,
                        dat.runningRemoteDiagItemId,
                        dat.runningRemoteDiagItemName,
                        dat.runningRemoteDiagItemSimType,
                        dat.runningRemoteDiagItemSimNo,
                        dat.runningRemoteDiagItemDataNo,
                        dat.runningRemoteDiagItemValue,
                        dat.runningRemoteDiagItemComment,
                        dat.runningRemoteDiagId,
                        dat.runningRemoteDiagMemo,
                        t, execResult, diagResult,
                        "", "", "", "", "", "", "", "", "", 
                        0L, "", null, null, null, null, null, null,
                        null, null, null, null, null);
                }
                else
                {
                    if ("ready".equalsIgnoreCase(execResult))
                    {
                        log.debug("RemoteDiag: now=ready: update deviceList");
                        db.updateRemoteDiag(machineName, serialNumber,
                            dat.runningRemoteDiagItemId,
                            dat.runningRemoteDiagItemName,
                            dat.runningRemoteDiagItemSimType,
                            dat.runningRemoteDiagItemSimNo,
                            dat.runningRemoteDiagItemDataNo,
                            dat.runningRemoteDiagItemValue,
                            dat.runningRemoteDiagItemComment,
                            dat.runningRemoteDiagId,
                            dat.runningRemoteDiagMemo,
                            t, execResult, diagResult,
                            null, null, null, null, null, null, null, null, null, 
                            null, execResult, null, null, null, null, null, null, 
                            null, null, null, null, null);
                    }
                    else
                    {
                        log.debug("RemoteDiag: update deviceList: " + execResult);
                        db.updateRemoteDiag(machineName, serialNumber,
                            dat.runningRemoteDiagItemId,
                            dat.runningRemoteDiagItemName,
                            dat.runningRemoteDiagItemSimType,
                            dat.runningRemoteDiagItemSimNo,
                            dat.runningRemoteDiagItemDataNo,
                            dat.runningRemoteDiagItemValue,
                            dat.runningRemoteDiagItemComment,
                            dat.runningRemoteDiagId,
                            dat.runningRemoteDiagMemo,
                            t, execResult, diagResult,
                            "", "", "", "", "", "", "", "", "", 
                            0L, "", null, null, null, null, null, 
                            null, null, null, null, null, null);
                    }
                }
            }
        }
    }


    /**
     * Moves the device's firmware update to its next status after a reply and records the move in
     * both the history row and the device row. The next status comes from the stored transition
     * table, except during split sending of several files, where two steps are decided here. When
     * no next status is found, nothing is written.
     */
    private void updateFWUpdateRelatedDB(
        String machineName, String serialNumber, String groupId,
        int code, int result, int resultDetail,
        Long fwFileNumber,
        Long fwFileCount, Long fwDataSize, String fwDataManagementId,
        String fwDataVersionInfo, String fwUpdateDateTime, long t)
        throws MaintenanceException
    {
        DeviceListDB db = new DeviceListDB();
        DeviceListPollingData dat = db.getPollingData(machineName, serialNumber);

        FWUpdateHistoryDB fwh = new FWUpdateHistoryDB();

        // Starts as the current status and is replaced either by a split-sending step or by the
        // table lookup.
        String nextStatus = dat.curUpdateStatus;
        boolean bGetNextStatus = true;

        Long fileNumber = fwFileNumber;

        // Split sending applies only when the reply carried both file number and count, succeeded,
        // and is not for the last file. For example, file 1 of 3 with code 0x81 moves startSending
        // to sending, and code 0x83 moves sending to waitForSend. File 3 of 3 goes to the table.
        if (fileNumber != null && fwFileCount != null)
        {
            if (result == 0 && fileNumber < fwFileCount)
            {
                log.debug("updateFWUpdateRelatedDB: in split-sending mode"
                    + " (" + fileNumber + "/" + fwFileCount + ")"
                    + " code=0x" + Long.toHexString(code) 
                    + " result=0x" + Long.toHexString(result) 
                    + " resultDetail=0x" + Long.toHexString(resultDetail) 
                    + " curStatus=" + dat.curUpdateStatus);
                if (code == 0x81)
                {
                    if ("startSending".equalsIgnoreCase(nextStatus))
                    {
                        nextStatus = "sending";
                        bGetNextStatus = false;
                    }
                }
                else if (code == 0x83)
                {
                    if ("sending".equalsIgnoreCase(nextStatus))
                    {
                        nextStatus = "waitForSend";
                        bGetNextStatus = false;
                    }
                }
            }
        }
        else
        {
            // When the reply has no file values, the stored file number is carried forward.
            fileNumber = dat.curFileNumber;
        }

        // The table is consulted unless a split-sending step already decided the status. A null
        // result skips every write below.
        if (bGetNextStatus) nextStatus = db.getNextStatus(
            dat.curUpdateStatus, code, result);

        if (nextStatus != null)
        {
            Long mfpResultCode = null;
            Long mfpResultCodeDetail = null;

            // The result code is recorded for codes 0x81, 0x82, 0x83, 0x84 and 0x86, but the
            // detail only for 0x81 and 0x83. Code 0x85 and unknown codes record neither.
            switch (code)
            {
                case 0x81:
                    mfpResultCode = (long) result;
                    mfpResultCodeDetail = (long) resultDetail;
                    break;
                case 0x82:
                    mfpResultCode = (long) result;
                    break;
                case 0x83:
                    mfpResultCode = (long) result;
                    mfpResultCodeDetail = (long) resultDetail;
                    break;
                case 0x84:
                    mfpResultCode = (long) result;
                    break;
                case 0x86:
                    mfpResultCode = (long) result;
                    break;
                default:
                    break;
            }

            // store history into fwupdateHistory
            fwh.update(machineName, serialNumber, groupId,
                dat.curFileId, dat.curFileTitle, dat.curFileComment,
                dat.curFileName, dat.curFileSize,
                dat.curFwUpdateMode, dat.curFwUpdateId, dat.curFwUpdateMemo,
                dat.curUpdateStatus, nextStatus, code,
                mfpResultCode, mfpResultCodeDetail, t);

            // A fresh polling-data object carries the new status and time plus the current file
            // fields to the device row. curFileCount takes the reply's count, which may be null.
            DeviceListPollingData tmp = new DeviceListPollingData();
            
            tmp.curFwUpdateDateTime = fwUpdateDateTime;
            tmp.curFwUpdateMemo = dat.curFwUpdateMemo;
            tmp.curUpdateStatus = nextStatus;
            tmp.curUpdateStatusTimestamp = t;

            tmp.curReservationDateTime = dat.curReservationDateTime;
            tmp.curFileTransferTimestamp = dat.curFileTransferTimestamp;
            tmp.curFileXferNumber = fileNumber;
            tmp.curFwupdCommandCode = (long) code;
            tmp.curFwupdCommandResultCode = mfpResultCode;
            tmp.curFwupdCommandResultCodeDetail = mfpResultCodeDetail;
            
            tmp.curFileId = dat.curFileId;
            tmp.curFileTitle = dat.curFileTitle;
            tmp.curFileComment = dat.curFileComment;
            tmp.curFileName = dat.curFileName;
            tmp.curFileNumber = fileNumber;
            tmp.curFileCount = fwFileCount;
            tmp.curFileSize = dat.curFileSize;
            tmp.curFileTransferTimeZoneId = dat.curFileTransferTimeZoneId;

            db.updateFWUpdate(machineName, serialNumber, tmp);

            // These four statuses end the update. For them, the two-argument updateFWUpdate runs
            // after the full row write.
            if ("success".equalsIgnoreCase(nextStatus)
                || "failure".equalsIgnoreCase(nextStatus)
                || "cancelled".equalsIgnoreCase(nextStatus)
                || "failedToReserve".equalsIgnoreCase(nextStatus))
            {
                db.updateFWUpdate(machineName, serialNumber);
            }
        }
        else if (dat.bFWUpdateCancelFlag == false)
        {
            // A missing next status is warned about only when no cancel was requested; with the
            // cancel flag set, nothing is logged or written.
            log.warn("updateFWUpdateRelatedDB: Can't get next status:"
                + " [" + machineName + "][" + serialNumber + "]"
                + " curUpdateStatus=[" + dat.curUpdateStatus + "]"
                + " code=0x" + Integer.toHexString(code)
                + " result=0x" + Integer.toHexString(result) 
                + " resultDetail=0x" + Integer.toHexString(resultDetail));
        }
    }

}
