/*
 * Builds a pop-up form for e-mailing a selected account's login details, and sends the message
 * through EmailNotificationDS. The two-argument constructor stores the grid record and the HTTP
 * and HTTPS URLs taken from an earlier response. getEmailInformationForm then builds five fields,
 * decodes those URLs and fills the body with a login URL and the account name. saveData runs from
 * the footer's OK button or from Enter in any of the four single-line fields; it validates the
 * form, copies the values into a DSRequest and sends an update. The callback closes the window on
 * success or shows a localized warning chosen by error code.
 */
package srdm.cloud.client.view.email;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.EscapeChars;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.email.EmailNotificationDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.layout.FormButtonLayout;
import srdm.cloud.client.view.listgrid.UIListGrid;

public class EmailNotificationInfo extends AccountMgtUIPopUPWindow
{
	/**
	 * Kept as fields because the blur handlers and saveData read these items after
	 * getEmailInformationForm has returned.
	 */
	private TextItem toAddressTxt, carbonCopyTxt, blindCarbonCopyTxt, emailSubjectTxt;
	private TextAreaItem emailBodyTxt;
	private DynamicForm emailInfoForm;
	/**
	 * Row chosen in the accounts grid; only its accountName attribute is read, into the default
	 * body text.
	 */
	private ListGridRecord selectedGrpRecord;
	/**
	 * Raw URLs from the response; getEmailInformationForm overwrites both fields with decoded and
	 * possibly shortened values.
	 */
	private String HTTPURL;
	private String HTTPSURL;
	/**
	 * Goes between each label and its value in the default body, so a line reads label, colon, two
	 * spaces, then the value.
	 */
	public static final String DELIMITER_COLON = ":  ";

	/**
	 * Leaves the record and both URLs null, but getEmailInformationForm reads them, so a form
	 * built through that method needs the two-argument constructor.
	 */
	public EmailNotificationInfo()
	{
	}

	public EmailNotificationInfo(ListGridRecord selectedGrpRecord,
			DSResponse response)
	{

		this.selectedGrpRecord = selectedGrpRecord;
		this.HTTPURL = response.getAttribute("httpURL");
		// May be null or empty, and the body then falls back to the HTTP URL.
		this.HTTPSURL = response.getAttribute("httpsURL");
	}

	@Override
	public void addCustomLayout(VLayout layout)
	{
		// This local shadows the field, but getEmailInformationForm also assigns the field, so
		// saveData validates this same form.
		DynamicForm emailInfoForm = getEmailInformationForm();
		layout.setMinHeight(200);
		layout.addMember(emailInfoForm);

	}

	@Override
	public int getLayoutMinHeight()
	{

		return 70;
	}

	@Override
	public int getLayoutMinWidth()
	{

		return 100;
	}

