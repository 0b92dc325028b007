/*
 * Serves the domain endpoints as POST calls with JSON bodies. Each handler resolves the session
 * through ApiSupport, and checks through the domain repository that the target lies at or below
 * the login domain. Creating a domain copies the parent's chain of upper domains, then writes the
 * domain record and one extension record per manager, each with its default theme. Deletion and
 * its checks run in two passes, so a request either passes all checks or changes nothing. The
 * theme endpoints act only on the login domain's own record.
 */
package srdm.cloud.commonService.app.api.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.repository.role.RoleRepository;
import srdm.cloud.commonService.domain.service.log.OpeLogService;
import srdm.cloud.commonService.util.SeedDataLoader;
import srdm.cloud.commonService.util.SrdmIdGenerator;
import srdm.cloud.shared.session.SessionInfo;
import srdm.common.constant.SrdmConstants;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ドメインの一覧・取得・作成・編集・削除とテーマ設定を提供します. Reading needs a login (the login domain and below);
 * changes need the "domain" permission. A new domain gets the default themes of each manager.
 */
@RestController
@RequestMapping("/domain")
public class DomainController {

	/**
	 * The only values setThemeSetting accepts; any other value gives E0014.
	 */
	private static final List<String> THEMES = List.of("Enterprise", "EnterpriseBlue", "EnterpriseRed",
			"EnterpriseGreen", "Graphite", "Micas", "Tahoe");

	@Autowired
	DomainRepository domainRepository;

	@Autowired
	AccountRepository accountRepository;

	@Autowired
	RoleRepository roleRepository;

	@Autowired
	OpeLogService opeLogService;

	@Autowired
	SrdmIdGenerator idGenerator;

