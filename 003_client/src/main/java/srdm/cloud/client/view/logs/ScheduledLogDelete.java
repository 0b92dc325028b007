/*
 * Shows a pop-up for the scheduled log deletion settings: a checkbox that turns periodic deletion
 * on or off, a retention period choice, an hour and minute start time, and a note. When the layout
 * is built, the start-time form fetches the current settings from the data source, and its
 * callback copies the flag and period into the other two forms and then enables or disables the
 * dependent items. OK sends an update built from the four item values and closes the window at
 * once. Cancel and the window's close button only close it. Every close path resets the banner
 * label style and destroys the window.
 */
package srdm.cloud.client.view.logs;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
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

import srdm.cloud.client.data.logs.ScheduledLogDeleteDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * Supplies the hooks the base pop-up window calls: the title, the footer buttons, a fixed window
 * size and the custom form layout. It has no list grid.
 */
public class ScheduledLogDelete extends AccountMgtUIPopUPWindow
{	

	/**
	 * Used as the anonymous window's height and as its minimum height in addCustomLayout, so both
	 * stay equal.
	 */
	private int REQUIRED_WINDOW_HEIGHT = 230;
	private int REQUIRED_WINDOW_WIDTH = 520;
	private SelectItem logAvailableSelectItem;
	private SelectItem executeTimeHourSelectItem;
	private SelectItem executeTimeMinuteSelectItem;
	private CheckboxItem executeLogFlag;
	private IButton okButton;
	private IButton cancelButton;
	/**
	 * Package-visible because the fetch callback writes into them. They are assigned when
	 * addCustomLayout builds the forms, before any fetch response can arrive.
	 */
	DynamicForm mibLocalForm;
	DynamicForm checkBoxForm;
	private StaticTextItem noteForData;
	@Override
	public UIListGrid createListGrid()
	{
		// This window has no grid, so the base class gets null here.
		return null;
	}

	@Override
	public String getTitle() 
	{
		// Joins two localized strings with " - ", for example "<settings text> - <account
		// management text>".
		return resourceString.getLocalizedString("ScheduledLogDeleteSettings") +" - "+ resourceString.getLocalizedString("accountManagement");
	}

	@Override
	public void addHandler() 
	{
	}

	@Override
	public HLayout createFooterLayout() 
	{
		// Centred row holding the OK and Cancel buttons, with 5 pixels between them and a 10-pixel
		// outer margin.
		HLayout okAndCancelLayoput =  new HLayout();
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMembersMargin(5);
		okAndCancelLayoput.setMargin(10);
		okAndCancelLayoput.setHeight(25);

		okButton = new IButton(resourceString.getLocalizedString("ok"));
		okButton.setAutoFit(true);
		okButton.setAlign(Alignment.CENTER);
		okButton.setID("page_ScheduledLogDelete_IButton_okButton");

		okButton.addClickHandler(new ClickHandler() 
		{
			public void onClick(ClickEvent event) 
			{
				// The update is sent without waiting for a reply, so the window is destroyed while
				// the request is still pending.
				sendScheduledLogUpdateRequest();
				clear();
			}
		});

		cancelButton = new IButton(resourceString.getLocalizedString("cancel"));
		cancelButton.setAutoFit(true);
		cancelButton.setID("page_ScheduledLogDelete_IButton_cancelButton");
		cancelButton.setAlign(Alignment.CENTER);

		cancelButton.addClickHandler(new ClickHandler() 
		{			
			public void onClick(ClickEvent event) 
			{
				clear(); 

			}
		});

		okAndCancelLayoput.addMember(okButton);
		okAndCancelLayoput.addMember(cancelButton);

		// Gives both buttons to the base class as well as keeping them in fields here.
		setOkButton(okButton);
		setCancelButton(cancelButton);

		return okAndCancelLayoput;
	}

	@Override
	public int getLayoutMinHeight() 
	{
		// The minimum layout of 170 by 500 is smaller than the window's fixed 230 by 520.
		return 170;
	}

	@Override
	public int getLayoutMinWidth() 
	{
		return 500;
	}

	@Override
	public AccountMgtUIWindow createWindow() 
	{
		// The anonymous subclass reports the fixed size constants, and its destroyWindow destroys
		// this whole pop-up.
		return new AccountMgtUIWindow(getTitle())
		{
			@Override
			public int getRequiredWindowHeight()
			{
				return REQUIRED_WINDOW_HEIGHT;
			}

			@Override
			public int getRequiredWindowWidth() 
			{
				return REQUIRED_WINDOW_WIDTH;
			}

			@Override
			public void destroyWindow() 
			{
				destroy();
			}
		};
	}

