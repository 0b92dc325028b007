/*
 * Gives a form a centered footer holding an OK button and a Cancel button with localized titles
 * and fixed IDs. Clicking the buttons calls the abstract save and cancel methods that subclasses
 * implement. The constructor asks the overridable isOKButtonDisabled whether to start OK disabled,
 * with getToolStripMessage as its tooltip. Callers place the footer by calling getOkCancelHLayout.
 */
package srdm.cloud.client.view.layout;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import srdm.cloud.client.common.ResourceString;

public abstract class FormButtonLayout {
	private HLayout okCancelHLayout;
	private IButton okBtn;
	private IButton cancelBtn;
	private String okBtnID="page_commonSettings_IButton_okbtn";
	private String cancelBtnID="page_commonSettings_IButton_cancelbtn";
	
	public String getOkBtnID() {
		return okBtnID;
	}

	public String getCancelBtnID() {
		return cancelBtnID;
	}


	public void setOkButton(IButton okBtn) {
		this.okBtn = okBtn;
	}

	public void setCancelButton(IButton cancelBtn) {
		this.cancelBtn = cancelBtn;
	}
	public IButton getOkButton() {
		return okBtn;
	}

	public IButton getCancelButton() {
		return cancelBtn;
	}
	
	/**
	 * Runs from the superclass constructor, so any override of isOKButtonDisabled or
	 * getToolStripMessage is called before the subclass's field initializers have run. Those
	 * overrides must not rely on subclass fields.
	 */
	public FormButtonLayout() {
	
		okCancelHLayout = new HLayout();
		okCancelHLayout.setHeight(10);
		okCancelHLayout.setAlign(Alignment.CENTER);
		okCancelHLayout.setMembersMargin(5);
		okCancelHLayout.setMargin(10);

		ResourceString resourceString = ResourceString.getInstance();

		okBtn = new IButton(resourceString.getLocalizedString("ok"));
		okBtn.setAutoFit(true);

		cancelBtn = new IButton(resourceString.getLocalizedString("cancel"));
		cancelBtn.setAutoFit(true);
		
		okBtn.setID(getOkBtnID());
		cancelBtn.setID(getCancelBtnID());

		okCancelHLayout.addMember(okBtn);
		okCancelHLayout.addMember(cancelBtn);

		// Passing a different button to setOkButton or setCancelButton later changes only these
		// fields. The layout keeps the buttons added here.
		setOkButton(okBtn);
		setCancelButton(cancelBtn);

		cancelBtn.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				cancel();

			}
		});

		okBtn.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				save();

			}
		});
		
		if(isOKButtonDisabled()){
			okBtn.disable();
			okBtn.setTooltip(getToolStripMessage());
		}
	}
	public FormButtonLayout(String OkButtonTitle) {
		// Builds the whole default footer first, then replaces only the OK title.
		this();
		okBtn.setTitle(OkButtonTitle);
	}

	public boolean isOKButtonDisabled() {
		return false;
	}

	public String getToolStripMessage() {
		return "";
	}

    public abstract void save();

	public abstract void cancel();

	public HLayout getOkCancelHLayout() {
		return okCancelHLayout;
	}

	public void setOkCancelHLayout(HLayout okCancelHLayout) {
		this.okCancelHLayout = okCancelHLayout;
	}
	/**
	 * Widens the narrower button to match the wider one. For example, OK at 60 and Cancel at 80
	 * sets OK to 80. When the widths are equal, OK is set to Cancel's width, which leaves it
	 * unchanged.
	 */
	public void updateFooterLayoutWidth()
	{
		int okWidthcontent;
		int cancleWidthcontent;
		if(okBtn != null && cancelBtn != null)
		{
			okWidthcontent=okBtn.getVisibleWidth();
			cancleWidthcontent=cancelBtn.getVisibleWidth();
			if(okWidthcontent > cancleWidthcontent)
			{
				cancelBtn.setWidth(okWidthcontent);
			}else {
				okBtn.setWidth(cancleWidthcontent);
			}
			
		}
	}
}
