/*
 * Serves a POST endpoint that lists groups from the groupTreeList collection for a requested
 * group, after checking that group against the caller's login group. execMain reads the session's
 * login group and rejects the request when GroupDBService reports a match. It then normalises the
 * paging and expand parameters and echoes them into the response. One paged query fills groupList
 * from JSON documents, and a second query without the page's skip and limit gives totalCount. The
 * E0050 rejection keeps its own error code, while any other exception becomes a generic E0001
 * database error.
 */
package srdm.cloud.fssManager.app.api.group;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.group.GetSRDMGroupListReqDto;
import srdm.cloud.fssManager.app.bean.group.GetSRDMGroupListResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/group")
public class GetSRDMGroupListController {

	public Logger log = Logger.getLogger(this.getClass());

	private static final Class<GetSRDMGroupListResDto> RESPONSE_CLAZZ = GetSRDMGroupListResDto.class;

	/**
	 * These are the accepted expand values. Requests are compared against them ignoring case, and
	 * children is used when expand is absent.
	 */
	private static final String EXPAND_NO = "no";
	private static final String EXPAND_CHILDREN = "children";
	private static final String EXPAND_CHILDREN_ONLY = "childrenOnly";
	private static final String EXPAND_ALL = "all";

	/**
	 * Always returns an empty string, which is passed along with RESPONSE_CLAZZ to each
	 * InputCheckRuntimeException this controller throws.
	 */
	private String getCallback(Object reqDto) {
		return "";
	}

