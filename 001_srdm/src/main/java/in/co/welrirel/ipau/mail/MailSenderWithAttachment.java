/*
 * Sends one report email with a file attached, described by a ReportEmailDetails, and returns an
 * integer result code. With auth type "oauth" it gets an access token from the local token service
 * and passes the mail to the Google or Outlook OAuth sender. Otherwise it builds a JavaMail
 * session, applies MailSender.setProxyProperties, and sends a two-part message holding the body
 * text and the file. Caught exceptions become the same codes MailSender uses: 1 sent, 0 no token
 * or unexpected error, -1 login rejected, -2 other mail error, -3 host unreachable.
 */
package in.co.welrirel.ipau.mail;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;

public class MailSenderWithAttachment 
{
	protected static Logger log = Logger.getLogger(MailSenderWithAttachment.class);

	/**
	 * sendMail reads settings, recipients, subject, body and the attachment's path and name from
	 * here; the Authenticator reads the credentials when the transport logs in.
	 */
	ReportEmailDetails emailDetails = null;
	
	public MailSenderWithAttachment(ReportEmailDetails emailDetails)
	{
		this.emailDetails = emailDetails;
	}
	
	/**
	 * Returns 1 unless a branch or catch below sets another code.
	 */
	public int sendMail() 
	{
		int result = 1;

		try 
		{
			// Only "oauth" enters this branch; "none", "smtp" and any other auth type use the SMTP
			// path.
			if ( !"none".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) && "oauth".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) )
    		{
    			if ( "oauth".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) ) {
    				// Returns "" when the token service fails or omits the token, which leads to
    				// the 0 result below.
    				String accesstoken = sendRequest();
    				
    				if ( accesstoken != null  && accesstoken != "")
    				{
    					// Provider 1 goes to Google, whose return value becomes the result; any
    					// other provider value goes to Outlook.
    					if ( emailDetails.smtpSetting.getOauthProvider() == 1 ) {
    	    				sendMailUsingGoogleOAuth googleAuth = new sendMailUsingGoogleOAuth();
    	    				result = googleAuth.sendMail(accesstoken, emailDetails);
    	    			} else {
    	    				sendMailUsingOutlookOAuth outlookOAuth = new sendMailUsingOutlookOAuth();
    	    				int mailResult = outlookOAuth.sendMail(accesstoken, emailDetails);
    	    				// Of the Outlook sender's return values only -2 is kept; any other
    	    				// value leaves the result at 1.
    	    				if(mailResult == -2)
    		    				result = mailResult;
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
			    
		    	// Auth stays false unless the "smtp" auth type turns it on below.
		    	serverProperties.setProperty("mail.smtp.host", emailDetails.smtpSetting.getHost());
			    serverProperties.setProperty("mail.smtp.port", emailDetails.smtpSetting.getPort());
		    	serverProperties.setProperty("mail.smtp.auth", "false");

		    	// Must be called before Session.getInstance, which takes these properties when the
		    	// session is built.
		    	MailSender.setProxyProperties(serverProperties, emailDetails.smtpSetting);
		    	
		    	Session smtpSession = null;
		    	if ( "smtp".equalsIgnoreCase(emailDetails.smtpSetting.getAuthType()) )
		    	{
			    	serverProperties.setProperty("mail.smtp.auth", "true");
		    		
		    		// STARTTLS is turned on only for the "smtp" auth type; other auth types ignore
		    		// useSsl.
		    		if ( "true".equalsIgnoreCase(emailDetails.smtpSetting.getUseSsl()) )
		    		{
		    			serverProperties.setProperty("mail.smtp.starttls.enable", "true");
		    		}

		    		smtpSession = Session.getInstance (serverProperties, 
				        new Authenticator() 
				        {
				        	protected PasswordAuthentication getPasswordAuthentication() 
				        	{
				            	// Runs when JavaMail logs in, reading the user name and password
				            	// from emailDetails at that time.
				            	return new PasswordAuthentication(emailDetails.smtpSetting.getUserName(), emailDetails.smtpSetting.getPassword());
				        	}
				    	}
				    ); 
				}
				else
				{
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

			    // The subject is encoded as UTF-8.
			    smtpMimeMessage.setSubject(emailDetails.mailSubject, "UTF-8");
			    smtpMimeMessage.setText(emailDetails.mailBody, "UTF-8");
			    
			    // The message becomes multipart/mixed: the first part carries the body text and
			    // the second part carries the file.
			    Multipart multipart = new MimeMultipart();
			    BodyPart messageBodyPart = new MimeBodyPart();
			    messageBodyPart.setText(emailDetails.mailBody);
			    multipart.addBodyPart(messageBodyPart);
			    
			    messageBodyPart = new MimeBodyPart();
		        // FileDataSource only records the path. The file is opened when Transport.send
		        // writes the message, so a missing or unreadable file fails at send time.
		        DataSource source = new FileDataSource(emailDetails.fileLocation);
		        messageBodyPart.setDataHandler(new DataHandler(source));
		        // The name shown to recipients comes from fileName and can differ from the file's
		        // name on disk.
		        messageBodyPart.setFileName(emailDetails.fileName);
		        multipart.addBodyPart(messageBodyPart);
		        smtpMimeMessage.setContent(multipart);

			    // Opens a connection with the session settings, logs in when mail.smtp.auth is
			    // "true", sends the message and closes.
			    Transport.send( smtpMimeMessage );
			}
		}
		catch( AuthenticationFailedException authFailedException ) 
		{
			// Must precede the MessagingException catch because it is a subclass of it; otherwise
			// a rejected login would be reported as -2.
			result = -1;
			log.error(authFailedException.getMessage());
		} 
		catch( MessagingException validationException ) 
		{
			String exceptionMessage = validationException.getMessage();
			// The -3 code rests on these exact message texts from the mail library; other mail
			// errors give -2.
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
			// Unchecked errors give 0. One example is a null host or port passed to setProperty.
			result = 0;
			log.error(runtimeValidationException.getMessage());
		}
		catch ( Exception validationException )
		{
			result = 0;
			log.error(validationException.getMessage());
		}

		log.info(result);
		return result;
	}
	
	/**
	 * Makes the same token request as MailSender: a POST with no body to localhost, on the port in
	 * system property srdm.port.https. It joins the reply's lines, parses them as JSON and returns
	 * the "token" value. A reply without "token" is logged and gives "". Any exception, such as a
	 * timeout or an HTTP error status, is caught and logged, so nothing propagates to sendMail and
	 * the result is "".
	 */
	private String sendRequest() throws IOException, JSONException {
    	String res = "{}";
    	String token = "";

        // Milliseconds for HttpURLConnection; a timeout ends in the catch below with an empty
        // token.
        int connectTimeout = 60001;
        int readTimeout = 180001;
		try {
			String REDIRECT_URL = String.format("https://localhost:%s/commonService/setting/updateToken/", System.getProperty("srdm.port.https"));

            URL u = new URL(REDIRECT_URL);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
	            	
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