	@Override
	public void addCustomLayout(VLayout layout) 
	{
		getWindow().setMinHeight(REQUIRED_WINDOW_HEIGHT);
		layout.setAlign(VerticalAlignment.TOP);

		SectionStack scheduleLogStack = new SectionStack();
		scheduleLogStack.setHeight100();
		scheduleLogStack.setWidth100();
		scheduleLogStack.setMargin(5);
		scheduleLogStack.setOverflow(Overflow.HIDDEN);
		scheduleLogStack.setBorder("0px");

		SectionStackSection scheduleLogSection = new SectionStackSection();
		scheduleLogSection.setTitle(resourceString.getLocalizedString("schedulelogdelete"));
		scheduleLogSection.setExpanded(true);
		scheduleLogSection.setCanCollapse(false);
		// With its header hidden and collapsing turned off, the section only acts as a plain
		// container for the two layouts.
		scheduleLogSection.setShowHeader(false);

		VLayout formLayout = new VLayout();

		formLayout.setLayoutLeftMargin(60);
		formLayout.addMember(getCheckBoxForm());
		// Vertical order is checkbox, then period, then start time. This order also creates the
		// period form before the fetch starts.
		formLayout.addMembers(new Canvas[]{getMIBDynamicForm(),getMibExeTimeForm()});
				
		VLayout note = new VLayout();
		note.addMember(addNote());

		scheduleLogSection.setItems(new Canvas[]{formLayout,note});

		scheduleLogStack.setSections(new SectionStackSection[]{scheduleLogSection});
		layout.addMember(scheduleLogStack);
		// Does the same as clear() except the hide() call: resets the banner label style and
		// destroys the window.
		getWindow().addCloseClickHandler(new CloseClickHandler() 
		{
			public void onCloseClick(CloseClickEvent event)
			{
				TitleBannerControls.getInstance().ScheduledLogDeletesLabel.setStyleName("SubMenuItemsBGClear");
				getWindow().destroy();					
			}
		});
	}

