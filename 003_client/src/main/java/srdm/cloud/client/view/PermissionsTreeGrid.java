/*
 * Builds a SmartGWT checkbox tree for choosing permissions, which can be turned on by flags in the
 * PermissionSet singleton and, in one overload, by a list of permission names. getPermissionsTree
 * supplies a tree model that links nodes by the permissionId and ParentId attributes, and
 * processPermissionTree produces the PermissionsTreeNode set to put in it. getPermissionsTreeGrid
 * builds the grid that shows them with cascading checkbox selection. On a selection change, the
 * grid keeps the file distribution node unchecked while the group node is unchecked and shows a
 * hint near the pointer, and mouse moves hide those hints again. processPermissionTree also writes
 * the service, field support system and firmware update flag values into a static map that every
 * instance shares.
 */
package srdm.cloud.client.view;

import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.TreeModelType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.dataclass.PermissionSet;

/**
 * The hint canvases are created only in the grid's draw handler, so they stay null until the grid
 * returned by getPermissionsTreeGrid has been drawn.
 */
public class PermissionsTreeGrid {
	private ResourceString resourceString = ResourceString.getInstance();
	private TreeGrid permissionsTreeGrid;
	private Tree permissionsTree;
	/**
	 * Compared case-insensitively with the localized "createRole" text; when they match, every
	 * record is selected on draw.
	 */
	private String mode;
	/**
	 * These group captions are looked up once per instance, so every copy of a group node built in
	 * one call carries the same label.
	 */
	private String hostingFeaturesCaption = resourceString
			.getLocalizedString("hostingFeatures");
	private String adminPermissionCaption = resourceString
			.getLocalizedString("adminPermissions");
	private String accountFeaturesCaption = resourceString
			.getLocalizedString("accountFeaturesPermission");
	private String servicePermCaption = resourceString
			.getLocalizedString("servicePermission");
	/**
	 * Its getters return strings, and a permission counts as enabled only when the value is
	 * exactly "true"; null or any other text counts as off.
	 */
	final PermissionSet permissionSet = PermissionSet.getInstance();
	private TreeGridField permissionList;
	/**
	 * Hint shown when the file distribution row is checked while the group row is unchecked; its
	 * text comes from the "groupManagementRequired" resource key.
	 */
	private Canvas fdPermissionCanvas;
	/**
	 * Hint shown when the group row is unchecked while file distribution is still checked; its
	 * text comes from the "printerDriverPermUnselected" resource key.
	 */
	private Canvas groupPrmsnCanvas;
	/**
	 * Compared with the logged-in user's domain id to choose between the single service-features
	 * node and the service-permissions group with its children.
	 */
	String domainId;

	/**
	 * Pixel offset added to the position of the last event within the grid, so a hint appears just
	 * below and to the right of the pointer; an event at x 120, y 40 puts the canvas at left 138,
	 * top 58.
	 */
	private static final int COORDINATECONST = 18;

	public PermissionsTreeGrid(String mode, String domainId) {
		this.mode = mode;
		this.domainId = domainId;
	}

	/**
	 * roleId is not stored, so this behaves the same as the two-argument constructor.
	 */
	public PermissionsTreeGrid(String mode, String domainId, String roleId) {
		this.mode = mode;
		this.domainId = domainId;
	}

	/**
	 * Static, so all instances read and write the same map; each processPermissionTree call resets
	 * its three keys to "false" before filling them.
	 */
	static HashMap<String, String> permissionListMap = new HashMap<String, String>();

	public static HashMap<String, String> getPermissionListMap() {
		return permissionListMap;
	}

	/**
	 * Although this is an instance method, it replaces the shared static map for every instance,
	 * and later processPermissionTree calls write into the new map.
	 */
	public void setPermissionListMap(HashMap<String, String> permissionListMap) {
		PermissionsTreeGrid.permissionListMap = permissionListMap;
	}

