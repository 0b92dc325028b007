/*
 * Reads the whole request body and parses it twice: XStream with a Jettison driver maps it to
 * SmtpSetting, and json-lib reads the raw useAuth flag that SmtpSetting has no field for. If
 * authType is absent, it is derived from useAuth, then SmtpValidator checks the settings. Any
 * runtime failure is logged and leaves the result at 0. A response is written in every case.
 */
package in.co.welrirel.ipau.mail;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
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

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

/**
 * Checks SMTP settings (POST /mailSender/ValidateSmtp) with SmtpValidator.
 * Body {"smtpSetting":{host, port, userName, password, authType | useAuth, useSsl, ...}};
 * the web client sends useAuth (true: SMTP authentication) instead of authType.
 * Answers {'resultData':[{'response':'n'}]} with n as returned by SmtpValidator.validate.
 */
public class ValidateSmtp extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected static Logger log = Logger.getLogger(ValidateSmtp.class);

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Lines are joined without separators, which JSON does not need.
		StringBuilder jsonString = new StringBuilder(200);
		BufferedReader br = request.getReader();
		String line;
		while ((line = br.readLine()) != null)
		{
			jsonString.append(line);
		}

		int result = 0;
		try
		{
			XStream xSmtpStream = new XStream(new JettisonMappedXmlDriver());
			// NONE clears every permission first. Then only null, primitives, String and
			// SmtpSetting are allowed, so input naming any other type fails with a runtime
			// exception caught below.
			xSmtpStream.addPermission(NoTypePermission.NONE);
			xSmtpStream.addPermission(NullPermission.NULL);
			xSmtpStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xSmtpStream.allowTypes(new Class[] { String.class, SmtpSetting.class });
			// Fields SmtpSetting lacks, such as useAuth, are skipped instead of failing the read.
			xSmtpStream.ignoreUnknownElements();
			xSmtpStream.alias("smtpSetting", SmtpSetting.class);
			SmtpSetting smtpSetting = (SmtpSetting) xSmtpStream.fromXML(jsonString.toString());

			// optString gives "" when useAuth is absent; a body without a smtpSetting object makes
			// getJSONObject throw, which is caught below.
			String useAuth = JSONObject.fromObject(jsonString.toString()).getJSONObject("smtpSetting").optString("useAuth", "");
			if (smtpSetting.getAuthType() == null || smtpSetting.getAuthType().isEmpty())
			{
				// For example, useAuth "TRUE" gives "smtp", and an absent useAuth gives "none".
				smtpSetting.setAuthType("true".equalsIgnoreCase(useAuth) ? "smtp" : "none");
			}
			result = new SmtpValidator(smtpSetting).validate(useAuth, smtpSetting);
		}
		catch (RuntimeException e)
		{
			// Only the message is logged, and result keeps its initial 0.
			log.error("ValidateSmtp:" + e.getMessage());
		}
		log.info("Result of ValidateSmtp: " + result);

		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		// The body uses single quotes around its keys and the result value.
		out.println("{   'resultData':[{'response':'" + result + "'}]}");
		out.flush();
		out.close();
	}
}
