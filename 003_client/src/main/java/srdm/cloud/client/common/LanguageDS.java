/*
 * Provides a SmartGWT data source that fetches language records as JSON with GET parameters and
 * turns each response into lookup maps. The constructor fills a fixed table of eight language
 * codes with localized names. Each transformed response then copies that table into languageMap,
 * adds server languages whose ids are not in the table, and rebuilds folderNamesMap from language
 * id to folder name. Callers share one instance through getInstance and read the public maps
 * directly.
 */
package srdm.cloud.client.common;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import java.util.LinkedHashMap;

import srdm.cloud.client.data.AbstractBaseDS;

public class LanguageDS extends AbstractBaseDS
{

	public static LanguageDS instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static LanguageDS getInstance()
	{
		if (null == instance)
		{
			instance = new LanguageDS();
		}
		return instance;
	}

	public LinkedHashMap<String, String> languageMap = new LinkedHashMap<String, String>();

	public LinkedHashMap<String, String> defaultLanguageMap = new LinkedHashMap<String, String>();

	public LinkedHashMap<String, String> folderNamesMap = new LinkedHashMap<String, String>();

	public LanguageDS()
	{
		super();
		setDataFormat(DSDataFormat.JSON);
		// Records are read from the languageList entries nested under language in the JSON
		// response.
		setRecordXPath("language/languageList");
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.GETPARAMS);
		setOperationBindings(fetch);
		DataSourceTextField languageIdField = new DataSourceTextField("languageId", "languageId");
		DataSourceTextField languageNameField = new DataSourceTextField("languageName", "languageName");
		setFields(languageIdField, languageNameField);
		setDataURL("data/langauge.js");
		setFetchDataURL("data/langauge.js");

		// LinkedHashMap keeps insertion order, so these eight codes come first in languageMap, in
		// this order.
		defaultLanguageMap.put("en", resourceString.getLocalizedString("english"));
		defaultLanguageMap.put("ja", resourceString.getLocalizedString("japanese"));
		defaultLanguageMap.put("de", resourceString.getLocalizedString("german"));
		defaultLanguageMap.put("fr", resourceString.getLocalizedString("french"));
		defaultLanguageMap.put("nl", resourceString.getLocalizedString("dutch"));
		defaultLanguageMap.put("sv", resourceString.getLocalizedString("swedis"));
		defaultLanguageMap.put("it", resourceString.getLocalizedString("italian"));
		defaultLanguageMap.put("es", resourceString.getLocalizedString("spanish"));

	}

	@Override
	protected Object transformRequestInterceptor(DSRequest request)
	{

		return null;
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data)
	{
		// languageMap is never cleared, so languages from earlier responses remain, while
		// folderNamesMap is rebuilt from each response alone.
		languageMap.putAll(defaultLanguageMap);
		folderNamesMap.clear();
		com.smartgwt.client.data.Record[] languageRecord = response.getData();
		for (int languageDSRecordIndex = 0; languageDSRecordIndex < languageRecord.length; languageDSRecordIndex++)
		{
			JavaScriptObject rJSO = languageRecord[languageDSRecordIndex].getJsObj();
			JavaScriptObject languageIdJSO = XMLTools.selectObjects(rJSO, "languageId").getJavaScriptObject();
			JavaScriptObject languageJSO = XMLTools.selectObjects(rJSO, "languageName").getJavaScriptObject();
			JavaScriptObject FolderNameJSO = XMLTools.selectObjects(rJSO, "languageFolderName").getJavaScriptObject();
			Object languageIDObject[] = JSOHelper.convertToArray(languageIdJSO);
			Object languageDSObject[] = JSOHelper.convertToArray(languageJSO);
			Object FolderNameObject[] = JSOHelper.convertToArray(FolderNameJSO);

			// langID stays empty when a record lacks an id or a name, which also stops its folder
			// name from being stored below.
			String langID = "";
			if (languageIDObject.length > 0 && languageDSObject.length > 0)
			{
				langID = languageIDObject[0].toString();
				String lang = languageDSObject[0].toString();
				if (!langID.isEmpty() && !lang.isEmpty())
				{
					// Server names never replace the localized defaults: a record with id "en"
					// keeps the localized English name, while a new id such as "pt" is added with
					// the server's name.
					if (!defaultLanguageMap.containsKey(langID))
					{
						languageMap.put(langID, lang);
					}
				}
			}
			// Only the first languageFolderName value of a record is used; a record without one
			// gets no folderNamesMap entry.
			if(FolderNameObject.length > 0){
				String FolderName = FolderNameObject[0].toString();
				if (!FolderName.isEmpty() && !langID.isEmpty())
				{
					folderNamesMap.put(langID, FolderName);
				}
			}
		}
	}

}
