/*
 * Shows a dialog with a group tree that loads on demand from GroupTreeDS, filtered by the
 * operation and the target group id, and hands the chosen group back to the calling domain or
 * account window. The constructors record the caller and the target. addCustomLayout keeps the
 * window and builds the tree, and the tree's data-arrived handler preselects the target group as
 * its children load. Both that preselection and a row click write groupName and groupId. The OK
 * handler copies these into the caller before destroying the window, while Cancel and the close
 * box destroy it without copying.
 */
package srdm.cloud.client.view.domain;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Hilite;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.TreeModelType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.data.domain.GroupTreeDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.account.CreateOrEditAccountWindow;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * Dialog for selecting the target group of a domain or an account.
 * 
 */
public class UpdateGroupProperties extends AccountMgtUIPopUPWindow {
	/**
	 * Fixed height that the window built in createWindow reports; paired with
	 * REQUIRED_WINDOW_WIDTH, giving a 610 by 360 dialog.
	 */
	private int REQUIRED_WINDOW_HEIGHT = 360;
	private int REQUIRED_WINDOW_WIDTH  = 610;

	private VLayout mainLayout = new VLayout();
	/**
	 * Set only in addCustomLayout, and the OK and Cancel handlers destroy the dialog through it,
	 * so those buttons depend on the layout having been built first.
	 */
	Window updateGroupPropertiesWindow;

	/**
	 * Written by the click handler and by the data-arrived preselection, and read by OK; the most
	 * recent of the two writes wins.
	 */
	String groupId;
	String groupName;

	private VLayout treeVLayout;
	TreeGrid grouptreeGrid;
	HLayout groupListLayout;

	/**
	 * Each constructor fills only one of these two caller fields, so the other stays null.
	 */
	CreateOrEditDomainWindow createOrEditDomainWindow;
	CreateOrEditAccountWindow createOrEditAccountWindow;
	/**
	 * Chooses the caller on OK: "account" in any letter case selects the account window, and every
	 * other value selects the domain window. It must match the constructor used, because OK
	 * dereferences the field it selects.
	 */
	String operation;
	/**
	 * Sent as fetch criteria and compared with each arrived child's groupId to decide which node
	 * to preselect and open.
	 */
	String targetGroupId ;

	/**
	 * Use this constructor when a domain window is the caller; pass an operation other than
	 * "account".
	 */
	public UpdateGroupProperties(String operation,
			CreateOrEditDomainWindow createOrEditDomainWindow,
			String targetGroupId) {
		this.createOrEditDomainWindow = createOrEditDomainWindow;
		this.operation = operation;
		this.targetGroupId = targetGroupId;

	}

	/**
	 * Use this constructor when an account window is the caller; pass "account" as the operation
	 * so that OK writes into this window.
	 */
	public UpdateGroupProperties(String operation,
			CreateOrEditAccountWindow createOrEditAccountWindow,
			String targetGroupId) {
		this.createOrEditAccountWindow = createOrEditAccountWindow;
		this.operation = operation;
		this.targetGroupId = targetGroupId;

	}

