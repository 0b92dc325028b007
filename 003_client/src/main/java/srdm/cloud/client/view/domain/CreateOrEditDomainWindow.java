/*
 * Dialog that creates a new domain or edits the one selected in MainWindowDomainTree, depending on
 * the mode string given to the constructor. addCustomLayout builds the form: a validated domain
 * name and a read-only target group filled through a Select picker. In edit mode it then fetches
 * the domain to prefill the form. The OK button validates the form, then adds a domain under
 * DomainInfo's current domain or updates the selected one through DomainOperationsDS, turning
 * server error codes into localized warnings. The chosen group id lives in seletedGroupId, and
 * createDomainWindow is destroyed on success or cancel.
 */
package srdm.cloud.client.view.domain;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.cutomValidators.CustomValidatorUnicodeComparing;
import srdm.cloud.client.data.domain.DomainOperationsDS;
import srdm.cloud.client.data.domain.DriverGroupOperationsDS;
import srdm.cloud.client.data.domain.GroupTreeDS;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.listgrid.UIListGrid;
import srdm.cloud.client.view.role.CreateOrEditRoleWindow;

public class CreateOrEditDomainWindow extends AccountMgtUIPopUPWindow {
	/**
	 * Taken from getWindow() in addCustomLayout; every success path and the Cancel button destroy
	 * it, so the footer handlers rely on the layout having been built first.
	 */
	Window createDomainWindow;
	/**
	 * Fixed dialog size, returned by the AccountMgtUIWindow built in createWindow.
	 */
	private int REQUIRED_WINDOW_HEIGHT = 175;
	private int REQUIRED_WINDOW_WIDTH = 480;
	private VLayout mainLayout;
	/**
	 * "edit" selects the properties title, the prefill and the update branch of OK; any other
	 * value takes the create path.
	 */
	private String mode="";
	/**
	 * Sent as targetGroupId on both create and edit; stays null until the prefill or an outside
	 * caller sets it.
	 */
	private String seletedGroupId;
	protected DynamicForm userPreferenceDynamicForm;
	TextItem domainNameTextItem; 
	TextItem targetGroupTextItem;
	ButtonItem selectButton;
	/**
	 * Holds the new domain's id from the create response so the later role prompt callback can
	 * hand it to CreateOrEditRoleWindow.
	 */
	String domainId = "";
	/**
	 * Shared data source instance; updateDomainInfo swaps in a fresh one before fetching.
	 */
	DomainOperationsDS domainOperationsDS = DomainOperationsDS.getInstance();
	
	public CreateOrEditDomainWindow(String Mode)
	{
		mode=Mode;
	}
	
	@Override
	public UIListGrid createListGrid() {
		// No grid here: the dialog shows only the form and footer buttons.
		return null;
	}

	@Override
	public String getTitle() {
		if(mode=="edit")
		{
			return resourceString.getLocalizedString("properties");
		}
		return resourceString.getLocalizedString("createDomain");
	}

	@Override
	public void addHandler() {
	
	}

	@Override
	public AccountMgtUIWindow createWindow() {
		// Anonymous window using this dialog's fixed size; its destroyWindow destroys this dialog.
		return new AccountMgtUIWindow(getTitle()) {
			@Override
			public int getRequiredWindowHeight() {
				return REQUIRED_WINDOW_HEIGHT;
			}
			@Override
			public int getRequiredWindowWidth() {
				return  REQUIRED_WINDOW_WIDTH;
			}
			
			@Override
			public void destroyWindow() {
				destroy();
			}
		};
	}

	@Override
	public int getLayoutMinHeight() {
		return 150;
	}

	@Override
	public int getLayoutMinWidth() {
		return 200;
	}
	public void openCreateOREditGroupWindow() {
		openWindow();
		
	}

