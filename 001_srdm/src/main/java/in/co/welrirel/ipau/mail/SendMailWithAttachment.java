/*
 * Servlet endpoint for report mails. doPost reads a JSON body and converts it into a
 * ReportEmailDetails through XStream, using the Jettison driver and a type whitelist, then hands
 * it to MailSenderWithAttachment. The integer that comes back is written in a small response
 * object. On any result other than 1 the request body is logged with its password masked by
 * sanitizeTheLogMsg. doGet returns only a fixed HTML page.
 */
package in.co.welrirel.ipau.mail;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;

public class SendMailWithAttachment extends HttpServlet 
{
	private static final long serialVersionUID = -4534670383994042432L;
	/**
	 * Logs under MailSender's category, so entries from this servlet share that logger.
	 */
	protected static Logger log = Logger.getLogger(MailSender.class);
	
	public void destroy() 
	{
		super.destroy();
	}

	/**
	 * Fixed HTML reply; no mail is sent on GET.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		out.println("<HTML>");
		out.println("  <HEAD><TITLE>A Servlet</TITLE></HEAD>");
		out.println("  <BODY>");
		out.print("    This is ");
		out.print(this.getClass());
		out.println(", using the GET method");
		out.println("  </BODY>");
		out.println("</HTML>");
		out.flush();
		out.close();
	}

	/**
	 * Answers with the code from MailSenderWithAttachment; for example, a rejected login gives {
	 * 'resultData':[{'response':'-1'}]}.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{  	
		BufferedReader br = null;
		StringBuilder JsonString;
		try 
		{
			// On failure br stays null and the body is taken as empty.
			br = request.getReader();
		} 
		catch (IOException e1) 
		{
			log.error("SendMail:" + e1.getMessage());
		}
		
		JsonString = new StringBuilder(200);

		try
		{
			if(br != null)
			{
				String line;
				while ((line = br.readLine()) != null) 
				{
					// Lines are concatenated with no separator, which JSON tolerates between
					// tokens.
					JsonString.append(line);
				}
			}
		} 
		catch (IOException e) 
		{
			log.error("SendMail:" + e.getMessage());
		}
		
				
		// Jettison driver reads the JSON payload
		XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
		// NONE wipes any earlier permissions and must stay first. After it, only null, primitives,
		// arrays, String, Collection and Map hierarchies and srdm.cloud classes may be created.
		xEmailDetailStream.addPermission(NoTypePermission.NONE);
		xEmailDetailStream.addPermission(NullPermission.NULL);
		xEmailDetailStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xEmailDetailStream.addPermission(ArrayTypePermission.ARRAYS);
		xEmailDetailStream.allowTypes(new Class[] { String.class });
		xEmailDetailStream.allowTypeHierarchy(Collection.class);
		xEmailDetailStream.allowTypeHierarchy(Map.class);
		xEmailDetailStream.allowTypesByWildcard(new String[] { "srdm.cloud.**" });
		// Without references, every nested object must appear inline in the JSON.
		xEmailDetailStream.setMode(XStream.NO_REFERENCES);
		// The top-level key must be "emailDetails", e.g. {"emailDetails":{...}}, for the body to
		// map to ReportEmailDetails.
		xEmailDetailStream.alias("emailDetails", ReportEmailDetails.class);
		// Parsing or whitelist failures throw here, before any mail or attachment is handled.
		ReportEmailDetails emailDetails = (ReportEmailDetails) xEmailDetailStream.fromXML(JsonString.toString());
		
		MailSenderWithAttachment mailSender = new MailSenderWithAttachment(emailDetails); 
		int mailResponse = mailSender.sendMail();
		log.info("Result of mailSender.sendMail: " + mailResponse);
		
		// Only failed sends log the payload, and only after masking.
		if( 1 != mailResponse )
		{
			StringBuilder mailContentToLog=new StringBuilder();	
			mailContentToLog.append(sanitizeTheLogMsg(JsonString).toString());
			log.info("SendMail-Details: " + mailContentToLog);
		}
				
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.println("{   'resultData':[{'response':'"+ mailResponse + "'}]}");
		out.flush();
		out.close();
	}

	public void init() throws ServletException 
	{
	}
	
	/**
	 * Replaces the first password value with XXXXXXXX followed by a space. Example:
	 * {"d":{"password":"pw","port":"25"}} splits into {"d":{ and pw","port":"25"}}. Splitting the
	 * latter on ," gives pw" and port":"25"}}. The first piece is skipped, and the result is
	 * {"d":{"password":"XXXXXXXX ","port":"25"}}. Without a password key the original builder is
	 * returned.
	 */
	public StringBuilder sanitizeTheLogMsg(StringBuilder JsonStr)
	{
		String dummyValue="XXXXXXXX";
		int index = 0;
		
		String[] pswdSplit = JsonStr.toString().split("\"password\":\"");
		// no password in the payload: nothing to hide
		if (pswdSplit.length < 2)
		{
			return JsonStr;
		}
		String[] removePswdValue = pswdSplit[1].split(",\"");
		
		StringBuilder ChangedJsonString = new StringBuilder();
		ChangedJsonString.append(pswdSplit[0]+"\"password\":\""+dummyValue+" \"," );
		// Skips piece 0, the masked value; later pieces get their leading quote restored and a
		// comma appended.
		for (String segment : removePswdValue) 
		{
			if (index != 0)
			{
				ChangedJsonString.append("\"" + segment);
				ChangedJsonString.append(",");
			}
			index++;
		}
	
		// Removes the comma appended after the final piece.
		ChangedJsonString.replace(ChangedJsonString.lastIndexOf(","),ChangedJsonString.lastIndexOf(",")+1,"");
		
		return ChangedJsonString;
	}
}