	/**
	 * Holds the id of the selected row: the target group once it arrives, then the last clicked
	 * row; null while neither has happened.
	 */
	public String getGroupId() {
		return this.groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public UIListGrid createListGrid() {
		// No list grid is used here; the dialog's content is the tree grid built in
		// getWindowLayout.
		return null;
	}

	@Override
	public String getTitle() {
		return resourceString.getLocalizedString("selectGroup");
	}

	@Override
	public void addHandler() {

		// The title-bar close discards any selection, since it destroys the window without writing
		// to the caller.
		getWindow().addCloseClickHandler(new CloseClickHandler() {

			@Override
			public void onCloseClick(CloseClickEvent event) {
				getWindow().destroy();

			}
		});
	}

	@Override
	public AccountMgtUIWindow createWindow() {
		// The anonymous window reports the fixed size from the fields above, and its destroyWindow
		// destroys the window itself.
		return new AccountMgtUIWindow(getTitle()) {

			@Override
			public int getRequiredWindowHeight() {
				return REQUIRED_WINDOW_HEIGHT;
			}

			@Override
			public int getRequiredWindowWidth() {
				return REQUIRED_WINDOW_WIDTH;
			}

			@Override
			public void destroyWindow() {
				destroy();

			}
		};
	}

	@Override
	public HLayout createFooterLayout() {
		HLayout okAndCancelLayoput = new HLayout();
		okAndCancelLayoput.setWidth100();
		okAndCancelLayoput.setHeight("50");
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMembersMargin(5);
		okAndCancelLayoput.setMargin(10);

		IButton okButton = new IButton();
		okButton.setAutoFit(true);
		okButton.setID("groupSelection_OkButton");
		okButton.setTitle(resourceString.getLocalizedString("ok"));
		okButton.setAlign(Alignment.CENTER);
		// Copies the selected group's name and id into the calling window and then closes this
		// dialog. Before the target group has arrived or a row is clicked, both values are null.
		okButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

					// If operation were null, this call would throw; equalsIgnoreCase means
					// "Account" also takes this branch.
					if (operation.equalsIgnoreCase("account")) {

						createOrEditAccountWindow.getTargetGroupAccTextItem()
								.setValue(getGroupName());
						createOrEditAccountWindow.setSeletedGroupId(getGroupId());
						updateGroupPropertiesWindow.destroy();

					}

					else {

						createOrEditDomainWindow.targetGroupTextItem
								.setValue(getGroupName());
          createOrEditDomainWindow.setSeletedGroupId(getGroupId());

						updateGroupPropertiesWindow.destroy();

					}
				

			}
		});

		IButton cancelButton = new IButton(
				resourceString.getLocalizedString("cancel"));
		cancelButton.setAutoFit(true);
		cancelButton.setID("groupSelection_CancelButton");
		cancelButton.setAlign(Alignment.CENTER);
		cancelButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				// Cancel leaves the caller's text item and selected id untouched.
				updateGroupPropertiesWindow.destroy();
			}
		});

		okAndCancelLayoput.addMember(okButton);
		okAndCancelLayoput.addMember(cancelButton);

		// Registers both buttons with the base window.
		this.setOkButton(okButton);
		this.setCancelButton(cancelButton);

		return okAndCancelLayoput;
	}

	/**
	 * Only delegates to the base class's openWindow.
	 */
	public void openCreateOREditGroupWindow() {
		openWindow();
	}

	@Override
	public void addCustomLayout(VLayout layout) {
		mainLayout = new VLayout();
		// Captures the window here, after the base class has created it, so the button handlers
		// can destroy it later.
		updateGroupPropertiesWindow = getWindow();
		layout.setAlign(VerticalAlignment.TOP);
		layout.setMinHeight(0);
		mainLayout.addMember(getWindowLayout());
		layout.addMember(mainLayout);

	}

	/**
	 * Builds a single-selection, read-only tree showing one groupName column with HTML escaped, so
	 * group names render as text.
	 */
	private HLayout getWindowLayout() {
		this.groupListLayout = new HLayout();
		this.groupListLayout.setID("groupSelection_Layout");
		this.groupListLayout.setWidth100();
		this.groupListLayout.setHeight("70%");

		this.treeVLayout = new VLayout();
		this.treeVLayout.setHeight("100%");
		this.treeVLayout.setStyleName("LeftMargin");
		this.treeVLayout.setOverflow(Overflow.AUTO);
		this.treeVLayout.setShowResizeBar(true);
		this.treeVLayout.setMembersMargin(2);

		this.grouptreeGrid = new TreeGrid();
		this.grouptreeGrid.setWidth100();
		this.grouptreeGrid.setHeight100();

		this.grouptreeGrid.setNodeIcon(ImageUrls.IMG_TREE_GENERAL_GROUP);
		this.grouptreeGrid.setFolderIcon(ImageUrls.IMG_TREE_GENERAL_GROUP);
		this.grouptreeGrid.setShowOpenIcons(false);
		this.grouptreeGrid.setClosedIconSuffix("");
		this.grouptreeGrid.setCellHeight(30);

		this.grouptreeGrid.setCanEdit(false);
		this.grouptreeGrid.setSelectionType(SelectionStyle.SINGLE);
		this.grouptreeGrid.setCanFreezeFields(false);
		this.grouptreeGrid.setLeaveScrollbarGap(false);
		this.grouptreeGrid.setCanAutoFitFields(true);
		this.grouptreeGrid.setTreeFieldTitle("groupName");
		this.grouptreeGrid.setShowEmptyMessage(true);
		this.grouptreeGrid.setLoadingDataMessage(resourceString
				.getLocalizedString("loadingGroups"));
		this.grouptreeGrid.setAutoFitFieldsFillViewport(true);
		this.grouptreeGrid.setAutoFitExpandField("groupName");
		this.grouptreeGrid.setAutoFitFieldWidths(true);

		// Together with the next three calls, folders fetch their children only when opened, in
		// pages of 30 rows, loaded progressively.
		this.grouptreeGrid.setLoadDataOnDemand(true);
		this.grouptreeGrid.setDataFetchMode(FetchMode.PAGED);
		this.grouptreeGrid.setDataPageSize(30);
		this.grouptreeGrid.setProgressiveLoading(true);

		// These criteria go with the grid's fetches, so the data source receives the operation and
		// the target id.
		Criteria getGroupListCriteria = new Criteria();
		getGroupListCriteria.setAttribute("operation", this.operation);
		getGroupListCriteria.setAttribute("targetGroupId", this.targetGroupId);

		this.grouptreeGrid.setInitialCriteria(getGroupListCriteria);

		this.grouptreeGrid.setDataSource(GroupTreeDS.getInstance());
		this.grouptreeGrid.setAutoFetchData(true);
		this.grouptreeGrid.setShowHeader(false);

		TreeGridField groupNameTreeGridField = new TreeGridField(
				"groupName");
		groupNameTreeGridField.setShowTitle(false);
		groupNameTreeGridField.setEscapeHTML(true);

		this.grouptreeGrid.setFields(groupNameTreeGridField);
		this.grouptreeGrid.setCanMultiSort(false);
		this.grouptreeGrid.addCellClickHandler(groupTreeClickHandler);
		this.grouptreeGrid.addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {
				// getEventRow is negative when the mouse is not over a row, so the pointer cursor
				// shows only over actual rows.
				int eventrw = grouptreeGrid.getEventRow();
				if (eventrw >= 0) {
					grouptreeGrid.getBody().setCursor(Cursor.POINTER);
				} else {
					grouptreeGrid.getBody().setCursor(Cursor.DEFAULT);
				}

			}
		});

		// One Hilite with no criteria set is installed.
		Hilite[] hilites = new Hilite[1];
		Hilite hilite = new Hilite() {
		};
		hilites[0] = hilite;
		this.grouptreeGrid.setHilites(hilites);

		this.treeVLayout.addMember(grouptreeGrid);

		this.grouptreeGrid.addDataArrivedHandler(new DataArrivedHandler() {

			@Override
			public void onDataArrived(DataArrivedEvent event) {

				TreeNode dataArrivedGroupTreeNode = event.getParentNode();
				// The model type is set to CHILDREN before the arrived children are read from the
				// tree.
				grouptreeGrid.getData().setModelType(TreeModelType.CHILDREN);
				TreeNode[] dataArrivedChildNodes = grouptreeGrid.getTree()
						.getChildren(dataArrivedGroupTreeNode);

				// Walks only the batch that has just arrived under the parent node; if no child in
				// it matches targetGroupId, nothing is selected and the recorded name and id keep
				// their earlier values.
				for (int iNode = 0; iNode < dataArrivedChildNodes.length; iNode++) {
					String groupId = dataArrivedChildNodes[iNode]
							.getAttribute("groupId");

					// Only the child that matches the current target is selected, and its name
					// and id are recorded so that OK passes the values of the selected row.
					// Opening the folder that matches the current target fetches its children.
					// This repeats the handler one level deeper, which expands the tree down to
					// the target group.
					if(groupId.equals(targetGroupId)) {
						grouptreeGrid
								.selectSingleRecord(dataArrivedChildNodes[iNode]);
						setGroupName(dataArrivedChildNodes[iNode].getAttribute("groupName"));
						setGroupId(groupId);
						grouptreeGrid.getTree().openFolder(
								dataArrivedChildNodes[iNode]);
					}

				}

			}
		});

		// The section stack receives the grid in its one expandable section.
		SectionStack grpDetailsStack = new SectionStack();
		grpDetailsStack.setAutoHeight();
		grpDetailsStack.setHeight100();

		SectionStackSection groupIdentificationSection = new SectionStackSection();
		groupIdentificationSection.setCanCollapse(true);
		groupIdentificationSection.setExpanded(true);
		groupIdentificationSection.setTitle(resourceString
				.getLocalizedString("permissionList"));
		groupIdentificationSection
				.setName("page_getgroupWindow_SectionStackSection_CheckBox");
		groupIdentificationSection.addItem(grouptreeGrid);
		grouptreeGrid.setCanAutoFitFields(true);
		grouptreeGrid.setCanFreezeFields(false);
		grpDetailsStack
				.setSections(new SectionStackSection[] { groupIdentificationSection });

		// The grid is also added straight to the returned HLayout, and it is this HLayout that
		// addCustomLayout places in the dialog.
		groupListLayout.addMember(grouptreeGrid);

		return groupListLayout;
	}

	/**
	 * Any clicked cell replaces both recorded values with that row's, overriding the preselected
	 * target. For example, clicking a sibling of the target and then OK returns the sibling's name
	 * and id.
	 */
	private CellClickHandler groupTreeClickHandler = new CellClickHandler() {

		@Override
		public void onCellClick(CellClickEvent event) {
			ListGridRecord rec = event.getRecord();
			setGroupName(rec.getAttribute("groupName"));
			setGroupId(rec.getAttribute("groupId"));
		}
	};

}