	/** {domainId, expand "no" (the domain) | "childrenOnly" (the domains under it), startIndex, count}. */
	@RequestMapping(value = "/getDomainList/", method = RequestMethod.POST)
	public MapResBean getDomainList(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// A domainId that is absent, empty or the text "null" falls back to the login domain.
		String domainId = ApiSupport.text(body, "domainId");
		if (domainId == null || domainId.isEmpty() || "null".equals(domainId)) {
			domainId = session.getDomainId();
		}
		ApiSupport.requireDomain(session, domainRepository, domainId);
		List<DBDocument> domains = new ArrayList<>();
		// Only "childrenOnly" lists the children. Any other expand value returns the domain
		// itself, and an unknown id gives an empty list rather than an error.
		if ("childrenOnly".equals(ApiSupport.text(body, "expand"))) {
			domains.addAll(domainRepository.findChildren(domainId));
		} else {
			DBDocument d = domainRepository.findById(domainId);
			if (d != null) {
				domains.add(d);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DBDocument d : domains) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("domainId", d.getString("domainId"));
			row.put("domainName", d.getString("domainName"));
			row.put("parentDomainId", d.getString("parentDomainId"));
			// hasChildren costs one child query per listed domain.
			row.put("hasChildren", !domainRepository.findChildren(d.getString("domainId")).isEmpty());
			rows.add(row);
		}
		// Domains are paged but not filtered or sorted, so totalCount counts every listed row.
		List<Map<String, Object>> page = ApiSupport.page(rows, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", rows.size()).put("domainList", page);
	}

	@RequestMapping(value = "/getDomain/", method = RequestMethod.POST)
	public MapResBean getDomain(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		String domainId = ApiSupport.required(body, "domainId");
		// The existence check runs before the domain check, so an unknown id gives E0019 even
		// outside the caller's tree.
		DBDocument d = find(domainId);
		ApiSupport.requireDomain(session, domainRepository, domainId);
		String groupId = d.getString("homeGroupId");
		DBDocument group = groupId == null ? null
				: CmnCollections.findOne(CmnCollections.GROUP, "group", new DBDocument("group.groupId", groupId));
		// Both URLs are built from the service address property (localhost when unset) and a port
		// property, and end with the domain id as the d parameter.
		String host = System.getProperty("srdm.serviceAddress", "localhost");
		return new MapResBean().put("domainId", domainId).put("domainName", d.getString("domainName"))
				.put("parentDomainId", d.getString("parentDomainId")).put("targetGroupId", groupId)
				.put("targetGroupName", group == null ? "" : group.getString("groupName"))
				.put("httpURL", "http://" + host + ":" + System.getProperty("srdm.port.http") + "/am/?d=" + domainId)
				.put("httpsURL", "https://" + host + ":" + System.getProperty("srdm.port.https") + "/am/?d=" + domainId);
	}

	@RequestMapping(value = "/createDomain/", method = RequestMethod.POST)
	public MapResBean createDomain(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// The checks run in this order: permission, required parentDomainId and domainName, parent
		// within reach, parent exists, and name not used by a sibling.
		ApiSupport.requirePermission(session, "domain");
		String parentId = ApiSupport.required(body, "parentDomainId");
		String domainName = ApiSupport.required(body, "domainName");
		ApiSupport.requireDomain(session, domainRepository, parentId);
		DBDocument parent = find(parentId);
		checkName(parentId, domainName, null);
		// The new domain's upper list is the parent's list, keeping only domainIds, plus the
		// parent itself. A parent with upper list [R] gives [R, P]. When the stored shape is not a
		// document holding a "domain" list, the copy starts empty and gives just [P].
		List<DBDocument> upper = new ArrayList<>();
		if (parent.get("upperDomainList") instanceof DBDocument
				&& ((DBDocument) parent.get("upperDomainList")).get("domain") instanceof List) {
			for (Object o : (List<?>) ((DBDocument) parent.get("upperDomainList")).get("domain")) {
				upper.add(new DBDocument("domainId", ((DBDocument) o).getString("domainId")));
			}
		}
		upper.add(new DBDocument("domainId", parentId));
		String domainId = idGenerator.generateDomainId();
		String now = String.valueOf(System.currentTimeMillis());
		String groupId = ApiSupport.text(body, "targetGroupId");
		// An absent or empty targetGroupId makes the new domain inherit the parent's homeGroupId.
		domainRepository.insert(new DBDocument("domainId", domainId).append("domainName", domainName)
				.append("description", "").append("parentDomainId", parentId)
				.append("homeGroupId", groupId == null || groupId.isEmpty() ? parent.getString("homeGroupId") : groupId)
				.append("upperDomainList", new DBDocument("domain", upper))
				.append("theme", SrdmConstants.DEFAULT_DOMAIN_AM_THEME)
				.append("createTimestamp", now).append("updateTimestamp", now));
		// Each manager gets its own extension record keyed by the new domainId and carrying that
		// manager's default theme. The iPAU record also gets the initial status condition; if
		// loading that condition fails, E0001 is thrown.
		CmnCollections.insert("iPAUDomainExtensionCollection", "domainExtension",
				new DBDocument("domainId", domainId).append("theme", SrdmConstants.DEFAULT_DOMAIN_MIB_THEME)
						.append("statusCondition", initialStatusCondition()));
		CmnCollections.insert("tcoDomainExtensionCollection", "domainExtension",
				new DBDocument("domainId", domainId).append("theme", SrdmConstants.DEFAULT_DOMAIN_TCO_THEME));
		CmnCollections.insert("fssDomainExtension", "domainExtension",
				new DBDocument("domainId", domainId).append("theme", SrdmConstants.DEFAULT_DOMAIN_FSS_THEME));
		// The idp record is inserted through insertIntoDB with a map keyed by collection name. It
		// has no "domainExtension" wrapper, which is why deleteDomain matches it on a plain
		// domainId.
		Map<String, DBDocument> idp = new HashMap<>();
		idp.put("idpDomainExtension", new DBDocument("domainId", domainId).append("theme", SrdmConstants.DEFAULT_DOMAIN_IDP_THEME));
		CmnCollections.db().insertIntoDB(idp);
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_CREATE_DOMAIN,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("domainId", domainId, "domainName", domainName));
		return new MapResBean().put("result", true).put("domainId", domainId);
	}