	@Override
	public void addCustomLayout(VLayout layout) {
		// The form is rebuilt on every layout call, replacing the field references the handlers
		// read.
		mainLayout = new VLayout();
		createDomainWindow=getWindow();
		getUserPreferenceDynamicForm();
		layout.setAlign(VerticalAlignment.TOP);
		mainLayout.setMembersMargin(5);
		layout.setMinHeight(0);
		layout.setWidth100();
		mainLayout.addMember(userPreferenceDynamicForm);
		layout.addMember(mainLayout);
		// The prefill runs after the form exists, because its callback writes into the text items.
		if(mode == "edit")
		{
			this.updateDomainInfo();
		}
	}

	@Override
	public HLayout createFooterLayout() {
		HLayout okAndCancelLayoput = new HLayout();
		okAndCancelLayoput.setHeight("50");
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMembersMargin(5);
		okAndCancelLayoput.setMargin(10);
		IButton okButton = new IButton();
		okButton.setID("createOrEditDomain_OKButton");
		okButton.setAutoFit(true);
		okButton.setTitle(resourceString.getLocalizedString("ok"));		
		okButton.setAlign(Alignment.CENTER);
		okButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Nothing is sent unless every item validator passes, including the target group
				// check.
				if(userPreferenceDynamicForm.validate())
				{
					if(mode!="edit")
					{
						// The fields travel as request attributes while the record stays empty;
						// the parent is DomainInfo's current domain, not the tree selection.
						DSRequest createDomainrequest = new DSRequest();
						createDomainrequest.setAttribute("domainName",domainNameTextItem.getDisplayValue());
						createDomainrequest.setAttribute("targetGroupId",getSeletedGroupId());
						createDomainrequest.setAttribute("parentDomainId", DomainInfo.getInstance().getDomainId());
						domainOperationsDS.addData(new Record(), new DSCallback() {
							@Override
							public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
								// The data source's own error code takes priority over the
								// response attribute; an empty or null code means success.
								String errorCode = "";
								if (DomainOperationsDS.getInstance().getErrorCode() != null) {
									errorCode = DomainOperationsDS.getInstance().getErrorCode();
								} else {
									errorCode = dsResponse.getAttribute("errorCode");
								}
								if (errorCode != null && !errorCode.isEmpty()) {
									// Each known code maps to one localized message, e.g. "e0042"
									// also matches and shows domainNameAlreadyExist.
									if("E0001".equalsIgnoreCase(errorCode)){
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("unableToCommunicateWithServer"));
									} else if("E0004".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("JsonParserError"));
									} else if("E0011".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("parameterCheckError"));
									} else if("E0014".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("invalidValue"));
									} else if("E0018".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("specifiedGroupDoesnotExist"));
									} else if("E0024".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("permissionNotAvailable"));
									} else if("E0042".equalsIgnoreCase(errorCode)) {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("domainNameAlreadyExist"));
									} else {
										SC.warn(resourceString.getLocalizedString("error"),
												resourceString.getLocalizedString("failedToCreateDomain"));
									}
									return;
								}
								// On success the dialog closes and the domain tree reloads at the
								// currently selected domain.
								createDomainWindow.destroy();
								MainWindowDomainTree.getInstance().reloadDomainTree(
										MainWindowDomainTree.getInstance().getSeletedDomainId());
									// A driver group is requested for the new domain id; its
									// callback ignores the result, so a failure there is not
									// reported.
									DriverGroupOperationsDS createDriverGroup = new DriverGroupOperationsDS();
									DSRequest createDriverGroupRequest = new DSRequest();
									createDriverGroupRequest.setAttribute("domainId", dsResponse.getAttribute("domainId"));
									createDriverGroup.addData(new Record(), new DSCallback() {
										@Override
										public void execute(DSResponse dsResponse,Object data,DSRequest dsRequest) {
											
										}
									}, createDriverGroupRequest);
								// Both permission flags must be the exact string "true" for the
								// user to be offered role creation; otherwise only a success
								// notice appears.
								if("true".equals(PermissionSet.getInstance().getAccountOfOwnDomain())&&"true".equals(PermissionSet.getInstance().getAccount()))
								{
							    domainId = dsResponse.getAttribute("domainId");
								SC.ask(resourceString.getLocalizedString("domainCreationSuccess"),new BooleanCallback() {				
									@Override
									public void execute(Boolean value) {
									// Null means the prompt was dismissed, treated like a no.
									if(value != null && value)
									{      
									CreateOrEditRoleWindow createRoleWindow = new CreateOrEditRoleWindow("create",domainId,getSeletedGroupId());
									createRoleWindow.openWindow();
									}
									}
							    });
								}else{
									SC.say(resourceString.getLocalizedString("success"),
											resourceString.getLocalizedString("createDmnSuccess"));
								}
								
							}
						},createDomainrequest);
					}
					
				else	
					{
				// When DomainInfo's domain is the login's own domain, OK just closes the dialog
				// without sending an update.
				if (LoginInfo.getLoginId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
					createDomainWindow.destroy();
				} else {
					DSRequest editDomainrequest = new DSRequest();
					editDomainrequest.setAttribute("domainName",domainNameTextItem.getDisplayValue());
					editDomainrequest.setAttribute("targetGroupId",getSeletedGroupId());
					// The edit targets the tree's selected domain, while the create path uses
					// DomainInfo's domain as parent.
					editDomainrequest.setAttribute("domainId", MainWindowDomainTree.getInstance().getSeletedDomainId());
					domainOperationsDS.updateData(new Record(), new DSCallback() {
						@Override
						public void execute(DSResponse dsResponse, Object data,DSRequest dsRequest) {
							String errorCode = "";
							if (DomainOperationsDS.getInstance()
									.getErrorCode() != null) {
								errorCode = DomainOperationsDS
										.getInstance().getErrorCode();
							} else {
								errorCode = dsResponse
										.getAttribute("errorCode");
							}
							if (errorCode != null && !errorCode.isEmpty()) {
								if ("E0001"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("unableToCommunicateWithServer"));
								} else if ("E0004"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("JsonParserError"));
								} else if ("E0011"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("parameterCheckError"));
								} else if ("E0014"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("invalidValue"));
								} else if ("E0017"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("deletePemissionsUnderRoles"));
								} else if ("E0018"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("specifiedGroupDoesnotExist"));
								} else if ("E0019"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("specifiedDomainDoesnotExist"));
								} else if ("E0024"
										.equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("permissionNotAvailable"));
								} else if ("E0042".equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
											.getLocalizedString("error"),
											resourceString
													.getLocalizedString("domainNameAlreadyExist"));
								} else {
									// Unknown codes on edit show the generic requestFailed
									// message.
									SC.warn(
											resourceString
													.getLocalizedString("error"),
											resourceString
													.getLocalizedString("requestFailed"));
								}
								return;
							}	
							// DomainInfo's target group is updated before the whole tree reloads,
							// so later views see the new group.
							DomainInfo.getInstance().setTargetGroupId(getSeletedGroupId());
							createDomainWindow.destroy();
							MainWindowDomainTree.getInstance().reloadCompleteTree();
						}
						},editDomainrequest);
					}
				}
				}
			}
		});
		IButton cancelButton = new IButton(resourceString.getLocalizedString("cancel"));
		cancelButton.setAutoFit(true);
		cancelButton.setID("createOrEditDomain_CancelButton");
		cancelButton.setAlign(Alignment.CENTER);
		cancelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				createDomainWindow.destroy();
			}
		});
		okAndCancelLayoput.addMember(okButton);
		okAndCancelLayoput.addMember(cancelButton);
		setOkButton(okButton);
		setCancelButton(cancelButton);
		return okAndCancelLayoput;
	}
	
	protected DynamicForm getUserPreferenceDynamicForm() {
		// Builds a fresh form and fresh items on each call and stores them in the fields.
		userPreferenceDynamicForm = new DynamicForm();
		userPreferenceDynamicForm.setRequiredTitlePrefix("");
		userPreferenceDynamicForm.setHiliteRequiredFields(false);
		userPreferenceDynamicForm.setHiliteRequiredFields(false);
		userPreferenceDynamicForm.setColWidths(new Object[] { 100 });
		userPreferenceDynamicForm.setNumCols(4);
		userPreferenceDynamicForm.setAlign(Alignment.CENTER);
		userPreferenceDynamicForm.setAutoFocus(true);
		userPreferenceDynamicForm.setLeft(285);
		userPreferenceDynamicForm.setMargin(15);
		userPreferenceDynamicForm.setID("createOrEditDomain_DynamicForm");
		LengthRangeValidator domainNameLengthValidator = new LengthRangeValidator();
		// Names longer than 64 characters fail.
		domainNameLengthValidator.setMax(64);// set max size
		domainNameLengthValidator.setStopIfFalse(true);
		RegExpValidator domainNameStringValidatorForSpeacialChar = new RegExpValidator();
		// Anchored at both ends, so any one of < > / : * ? " | anywhere in the name rejects it.
		domainNameStringValidatorForSpeacialChar.setExpression("^([^<>/:*?\"|])*$");
		domainNameStringValidatorForSpeacialChar.setStopIfFalse(true);
		RegExpValidator domainNameStringValidatorForSpace = new RegExpValidator();
		// Unanchored, so it passes if at least one non-whitespace character exists: "   " fails, "
		// a " passes.
		domainNameStringValidatorForSpace.setExpression("[\\S]");
		domainNameStringValidatorForSpace.setStopIfFalse(true);
		CustomValidatorUnicodeComparing customValidatorForSpecialcharacterForgroupName = new CustomValidatorUnicodeComparing();
		// With stop-if-false on each, only the first failing validator reports, in the order
		// length, whitespace, special characters, then the Unicode check.
		customValidatorForSpecialcharacterForgroupName.setStopIfFalse(true);			
		domainNameTextItem = new TextItem();		
		domainNameTextItem.setTitle(resourceString.getLocalizedString("domainName"));
		domainNameTextItem.setRequired(true);
		domainNameTextItem.setLeft(300);
		domainNameTextItem.setWidth(250);
		domainNameTextItem.setName("domainName");
		domainNameTextItem.setWrapTitle(false);
		domainNameTextItem.setShowErrorStyle(false);
		domainNameTextItem.setValidateOnExit(true);
		domainNameTextItem.setAttributeAsJavaObject("ID", "PAGE_CreateDomainWin_TextItem_DomainNameTextItem");
		domainNameTextItem.setValidators(domainNameLengthValidator,domainNameStringValidatorForSpace,domainNameStringValidatorForSpeacialChar,customValidatorForSpecialcharacterForgroupName);
		// Editing the login's own domain locks the name.
		if (LoginInfo.getLoginId().equalsIgnoreCase(MainWindowDomainTree.getInstance().getSeletedDomainId())&& mode.equalsIgnoreCase("edit")) {
			domainNameTextItem.disable();
		}
		domainNameTextItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				// On leaving the field, the error icon is shown if validation fails or the value
				// is empty.
				if (domainNameTextItem.validate() == false)
	    			domainNameTextItem.setShowErrorIcon(true);
				else if (domainNameTextItem.getValueAsString() == null || domainNameTextItem.getValueAsString().isEmpty()) 
					domainNameTextItem.setShowErrorIcon(true);
			}
		});
		
		targetGroupTextItem = new TextItem();
		targetGroupTextItem.setTitle(resourceString.getLocalizedString("targetGroup"));
		targetGroupTextItem.setName("targetGroupName");
		targetGroupTextItem.setWrapTitle(false);
		targetGroupTextItem.setWidth(250);
		// Read-only, so the value only comes from the prefill or from the Select flow.
		targetGroupTextItem.setCanEdit(false);
		targetGroupTextItem.setShowErrorStyle(false);	
		if (LoginInfo.getLoginId().equalsIgnoreCase(MainWindowDomainTree.getInstance().getSeletedDomainId())&& mode.equalsIgnoreCase("edit")) {
		targetGroupTextItem.disable();
		}
		// Fails on null or an empty string with the pleaseSelectTargetGroup message, so OK cannot
		// proceed without a group.
		CustomValidator targetGroupValidator = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				if((value == null) || (value.toString().length() == 0))
				{
					setErrorMessage(resourceString.getLocalizedString("pleaseSelectTargetGroup"));
					return false;
				}
				return true;
			}
		};
		targetGroupTextItem.setValidators(targetGroupValidator);
		selectButton = new ButtonItem(resourceString.getLocalizedString("select"));
		selectButton.setStartRow(false);
		selectButton.setID("createOrEditDomain_SelectButton");
		selectButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			
			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				
				// Old target group errors are cleared before the picker opens.
				CreateOrEditDomainWindow.this.targetGroupTextItem.clearErrors();
				GroupTreeDS getGroupList= new GroupTreeDS();
				Criteria getGroupListCriteria = new Criteria();
				// The "domain" operation value tells the group tree source which list to fetch.
				getGroupListCriteria.setAttribute("operation", "domain");
				getGroupList.fetchData(getGroupListCriteria,new DSCallback() {
					
					@Override
					public void execute(DSResponse dsResponse, Object data,DSRequest dsRequest) {
						String errorCode = dsResponse.getAttribute("errorCode");
						String errorMessage = dsResponse.getAttribute("errorMessage");
						// Only an error code together with that exact message, compared ignoring
						// case, blocks the picker; other error codes still open it.
						if(errorCode!= null && !errorCode.isEmpty() && errorMessage.equalsIgnoreCase("Group Not found!!."))
						{
							SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("loginIssueWithloginAccountGroup"));
							return;
							
						}
							// Opens the group picker in "domain" mode with this dialog and the
							// login's group id.
							UpdateGroupProperties updateGroupProperties = new UpdateGroupProperties("domain",CreateOrEditDomainWindow.this,LoginInfo.getGroupId());
							updateGroupProperties.openCreateOREditGroupWindow();
							
					}
				});
			
			}
		});
		userPreferenceDynamicForm.setItems(domainNameTextItem,new SpacerItem(),targetGroupTextItem,selectButton);
		
		return userPreferenceDynamicForm;
	}
	
	public String getSeletedGroupId() {
		return seletedGroupId;
	}
	
	public void setSeletedGroupId(String seletedGroupId) {
		// A null id is ignored, so an earlier selection stays in place.
		if(seletedGroupId!=null)
		{
		this.seletedGroupId = seletedGroupId;
		}
	}
	/**
	 * Loads the tree-selected domain and fills the form: it stores the target group id, sets and
	 * validates the name so errors show at once, and sets the group name. When the domain is the
	 * login's own, it disables the Select button and both fields.
	 */
	protected void updateDomainInfo() {
		Criteria criteria = new Criteria();
		criteria.setAttribute("domainId", MainWindowDomainTree.getInstance()
				.getSeletedDomainId());
		DSRequest dsrequest = new DSRequest();
		domainOperationsDS = new DomainOperationsDS();
		domainOperationsDS.fetchData(criteria, new DSCallback() {
			@Override
			public void execute(DSResponse dsResponse, Object data,
					DSRequest dsRequest) {
				String domainName = dsResponse.getAttribute("domainName");
				String targetGroup = dsResponse.getAttribute("targetGroupName");
				setSeletedGroupId(dsResponse.getAttribute("targetGroupId"));
				domainNameTextItem.setValue(domainName);
				// Validating right after setting the value shows any rule the stored name breaks
				// before the user edits it.
				domainNameTextItem.validate();
				targetGroupTextItem.setValue(targetGroup);
				if (LoginInfo.getLoginId().equalsIgnoreCase(MainWindowDomainTree
						.getInstance().getSeletedDomainId())) {
					selectButton.disable();
					domainNameTextItem.disable();
					targetGroupTextItem.disable();
				}
			}
		}, dsrequest);
	}
}
