/*
 * Answers the group pickers by reading either one group or the non-trash children of a group from
 * the group collection, sorted by group name. Only groups whose groupType is absent or "normal"
 * are kept, and the rows are paged. totalCount counts the rows kept before paging, and resultCount
 * counts the rows on the page.
 */
package srdm.cloud.commonService.app.api.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.cloud.shared.session.SessionInfo;

/**
 * The device groups (iPAUGroupCollection) for the group pickers of the account and domain screens:
 * {groupId, expand "no" (the group) | "childrenOnly" (its normal sub-groups), startIndex, count}.
 */
@RestController
@RequestMapping("/group")
public class GroupController {

	@RequestMapping(value = "/getGroupList/", method = RequestMethod.POST)
	public MapResBean getGroupList(@RequestBody JsonNode body, HttpServletRequest request) throws Exception {
		SessionInfo session = ApiSupport.session(request);
		String groupId = ApiSupport.text(body, "groupId");
		// With no usable groupId, the session's group is used, and "1" when the session has no
		// group.
		if (groupId == null || groupId.isEmpty() || "null".equals(groupId)) {
			groupId = session.getGroupId() == null ? "1" : String.valueOf(session.getGroupId());
		}
		// expand "childrenOnly" selects groups by parentGroupId and leaves out those whose
		// attribute is "trash". Any other expand value, or none, selects the group itself by
		// groupId.
		DBDocument query = "childrenOnly".equals(ApiSupport.text(body, "expand"))
				? new DBDocument("group.parentGroupId", groupId).append("group.attribute", new DBDocument("$ne", "trash"))
				: new DBDocument("group.groupId", groupId);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DBDocument g : CmnCollections.find(CmnCollections.GROUP, "group", query, new DBDocument("group.groupName", 1))) {
			// A document with no groupType passes. Only an explicit type other than "normal" is
			// skipped.
			if (g.getString("groupType") != null && !"normal".equals(g.getString("groupType"))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("groupId", g.getString("groupId"));
			row.put("groupName", g.getString("groupName"));
			// groupDisplayName is filled with the same groupName.
			row.put("groupDisplayName", g.getString("groupName"));
			row.put("parentGroupId", g.getString("parentGroupId"));
			rows.add(row);
		}
		List<Map<String, Object>> page = ApiSupport.page(rows, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", rows.size()).put("groupList", page);
	}
}