	@RequestMapping(value = "/editDomain/", method = RequestMethod.POST)
	public MapResBean editDomain(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "domain");
		String domainId = ApiSupport.required(body, "domainId");
		// Here the domain check comes before the existence check, so an unknown id outside the
		// caller's tree gives E0024 rather than E0019.
		ApiSupport.requireDomain(session, domainRepository, domainId);
		DBDocument d = find(domainId);
		Map<String, Object> fields = new HashMap<>();
		String domainName = ApiSupport.text(body, "domainName");
		if (domainName != null && !domainName.isEmpty()) {
			// The new name is checked against the domain's siblings, with the domain itself
			// excluded so that keeping its own name passes.
			checkName(d.getString("parentDomainId"), domainName, domainId);
			fields.put("domainName", domainName);
		}
		String groupId = ApiSupport.text(body, "targetGroupId");
		// As with accounts, "" and the text "null" leave homeGroupId unchanged.
		if (groupId != null && !groupId.isEmpty() && !"null".equals(groupId)) {
			fields.put("homeGroupId", groupId);
		}
		fields.put("updateTimestamp", String.valueOf(System.currentTimeMillis()));
		domainRepository.update(domainId, fields);
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_EDIT_DOMAIN,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("domainId", domainId));
		return new MapResBean().put("result", true).put("domainId", domainId);
	}

	/** deletes domains below the login domain that hold no domain, account or role. */
	@RequestMapping(value = "/deleteDomain/", method = RequestMethod.POST)
	public MapResBean deleteDomain(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "domain");
		List<String> ids = ApiSupport.textList(body, "domainIdList");
		// Every id is checked before anything is deleted. A domain must be within reach, exist,
		// not be the login domain, and hold no child domain, account or role. The first failure
		// aborts the request with nothing deleted.
		for (String domainId : ids) {
			ApiSupport.requireDomain(session, domainRepository, domainId);
			find(domainId);
			if (domainId.equals(session.getDomainId())) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "domainIdList", domainId, "Login domain.");
			}
			if (!domainRepository.findChildren(domainId).isEmpty()
					|| !accountRepository.find(new DBDocument("account.domainId", domainId), null).isEmpty()
					|| !roleRepository.find(new DBDocument("role.domainId", domainId), null).isEmpty()) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "domainIdList", domainId, "Domain in use.");
			}
		}
		for (String domainId : ids) {
			// Deletes the domain record, then the three wrapped extension records by
			// domainExtension.domainId and the idp record by domainId, matching how createDomain
			// stored each of them.
			domainRepository.delete(domainId);
			for (String coll : new String[] { "iPAUDomainExtensionCollection", "tcoDomainExtensionCollection",
					"fssDomainExtension" }) {
				CmnCollections.delete(coll, new DBDocument("domainExtension.domainId", domainId));
			}
			CmnCollections.delete("idpDomainExtension", new DBDocument("domainId", domainId));
			opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_DELETE_DOMAIN,
					SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("domainId", domainId));
		}
		return new MapResBean().put("result", true);
	}

	/** the theme of the login domain. */
	@RequestMapping(value = "/getThemeSetting/", method = RequestMethod.POST)
	public MapResBean getThemeSetting(HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// The login domain must still exist; a stored theme that is unset reads as the AM default.
		DBDocument d = find(session.getDomainId());
		String theme = d.getString("theme");
		return new MapResBean().put("theme", theme == null ? SrdmConstants.DEFAULT_DOMAIN_AM_THEME : theme);
	}

	@RequestMapping(value = "/setThemeSetting/", method = RequestMethod.POST)
	public MapResBean setThemeSetting(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		// Any logged-in account may set the theme, and the value is always written to its own
		// login domain, not to a domain named in the body.
		SessionInfo session = ApiSupport.session(request);
		String theme = ApiSupport.required(body, "theme");
		if (!THEMES.contains(theme)) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "theme", theme, "Invalid Value.");
		}
		Map<String, Object> fields = new HashMap<>();
		fields.put("theme", theme);
		domainRepository.update(session.getDomainId(), fields);
		return new MapResBean();
	}

	private DBDocument find(String domainId) throws SrdmGeneralException {
		DBDocument d = domainRepository.findById(domainId);
		if (d == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "domainId", domainId, "Domain Not found!!.");
		}
		return d;
	}

	/**
	 * Wraps any failure to load the seed status condition as E0001 on the statusCondition field,
	 * keeping the cause's message.
	 */
	private static DBDocument initialStatusCondition() throws SrdmGeneralException {
		try {
			return SeedDataLoader.initialStatusCondition();
		} catch (Exception e) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0001, "statusCondition", "", e.getMessage());
		}
	}

	/**
	 * Searches siblings for an exact name match and fails on any match that is not domainId
	 * itself. createDomain passes null, so any match there is a conflict.
	 */
	private void checkName(String parentId, String domainName, String domainId) throws SrdmGeneralException {
		for (DBDocument d : domainRepository.find(new DBDocument("domain.parentDomainId", parentId)
				.append("domain.domainName", domainName), null)) {
			if (!d.getString("domainId").equals(domainId)) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0042, "domainName", domainName, "Data duplication error");
			}
		}
	}
}
