/*
 * Sends one alert email described by an EmailDetails and reports the outcome as an integer code.
 * sendMail picks its path from the SMTP settings' auth type. "oauth" gets an access token through
 * sendRequest and hands the mail to the Google or Outlook OAuth sender, whose return value is
 * passed through. Any other type builds a JavaMail session, adds proxy settings through
 * setProxyProperties, and sends a plain-text message with To, Cc and Bcc lists. Caught exceptions
 * become codes: 1 sent, 0 no token or unexpected error, -1 login rejected, -2 other mail error, -3
 * host unreachable.
 */
package in.co.welrirel.ipau.mail;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

public class MailSender 
{
    /**
     * Milliseconds, passed to HttpURLConnection in sendRequest; a timeout there is caught and
     * yields an empty token.
     */
    private int connectTimeout = 60001;
    private int readTimeout = 180001;
	protected static Logger log = Logger.getLogger(MailSender.class);
	/**
	 * sendMail reads its settings, recipients, subject and body from here, and the Authenticator
	 * below reads the credentials from it only when the transport logs in.
	 */
	EmailDetails emailDetails = null;
	
	public MailSender(EmailDetails emailDetails)
	{
		this.emailDetails = emailDetails;
	}

	/**
	 * Reaches the SMTP host through the configured HTTP proxy. These are session properties: they
	 * apply only to the mail session built from serverProperties. Shared by every SMTP sender here.
	 */
	static void setProxyProperties(Properties serverProperties, SmtpSetting smtpSetting)
	{
		// With the proxy off nothing is added and the session connects directly. The user and
		// password keys are set only when non-null, because Properties.setProperty throws on a
		// null value.
		if ( true == smtpSetting.isUseProxy() )
		{
			serverProperties.setProperty("mail.smtp.proxy.host", smtpSetting.getProxyHost());
			serverProperties.setProperty("mail.smtp.proxy.port", smtpSetting.getProxyPort());
			if (null != smtpSetting.getProxyUser()) {
				serverProperties.setProperty("mail.smtp.proxy.user", smtpSetting.getProxyUser());
			}
			if (null != smtpSetting.getProxyPassword()) {
				serverProperties.setProperty("mail.smtp.proxy.password", smtpSetting.getProxyPassword());
			}
		}
	}
	