	private  DynamicForm getCheckBoxForm()
	{
		checkBoxForm = new DynamicForm();
		checkBoxForm.setNumCols(2);
		checkBoxForm.setLeft(30);
		checkBoxForm.setAutoFocus(true);
		checkBoxForm.setMargin(5);
		checkBoxForm.setAlign(Alignment.RIGHT);
		checkBoxForm.setDisabled(false);
		checkBoxForm.setDataSource(new ScheduledLogDeleteDS());
		// Fixes the first column at 50 pixels so the checkbox sits at the left.
		checkBoxForm.setColWidths(new Object[]{50});
		checkBoxForm.setAutoFocus(true);

		executeLogFlag = new CheckboxItem();
		executeLogFlag.setStartRow(false);
		// The title is placed to the right of the box and spans 4 columns, so long localized text
		// is not squeezed.
		executeLogFlag.setTitleColSpan(4);
		executeLogFlag.setTitleOrientation(TitleOrientation.RIGHT);
		executeLogFlag.setTitle(resourceString.getLocalizedString("executeLogPeriodicalDelete"));
		executeLogFlag.setName("execFlag");
		executeLogFlag.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event) 
			{
				// Parses the new value's text, so "true" gives true and any other text gives
				// false. Each dependent item is disabled when the result is false.
				boolean executeLogFlagBoolean =  Boolean.parseBoolean(event.getValue().toString());
				logAvailableSelectItem.setDisabled(!executeLogFlagBoolean);
				executeTimeHourSelectItem.setDisabled(!executeLogFlagBoolean);
				executeTimeMinuteSelectItem.setDisabled(!executeLogFlagBoolean);
				noteForData.setDisabled(!executeLogFlagBoolean);
			}			
		});
		
		checkBoxForm.setItems(new FormItem[]{executeLogFlag});

		return 	checkBoxForm;
	}

	public DynamicForm getMIBDynamicForm() 
	{
		mibLocalForm = new DynamicForm();
		mibLocalForm.setNumCols(4);
		mibLocalForm.setMargin(2);
		mibLocalForm.setWidth("75%");
		mibLocalForm.setAlign(Alignment.CENTER);
		mibLocalForm.setDisabled(false);
		mibLocalForm.setDataSource(new ScheduledLogDeleteDS());
		mibLocalForm.setID("page_ScheduleLogDelete_DynamicForm_scheduleLogDeleteForm");
		
		// LinkedHashMap keeps insertion order, so the picker lists 0 first, then 1 to 12.
		LinkedHashMap<Integer, String> periodicalLogMap = new LinkedHashMap<Integer, String>();
		// Key 0 is the "latest one log" choice. Keys 1 to 12 are month counts, and the integer key
		// is the value that gets submitted.
		periodicalLogMap.put(0, resourceString.getLocalizedString("latestOneLog"));
		for (int periodicalLog = 1 ; periodicalLog <=12 ; periodicalLog++)
		{
			if(periodicalLog > 1)
			{
				// Keys 2 to 12 use the plural word, so 3 shows as "3 months". Key 1 shows as "1
				// month".
				periodicalLogMap.put(periodicalLog, periodicalLog+ " "+ resourceString.getLocalizedString("months"));
			}
			else
			{
				periodicalLogMap.put(periodicalLog, periodicalLog+ " "+ resourceString.getLocalizedString("month"));
			}
		}
		
		logAvailableSelectItem = new SelectItem();
		logAvailableSelectItem.setValueMap(periodicalLogMap);
		logAvailableSelectItem.setDefaultValue(Integer.valueOf(0));
		logAvailableSelectItem.setWidth(160);
		logAvailableSelectItem.setWrapTitle(false);
		// Starts disabled; it is enabled only when the checkbox is ticked or the fetched flag is
		// true.
		logAvailableSelectItem.setDisabled(true);		
		logAvailableSelectItem.setTitle(resourceString.getLocalizedString("periodicalLogavailable"));
		logAvailableSelectItem.setName("period");
		logAvailableSelectItem.setPickerIconName("page_ScheduleLogDelete_SelectItem_logAvailableSelectItem");

		mibLocalForm.setItems(new FormItem[]{logAvailableSelectItem});

		return mibLocalForm;
	}
	public DynamicForm getMibExeTimeForm() 
	{
		final DynamicForm mibExeTimeForm = new DynamicForm();
		mibExeTimeForm.setNumCols(4);
		mibExeTimeForm.setMargin(1);
		mibExeTimeForm.setWidth("75%");
		mibExeTimeForm.setAlign(Alignment.CENTER);
		mibExeTimeForm.setDisabled(false);
		mibExeTimeForm.setDataSource(new ScheduledLogDeleteDS());
		mibExeTimeForm.setMinHintWidth(0);
		mibExeTimeForm.setID("page_ScheduleLogDelete_DynamicForm_scheduleLogDeleteForm1");
		
		//to fetch data during loading
		mibExeTimeForm.fetchData(new Criteria(), new DSCallback()
		{
			@Override
			public void execute(DSResponse response, Object rawData,DSRequest request) 
			{
				 // The flag and the period are read as attributes of the response itself, not from
				 // a record.
				 boolean execFlag = response.getAttributeAsBoolean("execFlag");
				 mibLocalForm.setValue("period", response.getAttribute("period"));
				 checkBoxForm.setValue("execFlag", execFlag);
				 // Sets the enabled state of the four dependent items to match the flag that was
				 // just loaded.
				 initializeMibLocalForm(execFlag);
			}
		});

		LinkedHashMap<Integer, Integer> periodicalexecuteTimeHourMap = new LinkedHashMap<Integer, Integer>();
		// Hours 0 to 23, each mapping to itself, so the shown label and the submitted value are
		// the same number.
		for (int executeTimeHour = 0 ; executeTimeHour <=23 ; executeTimeHour++)
		{
			periodicalexecuteTimeHourMap.put(executeTimeHour, executeTimeHour);
		}
		
		executeTimeHourSelectItem = new SelectItem();
		executeTimeHourSelectItem.setValueMap(periodicalexecuteTimeHourMap);
		executeTimeHourSelectItem.setDefaultValue(Integer.valueOf(0));
		executeTimeHourSelectItem.setWrapTitle(false);
		executeTimeHourSelectItem.setDisabled(true);		
		executeTimeHourSelectItem.setWidth(50);
		executeTimeHourSelectItem.setTitle(resourceString.getLocalizedString("executeTime"));
		executeTimeHourSelectItem.setName("startHour");
		// The ":" hint sits after the hour picker, which makes hour and minute read as "HH : MM".
		executeTimeHourSelectItem.setHint(":");
		executeTimeHourSelectItem.setPickerIconName("page_ScheduleLogDelete_SelectItem_executeTimeHourSelectItem");
		
		LinkedHashMap<Integer, Integer> periodicalexecuteTimeMinuteMap = new LinkedHashMap<Integer, Integer>();
		// Minutes 0 to 59, each mapping to itself.
		for (int executeTimeMinute = 0 ; executeTimeMinute <=59 ; executeTimeMinute++)
		{
			periodicalexecuteTimeMinuteMap.put(executeTimeMinute, executeTimeMinute);
		}
		
		executeTimeMinuteSelectItem = new SelectItem();
		executeTimeMinuteSelectItem.setValueMap(periodicalexecuteTimeMinuteMap);
		executeTimeMinuteSelectItem.setDefaultValue(Integer.valueOf(0));
		executeTimeMinuteSelectItem.setWidth(50);
		executeTimeMinuteSelectItem.setDisabled(true);
		// Has no title of its own, so it reads as the second half of the hour field's "execute
		// time" row.
		executeTimeMinuteSelectItem.setShowTitle(false);
		executeTimeMinuteSelectItem.setName("startMinute");
		executeTimeMinuteSelectItem.setPickerIconName("page_ScheduleLogDelete_SelectItem_executeTimeMinuteSelectItem");
		
		mibExeTimeForm.setItems(new FormItem[]{executeTimeHourSelectItem,executeTimeMinuteSelectItem,new SpacerItem()});

		return mibExeTimeForm;
	}

	public DynamicForm addNote()
	{
		DynamicForm noteForm = new DynamicForm();
		noteForm.setMargin(8);
		noteForm.setAlign(Alignment.LEFT);
		
		noteForData = new StaticTextItem();
		// The nobr tags keep the localized note on a single line.
		noteForData.setTitle("<nobr>"+resourceString.getLocalizedString("minOneMonthData")+"</nobr>");
		noteForData.setTitleAlign(Alignment.LEFT);
		noteForData.setStartRow(true);
		noteForData.setDisabled(true);

		// An empty title suffix stops the form from adding its usual suffix after the note text.
		noteForm.setTitleSuffix("");
		noteForm.setItems(new FormItem[]{noteForData});

		return noteForm;
	}

	public void sendScheduledLogUpdateRequest() 
	{
		// Builds a fresh data source instance and passes the values as request attributes with an
		// empty Record. The callback is null, so nothing here handles the response.
		final ScheduledLogDeleteDS scheduledLogDeleteDSIns = new ScheduledLogDeleteDS();
		DSRequest ScheduledLogUpdateDSRequesetOBJ = new DSRequest();
		// The flag is sent as the text "true" or "false". The other three values are sent as their
		// selected keys, for example period 3, startHour 2, startMinute 30.
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("execFlag", executeLogFlag.getValueAsBoolean().toString());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("period", logAvailableSelectItem.getValue());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("startHour", executeTimeHourSelectItem.getValue());
		ScheduledLogUpdateDSRequesetOBJ.setAttribute("startMinute", executeTimeMinuteSelectItem.getValue());
		scheduledLogDeleteDSIns.updateData(new com.smartgwt.client.data.Record(), null, ScheduledLogUpdateDSRequesetOBJ);
	}
	
	public void initializeMibLocalForm(boolean execFlag)
	{
		// Same rule as the checkbox handler: every dependent item is disabled exactly when the
		// flag is false.
		if(execFlag)
		{
			logAvailableSelectItem.setDisabled(false);
			executeTimeHourSelectItem.setDisabled(false);
			executeTimeMinuteSelectItem.setDisabled(false);
			noteForData.setDisabled(false);
		}
		else 
		{
			logAvailableSelectItem.setDisabled(true);
			executeTimeHourSelectItem.setDisabled(true);
			executeTimeMinuteSelectItem.setDisabled(true);
			noteForData.setDisabled(true);
		}
		
	}

	public void clear() 
	{
		// Clears the banner highlight first, then hides and destroys the window. After this call
		// the fields refer to destroyed widgets.
		TitleBannerControls.getInstance().ScheduledLogDeletesLabel.setStyleName("SubMenuItemsBGClear");
		getWindow().hide();
		getWindow().destroy();	  
	}	
}