	@RequestMapping(value = "/getSRDMGroupList/", method = RequestMethod.POST)
	public GetSRDMGroupListResDto execMain(@Validated @RequestBody GetSRDMGroupListReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		GetSRDMGroupListResDto resDto = new GetSRDMGroupListResDto();
		log.info("GetSRDMGroupListAction Start");

		try {

			SessionService sessionService = new SessionService();
			// Resolves the caller's login group from the session id; it and the requested groupId
			// are then passed to the check as decimal strings.
			long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
			String checkgroupId = Long.toString(reqDto.getGroupId());
			GroupDBService groupDBService = new GroupDBService();
			// A true result rejects the request with E0050 before any listing query runs.
			if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
				throw new InputCheckRuntimeException(
						new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
						RESPONSE_CLAZZ, getCallback(reqDto));
			}

			/***********************************
			 * get parameter
			 **********************************/
			final long groupId = reqDto.getGroupId();
			// The request's startIndex is 1-based and becomes a 0-based skip, so 11 skips 10
			// documents; null, 0 or a negative value starts at the first document.
			long startIndex = 0;
			if (reqDto.getStartIndex() != null && reqDto.getStartIndex() > 0) {
				startIndex = reqDto.getStartIndex() - 1;
			}
			// count defaults to 10, and only a positive request value replaces it. It becomes the
			// query limit, so startIndex 11 with count 5 returns documents 11 to 15.
			long count = 10;
			if (reqDto.getCount() != null) {
				final long tmpCount = reqDto.getCount();
				if (tmpCount > 0) {
					count = tmpCount;
				}
			}
			// expand is taken as given when present, so an unrecognised value matches none of the
			// branches below, leaving groupList empty and resultCount 0.
			String expand = EXPAND_CHILDREN;
			if (reqDto.getExpand() != null) {
				expand = reqDto.getExpand();
			}
			// Echoes the normalised values, so the response reports the 0-based startIndex rather
			// than the one sent.
			resDto.setRequestedGroupId(groupId);
			resDto.setStartIndex(startIndex);
			resDto.setCount(count);
			resDto.setExpand(expand);
			/***********************************
			 * get Search Target Group List
			 **********************************/
			long lastIndex = count;
			long size = 0;
			// The list is created before querying, so a null or empty query result still yields an
			// empty list rather than null.
			resDto.setGroupList(new ArrayList<>());

			List<String> listResponse = new ArrayList<>();

			// The expand value is compared ignoring case: "no" gives the group, "childrenOnly" its
			// children, "children" the group and its children, and "all" the group and every group
			// below it.
			if (expand.equalsIgnoreCase(EXPAND_NO)) {
				listResponse = DBQuery.fetch("groupTreeList")
				.where( DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(reqDto.getGroupId())).and(
				        DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
				        .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")))
				.skip((int) startIndex)
				.limit((int) lastIndex)
				.getAsList(); 

			} else if (expand.equalsIgnoreCase(EXPAND_CHILDREN_ONLY)) {
				listResponse = DBQuery.fetch("groupTreeList")
				.where(DBPropertyEntity.withName("g_parentGroupId").isEqualTo(String.valueOf(reqDto.getGroupId())).
					   and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
					   .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")))
				.skip((int) startIndex)
				.limit((int) lastIndex)
				.getAsList(); 
			} else if (expand.equalsIgnoreCase(EXPAND_CHILDREN) || expand.equalsIgnoreCase(EXPAND_ALL)) {
				// The children and all cases differ only in the field compared with groupId:
				// g_parentGroupId for children and g_upperGroupId for all.
				listResponse = DBQuery.fetch("groupTreeList")
				.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(reqDto.getGroupId()))
					   .or(DBPropertyEntity.withName(expand.equalsIgnoreCase(EXPAND_ALL) ? "g_upperGroupId" : "g_parentGroupId")
							   .isEqualTo(String.valueOf(reqDto.getGroupId())))
					   .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
					   .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")))
				.skip((int) startIndex)
				.limit((int) lastIndex)
				.getAsList();
			}

			// Each document string has control characters removed and is then parsed as JSON.
			// groupId, groupName and parentGroupId are read from its nested group object, and size
			// counts the entries added.
			if (listResponse != null) {
				for (String res : listResponse){
					GetSRDMGroupListResDto.GroupResult tmp = new GetSRDMGroupListResDto.GroupResult();
					String strXML = ApplicationCommonUtil.deleteControlChars(res);
					// If a document lacks groupId or parentGroupId, json-lib throws, and the outer
					// catch turns that into the E0001 database error.
					Long gid = JSONObject.fromObject(strXML).getJSONObject("group").getLong("groupId");
					String gname = (String) JsonUtil.getValue(JSONObject.fromObject(strXML).getJSONObject("group"),
					"groupName");
					Long pid = JSONObject.fromObject(strXML).getJSONObject("group").getLong("parentGroupId");
					tmp.setGroupId(gid);
					tmp.setParentGroupId(pid);
					tmp.setGroupName(gname);
					resDto.getGroupList().add(tmp);
					size++;
				}
			}

			// resultCount is the number of entries in this page, which is at most count.
			resDto.setResultCount(size);
			/***********************************
			 * get Total Count
			 **********************************/
			resDto.setTotalCount(0L);
			// totalFlag defaults to true when absent and is copied to the response.
			Boolean bTotalFlag = reqDto.getTotalFlag();
			if (bTotalFlag == null) {
				bTotalFlag = true;
			}
			resDto.setTotalFlag(bTotalFlag);
			
			List<String> listTotal = new ArrayList<>();
			// For childrenOnly, children and all, the total repeats the page filter without
			// paging. For no, it matches on g_groupId alone.
			if (expand.equalsIgnoreCase(EXPAND_NO)) {
				listTotal= DBQuery.fetch("groupTreeList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(reqDto.getGroupId()))).
				skip(0).limit(0).getAsList(); 
			} else if (expand.equalsIgnoreCase(EXPAND_CHILDREN_ONLY)) {
				listTotal = DBQuery.fetch("groupTreeList").where(
				DBPropertyEntity.withName("g_parentGroupId").isEqualTo(String.valueOf(reqDto.getGroupId())).and(
					DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
					and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")))
				.skip(0).limit(0).getAsList(); 
			} else if (expand.equalsIgnoreCase(EXPAND_CHILDREN) || expand.equalsIgnoreCase(EXPAND_ALL)) {
				listTotal = DBQuery.fetch("groupTreeList").where(
				DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(reqDto.getGroupId())).or(
					DBPropertyEntity.withName(expand.equalsIgnoreCase(EXPAND_ALL) ? "g_upperGroupId" : "g_parentGroupId")
						.isEqualTo(String.valueOf(reqDto.getGroupId()))).and(
					DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
					and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")))
				.skip(0).limit(0).getAsList();
			}

			// totalCount stays 0 for an unrecognised expand value, because listTotal starts as an
			// empty list.
			resDto.setTotalCount((long) listTotal.size());

		} catch (InputCheckRuntimeException e) {
			// Rethrown unchanged so that the E0050 rejection is not turned into the generic E0001
			// below.
			throw e;
		} catch (Exception e) {
			// Any other failure, including JSON parsing, is logged and reported as E0001.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"),
					RESPONSE_CLAZZ, getCallback(reqDto));
		}
		return resDto;

	}
}
