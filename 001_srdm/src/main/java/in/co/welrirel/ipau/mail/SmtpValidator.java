/*
 * Checks whether stored SMTP settings work and reports the outcome as an integer code. The codes
 * are 1 for success, -1 for rejected credentials, -2 for a malformed host or port or another mail
 * error, -3 when the host cannot be reached, and 0 for a missing OAuth token or any other failure.
 * Non-OAuth settings are format-checked with Validation and then tried with a real connect and
 * close through Jakarta Mail. OAuth settings first get an access token from a local HTTPS service
 * through sendRequest. That token goes to the Google or Outlook helper chosen by the provider
 * number, and the helper's code becomes the result.
 */
package in.co.welrirel.ipau.mail;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Authenticator;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

public class SmtpValidator
{
	protected static Logger log = Logger.getLogger(SmtpValidator.class);

	private SmtpSetting smtpSetting;

	public SmtpValidator(SmtpSetting smtpSetting)
	{
		this.smtpSetting = smtpSetting;
	}
	
	public int validate(String userAuth, SmtpSetting smtpSetting)
	{
		String host = smtpSetting.getHost();
		String port = smtpSetting.getPort();
		// Starts at success; the host and port checks can only lower it to -2, and each later step
		// runs only while it is still 1.
		int result = 1;
		try
		{
			// every auth type other than OAuth is checked with a direct SMTP connection
			if(!("oauth").equalsIgnoreCase(smtpSetting.getAuthType()))
			{	
				Transport smtpTransport = null;

				// validate mail server
				if(StringUtils.isNotEmpty(host))
				{
					if(!Validation.mailServer(host))
						result = -2;
				}
				// validate port
				if(result == 1 && StringUtils.isNotEmpty(port))
				{
					if(!Validation.portValidation(port))
						result = -2;
				}
				if(result == 1)
				{	
					// A null host or port reaches setProperty here, which throws
					// NullPointerException because Properties rejects null values; the final catch
					// turns that into 0.
					Properties serverProperties = new Properties();
					serverProperties.setProperty("mail.smtp.host",host);
					serverProperties.setProperty("mail.smtp.port",port);
					
					// Unauthenticated by default; only the smtp auth type switches this to true
					// below, so any other non-OAuth type connects without credentials.
					serverProperties.setProperty("mail.smtp.auth", "false");
					// Runs before the Session is built, so whatever this call puts into the
					// properties is seen by the connect below.
					MailSender.setProxyProperties(serverProperties, smtpSetting);
					Session smtpSession =null;
					if(("smtp").equalsIgnoreCase(smtpSetting.getAuthType()))
					{
						if(("true").equalsIgnoreCase(smtpSetting.getUseSsl()))
							serverProperties.setProperty("mail.smtp.starttls.enable","true");
						serverProperties.setProperty("mail.smtp.auth", "true");
						
						// The Authenticator is asked only when connect needs credentials, and it
						// reads user name and password from the settings at that moment.
						smtpSession = Session.getInstance(serverProperties,new Authenticator() {
							protected PasswordAuthentication getPasswordAuthentication() {
								return new PasswordAuthentication(smtpSetting.getUserName(), smtpSetting.getPassword() );
							}
						});

					}
					else
						smtpSession = Session.getInstance(serverProperties);

					smtpTransport = smtpSession.getTransport("smtp");
					// connect with no arguments uses the host and port from the properties; a
					// successful connect is the whole check, so close follows at once and nothing
					// is sent.
					smtpTransport.connect();
					smtpTransport.close();					
				}
				
			}
			else
			{
				if(("oauth").equalsIgnoreCase(smtpSetting.getAuthType()))
				{
					log.info("refresh tokenn");
					// An empty string comes back whenever the token request fails in any way,
					// which leads to the else branch and a result of 0.
					String accesstoken = sendRequest();
					if(accesstoken!=null && !accesstoken.isEmpty())
					{
						// Provider 1 selects Google; every other value, including 0, goes to the
						// Outlook helper.
						if(smtpSetting.getOauthProvider()==1)
						{				
							sendMailUsingGoogleOAuth googleAuth = new sendMailUsingGoogleOAuth();
							result = googleAuth.validateSMTP(accesstoken,smtpSetting);					
						}
						else
						{
							sendMailUsingOutlookOAuth outlookOAuth = new sendMailUsingOutlookOAuth();
							result = outlookOAuth.validateSMTP(accesstoken,smtpSetting);
						}
					}
					else
					{
						result = 0;
					}
				}
			}
		}		
		catch (AuthenticationFailedException authFailedException){
			// This subclass of MessagingException must be caught first; Java rejects the reverse
			// order because this clause would then be unreachable.
			result = -1;
			log.error(authFailedException.getMessage());
		}
		catch (MessagingException validationException)
		{
			String exceptionMessage = validationException.getMessage();

			// Only these message texts map to -3 (the second is Jakarta Mail 2's wording of the first);
			// any other mail error becomes -2.
			if (exceptionMessage.contains("Could not connect to SMTP host") || exceptionMessage.contains("Couldn't connect to host")
					|| exceptionMessage.contains("Unknown SMTP host")) {
				result = -3; 
				log.error(validationException.getMessage());
			}
			else 
				result = -2;
		}
		catch ( final Exception validationException )
		{
			result = 0;
			log.error(validationException.getMessage());
		}
		log.info("SmtpValidator:validate Result: " + result);
		return result;		
	}
	
	/**
	 * POSTs with no body to a service on this host's HTTPS port and returns the token field of the
	 * JSON reply. It returns an empty string if the service is unreachable, answers with an error
	 * status, returns non-JSON or omits the field, because every exception is caught and logged.
	 */
	private String sendRequest() throws IOException,JSONException
    {
        // Milliseconds: 60 * 1000 + 1 = 60001 to connect and 180 * 1000 + 1 = 180001 to read.
        int connectTimeout = 60 * 1000 + 1;
        int readTimeout = 180 * 1000 + 1;
        String res = "{}";
		String token = "";
        	
        	try{
				// If the srdm.port.https property is unset, String.format writes the text null as
				// the port, the URL constructor throws, and the catch returns the empty token.
				String REDIRECT_URL = String.format("https://localhost:%s/commonService/setting/updateToken/",System.getProperty("srdm.port.https"));
				URL u = new URL(REDIRECT_URL);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.connect();
				// getInputStream throws IOException for an error status, so a failed request never
				// reaches the JSON parsing.
				try(InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
					BufferedReader br = new BufferedReader(isr))
				{
					StringBuilder sb = new StringBuilder();
					String buf;
					while ((buf = br.readLine()) != null) {
						sb.append(buf);
				}
				res = sb.toString();
				conn.disconnect();
				
				// A body that is not a JSON object throws JSONException here, ending in the catch
				// with an empty token.
				JSONObject jObject = new JSONObject(res);
				
				if(jObject.has("token"))
					token = jObject.getString("token");
				else
				{
					log.error("Failed to fetch a refresh token");
					log.error(res);
				}
			}
		}
		catch(Exception e)
		{
			log.error(e.getMessage());
		}
        return token;
    }	
}
