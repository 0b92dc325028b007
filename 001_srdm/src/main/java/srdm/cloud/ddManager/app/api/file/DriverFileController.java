/*
 * Handles listing, editing and deleting uploaded driver files under /file, with each call
 * forwarding the session ID to DriverFileService. Listing translates the request into a GetListReq
 * paging, filter and sort object and fills in defaults for missing paging values. It then copies
 * each returned row into a new ResultOfGetDriverFileList, and its response startIndex and count
 * echo the values actually sent to the service. Edit and delete return empty response beans once
 * the service call completes without an exception.
 */
package srdm.cloud.ddManager.app.api.file;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.file.DeleteDriverFileReqBean;
import srdm.cloud.ddManager.app.bean.file.DeleteDriverFileResBean;
import srdm.cloud.ddManager.app.bean.file.EditDriverFileInfoReqBean;
import srdm.cloud.ddManager.app.bean.file.EditDriverFileInfoResBean;
import srdm.cloud.ddManager.app.bean.file.GetDriverFileListReqBean;
import srdm.cloud.ddManager.app.bean.file.GetDriverFileListResBean;
import srdm.cloud.ddManager.app.bean.file.ResultOfGetDriverFileList;
import srdm.cloud.ddManager.domain.model.GetListReq;
import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.cloud.ddManager.domain.service.file.DriverFileService;
import srdm.common.exception.SrdmBaseException;

/**
 * DriverFileController
 * <p>
 * ファイル一覧取得、ドライバファイル削除
 * <p>
 */
@RestController
@RequestMapping("/file")
public class DriverFileController {
    /** ドライバファイルサービス */
    @Autowired
    DriverFileService driverFileService;

    /**
     * getDriverFileList: ドライバファイル一覧取得
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/getDriverFileList/", method = RequestMethod.POST)
    public GetDriverFileListResBean getDriverFileList(
            @Validated(GetDriverFileListReqBean.GetDriverFileList.class) @RequestBody GetDriverFileListReqBean reqBean,
                    CommonRequestData commonRequestData) throws SrdmBaseException {
        // The list endpoint validates only the GetDriverFileList group of constraints declared on
        // the request bean.
        GetDriverFileListResBean resBean = new GetDriverFileListResBean();

        // リクエストのセットからドメインサービスエントリに変換コピー
        GetListReq getListReq = new GetListReq();
        // パラメータに null が設定されている場合もデフォルト値が使われるように代替値を設定
        Long startIndex = reqBean.getStartIndex();
        // A missing startIndex becomes 1 and a missing count becomes 10, so a body with neither
        // reaches the service as startIndex 1, count 10; explicit values, including zero, are
        // passed on as given.
        if (startIndex == null) {
            startIndex = 1L;
        }
        Long count = reqBean.getCount();
        if (count == null) {
            count = 10L;
        }
        getListReq.setStartIndex(startIndex);
        getListReq.setCount(count);

        // Filters and sorts are set only when present and non-empty, so a null list and an empty
        // list both leave GetListReq with its own value for that field.
        if (reqBean.getSimpleFilterList() != null && !reqBean.getSimpleFilterList().isEmpty()) {
            getListReq.setSimpleFilterList(reqBean.getSimpleFilterList());
        }
        if (reqBean.getSortList() != null && !reqBean.getSortList().isEmpty()) {
            getListReq.setSortList(reqBean.getSortList());
        }
        // ドメインサービスから一覧取得
        GetListRes getListRes = driverFileService.getDriverFileList(
                commonRequestData.getSessionId(), reqBean.getDriverIdList(), getListReq);
        // The response echoes the paging values taken from getListReq, that is after the null
        // defaults, not the raw request values.
        resBean.setStartIndex(getListReq.getStartIndex());
        resBean.setCount(getListReq.getCount());
        resBean.setTotalCount(getListRes.getTotalCount());
        // resultCount is the size of the list actually returned for this page, while totalCount is
        // whatever the service reports.
        resBean.setResultCount(getListRes.getList().size());

        // ドメインサービスエントリをレスポンスのセットに変換コピー
        List<ResultOfGetDriverFileList> resultList = new ArrayList<ResultOfGetDriverFileList>();
        // The service list holds plain Objects, so each element is cast; an element of any other
        // type raises ClassCastException here. Each row is copied into a new instance so the
        // response does not share objects with the service result.
        for (Object obj : getListRes.getList()) {
            ResultOfGetDriverFileList srcResult = (ResultOfGetDriverFileList) obj;
            ResultOfGetDriverFileList destResult =
                    new ResultOfGetDriverFileList();
            BeanUtils.copyProperties(srcResult, destResult);
            resultList.add(destResult);
        }
        resBean.setResultList(resultList);
        return resBean;
    }

    /**
     * editDriverFileInfo: ファイル情報更新
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/editDriverFileInfo/", method = RequestMethod.POST)
    public EditDriverFileInfoResBean editDriverFileInfo(
            @Validated @RequestBody EditDriverFileInfoReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // The driver ID selects the file; the new identifier name and description are passed as
        // received after bean validation.
        driverFileService.editDriverFileInfo(commonRequestData.getSessionId(), reqBean.getDriverId(),
                reqBean.getDriverIdName(), reqBean.getDescription());
        return new EditDriverFileInfoResBean();
    }

    /**
     * deleteDriverFile: ドライバファイル削除
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/deleteDriverFile/", method = RequestMethod.POST)
    public DeleteDriverFileResBean deleteDriverFile(
            @Validated @RequestBody DeleteDriverFileReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // The whole ID list goes to the service in a single call; an exception from it propagates,
        // and no response bean is returned.
        driverFileService.deleteDriverFile(commonRequestData.getSessionId(), reqBean.getDriverIdList());
        return new DeleteDriverFileResBean();
    }
}
