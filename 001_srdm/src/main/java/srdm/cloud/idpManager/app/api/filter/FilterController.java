/*
 * REST endpoints under /filter for creating, updating, deleting and listing filters by session.
 * Create and set copy the validated request bean into domain models: a filter name and block
 * operation, then a list of blocks. Each block carries its own detail operation and a list of
 * detail conditions (column, operation id, value string) rebuilt as DbDetailCondition objects. The
 * finished model goes to FilterService with the session id from CommonRequestData. Delete passes
 * only the filter id, and get returns the service's whole filter list.
 */
package srdm.cloud.idpManager.app.api.filter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.filter.CreateFilterReqBean;
import srdm.cloud.idpManager.app.bean.filter.CreateFilterResBean;
import srdm.cloud.idpManager.app.bean.filter.DeleteFilterReqBean;
import srdm.cloud.idpManager.app.bean.filter.DeleteFilterResBean;
import srdm.cloud.idpManager.app.bean.filter.GetFilterReqBean;
import srdm.cloud.idpManager.app.bean.filter.GetFilterResBean;
import srdm.cloud.idpManager.app.bean.filter.SetFilterReqBean;
import srdm.cloud.idpManager.app.bean.filter.SetFilterResBean;
import srdm.cloud.idpManager.domain.model.BlockConditionData;
import srdm.cloud.idpManager.domain.model.CreateFilterReq;
import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.cloud.idpManager.domain.model.SetFilterReq;
import srdm.cloud.idpManager.domain.model.db.filter.DbDetailCondition;
import srdm.cloud.idpManager.domain.service.filter.FilterService;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/filter")
public class FilterController {
    @Autowired
    FilterService filterService;

    @RequestMapping(value = "/createFilter/", method = RequestMethod.POST)
    public CreateFilterResBean createFilter(
	    @Validated @RequestBody final CreateFilterReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {

        CreateFilterResBean resBean = new CreateFilterResBean();

        // The request bean is copied into a separate model, so the service never sees the
        // web-layer bean types.
        CreateFilterReq filterData = new CreateFilterReq();
        filterData.setFilterName(reqBean.getFilterName());
        filterData.setBlockOperation(reqBean.getBlockOperation());

        // Block order is kept because forEach appends in sequence: the n-th block in the request
        // becomes the n-th BlockConditionData.
        List<BlockConditionData> blockConditionDataList = new ArrayList<>();
        // The code relies on both the block list and each detail list being non-null. Iterating
        // over a null list would throw a NullPointerException.
        reqBean.getBlockConditionList().forEach(blockCondition -> {
            BlockConditionData blockConditionData = new BlockConditionData();
            blockConditionData.setDetailOperation(blockCondition.getDetailOperation());

            List<DbDetailCondition> detailConditionDataList = new ArrayList<>();
            // Each detail condition is copied field by field into a new DbDetailCondition. For
            // example, two blocks holding three and one conditions give a model with two
            // BlockConditionData holding three and one entries.
            blockCondition.getDetailConditionList().forEach(detailCondition -> {
                DbDetailCondition detailConditionData = new DbDetailCondition();
                detailConditionData.setColumn(detailCondition.getColumn());
                detailConditionData.setOperationId(detailCondition.getOperationId());
                detailConditionData.setValueString(detailCondition.getValueString());

                detailConditionDataList.add(detailConditionData);
            });
            // The detail list is attached only after it is filled, so each block owns a list that
            // no other block shares.
            blockConditionData.setDetailConditionList(detailConditionDataList);

            blockConditionDataList.add(blockConditionData);
        });
        filterData.setBlockConditionList(blockConditionDataList);

        // The service returns the new filter's id, and that id is the only field set on the
        // response.
        String filterId = filterService.createFilter(commonRequestData.getSessionId(), filterData);
        resBean.setFilterId(filterId);

        return resBean;
    }

    /**
     * Uses the same block and condition mapping as createFilter, but also copies the filter id
     * into a SetFilterReq.
     */
    @RequestMapping(value = "/setFilter/", method = RequestMethod.POST)
    public SetFilterResBean setFilter(
    	    @Validated @RequestBody final SetFilterReqBean reqBean, CommonRequestData commonRequestData)
                throws SrdmBaseException {

            SetFilterResBean resBean = new SetFilterResBean();

            SetFilterReq filterData = new SetFilterReq();
            filterData.setFilterId(reqBean.getFilterId());
            filterData.setFilterName(reqBean.getFilterName());
            filterData.setBlockOperation(reqBean.getBlockOperation());

            List<BlockConditionData> blockConditionDataList = new ArrayList<>();
            // Order and null handling match createFilter: blocks and conditions keep their request
            // order, and both lists must be present.
            reqBean.getBlockConditionList().forEach(blockCondition -> {
                BlockConditionData blockConditionData = new BlockConditionData();
                blockConditionData.setDetailOperation(blockCondition.getDetailOperation());

                List<DbDetailCondition> detailConditionDataList = new ArrayList<>();
                blockCondition.getDetailConditionList().forEach(detailCondition -> {
                    DbDetailCondition detailConditionData = new DbDetailCondition();
                    detailConditionData.setColumn(detailCondition.getColumn());
                    detailConditionData.setOperationId(detailCondition.getOperationId());
                    detailConditionData.setValueString(detailCondition.getValueString());

                    detailConditionDataList.add(detailConditionData);
                });
                blockConditionData.setDetailConditionList(detailConditionDataList);

                blockConditionDataList.add(blockConditionData);
            });
            filterData.setBlockConditionList(blockConditionDataList);
            
            // Nothing from this call is put into the response, which is returned empty.
            filterService.setFilter(commonRequestData.getSessionId(), filterData);

            return resBean;
    }

    @RequestMapping(value = "/deleteFilter/", method = RequestMethod.POST)
    public DeleteFilterResBean deleteFilter(
    	    @Validated @RequestBody final DeleteFilterReqBean reqBean, CommonRequestData commonRequestData)
                throws SrdmBaseException {

            DeleteFilterResBean resBean = new DeleteFilterResBean();

            // Only the filter id from the body reaches the service, together with the session id.
            filterService.deleteFilter(commonRequestData.getSessionId(), reqBean.getFilterId());

            return resBean;
    }

    /**
     * The request body is validated but not read. The list depends only on the session id.
     */
    @RequestMapping(value = "/getFilter/", method = RequestMethod.POST)
    public GetFilterResBean getFilter(
    	    @Validated @RequestBody final GetFilterReqBean reqBean, CommonRequestData commonRequestData)
                throws SrdmBaseException {

            GetFilterResBean resBean = new GetFilterResBean();
           
            // The service's list is placed into the response as-is, with no paging or reordering
            // here.
            List<FilterData> filterList = filterService.getFilterList(commonRequestData.getSessionId());
            resBean.setFilterList(filterList);
            
            return resBean;
    }
}
