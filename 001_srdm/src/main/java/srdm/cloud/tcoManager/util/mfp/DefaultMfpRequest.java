/*
 * Runs one MFP request as a task. Unless the system is in maintenance, it loads the device's info
 * document, reads its network address and SSL flag with XPath, and sends the SOAP request through
 * soapRequest. A missing address or SSL flag, or any other exception, is recorded on the
 * MfpRequestStatus entry for this request ID and device ID. The record holds an error code,
 * message and detail, and setMfpRequestStatus(true) is called on it. A MaintenanceException
 * instead aborts without recording an error. Progress is written afterwards only when the run was
 * not aborted and maintenance has not begun.
 */
package srdm.cloud.tcoManager.util.mfp;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.shared.system.MaintenanceException;
import srdm.cloud.shared.system.MaintenanceStatus;

/**
 * デフォルトMFPリクエストクラス
 */
public class DefaultMfpRequest extends AbstractMfpRequest {
    /** リクエストのロガー */
    private final static Logger LOGGER = Logger.getLogger(DefaultMfpRequest.class);

    @Override
    public void run() {
        // メンテナンス中は処理しない
    	if (MaintenanceStatus.isInMaintenance()) {
    		LOGGER.error("DefaultMfpRequest#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
    		return;
    	}

        // Set only by a MaintenanceException. It tells the finally block to skip writing progress.
        boolean bAbortFlag = false;

        try {
            // デバイス情報取得
            Document deviceInfoDocument = getDeviceInfo();

            // デバイス情報の存在チェック
            if (deviceInfoDocument == null) {
                LOGGER.error("Corresponding device information does not exist.");
                LOGGER.error("Error details.");

                // This return still passes through the finally block, so progress is written even
                // though no error is recorded on the status entry.
                return;
            }

            // XPath生成
            XPath xPath = XPathFactory.newInstance().newXPath();

            // 送り先アドレスの取得
            Node node = null;

            node = (Node) xPath.evaluate(
                    "/device/communicationSettings/inetAddress/value/text()",
                    deviceInfoDocument,
                    XPathConstants.NODE
            );

            // The address and SSL flag failures share code MFP_E0008. Only the comment in the
            // error detail tells them apart.
            if (isEmptyNode(node)) {
                LOGGER.error("It was not possible to get the address of the network address of the device.");
                LOGGER.error("Error details.");

                String errorInfo = "";

                errorInfo += "requestId="   + getRequestId() + ",";
                errorInfo += "devideId="    + getDeviceId() + ",";
                errorInfo += "comment=not get address of the network address of the device";

                LOGGER.error(errorInfo);

                MfpRequestStatusData mfpRequestStatusData
                        = MfpRequestStatus.getInstance()
                                          .getMfpRequestStatusData(getRequestId(), getDeviceId());

                mfpRequestStatusData.setError(true);
                mfpRequestStatusData.setErrorCode("MFP_E0008");
                mfpRequestStatusData.setErrorMessage("Information required for communication does not exist.");
                mfpRequestStatusData.addErrorDetail(errorInfo);
                mfpRequestStatusData.setMfpRequestStatus(true);

                return;
            }

            // SSL使用フラグの取得
            node = (Node) xPath.evaluate(
                    "/device/communicationSettings/useSSL/text()",
                    deviceInfoDocument,
                    XPathConstants.NODE
            );

            if (isEmptyNode(node)) {
                LOGGER.error("Use SSL authentication flag of the device could not be obtained.");
                LOGGER.error("Error details.");

                String errorInfo = "";

                errorInfo += "requestId="   + getRequestId() + ",";
                errorInfo += "devideId="    + getDeviceId() + ",";
                errorInfo += "comment=not get Use SSL authentication flag of the device";

                LOGGER.error(errorInfo);

                MfpRequestStatusData mfpRequestStatusData
                        = MfpRequestStatus.getInstance()
                                          .getMfpRequestStatusData(getRequestId(), getDeviceId());

                mfpRequestStatusData.setError(true);
                mfpRequestStatusData.setErrorCode("MFP_E0008");
                mfpRequestStatusData.setErrorMessage("Information required for communication does not exist.");
                mfpRequestStatusData.addErrorDetail(errorInfo);
                mfpRequestStatusData.setMfpRequestStatus(true);

                return;
            }

            // parseBoolean yields true only for "true" in any letter case. "1", "yes" or any other
            // text gives false, and that false is what soapRequest receives.
            Boolean useSSL = Boolean.parseBoolean(node.getNodeValue());

            // SOAPリクエスト実行
            soapRequest(useSSL);
        } catch (MaintenanceException e) {
        	DeviceAlertServiceThread.removeThread(getRequestId());
            bAbortFlag = true;
        } catch (Exception e) {
            LOGGER.error("There was an error in the request of SOAP.", e);
            LOGGER.error("Error details.");

            String errorInfo = "";

            errorInfo += "requestId="   + getRequestId() + ",";
            errorInfo += "devideId="    + getDeviceId() + ",";
            errorInfo += "SOAPAction="  + getSoapAction() + ",";
            errorInfo += "SOAPMessage=" + getSoapMessage();

            MfpRequestStatusData mfpRequestStatusData
                    = MfpRequestStatus.getInstance()
                                      .getMfpRequestStatusData(getRequestId(), getDeviceId());

            mfpRequestStatusData.setError(true);
            mfpRequestStatusData.setErrorCode("MFP_E0001");
            mfpRequestStatusData.setErrorMessage("An unexpected error.");
            mfpRequestStatusData.addErrorDetail(errorInfo);
            mfpRequestStatusData.setThrowable(e);
            mfpRequestStatusData.setMfpRequestStatus(true);
            
            DeviceAlertServiceThread.removeThread(getRequestId());
		} finally {
			// メンテナンス状態の場合は進捗を書き込まない
			if (!bAbortFlag && !MaintenanceStatus.isInMaintenance()) {
				setProgressStatus();
			} else {
				LOGGER.error("DefaultMfpRequest#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
				return;
			}
		}
    }

}
