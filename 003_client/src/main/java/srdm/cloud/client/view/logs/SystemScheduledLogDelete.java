/*
 * Shows a popup where the user views and edits the periodic log-deletion schedule: an enable
 * checkbox, a retention period, and an hour and minute of execution. addCustomLayout builds three
 * forms, each bound to its own SystemScheduledLogDeleteDS, and a note. Building the time form
 * starts a fetch whose callback copies the stored period and flag into the other two forms and
 * enables or disables the schedule items. OK sends the four values through updateData and closes
 * the window only on success, showing a localized warning otherwise. Cancel and the window's close
 * button reset the menu label style and destroy the window.
 */
package srdm.cloud.client.view.logs;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

import srdm.cloud.client.data.logs.SystemScheduledLogDeleteDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * Creates a UIWindow to get user input for 'Scheduled Log Delete'.
 */
public class SystemScheduledLogDelete extends AccountMgtUIPopUPWindow {

	/**
	 * Fixed window size, returned by the anonymous window built in createWindow; the height is
	 * also applied as the window's minimum height in addCustomLayout.
	 */
	private int REQUIRED_WINDOW_HEIGHT  = 230;
	private int REQUIRED_WINDOW_WIDTH   = 510;
	/**
	 * The form items below are assigned by the builder methods and then read by the checkbox
	 * change handler, the fetch callback, initializeMibLocalForm and
	 * sendScheduledLogUpdateRequest, so those builders must run first.
	 */
	private SelectItem logAvailableSelectItem;
	private SelectItem executeTimeHourSelectItem;
	private SelectItem executeTimeMinuteSelectItem;
	private CheckboxItem executeLogFlag;
	private IButton okButton;
	private IButton cancelButton;
	/**
	 * Kept as fields so the fetch callback in getMibExeTimeForm can write the loaded period and
	 * flag into these forms after they are built.
	 */
	DynamicForm mibLocalForm;
	DynamicForm checkBoxForm;
	private StaticTextItem noteForData;

	@Override
	public UIListGrid createListGrid() {
		// Returns null: the window holds only forms and no list grid.
		return null;
	}

	@Override
	public String getTitle() {
		return resourceString.getLocalizedString("ScheduledLogDeleteSettings");
	}
	
	/**
	 * Left empty because every handler is attached while its widget is built.
	 */
	@Override
	public void addHandler() {

	}