	public DynamicForm getEmailInformationForm()
	{

		emailInfoForm = new DynamicForm();
		emailInfoForm.setNumCols(2);
		emailInfoForm.setAlign(Alignment.CENTER);
		emailInfoForm.setRequiredTitlePrefix("");
		emailInfoForm.setHiliteRequiredFields(false);
		// No prefix before a title; required items get "*" after their title instead, and required
		// fields are not highlighted.
		emailInfoForm.setRequiredRightTitlePrefix("*");
		LengthRangeValidator emailAddressRangeValidator = new LengthRangeValidator();
		emailAddressRangeValidator.setMax(1000);
		emailAddressRangeValidator.setStopIfFalse(true);

		// Shared by the To, Cc and Bcc items; the value is split on ";" and every token must pass
		// both checks below.
		Validator emailValidator = new CustomValidator() {

			@Override
			protected boolean condition(Object value)
			{
				if (value != null)
				{
					String[] token = EmailAlertCommon.getInstance()
							.stringTokenizer(value.toString(), ";");

					for (int t = 0; t < token.length; t++)
					{
						if (!token[t].matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)"
								+ "*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"))
						{
							setErrorMessage(resourceString.getLocalizedString("invalidEmail"));
							return false;
						}

						// Measures the whole trimmed field, not the token, so three valid
						// addresses totalling 1001 characters fail with the length message; it
						// runs only after the first token has matched the pattern.
						if (value.toString().trim().length() > 1000)
						{
							setErrorMessage(resourceString.getLocalizedString("validator_LessThanOrEqual1000"));
							return false;
						}
					}
				}
				// A null value passes, so empty Cc and Bcc are accepted; an empty To is caught
				// only by setRequired.
				return true;
			}
		};

		toAddressTxt = new TextItem();
		toAddressTxt.setTitle(resourceString.getLocalizedString("toAddress"));
		toAddressTxt.setName("toAddress");
		toAddressTxt.setWrapTitle(false);
		toAddressTxt.setStartRow(true);
		toAddressTxt.setWidth(350);
		toAddressTxt.setHeight(25);
		toAddressTxt.setAttributeAsJavaObject("ID", "page_EmailNotification_TextItem_toAddressTxt");
		toAddressTxt.setValidators(emailValidator);
		toAddressTxt.setShowErrorStyle(false);
		toAddressTxt.setValidateOnExit(true);
		toAddressTxt.setRequired(true);
		toAddressTxt.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event)
			{
				// A null value becomes "", and it is written back only when validation passes, so
				// an invalid entry stays as typed.
				String toTExtValue = toAddressTxt.getValueAsString() == null ? "" :
					toAddressTxt.getValueAsString();
				if (toAddressTxt.validate())
				{
					toAddressTxt.setValue(toTExtValue);
				}
			}

		});

		// Enter in this item submits the whole form through saveData.
		toAddressTxt.addKeyPressHandler(new EnterKeyPressHandler());

		carbonCopyTxt = new TextItem();
		carbonCopyTxt.setTitle(resourceString.getLocalizedString("ccAddress"));
		carbonCopyTxt.setName("carbonCopy");
		carbonCopyTxt.setWrapTitle(false);
		carbonCopyTxt.setStartRow(true);
		carbonCopyTxt.setWidth(350);
		carbonCopyTxt.setHeight(25);
		carbonCopyTxt.setValidators(emailValidator);
		carbonCopyTxt.setAttributeAsJavaObject("ID", "page_EmailNotification_TextItem_ccTxt");
		carbonCopyTxt.setValidateOnExit(true);
		carbonCopyTxt.setShowErrorStyle(false);
		carbonCopyTxt.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event)
			{
				String CccValue = carbonCopyTxt.getValueAsString() == null ? "" :
					carbonCopyTxt.getValueAsString();
				if (carbonCopyTxt.validate())
				{
					carbonCopyTxt.setValue(CccValue);
				}
			}
		});

		carbonCopyTxt.addKeyPressHandler(new EnterKeyPressHandler());

		blindCarbonCopyTxt = new TextItem();
		blindCarbonCopyTxt.setTitle(resourceString.getLocalizedString("bccAddress"));
		blindCarbonCopyTxt.setName("blindCarbonCopy");
		blindCarbonCopyTxt.setWrapTitle(false);
		blindCarbonCopyTxt.setStartRow(true);
		blindCarbonCopyTxt.setWidth(350);
		blindCarbonCopyTxt.setHeight(25);
		blindCarbonCopyTxt.setAttributeAsJavaObject("ID", "page_EmailNotification_TextItem_bccTxt");
		blindCarbonCopyTxt.setValidators(emailValidator);
		blindCarbonCopyTxt.setValidateOnExit(true);
		blindCarbonCopyTxt.setShowErrorStyle(false);
		blindCarbonCopyTxt.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event)
			{
				String bccValue = blindCarbonCopyTxt.getValueAsString() == null ? "" :
					blindCarbonCopyTxt.getValueAsString();
				if (blindCarbonCopyTxt.validate())
				{
					blindCarbonCopyTxt.setValue(bccValue);
				}
			}
		});

		blindCarbonCopyTxt.addKeyPressHandler(new EnterKeyPressHandler());

		// Used for subject and body: after trimming, more than 1000 characters fails, while null
		// or empty passes, so both fields are optional.
		Validator contentLengthValidator = new CustomValidator() {

			@Override
			protected boolean condition(Object value)
			{
				if (value != null && value.toString().length() != 0)
				{
					String str = value.toString().trim();
					if (str.trim().length() > 1000)
					{
						setErrorMessage(resourceString.getLocalizedString("validator_LessThanOrEqual1000"));
						return false;
					}
					return true;
				}
				return true;
			}
		};

		contentLengthValidator.setStopIfFalse(true);

		emailSubjectTxt = new TextItem();
		emailSubjectTxt.setTitle(resourceString.getLocalizedString("emailSubject"));
		emailSubjectTxt.setName("emailSubject");
		emailSubjectTxt.setWrapTitle(false);
		emailSubjectTxt.setStartRow(true);
		emailSubjectTxt.setWidth(350);
		emailSubjectTxt.setHeight(25);
		emailSubjectTxt.setAttributeAsJavaObject("ID", "page_EmailNotification_TextItem_emailSubjectTxt");
		emailSubjectTxt.setValidators(contentLengthValidator);
		emailSubjectTxt.setValidateOnExit(true);
		emailSubjectTxt.setShowErrorStyle(false);
		emailSubjectTxt.setDefaultValue(resourceString.getLocalizedString("srdmAccountInformation"));
		emailSubjectTxt.addKeyPressHandler(new EnterKeyPressHandler());

		// The body has no Enter handler, so Enter here adds a new line instead of sending.
		emailBodyTxt = new TextAreaItem("emailBody",
				resourceString.getLocalizedString("emailBody"));
		emailBodyTxt.setWidth(350);
		emailBodyTxt.setHeight(150);
		emailBodyTxt.setRowSpan(3);
		emailBodyTxt.setShowErrorStyle(false);
		emailBodyTxt.setStartRow(true);
		emailBodyTxt.setAttributeAsJavaObject("ID", "page_EmailNotification_TextAreaItem_emailBodyTxt");
		emailBodyTxt.setValidateOnExit(true);
		emailBodyTxt.setValidators(contentLengthValidator);
		emailBodyTxt.setShowErrorStyle(false);

		// The decoded value replaces the field itself, so the fields hold decoded URLs once this
		// method has run.
		this.HTTPURL = MiscUtil.decodeURL(HTTPURL);
		if (this.HTTPSURL != null && !this.HTTPSURL.isEmpty())
		{
			this.HTTPSURL = MiscUtil.decodeURL(this.HTTPSURL);
		}
		// For this domain the login URLs are shown without the domain parameter
		if (DomainInfo.getInstance().getDomainId().equalsIgnoreCase("D-4dddb97a-3272-490f-b0fb-8762eaa69d43"))
		{
			String url = "?d=D-4dddb97a-3272-490f-b0fb-8762eaa69d43";
			// Strips the "?d=" query carrying that same id from both URLs; a URL without that text
			// is left unchanged.
			this.HTTPURL = this.HTTPURL.replace(url, "");
			if (this.HTTPSURL != null && !this.HTTPSURL.isEmpty())
			{
				this.HTTPSURL = this.HTTPSURL.replace(url, "");
			}
		}
		// HTTPS is preferred whenever it is present; otherwise the HTTP URL is used.
		if (this.HTTPSURL != null && !this.HTTPSURL.isEmpty())
		{
			// The body has five lines: heading, URL, account name, an empty password line and a
			// contact line. Every "am/" in the URL becomes "WebUI/", so ".../am/?x" is shown as
			// ".../WebUI/?x".
			emailBodyTxt.setDefaultValue(resourceString.getLocalizedString("loginPageURLs") + DELIMITER_COLON + "\n"
					+ resourceString.getLocalizedString("HTTPSURL") + DELIMITER_COLON + this.HTTPSURL.replace("am/", "WebUI/") + "\n"
					+ resourceString.getLocalizedString("accountName") + DELIMITER_COLON + selectedGrpRecord.getAttribute("accountName") + "\n"
					+ resourceString.getLocalizedString("strPassword") + DELIMITER_COLON + "\n"
					+ resourceString.getLocalizedString("contact") + DELIMITER_COLON);
		} else
		{
			emailBodyTxt.setDefaultValue(resourceString.getLocalizedString("loginPageURLs") + DELIMITER_COLON + "\n"
					+ resourceString.getLocalizedString("HTTPURL") + DELIMITER_COLON + this.HTTPURL.replace("am/", "WebUI/") + "\n"
					+ resourceString.getLocalizedString("accountName") + DELIMITER_COLON + selectedGrpRecord.getAttribute("accountName") + "\n"
					+ resourceString.getLocalizedString("strPassword") + DELIMITER_COLON + "\n"
					+ resourceString.getLocalizedString("contact") + DELIMITER_COLON);
		}
		emailInfoForm.setItems(toAddressTxt, carbonCopyTxt, blindCarbonCopyTxt, emailSubjectTxt, emailBodyTxt);
		emailInfoForm.setAutoFocus(true);
		// The To field gets the cursor first, since it is the only required field.
		emailInfoForm.focusInItem("toAddress");
		return emailInfoForm;

	}

	@Override
	public UIListGrid createListGrid()
	{
		// This pop-up has no list grid.
		return null;
	}

	@Override
	public String getTitle()
	{

		return resourceString.getLocalizedString("emailnotification");
	}

	@Override
	public AccountMgtUIWindow createWindow()
	{
		// Fixed window size of 500 wide and 400 high.
		return new AccountMgtUIWindow(getTitle()) {
			@Override
			public int getRequiredWindowHeight()
			{
				return 400;
			}

			@Override
			public int getRequiredWindowWidth()
			{
				return 500;
			}

		};
	}

	@Override
	public void addHandler()
	{

	}

	@Override
	public HLayout createFooterLayout()
	{
		// OK runs saveData; Cancel only destroys the window and sends nothing.
		FormButtonLayout formButtonLayout = new FormButtonLayout() {
			public void save()
			{
				saveData();
			}

			public void cancel()
			{
				clear();
			}
		};
		// Hands both buttons to the base class before the footer layout is returned.
		setOkButton(formButtonLayout.getOkButton());
		setCancelButton(formButtonLayout.getCancelButton());
		return formButtonLayout.getOkCancelHLayout();
	}

	protected void saveData()
	{
		// When any validator fails, no request is sent and the window stays open.
		if (emailInfoForm.validate())
		{
			DSRequest dsRequest = new DSRequest();
			// Addresses are taken as display values, while subject and body below are read with
			// getValueAsString.
			dsRequest.setAttribute("toAddress", emailInfoForm.getField("toAddress").getDisplayValue());
			dsRequest.setAttribute("carbonCopy", emailInfoForm.getField("carbonCopy").getDisplayValue());
			dsRequest.setAttribute("blindCarbonCopy", emailInfoForm.getField("blindCarbonCopy").getDisplayValue());

			String subject = emailSubjectTxt.getValueAsString() == null ? "" :
				emailSubjectTxt.getValueAsString();
			// Subject and body go through EscapeChars.forJSON, with a null value sent as "".
			dsRequest.setAttribute("emailSubject", EscapeChars.forJSON(subject));

			String emailBody = emailBodyTxt.getValueAsString() == null ? "" :
				emailBodyTxt.getValueAsString();
			dsRequest.setAttribute("emailBody", EscapeChars.forJSON(emailBody));
			// An empty Record is passed; the data travels only as attributes on dsRequest.
			EmailNotificationDS.getInstance().updateData(new Record(),
					new DSCallback() {
						@Override
						public void execute(DSResponse dsResponse,
								Object data, DSRequest dsRequest)
						{
							String errorCode = dsResponse
									.getAttribute("errorCode");
							// A missing or empty errorCode means success and closes the window;
							// every other branch keeps it open so the user can correct and retry.
							if (errorCode == null || errorCode.isEmpty())
							{
								clear();
							} else if ("E0001".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("unableToCommunicateWithServer"));
								return;
							} else if ("E0004".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("JsonParserError"));
								return;
							} else if ("E0011".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("parameterCheckError"));
								return;
							} else if ("E0014".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("invalidValue"));
								return;
							} else if ("E0024".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("permissionNotAvailable"));
								return;
							} else if ("E0059".equalsIgnoreCase(errorCode))
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("failedToSendAccountInformation"));
								return;
							} else
							{
								SC.warn(resourceString
										.getLocalizedString("error"),
										resourceString
												.getLocalizedString("failedToSendAccountInformation"));
								return;
							}
						}
					}, dsRequest);
		}
	}

	class EnterKeyPressHandler implements KeyPressHandler
	{
		@Override
		public void onKeyPress(KeyPressEvent event)
		{
			// The key name is compared case-insensitively with "Enter"; other keys do nothing.
			if (event.getKeyName().equalsIgnoreCase("Enter"))
			{
				saveData();
			}
		}
	}

	public void clear()
	{
		// Used both after a successful send and on Cancel; the window is destroyed rather than
		// hidden.
		this.getWindow().destroy();
	}
}
