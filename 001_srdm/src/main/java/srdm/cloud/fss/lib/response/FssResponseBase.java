/*
 * Builds a SOAP response envelope as a string: the XML declaration, the envelope start, an
 * optional header, a body whose Response element points by href to a multiRef element, the
 * multiRef fields and the closing tags. Subclasses supply the fields by overriding
 * makeBodyMultiRef and must store their values before calling makeContent. makeContent1of2 ends
 * right after the fields and makeContent2of2 closes multiRef, body and envelope, so a caller can
 * insert extra content between the two halves.
 */
package srdm.cloud.fss.lib.response;

import java.util.ArrayList;

/**
 * 共通レスポンス処理
 *
 */
public class FssResponseBase {
	protected static final String LF  = "\n";
	protected static final String TAB = "\t";

	private String getXmlTag() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + LF;
	}

	private String makeEnvelopeStartTag() {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
						"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + LF;
	}

	private String makeEnvelopeEndTag() {
		return "</soapenv:Envelope>";
	}

	/**
	 * 具体的なヘッダ部作成処理
	 *
	 * <p>ヘッダ情報についてXML文字列を作成する</p>
	 *
	 * @param argListHeader		ヘッダ情報（タグ名, 値, エンコード型）のリスト
	 * @return					SOAPヘッダ部XML
	 */
	private String makeHeader(ArrayList<String[]> argListHeader) {
		// A null list omits the Header element entirely, while an empty list still yields an empty
		// Header element.
		if(argListHeader == null) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(TAB).append("<soapenv:Header>").append(LF);
		for (int i = 0; i < argListHeader.size(); i++) {
			// Each entry is {tag, value, encoding type}. For example {"a", "1", ""} yields
			// <a>1</a>, while a non-empty type such as "string" adds the actor, mustUnderstand,
			// xsi:type soapenc:string and namespace attributes.
			String tag = argListHeader.get(i)[0];
			String encType = argListHeader.get(i)[2];
			sb.append(TAB).append(TAB).append("<").append(tag);
			if(encType != null && encType.length() > 0) {	// SOAP attributes only when an encoding type is given
				sb.append(" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\" soapenv:mustUnderstand=\"0\"");
				sb.append(" xsi:type=\"soapenc:" + encType + "\"");
				sb.append(" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"");
			}
			sb.append(">").append(argListHeader.get(i)[1]).append("</").append(tag).append(">").append(LF);
		}
		sb.append(TAB).append("</soapenv:Header>").append(LF);
		return sb.toString();
	}

	/**
	 * 具体的なボディ部最初(1 of 2)作成
	 *
	 * @param argCommand		コマンド名
	 * @param argResponse		コマンド応答名
	 * @param argTaskId			タスクID
	 * @return					SOAPボディ部XML
	 */
	private String makeBody1of2(String argCommand, String argResponse, String argTaskId) {
		// Hyphens are dropped from both names, so a command "get-Status" gives <getStatusResponse>
		// and <getStatusReturn href="#id0"/>.
		String cmd = argCommand;
		cmd = cmd.replace("-", "");

		String res = argResponse;
		res = res.replace("-", "");

		String buf = TAB + "<soapenv:Body>" + LF;
		buf += (
				TAB + TAB + "<" + cmd + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + LF +
				TAB + TAB + TAB + "<" + cmd + "Return href=\"#id0\"/>" + LF +
				TAB + TAB + "</" + cmd + "Response>" + LF
			   );
		// The id0 here must match the href written above; the xsi:type is the hyphen-free response
		// name followed by ReturnParam.
		buf += (
				TAB + TAB + "<multiRef id=\"id0\" soapenc:root=\"0\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
				"xsi:type=\"" + res + "ReturnParam\" " +
				"xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">" + LF
			   );
		return buf;
	}

	/**
	 * 具体的なボディ部最後(2 of 2)作成
	 *
	 * @return					SOAPボディ部XML
	 */
	private String makeBody2of2() {
		String buf = TAB + TAB + "</multiRef>" + LF;
		buf += (
			 TAB + "</soapenv:Body>" + LF
		   );
		return buf;
	}

	/**
	 * 排他的な（各）ボディ部作成
	 *
	 * @return					SOAPボディ部XML
	 */
	protected String makeBodyMultiRef() {
		// The base version contributes no fields; each subclass overrides it to return its own
		// lines.
		return "";
	}

	/**
	 * 排他的な（各）ボディ情報追加
	 *
	 * @param argTag			タグ名
	 * @param argValue			データ
	 * @return					SOAPボディ部一行分XML
	 */
	protected String addBodyMultiRef(String argTag, String argValue) {
		// Every field is typed xsd:string and the value is inserted as given; string concatenation
		// renders a null value as the text null.
		return TAB + TAB + TAB + "<" + argTag + " xsi:type=\"xsd:string\">" + argValue + "</" + argTag + ">" + LF;
	}

	/**
	 * レスポンス部コンテント作成
	 *
	 * @param argListHeader		SOAPヘッダ情報
	 * @param argCommand		リクエストコマンド
	 * @param argResponse		レスポンスコマンド
	 * @param argTaskId			タスクID
	 * @return					SOAPレスポンス部XML
	 */
	protected String makeContent(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId) {
		String buf = makeContent1of2(argListHeader, argCommand, argResponse, argTaskId);
		buf += makeContent2of2();
		return buf;
	}

	protected String makeContent1of2(ArrayList<String[]> argListHeader, String argCommand, String argResponse, String argTaskId) {
		String buf = getXmlTag();
		buf += makeEnvelopeStartTag();
		buf += makeHeader(argListHeader);
		buf += makeBody1of2(argCommand, argResponse, argTaskId);
		buf += makeBodyMultiRef();
		return buf;
	}

	protected String makeContent2of2() {
		String buf = makeBody2of2();
		buf += makeEnvelopeEndTag();
		return buf;
	}
}