	@Override
	public HLayout createFooterLayout() {
		// Builds the centered OK/Cancel row and registers both buttons with the base class through
		// setOkButton and setCancelButton.
		HLayout okAndCancelLayoput = new HLayout();
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMembersMargin(5);
		okAndCancelLayoput.setMargin(10);
		okAndCancelLayoput.setHeight(25);

		okButton = new IButton(resourceString.getLocalizedString("ok"));
		okButton.setAutoFit(true);
		okButton.setAlign(Alignment.CENTER);
		okButton.setID("page_ScheduledLogDelete_IButton_okButton");
		okButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// OK does not close the window itself; the window closes only when the update
				// callback reports no error code.
				sendScheduledLogUpdateRequest();
			}
		});

		cancelButton = new IButton(resourceString.getLocalizedString("cancel"));
		cancelButton.setAutoFit(true);
		cancelButton.setID("page_ScheduledLogDelete_IButton_cancelButton");
		cancelButton.setAlign(Alignment.CENTER);
		cancelButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Cancel destroys the window, so any unsaved choices are discarded.
				clear();
			}
		});

		okAndCancelLayoput.addMember(okButton);
		okAndCancelLayoput.addMember(cancelButton);
		setOkButton(okButton);
		setCancelButton(cancelButton);

		return okAndCancelLayoput;
	}

	@Override
	public int getLayoutMinHeight() {
		return 170;
	}

	@Override
	public int getLayoutMinWidth() {
		return 490;
	}

	@Override
	public AccountMgtUIWindow createWindow() {
		// The anonymous window takes its size from the two fields, and destroyWindow destroys this
		// popup as well.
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
	public void addCustomLayout(VLayout layout) {
		getWindow().setMinHeight(REQUIRED_WINDOW_HEIGHT);
		layout.setAlign(VerticalAlignment.TOP);
		SectionStack scheduleLogStack = new SectionStack();
		scheduleLogStack.setHeight100();
		scheduleLogStack.setWidth100();
		scheduleLogStack.setMargin(5);
		scheduleLogStack.setOverflow(Overflow.HIDDEN);
		scheduleLogStack.setBorder("0px");
		SectionStackSection scheduleLogSection = new SectionStackSection();
		scheduleLogSection.setTitle(resourceString
				.getLocalizedString("schedulelogdelete"));
		scheduleLogSection.setExpanded(true);
		scheduleLogSection.setCanCollapse(false);
		scheduleLogSection.setShowHeader(false);

		VLayout formLayout = new VLayout();
		formLayout.setLayoutLeftMargin(60);
		// Order matters: the checkbox form and the period form are built before the time form
		// because the time form's fetch callback writes into both of them.
		formLayout.addMember(getCheckBoxForm());
		formLayout.addMembers(new Canvas[]{getMIBDynamicForm(), getMibExeTimeForm()});
		VLayout note = new VLayout();
		// addNote assigns noteForData, which the change handler and initializeMibLocalForm also
		// toggle.
		note.addMember(addNote());
		note.setAlign(Alignment.CENTER);
		note.setAutoWidth();

		scheduleLogSection.setItems(new Canvas[]{formLayout, note});
		scheduleLogStack
				.setSections(new SectionStackSection[]{scheduleLogSection});
		layout.addMember(scheduleLogStack);
		// Closing with the title bar button does the same cleanup as clear, resetting the menu
		// label style, but destroys without hiding first.
		getWindow().addCloseClickHandler(new CloseClickHandler() {
			
			@Override
			public void onCloseClick(CloseClickEvent event) {
				TitleBannerControls.getInstance().ScheduledLogDeletesLabel
						.setStyleName("SubMenuItemsBGClear");
				getWindow().destroy();
						}
		});
	}

	/**
	 * This method returns the form holding the periodical delete checkbox.
	 * @return DynamicForm
	 */
	private DynamicForm getCheckBoxForm() {
		// A new form is created on every call and replaces the field, so this is meant to run once
		// per layout.
		checkBoxForm = new DynamicForm();
		checkBoxForm.setNumCols(2);
		checkBoxForm.setLeft(30);
		checkBoxForm.setAutoFocus(true);
		checkBoxForm.setMargin(5);
		checkBoxForm.setAlign(Alignment.RIGHT);
		checkBoxForm.setDisabled(false);
		checkBoxForm.setDataSource(new SystemScheduledLogDeleteDS());
		checkBoxForm.setColWidths(new Object[]{50});
		checkBoxForm.setAutoFocus(true);
		executeLogFlag = new CheckboxItem();
		executeLogFlag.setStartRow(false);
		executeLogFlag.setTitleColSpan(4);
		executeLogFlag.setTitleOrientation(TitleOrientation.RIGHT);
		executeLogFlag.setTitle(resourceString
				.getLocalizedString("executeLogPeriodicalDelete"));
		executeLogFlag.setName("execFlag");
		// The new value is turned into a string and parsed, so only a value whose text is "true"
		// (any case) enables the period, hour, minute and note; anything else disables them.
		executeLogFlag.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				boolean executeLogFlagBoolean = Boolean.parseBoolean(event
						.getValue().toString());
				logAvailableSelectItem.setDisabled(!executeLogFlagBoolean);
				executeTimeHourSelectItem.setDisabled(!executeLogFlagBoolean);
				executeTimeMinuteSelectItem.setDisabled(!executeLogFlagBoolean);
				noteForData.setDisabled(!executeLogFlagBoolean);
			}
		});
		checkBoxForm.setItems(new FormItem[]{executeLogFlag});
		return checkBoxForm;
	}

	/**
	 * This method returns the dynamic form holding the log period selection.
	 * @return DynamicForm
	 */
	public DynamicForm getMIBDynamicForm() {
		mibLocalForm = new DynamicForm();
		mibLocalForm.setNumCols(4);
		mibLocalForm.setMargin(2);
		mibLocalForm.setWidth("75%");
		mibLocalForm.setAlign(Alignment.CENTER);
		mibLocalForm.setDisabled(false);
		mibLocalForm.setDataSource(new SystemScheduledLogDeleteDS());
		mibLocalForm.setID("page_ScheduleLogDelete_DynamicForm_scheduleLogDeleteForm");
		// The keys are the stored period values. Key 0 is labelled with the "latest one log" text,
		// key 1 uses the singular "month" text, and keys 2 to 12 use the plural, so key 3 shows as
		// "3 " followed by the localized months word. LinkedHashMap keeps insertion order, so the
		// picker lists 0 first and then 1 to 12.
		LinkedHashMap<Integer, String> periodicalLogMap = new LinkedHashMap<Integer, String>();
		periodicalLogMap.put(0, resourceString.getLocalizedString("latestOneLog"));
		String monthValue = "";
		for (int periodicalLog = 1; periodicalLog <= 12; periodicalLog++) {
			if(periodicalLog>1){
				monthValue=resourceString.getLocalizedString("months");
			}else{
				monthValue=resourceString.getLocalizedString("month");
			}
			periodicalLogMap.put(periodicalLog, periodicalLog+" "+monthValue);
		}
	
		logAvailableSelectItem = new SelectItem();
		logAvailableSelectItem.setValueMap(periodicalLogMap );
		// Starts at 0 and disabled; it becomes enabled only when the loaded flag or the checkbox
		// turns the schedule on.
		logAvailableSelectItem.setDefaultValue(Integer.valueOf(0));
		logAvailableSelectItem.setWidth(160);
		logAvailableSelectItem.setWrapTitle(false);
		logAvailableSelectItem.setDisabled(true);
		logAvailableSelectItem.setTitle(resourceString
				.getLocalizedString("periodicalLogavailable"));
		// The item names "period", "startHour", "startMinute" and "execFlag" match the attribute
		// names read from the fetch response and sent in the update request.
		logAvailableSelectItem.setName("period");
		logAvailableSelectItem
				.setPickerIconName("page_ScheduleLogDelete_SelectItem_logAvailableSelectItem");
		
		mibLocalForm.setItems(new FormItem[]{logAvailableSelectItem});
		return mibLocalForm;
	}

	/**
	 * This method returns execute time fields.
	 * @return DynamicForm
	 */
	public DynamicForm getMibExeTimeForm() {
		DynamicForm mibExeTimeForm = new DynamicForm();
		mibExeTimeForm.setNumCols(4);
		mibExeTimeForm.setMargin(1);
		mibExeTimeForm.setWidth("75%");
		mibExeTimeForm.setAlign(Alignment.CENTER);
		mibExeTimeForm.setDisabled(false);
		mibExeTimeForm.setMinHintWidth(0);
		mibExeTimeForm.setDataSource(new SystemScheduledLogDeleteDS());
		mibExeTimeForm.setID("page_ScheduleLogDelete_DynamicForm_scheduleLogDeleteForm1");
		
		 // Fetches with empty criteria and reads execFlag and period from response attributes
		 // rather than from records. The callback writes into mibLocalForm and checkBoxForm, and
		 // initializeMibLocalForm also reads noteForData, which addNote assigns only after this
		 // form is built.
		 mibExeTimeForm.fetchData(new Criteria(),new DSCallback() {
			
			@Override
			public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
				boolean execFlag=response.getAttributeAsBoolean("execFlag");
				mibLocalForm.setValue("period",response.getAttribute("period"));
				checkBoxForm.setValue("execFlag", execFlag);
				initializeMibLocalForm(execFlag);
			}
		});
		
		// Each hour from 0 to 23 maps to itself, so the shown value and the stored value are the
		// same number.
		LinkedHashMap<Integer, Integer> periodicalexecuteTimeHourMap = new LinkedHashMap<Integer, Integer>();
		for (int executeTimeHour = 0; executeTimeHour <= 23; executeTimeHour++) {
			periodicalexecuteTimeHourMap.put(executeTimeHour, executeTimeHour);
		}
		executeTimeHourSelectItem = new SelectItem();
		executeTimeHourSelectItem.setValueMap(periodicalexecuteTimeHourMap);
		executeTimeHourSelectItem.setDefaultValue(Integer.valueOf(0));
		executeTimeHourSelectItem.setWrapTitle(false);
		executeTimeHourSelectItem.setDisabled(true);
		executeTimeHourSelectItem.setWidth(50);
		executeTimeHourSelectItem.setTitle(resourceString
				.getLocalizedString("executeTime"));
		executeTimeHourSelectItem.setName("startHour");
		// The ":" hint sits between the hour and the minute pickers so the pair reads as a time.
		executeTimeHourSelectItem.setHint(":");
		executeTimeHourSelectItem.setPickerIconName("page_ScheduleLogDelete_SelectItem_executeTimeHourSelectItem");
		
		LinkedHashMap<Integer, Integer> periodicalexecuteTimeMinuteMap = new LinkedHashMap<Integer, Integer>();
		// Minutes 0 to 59, each mapped to itself like the hours.
		for (int executeTimeMinute = 0; executeTimeMinute <= 59; executeTimeMinute++) {
			periodicalexecuteTimeMinuteMap
					.put(executeTimeMinute, executeTimeMinute);
		}
		executeTimeMinuteSelectItem = new SelectItem();
		executeTimeMinuteSelectItem
				.setValueMap(periodicalexecuteTimeMinuteMap);
		executeTimeMinuteSelectItem.setDefaultValue(Integer.valueOf(0));
		executeTimeMinuteSelectItem.setWidth(50);
		executeTimeMinuteSelectItem.setDisabled(true);
		// The minute has no title, so it follows the hour's ":" hint directly.
		executeTimeMinuteSelectItem.setShowTitle(false);
		executeTimeMinuteSelectItem.setName("startMinute");
		executeTimeMinuteSelectItem
				.setPickerIconName("page_ScheduleLogDelete_SelectItem_executeTimeMinuteSelectItem");
		mibExeTimeForm.setItems(new FormItem[]{executeTimeHourSelectItem,
				executeTimeMinuteSelectItem,new SpacerItem()});
		return mibExeTimeForm;
	}
	
	public DynamicForm addNote() {
		// The note is carried in the title of a static text item, and <nobr> keeps it on one line.
		DynamicForm noteForm = new DynamicForm();
		noteForm.setMargin(8);
		noteForm.setAlign(Alignment.LEFT);
		noteForData = new StaticTextItem();
		noteForData.setTitle("<nobr>"
				+ resourceString.getLocalizedString("minOneMonthSystemLogData")
				+ "</nobr>");
		noteForData.setTitleAlign(Alignment.LEFT);
		noteForData.setStartRow(true);
		// Starts disabled to match the schedule items until the flag is known.
		noteForData.setDisabled(true);
		// An empty suffix stops the form from appending its default title suffix after the note
		// text.
		noteForm.setTitleSuffix("");
		noteForm.setItems(new FormItem[]{noteForData});
		return noteForm;
	}

	/**
	 * This method communicates parameters with Server for update request.
	 */
	public void sendScheduledLogUpdateRequest() {

		// A fresh data source instance is used for each update. The values travel as attributes on
		// the DSRequest, while the record passed to updateData is empty.
		SystemScheduledLogDeleteDS scheduledLogDeleteDSIns = new SystemScheduledLogDeleteDS();
		DSRequest ScheduledLogUpdateDSRequesetOBJ = new DSRequest();
		// getValueAsBoolean gives a Boolean, so the flag is sent as the text "true" or "false".
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("execFlag",
				executeLogFlag.getValueAsBoolean().toString());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("period",
				logAvailableSelectItem.getValue());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("startHour",
				executeTimeHourSelectItem.getValue());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("startMinute",
				executeTimeMinuteSelectItem.getValue());

		scheduledLogDeleteDSIns.updateData(
				new Record(),
				new DSCallback() {

					@Override
					public void execute(final DSResponse dsResponse, 
							final Object data, final DSRequest dsRequest) {

						// A missing or empty errorCode counts as success and closes the window.
						// E0001, E0004, E0011, E0014, E0021, E0024 and E0026 each map to their own
						// localized message, and any other code falls back to the same
						// "requestFailed" text as E0014. On any error the window stays open so the
						// user can try again.
						String errorCode = dsResponse.getAttribute("errorCode");
						if (errorCode == null || errorCode.isEmpty()) {
							clear();
						} else {
							
							if ("E0001".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("unableToCommunicateWithServer"));

							} else if ("E0004".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("JsonParserError"));

							} else if ("E0011".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("parameterCheckError"));
							} else if ("E0014".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("requestFailed"));
							} else if ("E0021".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("InvalidSessionId"));
							}
							else if ("E0024".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("permissionNotAvailable"));
							}
							else if ("E0026".equalsIgnoreCase(errorCode)) {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("sessionTimeoutOrDiskFull"));
							} else {

								SC.warn(
										resourceString
												.getLocalizedString("error"),
										resourceString
												.getLocalizedString("requestFailed"));

							}
						}

					}
				}, ScheduledLogUpdateDSRequesetOBJ);
	}

	/**
	 * This method enables or disables the schedule fields and the note.
	 * 
	 * @param execFlag true to enable the fields, false to disable them
	 */
	public void initializeMibLocalForm(boolean execFlag) {
		// Same effect as the checkbox change handler: true enables the period, hour, minute and
		// note, and false disables all four.
		if (execFlag) {
			logAvailableSelectItem.setDisabled(false);
			executeTimeHourSelectItem.setDisabled(false);
			executeTimeMinuteSelectItem.setDisabled(false);
			noteForData.setDisabled(false);
		} else {
			logAvailableSelectItem.setDisabled(true);
			executeTimeHourSelectItem.setDisabled(true);
			executeTimeMinuteSelectItem.setDisabled(true);
			noteForData.setDisabled(true);
		}
	}

	/**
	 * This method destroys the canvas of Scheduled Log Delete.
	 */
	public void clear() {
		// Used by Cancel and by a successful update. It clears the highlight style on the banner's
		// scheduled log delete label, then hides and destroys the window.
		TitleBannerControls.getInstance().ScheduledLogDeletesLabel
				.setStyleName("SubMenuItemsBGClear");
		getWindow().hide();
		getWindow().destroy();
	}

}