	/**
	 * Returns 1 when the SMTP path finishes without an exception, the chosen sender's value on the
	 * OAuth path, and 0 when no token is obtained. Caught exceptions map to -1, -2, -3 or 0 in the
	 * catch blocks below.
	 */
	public int sendMail() 
	{
		// Starts at success, so a branch that completes without setting a code reports 1.
		int result = 1;

		try 
		{
			// Only the "oauth" auth type takes this branch; "none", "smtp" and any other value go
			// to the SMTP path below.
			if ( !"none".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) && "oauth".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) )
    		{
    			if ( "oauth".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) ) {
    				log.info("refresh token");
    				// Empty when the token service fails or its reply has no "token" key, because
    				// sendRequest catches everything.
    				String accesstoken = sendRequest();
    				
    				if ( accesstoken != null  && accesstoken != "")
    				{
    					// Provider 1 selects the Google sender; every other value, including 0 or
    					// an unknown number, selects the Outlook sender.
    					if ( emailDetails.smtpSetting.getOauthProvider() == 1 ) {
    	    				sendMailUsingGoogleOAuth googleAuth = new sendMailUsingGoogleOAuth();
    	    				result = googleAuth.sendMail(accesstoken, emailDetails);
    	    			} else {
    	    				sendMailUsingOutlookOAuth outlookOAuth = new sendMailUsingOutlookOAuth();
    	    				result = outlookOAuth.sendMail(accesstoken, emailDetails);
    	    			}
    				}
    				else
    				{
    					// no token: nothing is sent
    					result = 0;
    				}
    			}
    		}
    		else
			{
			    Properties serverProperties = new Properties();
			    
		    	// Auth starts as false and is switched on below only for the "smtp" auth type.
		    	serverProperties.setProperty("mail.smtp.host", emailDetails.smtpSetting.getHost());
			    serverProperties.setProperty("mail.smtp.port", emailDetails.smtpSetting.getPort());
		    	serverProperties.setProperty("mail.smtp.auth", "false");

		    	// Must run before Session.getInstance, which takes these properties when the
		    	// session is built.
		    	setProxyProperties(serverProperties, emailDetails.smtpSetting);
		    	
		    	Session smtpSession = null;
		    	if ( "smtp".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) )
		    	{
		    		// STARTTLS is turned on only together with SMTP login; with any other auth
		    		// type useSsl has no effect here.
		    		if ( "true".equalsIgnoreCase(emailDetails.smtpSetting.getUseSsl()) )
		    		{
		    			serverProperties.setProperty("mail.smtp.starttls.enable", "true");
		    		}

			    	serverProperties.setProperty("mail.smtp.auth", "true");
		    		smtpSession = Session.getInstance (serverProperties, 
		    			new Authenticator() 
				        {
				        	// JavaMail calls this when the transport logs in, so the user name and
				        	// password are read from emailDetails at that moment.
				        	protected PasswordAuthentication getPasswordAuthentication() 
				        	{
				            		return new PasswordAuthentication(emailDetails.smtpSetting.getUserName(), emailDetails.smtpSetting.getPassword());
				        	}
				    	}
				    ); 
				}
				else
				{
					// No Authenticator, so the session connects without logging in.
					smtpSession = Session.getInstance( serverProperties );
				}
				
				MimeMessage smtpMimeMessage = new MimeMessage(smtpSession);
			    smtpMimeMessage.setFrom(new InternetAddress(emailDetails.smtpSetting.getFromAddress()));

			    String toAddressList = emailDetails.emailAlertSetting.toAddress;
			    if (null != toAddressList && toAddressList.length() > 0) {
				    String[] toAddressArray = toAddressList.split(";");
				    if (null != toAddressArray && 0 != toAddressArray.length) {
					    InternetAddress[] toInternetAddress = new InternetAddress[toAddressArray.length];
					
					    for (int toAddressIter = 0; toAddressIter < toAddressArray.length; toAddressIter++) {
					        toInternetAddress[toAddressIter] = new InternetAddress(toAddressArray[toAddressIter]);
					    }
					    smtpMimeMessage.setRecipients(Message.RecipientType.TO, toInternetAddress);
					}
				}

			    // Cc follows the same ';' rules as To.
			    String ccAddressList = emailDetails.emailAlertSetting.ccAddress;
			    if (null != ccAddressList && ccAddressList.length() > 0) {
				    String[] ccAddressArray = ccAddressList.split(";");
				    if (null != ccAddressList && 0 != ccAddressArray.length) {
					    InternetAddress[] ccInternetAddress = new InternetAddress[ccAddressArray.length];
					
					    for (int ccAddressIter = 0; ccAddressIter < ccAddressArray.length; ccAddressIter++) {
					        ccInternetAddress[ccAddressIter] = new InternetAddress(ccAddressArray[ccAddressIter]);
					    }
					    smtpMimeMessage.setRecipients(Message.RecipientType.CC, ccInternetAddress);
					}
				}

				// Bcc follows the same rules. These recipients get the mail, but JavaMail leaves
				// the Bcc header out of the transmitted message.
				String bccAddressList = emailDetails.emailAlertSetting.bccAddress;
			    if (null != bccAddressList && bccAddressList.length() > 0) {
				    String[] bccAddressArray = bccAddressList.split(";");
				    if (null != bccAddressArray && 0 != bccAddressArray.length) {
					    InternetAddress[] bccInternetAddress = new InternetAddress[bccAddressArray.length];
					
					    for (int bccAddressIter = 0; bccAddressIter < bccAddressArray.length; bccAddressIter++) {
					        bccInternetAddress[bccAddressIter] = new InternetAddress(bccAddressArray[bccAddressIter]);
					    }
					    smtpMimeMessage.setRecipients(Message.RecipientType.BCC, bccInternetAddress);
					}
				}
			    
			    // Subject and plain-text body are encoded as UTF-8, so non-ASCII text survives.
			    smtpMimeMessage.setSubject(emailDetails.mailSubject, "UTF-8");
			    smtpMimeMessage.setText(emailDetails.mailBody, "UTF-8");

			    // Opens a connection with the session's settings, logs in when mail.smtp.auth is
			    // "true", sends this one message and closes.
			    Transport.send( smtpMimeMessage );
			}
		}
		catch( AuthenticationFailedException authFailedException) 
		{
			// Must come before the MessagingException catch because it is a subclass of it;
			// otherwise a rejected login would be reported as -2.
			result = -1;
			log.error(authFailedException.getMessage());
		} 
		catch( MessagingException validationException ) 
		{
			String exceptionMessage = validationException.getMessage();
			// The -3 code depends on these exact message texts from the mail library. Any other
			// MessagingException, such as a rejected recipient or a bad address, yields -2.
			if( exceptionMessage.contains( "Could not connect to SMTP host" ) || exceptionMessage.contains( "Couldn't connect to host" ) )
			{
				result = -3;
			}
			else
			{
				result = -2;
			}
			
			log.error(validationException.getMessage());
		}
		catch ( RuntimeException runtimeValidationException )
		{
			// Unchecked errors land here with 0, the same code as a missing token. One example is
			// a null host or port passed to setProperty.
			result = 0;
			log.error(runtimeValidationException.getMessage());
		}
		catch ( Exception validationException )
		{
			result = 0;
			log.error(validationException.getMessage());
		}

		// Only the numeric code is logged here; the exception text was logged in its catch.
		log.info(result);
		return result;
	}
	
    /**
     * Asks the local token service for a current OAuth access token, on the HTTPS port held in
     * system property srdm.port.https. It reads the whole reply, joining lines without separators,
     * parses it as JSON and returns its "token" string. A reply without that key is logged in full
     * and gives "". Any exception inside, such as a timeout, an HTTP error status or bad JSON, is
     * logged and also gives "", so callers test for an empty result.
     */
    private String sendRequest() throws IOException, JSONException {
    	String res = "{}";
    	String token = "";
    	
		try {
			String REDIRECT_URL = String.format("https://localhost:%s/commonService/setting/updateToken/", System.getProperty("srdm.port.https"));

            URL u = new URL(REDIRECT_URL);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
	            	
            // No request body is written; only the reply is used.
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        	conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.connect();
            
            		
    		try (InputStreamReader isr = new InputStreamReader(conn.getInputStream(),"UTF-8");
    		        BufferedReader br = new BufferedReader(isr)) {
    			StringBuilder sb = new StringBuilder();
    			String buf;
    			while ((buf = br.readLine()) != null) {
    				sb.append(buf);
    			}
    			res = sb.toString();
    			conn.disconnect();
    			
    			JSONObject jObject = new JSONObject(res);
    			if (jObject.has("token")) {
    				token = jObject.getString("token");
    			}else {
    				log.error("Failed to fetch a refresh token");
    				log.error(res);
    			}
    		}
    	}catch(Exception e) {
    		log.error(e.getMessage());
    	}         	
			
    	return token;
    }
}
