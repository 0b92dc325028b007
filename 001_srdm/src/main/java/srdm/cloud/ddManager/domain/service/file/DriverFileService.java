package srdm.cloud.ddManager.domain.service.file;

import java.util.List;

import srdm.cloud.ddManager.app.bean.file.DriverId;
import srdm.cloud.ddManager.domain.model.GetListReq;
import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ドライバファイルのAPIを提供するインターフェース
 */
public interface DriverFileService {
    /**
     * ドライバファイル一覧取得
     * @param sessionId
     * @param driverIdList
     * @param getListReq
     * @return
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    GetListRes getDriverFileList(String sessionId, List<DriverId> driverIdList, GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * ドライバファイル情報編集
     * @param sessionId
     * @param currentDomainId
     * @param driverId
     * @param driverNameValue
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     */
    void editDriverFileInfo(String sessionId, String currentDomainId, String driverId, String driverNameValue)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    /**
     * ドライバファイル削除
     * @param sessionId
     * @param driverId
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    void deleteDriverFile(String sessionId, List<DriverId> driverId) throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * ドライバファイル管理の後処理を行う
     */
    void cleanup();
}