	/**
	 * Each call builds a new grid and overwrites the field. The handlers read that field and the
	 * canvas fields, so they act on the grid this instance built most recently.
	 */
	public TreeGrid getPermissionsTreeGrid() {
		permissionsTreeGrid = new TreeGrid();
		permissionsTreeGrid.setWidth("100%");
		permissionsTreeGrid.setHeight("100%");
		// Empty icon names together with an icon size of 1 hide node and folder icons, leaving
		// only the checkbox and the name on each row.
		permissionsTreeGrid.setNodeIcon("");
		permissionsTreeGrid.setFolderIcon("");
		permissionsTreeGrid.setShowOpenIcons(false);
		permissionsTreeGrid.setShowDropIcons(false);
		permissionsTreeGrid.setClosedIconSuffix("");
		permissionsTreeGrid.setIconSize(1);
		permissionsTreeGrid.setSelectionAppearance(SelectionAppearance.CHECKBOX);
		permissionsTreeGrid.setShowSelectedStyle(false);
		// With cascade selection, checking a parent checks all of its children; partial selection
		// shows a parent with only some children checked in a third state.
		permissionsTreeGrid.setShowPartialSelection(true);
		permissionsTreeGrid.setCascadeSelection(true);
		permissionsTreeGrid.setShowHeader(false);
		permissionsTreeGrid.setCanSort(false);

		// The field name must match the tree's name property and the attribute that
		// PermissionsTreeNode sets, or the rows show no text.
		permissionList = new TreeGridField("permissionName",
				resourceString.getLocalizedString("permissionList"));
		permissionsTreeGrid.setFields(permissionList);

		permissionsTreeGrid.addDrawHandler(new DrawHandler() {

			@Override
			public void onDraw(DrawEvent event) {

				// Opening every node on draw keeps all permissions visible; the nodes themselves
				// cannot be expanded or collapsed.
				permissionsTreeGrid.getTree().openAll();

				if (mode.equalsIgnoreCase(resourceString
						.getLocalizedString("createRole"))) {
					// Because selection cascades, selecting all records on a new role starts every
					// permission checked.
					permissionsTreeGrid.selectAllRecords();

				}

				// Both hints are children of the grid, start hidden and are shown only by the
				// selection handler; nowrap text with auto width lets the message set the hint's
				// width.
				fdPermissionCanvas = new Canvas();
				fdPermissionCanvas.setParentCanvas(permissionsTreeGrid);
				fdPermissionCanvas.setStyleName("gridHover");
				fdPermissionCanvas.setHeight(28);
				fdPermissionCanvas.setContents("<div style=\"white-space:nowrap;\">"
						+ resourceString
								.getLocalizedString("groupManagementRequired")
						+ "</div>");
				fdPermissionCanvas.setOverflow(Overflow.VISIBLE);
				fdPermissionCanvas.setAutoWidth();
				fdPermissionCanvas.hide();

				groupPrmsnCanvas = new Canvas();
				groupPrmsnCanvas.setParentCanvas(permissionsTreeGrid);
				groupPrmsnCanvas.setStyleName("gridHover");
				groupPrmsnCanvas.setHeight(28);
				groupPrmsnCanvas
						.setContents("<div style=\"white-space:nowrap;\">"
								+ resourceString
										.getLocalizedString("printerDriverPermUnselected")
								+ "</div>");
				groupPrmsnCanvas.setOverflow(Overflow.VISIBLE);
				groupPrmsnCanvas.setAutoWidth();
				groupPrmsnCanvas.hide();

			}
		});

		permissionsTreeGrid
				.addSelectionChangedHandler(new SelectionChangedHandler() {

					@Override
					public void onSelectionChanged(SelectionEvent event) {
						// A negative row means the last mouse event was not over a row; the change
						// is then ignored, including the refreshFields call at the end.
						int eventrw = permissionsTreeGrid.getEventRow();
						if (eventrw < 0)
							return;
						if (event.getSelectedRecord() != null) {
							// File distribution requires group management; it is deselected while group is not selected
							if (!permissionsTreeGrid.isSelected(permissionsTreeGrid
									.getTree().find("permissionId",
											PermissionsEnum.GROUP))) {

								// When file distribution was not built into the tree, find returns
								// null and the change only triggers the refresh at the end.
								TreeNode treeNode = permissionsTreeGrid
										.getTree().find("permissionId",
												PermissionsEnum.FILEDISTRIBUTION);
								if (treeNode != null) {
									// The row under the pointer decides which hint appears; in
									// both cases file distribution is then deselected.
									TreeNode tempTreeNode = permissionsTreeGrid
											.getRecord(eventrw);
									Object objpermId = tempTreeNode
											.getAttributeAsObject("permissionId");
									// The attribute holds the enum object passed to the
									// PermissionsTreeNode constructor, so the cast gives back the
									// node's permission id.
									PermissionsEnum perEnum = (PermissionsEnum) objpermId;
									// This is the group row, and the outer test has already found
									// group unchecked; if file distribution is still checked, the
									// hint explains why it is about to be cleared.
									if (PermissionsEnum.GROUP.equals(perEnum)) {
										if (permissionsTreeGrid
												.isSelected(treeNode)) {
											groupPrmsnCanvas
													.setLeft(permissionsTreeGrid
															.getOffsetX()
															+ COORDINATECONST);
											groupPrmsnCanvas
													.setTop(permissionsTreeGrid
															.getOffsetY()
															+ COORDINATECONST);
											groupPrmsnCanvas.show();
										}
									}
									if (permissionsTreeGrid
											.isSelected(treeNode)) {
										// This is the file distribution row, just checked while
										// group is unchecked, so the hint explains that group
										// management is needed first.
										if (PermissionsEnum.FILEDISTRIBUTION
												.equals(perEnum)) {
											fdPermissionCanvas
													.setLeft(permissionsTreeGrid
															.getOffsetX()
															+ COORDINATECONST);
											fdPermissionCanvas
													.setTop(permissionsTreeGrid
															.getOffsetY()
															+ COORDINATECONST);
											fdPermissionCanvas.show();
										}
									}
									// Runs for any row while group is unchecked, including parent
									// rows whose cascade changed the selection, so file
									// distribution can never stay checked without group.
									permissionsTreeGrid
											.deselectRecord(treeNode);

									// The redraw makes checkbox and partial-selection states
									// reflect the forced deselection; returning here skips the
									// second refresh below.
									permissionsTreeGrid.refreshFields();
									return;
								}

							}
						}

						permissionsTreeGrid.refreshFields();

					}
				});

		permissionsTreeGrid.addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {
				// Traced: over a row that is not group, the file distribution hint is hidden; over
				// the group row, the group hint is hidden; outside every row, both are hidden.
				int eventrw = permissionsTreeGrid.getEventRow();
				if (eventrw >= 0) {
					TreeNode tempTreeNode = permissionsTreeGrid
							.getRecord(eventrw);

					if (tempTreeNode != null) {
						Object objpermId = tempTreeNode
								.getAttributeAsObject("permissionId");
						// Same cast as in the selection handler; it relies on the enum object
						// stored by PermissionsTreeNode.
						PermissionsEnum perEnum = (PermissionsEnum) objpermId;
						if (!PermissionsEnum.GROUP.equals(perEnum)) {
							fdPermissionCanvas.hide();
						} else if (!PermissionsEnum.FILEDISTRIBUTION
								.equals(perEnum)) {
							groupPrmsnCanvas.hide();
						}
					}
				} else {
					fdPermissionCanvas.hide();
					groupPrmsnCanvas.hide();
				}
			}
		});

		return permissionsTreeGrid;
	}

	/**
	 * Builds a fresh parent-linked model on each call: a node's ParentId names its parent's
	 * permissionId, and the node whose ParentId is ROOT sits at the top. The property names must
	 * match the attributes set by PermissionsTreeNode.
	 */
	public Tree getPermissionsTree() {
		permissionsTree = new Tree();
		permissionsTree.setModelType(TreeModelType.PARENT);
		permissionsTree.setRootValue(PermissionsEnum.ROOT.toString());

		permissionsTree.setNameProperty("permissionName");
		permissionsTree.setIdField("permissionId");

		permissionsTree.setParentIdField("ParentId");
		permissionsTree.setOpenProperty("isOpen");
		// Turning off folders-before-leaves keeps each node's children in the order they appear in
		// the data.
		permissionsTree.setSortFoldersBeforeLeaves(false);

		return permissionsTree;
	}

	/**
	 * Returns the nodes in insertion order. Because PermissionsTreeNode equality uses only
	 * permissionId, adding the same group node again is ignored. For example, with group and
	 * system both "true", the administrator node is kept once and is followed by the group and
	 * system nodes. The all-permissions node is added last.
	 */
	public Set<PermissionsTreeNode> processPermissionTree() {
		Set<PermissionsTreeNode> treeNodeSet = new LinkedHashSet<PermissionsTreeNode>();
		// Resetting first means a call that adds no service-features node leaves all three entries
		// "false".
		permissionListMap.put("service", "false");
		permissionListMap.put("fieldSupportSystem", "false");
		permissionListMap.put("firmwareUpdate", "false");

		if ("true".equals(permissionSet.getCloudService())) {

			treeNodeSet.add(new PermissionsTreeNode(PermissionsEnum.HOSTINGFEATURES,
				PermissionsEnum.ALLPERMISSIONS, hostingFeaturesCaption, true));
		
			PermissionsTreeNode emplyeeTreeNodefir = new PermissionsTreeNode(PermissionsEnum.CLOUDSERVICE,
					PermissionsEnum.HOSTINGFEATURES, resourceString
							.getLocalizedString("cloudSettingPermission"), true);
			treeNodeSet.add(emplyeeTreeNodefir);
		}
		

		if ("true".equals(permissionSet.getGroup())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
		
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(PermissionsEnum.GROUP,
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					resourceString.getLocalizedString("groupManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getSystem())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(PermissionsEnum.SYSTEM,
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					resourceString
							.getLocalizedString("systemManagementPermission"), true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getFileDistribution())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.FILEDISTRIBUTION,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("printerDriverManagement"), true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getAdvancedFeatureBasic())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));


			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.ADVANCEDFEATUREBASIC,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("advancedFeaturesBasic"), true);

			treeNodeSet.add(permissionsTreeNode);

		}
		if ("true".equals(permissionSet.getDeviceCloning())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
					adminPermissionCaption, true)); 

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.DEVICECLONING,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("deviceCloningPermission"), true);
			treeNodeSet.add(permissionsTreeNode);

		}
		if ("true".equals(permissionSet.getPowerManagement())) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
					adminPermissionCaption, true)); 

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.POWERMANAGEMENT,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("powerManagementPermission"), true);
			treeNodeSet.add(permissionsTreeNode);

		}
		
	
		// In the login domain, the three service flags become one SERVICEFEATURES node with no
		// children, and their values go into the shared map. A null domainId never matches, so it
		// takes the else branch.
		if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(domainId)) {
			if ("true".equals(permissionSet.getService())
					|| "true".equals(permissionSet.getFirmwareUpdate())
					|| "true".equals(permissionSet.getFieldSupportSystem())) {
				
				PermissionsTreeNode serviceFeaturesNode = new PermissionsTreeNode(
						PermissionsEnum.SERVICEFEATURES, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true);

				treeNodeSet.add(serviceFeaturesNode);
				// Null becomes "false", and any other value is copied as it is. For example,
				// service null with firmwareUpdate "true" stores service=false and
				// firmwareUpdate=true.
				String service = permissionSet.getService() == null ? "false"
						: permissionSet.getService();
				String filedSupportSystem = permissionSet
						.getFieldSupportSystem() == null ? "false" : permissionSet
						.getFieldSupportSystem();
				String firmwareUpdate = permissionSet.getFirmwareUpdate() == null ? "false"
						: permissionSet.getFirmwareUpdate();

				permissionListMap.put("service", service);
				permissionListMap.put("fieldSupportSystem", filedSupportSystem);
				permissionListMap.put("firmwareUpdate", firmwareUpdate);

			}

		} else {
			// In other domains, each enabled service flag adds its own child under one
			// SERVICEPERMISSIONS group, which is de-duplicated in the set, and the map keeps its
			// reset values.
			if ("true".equals(permissionSet.getService())) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true)); 

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.SERVICE,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("serviceBasicPermission"), true);
				treeNodeSet.add(permissionsTreeNode);
			}

			if ("true".equals(permissionSet.getFieldSupportSystem())) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true)); 

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.FIELDSUPPORTSYSTEM,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("fieldSupportSystemPermission"),
						true);
				treeNodeSet.add(permissionsTreeNode);
			}

			if ("true".equals(permissionSet.getFirmwareUpdate())) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true));

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.FIRMWAREUPDATE,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("firmwareUpdatePermission"), true);
				treeNodeSet.add(permissionsTreeNode);

			}
		}

		if ("true".equals(permissionSet.getAccount())) {
			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ACCOUNTFEATURES, PermissionsEnum.ALLPERMISSIONS,
					accountFeaturesCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.ACCOUNT, PermissionsEnum.ACCOUNTFEATURES,
					resourceString
							.getLocalizedString("accountManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}

		if ("true".equals(permissionSet.getDomain())) {
			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ACCOUNTFEATURES, PermissionsEnum.ALLPERMISSIONS,
					accountFeaturesCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.DOMAIN, PermissionsEnum.ACCOUNTFEATURES,
					resourceString.getLocalizedString("domainManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}

		
		// Agent install hangs directly under the all-permissions node, with no group node in
		// between.
		if ("true".equals(permissionSet.getAgentInstall())) {
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.AGENTINSTALL, PermissionsEnum.ALLPERMISSIONS,
					resourceString.getLocalizedString("agentInstallPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}
		
		// The parent of every group node and of agent install; its ParentId ROOT matches the
		// tree's root value.
		PermissionsTreeNode rootTreeNode = new PermissionsTreeNode(
				PermissionsEnum.ALLPERMISSIONS, PermissionsEnum.ROOT,
				resourceString.getLocalizedString("all"), true);

		treeNodeSet.add(rootTreeNode);
		return treeNodeSet;
	}

	/**
	 * Same layout as the overload with no arguments, but a node is also added when its name is in
	 * permList even though the flag is not "true". permList must not be null, since contains is
	 * called on it.
	 */
	public Set<PermissionsTreeNode> processPermissionTree(List<String> permList) {
		Set<PermissionsTreeNode> treeNodeSet = new LinkedHashSet<PermissionsTreeNode>();
		permissionListMap.put("service", "false");
		permissionListMap.put("fieldSupportSystem", "false");
		permissionListMap.put("firmwareUpdate", "false");

		if ("true".equals(permissionSet.getCloudService()) || permList.contains("cloudService")) {

			treeNodeSet.add(new PermissionsTreeNode(PermissionsEnum.HOSTINGFEATURES,
				PermissionsEnum.ALLPERMISSIONS, hostingFeaturesCaption, true));
		
			PermissionsTreeNode emplyeeTreeNodefir = new PermissionsTreeNode(PermissionsEnum.CLOUDSERVICE,
					PermissionsEnum.HOSTINGFEATURES, resourceString
							.getLocalizedString("cloudSettingPermission"), true);
			treeNodeSet.add(emplyeeTreeNodefir);
		}
		

		if ("true".equals(permissionSet.getGroup()) || permList.contains("group")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
		
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(PermissionsEnum.GROUP,
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					resourceString.getLocalizedString("groupManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getSystem()) || permList.contains("system")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(PermissionsEnum.SYSTEM,
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					resourceString
							.getLocalizedString("systemManagementPermission"), true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getFileDistribution()) || permList.contains("fileDistribution")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.FILEDISTRIBUTION,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("printerDriverManagement"), true);
			treeNodeSet.add(permissionsTreeNode);
		}
		if ("true".equals(permissionSet.getAdvancedFeatureBasic()) || permList.contains("advancedFeatureBasic")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS,
					PermissionsEnum.ALLPERMISSIONS, adminPermissionCaption, true));


			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.ADVANCEDFEATUREBASIC,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("advancedFeaturesBasic"), true);

			treeNodeSet.add(permissionsTreeNode);

		}
		if ("true".equals(permissionSet.getDeviceCloning()) || permList.contains("deviceCloning")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
					adminPermissionCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.DEVICECLONING,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("deviceCloningPermission"), true);
			treeNodeSet.add(permissionsTreeNode);

		}
		if ("true".equals(permissionSet.getPowerManagement()) || permList.contains("powerManagement")) {

			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ADMINISTRATORPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
					adminPermissionCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.POWERMANAGEMENT,
					PermissionsEnum.ADMINISTRATORPERMISSIONS, resourceString
							.getLocalizedString("powerManagementPermission"), true);
			treeNodeSet.add(permissionsTreeNode);

		}
		
	
		if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(domainId)) {
			// If none of the three service flags is "true", the node is added only when permList
			// names one of them, and the map stays all "false". For example, all flags null with
			// permList ["service"] add the node and leave service=false.
			if (!"true".equals(permissionSet.getService())
					&& !"true".equals(permissionSet.getFirmwareUpdate())
					&& !"true".equals(permissionSet.getFieldSupportSystem())) {
				if (permList.contains("service")
						|| permList.contains("firmwareUpdate")
						|| permList.contains("fieldSupportSystem")) {
					PermissionsTreeNode serviceFeaturesNode = new PermissionsTreeNode(
							PermissionsEnum.SERVICEFEATURES, PermissionsEnum.ALLPERMISSIONS,
							servicePermCaption, true);

					treeNodeSet.add(serviceFeaturesNode);
				}
			} else {
				
				PermissionsTreeNode serviceFeaturesNode = new PermissionsTreeNode(
						PermissionsEnum.SERVICEFEATURES, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true);

				treeNodeSet.add(serviceFeaturesNode);
				String service = permissionSet.getService() == null ? "false"
						: permissionSet.getService();
				String filedSupportSystem = permissionSet
						.getFieldSupportSystem() == null ? "false" : permissionSet
						.getFieldSupportSystem();
				String firmwareUpdate = permissionSet.getFirmwareUpdate() == null ? "false"
						: permissionSet.getFirmwareUpdate();

				permissionListMap.put("service", service);
				permissionListMap.put("fieldSupportSystem", filedSupportSystem);
				permissionListMap.put("firmwareUpdate", firmwareUpdate);

			}

		} else {
			// As in the other overload, each service permission gets its own child under the
			// shared SERVICEPERMISSIONS group, here also when permList names it.
			if ("true".equals(permissionSet.getService()) || permList.contains("service")) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true)); 

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.SERVICE,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("serviceBasicPermission"), true);
				treeNodeSet.add(permissionsTreeNode);
			}

			if ("true".equals(permissionSet.getFieldSupportSystem()) || permList.contains("fieldSupportSystem")) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true)); 

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.FIELDSUPPORTSYSTEM,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("fieldSupportSystemPermission"),
						true);
				treeNodeSet.add(permissionsTreeNode);
			}

			if ("true".equals(permissionSet.getFirmwareUpdate()) || permList.contains("firmwareUpdate")) {
				treeNodeSet.add(new PermissionsTreeNode(
						PermissionsEnum.SERVICEPERMISSIONS, PermissionsEnum.ALLPERMISSIONS,
						servicePermCaption, true));

				PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
						PermissionsEnum.FIRMWAREUPDATE,
						PermissionsEnum.SERVICEPERMISSIONS, resourceString
								.getLocalizedString("firmwareUpdatePermission"), true);
				treeNodeSet.add(permissionsTreeNode);

			}
		}

		// Account and domain share one ACCOUNTFEATURES parent, and the set keeps only the first
		// copy of it.
		if ("true".equals(permissionSet.getAccount()) || permList.contains("account")) {
			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ACCOUNTFEATURES, PermissionsEnum.ALLPERMISSIONS,
					accountFeaturesCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.ACCOUNT, PermissionsEnum.ACCOUNTFEATURES,
					resourceString
							.getLocalizedString("accountManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}

		if ("true".equals(permissionSet.getDomain()) || permList.contains("domain")) {
			treeNodeSet.add(new PermissionsTreeNode(
					PermissionsEnum.ACCOUNTFEATURES, PermissionsEnum.ALLPERMISSIONS,
					accountFeaturesCaption, true));

			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.DOMAIN, PermissionsEnum.ACCOUNTFEATURES,
					resourceString.getLocalizedString("domainManagementPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}

		if ("true".equals(permissionSet.getAgentInstall()) || permList.contains("agentInstall")) {
			PermissionsTreeNode permissionsTreeNode = new PermissionsTreeNode(
					PermissionsEnum.AGENTINSTALL, PermissionsEnum.ALLPERMISSIONS,
					resourceString.getLocalizedString("agentInstallPermission"),
					true);
			treeNodeSet.add(permissionsTreeNode);
		}
		
		PermissionsTreeNode rootTreeNode = new PermissionsTreeNode(
				PermissionsEnum.ALLPERMISSIONS, PermissionsEnum.ROOT,
				resourceString.getLocalizedString("all"), true);

		treeNodeSet.add(rootTreeNode);
		return treeNodeSet;
	}

	/**
	 * Tree record whose attribute names (permissionId, ParentId, permissionName, isOpen) must
	 * match the Tree configuration and the grid field. It keeps its own permissionId so that set
	 * membership can compare nodes without reading attributes.
	 */
	public static class PermissionsTreeNode extends TreeNode {
		private PermissionsEnum permissionId;

		public PermissionsTreeNode(PermissionsEnum permissionId,
				PermissionsEnum parentId, String name, boolean isOpen) {

			setAttribute("permissionId", permissionId);
			setAttribute("ParentId", parentId);
			setAttribute("permissionName", name);
			setAttribute("isOpen", isOpen);
			// Expansion is turned off, so rows show no open or close control.
			setCanExpand(false);
			this.permissionId = permissionId;
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof PermissionsTreeNode) {
				// Enum constants are singletons, so identity comparison is enough; the name and
				// parent are ignored, which is what lets repeated group nodes collapse into one
				// set entry.
				if (((PermissionsTreeNode) object).permissionId == permissionId) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Uses the same key as equals, so equal nodes land in the same hash bucket of the
			// LinkedHashSet.
			return permissionId.hashCode();
		}

	}

}
