/*
 * Sends mail through the Gmail API rather than SMTP. Each method wraps a supplied OAuth access
 * token in Google credentials, builds an HTTP transport that can go through the configured proxy,
 * and creates a Gmail client. The two sendMail overloads then build a MIME message from alert or
 * report details, the report one adding a file attachment, and serialize it. They Base64-encode
 * the bytes and submit them as the authenticated user. They return 1 on success and 0 when Gmail
 * answers with an error, while address, MIME and I/O failures propagate to the caller;
 * validateSMTP stops after building the client.
 */
package in.co.welrirel.ipau.mail;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Base64;
import java.util.Properties;

import org.apache.log4j.Logger;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

public class sendMailUsingGoogleOAuth 
{
	/**
	 * Uses the MailSender logger name, so this class's messages appear under that category and its
	 * level.
	 */
	protected static Logger log = Logger.getLogger(MailSender.class);
	public int sendMail(String accesstoken, EmailDetails emailDetails) throws MessagingException,IOException
	{
		log.info("Send mail using Google OAuth.");
		int result = 1;
		try
		{
			final String toAddressList = emailDetails.emailAlertSetting.toAddress;
			final String ccAddressList = emailDetails.emailAlertSetting.ccAddress;
			final String bccAddressList = emailDetails.emailAlertSetting.bccAddress;
			final String fromAddress = emailDetails.smtpSetting.getOauthAccount();
			
			// A new transport is built on every call, so a change to the proxy settings takes
			// effect on the next send.
			NetHttpTransport transport;
			// The Proxy built below is what the Gmail client uses; no JVM-wide property is set.
			if (emailDetails.smtpSetting.isUseProxy())
			{
				// Route requests through the configured proxy
				// Integer.parseInt throws NumberFormatException on a non-numeric port, and the
				// catch below does not handle it.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(emailDetails.smtpSetting.getProxyHost(), Integer.parseInt(emailDetails.smtpSetting.getProxyPort())));
    			transport = new NetHttpTransport.Builder().setProxy(proxy).build();
			}
			else
			{
				transport = new NetHttpTransport
						.Builder()
						.build();
			}	

			// The token is wrapped with no expiry time and nothing to refresh it from, so it is
			// sent as given; if Gmail rejects it, execute throws and the catch below sets 0.
			AccessToken token = new AccessToken(accesstoken, null);
			GoogleCredentials credential = new GoogleCredentials(token);

			// The adapter adds the access token as a bearer Authorization header to each request
			// the Gmail client makes.
			HttpRequestInitializer requestInitializer = new HttpCredentialsAdapter(credential);

			// The application name only feeds the client's user agent string.
			Gmail service = new Gmail.Builder(transport,GsonFactory.getDefaultInstance(),requestInitializer)
								   .setApplicationName("SRDM")
								   .build();	

			Properties props = new Properties();
			
			// Properties stay empty because the Session only builds and serializes the message and
			// never sends it; getDefaultInstance returns one shared JVM-wide Session, so
			// properties apply only when it is first created.
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage email = new MimeMessage(session);
			
			// The From address is the configured OAuth account, not any address from the alert
			// settings.
			email.setFrom(new InternetAddress(fromAddress));
			if(null != toAddressList && toAddressList.length() > 0  )
			{
				final String[] toAddressArray = toAddressList.split(";");
				if(null != toAddressArray && 0 != toAddressArray.length)
				{
					InternetAddress[] toInternetAddress = new InternetAddress[toAddressArray.length];
					for (int toAddressIter = 0; toAddressIter < toAddressArray.length ; toAddressIter++)
					{
						toInternetAddress[toAddressIter] = new InternetAddress (toAddressArray[toAddressIter]);
					}
					email.addRecipients (Message.RecipientType.TO, toInternetAddress);
				}
			}
			// CC and BCC use the same splitting and skip rules as TO; a null or empty list adds no
			// header.
			if(null != ccAddressList && ccAddressList.length() > 0 )
			{
				final String[] ccAddressArray = ccAddressList.split(";");
				if(null != ccAddressList && 0 != ccAddressArray.length)
				{
					InternetAddress[] ccInternetAddress = new InternetAddress[ccAddressArray.length];
					for (int ccAddressIter = 0; ccAddressIter < ccAddressArray.length ; ccAddressIter++)
					{	
						ccInternetAddress[ccAddressIter] = new InternetAddress (ccAddressArray[ccAddressIter]);
					}
					email.addRecipients (Message.RecipientType.CC, ccInternetAddress);
				}
			}
			if(null != bccAddressList && bccAddressList.length() > 0 )
			{
				final String[] bccAddressArray = bccAddressList.split(";");
				if(null != bccAddressArray && 0 != bccAddressArray.length)
				{
					InternetAddress[] bccInternetAddress = new InternetAddress[bccAddressArray.length];
					for (int bccAddressIter = 0; bccAddressIter < bccAddressArray.length ; bccAddressIter++)
					{
						bccInternetAddress[bccAddressIter] = new InternetAddress (bccAddressArray[bccAddressIter]);
					}
					email.addRecipients (Message.RecipientType.BCC, bccInternetAddress);
				}
			}
			// Subject and body are encoded as UTF-8, and setText makes the body a single
			// text/plain part.
			email.setSubject(emailDetails.mailSubject, "UTF-8");
			email.setText(emailDetails.mailBody, "UTF-8");
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			email.writeTo(buffer);
			byte[] rawMessageBytes = buffer.toByteArray();

			// The whole serialized message, headers included, is Base64-encoded and sent as the
			// raw field, so Gmail takes recipients and subject from these headers.
			String encodedEmail = Base64.getEncoder().encodeToString(rawMessageBytes);

			com.google.api.services.gmail.model.Message message = new com.google.api.services.gmail.model.Message();
			message.setRaw(encodedEmail);
			
			// "me" stands for the user the access token was issued to; execute blocks until Gmail
			// accepts or rejects the message and returns the stored message with its id.
			message = service.users().messages().send("me",message).execute();
			System.out.println("Message id: "+message.getId());
			log.info("Google oauth mail sent successfully");
						
		}
		catch (GoogleJsonResponseException e) 
		{
			
			// Only Gmail's JSON error responses reach here and become 0; a 403 logs the error
			// details, any other code logs the exception, and network failures are not caught.
			result = 0;
			GoogleJsonError error = e.getDetails();
			if (error.getCode() == 403) {
				log.error("Unable to send message: " + e.getDetails());
				
			} else {
				log.error("failed to send an email using google oauth" +e);				
			}	
			
		} 
		return result;	
	}
	
	/**
	 * Same client setup, addressing and error handling as the alert overload, but the message is
	 * multipart with the report file attached.
	 */
	public int sendMail(String accesstoken, ReportEmailDetails emailDetails) throws MessagingException,IOException
	{
		int result = 1;
        try
		{
			final String toAddressList = emailDetails.emailAlertSetting.toAddress;
			final String ccAddressList = emailDetails.emailAlertSetting.ccAddress;
			final String bccAddressList = emailDetails.emailAlertSetting.bccAddress;
			final String fromAddress = emailDetails.smtpSetting.getOauthAccount();
			
			NetHttpTransport transport;
			if (emailDetails.smtpSetting.isUseProxy())
			{
				// Route requests through the configured proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(emailDetails.smtpSetting.getProxyHost(), Integer.parseInt(emailDetails.smtpSetting.getProxyPort())));
    			transport = new NetHttpTransport.Builder().setProxy(proxy).build();
			}
			else
			{
				transport = new NetHttpTransport
						.Builder()
						.build();
			}	

			AccessToken token = new AccessToken(accesstoken, null);
			GoogleCredentials credential = new GoogleCredentials(token);

			HttpRequestInitializer requestInitializer = new HttpCredentialsAdapter(credential);

			Gmail service = new Gmail.Builder(transport,GsonFactory.getDefaultInstance(),requestInitializer)
								   .setApplicationName("SRDM")
								   .build();	

			Properties props = new Properties();
			
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage email = new MimeMessage(session);
			
			email.setFrom(new InternetAddress(fromAddress));
			if(null != toAddressList && toAddressList.length() > 0  )
			{
				final String[] toAddressArray = toAddressList.split(";");
				if(null != toAddressArray && 0 != toAddressArray.length)
				{
					InternetAddress[] toInternetAddress = new InternetAddress[toAddressArray.length];
					for (int toAddressIter = 0; toAddressIter < toAddressArray.length ; toAddressIter++)
					{
						toInternetAddress[toAddressIter] = new InternetAddress (toAddressArray[toAddressIter]);
					}
					email.addRecipients(Message.RecipientType.TO, toInternetAddress);
				}
			}
			if(null != ccAddressList && ccAddressList.length() > 0 )
			{
				final String[] ccAddressArray = ccAddressList.split(";");
				if(null != ccAddressList && 0 != ccAddressArray.length)
				{
					InternetAddress[] ccInternetAddress = new InternetAddress[ccAddressArray.length];
					for (int ccAddressIter = 0; ccAddressIter < ccAddressArray.length ; ccAddressIter++)
					{	
						ccInternetAddress[ccAddressIter] = new InternetAddress (ccAddressArray[ccAddressIter]);
					}
					email.addRecipients (Message.RecipientType.CC, ccInternetAddress);
				}
			}
			if(null != bccAddressList && bccAddressList.length() > 0 )
			{
				final String[] bccAddressArray = bccAddressList.split(";");
				if(null != bccAddressArray && 0 != bccAddressArray.length)
				{
					InternetAddress[] bccInternetAddress = new InternetAddress[bccAddressArray.length];
					for (int bccAddressIter = 0; bccAddressIter < bccAddressArray.length ; bccAddressIter++)
					{
						bccInternetAddress[bccAddressIter] = new InternetAddress (bccAddressArray[bccAddressIter]);
					}
					email.addRecipients (Message.RecipientType.BCC, bccInternetAddress);
				}
			}
			// The text body set here is replaced by setContent below; the body text reaches the
			// message again as the first multipart part.
			email.setSubject(emailDetails.mailSubject, "UTF-8");
			email.setText(emailDetails.mailBody, "UTF-8");
			
			Multipart multipart = new MimeMultipart();
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(emailDetails.mailBody);
			multipart.addBodyPart(messageBodyPart);
	
			messageBodyPart = new MimeBodyPart();
 			// FileDataSource does not open the file yet; it is read when writeTo serializes the
 			// message, so a missing or unreadable file fails there and the exception leaves the
 			// method.
 			DataSource source = new FileDataSource(emailDetails.fileLocation);
			messageBodyPart.setDataHandler(new DataHandler(source));
			// This is the attachment name recipients see, independent of where the file sits on
			// disk.
			messageBodyPart.setFileName(emailDetails.fileName);
			multipart.addBodyPart(messageBodyPart);
			// The multipart becomes the whole content: the body text first, then the attachment.
			email.setContent(multipart);

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			email.writeTo(buffer);
			byte[] rawMessageBytes = buffer.toByteArray();

			String encodedEmail = Base64.getEncoder().encodeToString(rawMessageBytes);

			com.google.api.services.gmail.model.Message message = new com.google.api.services.gmail.model.Message();
			message.setRaw(encodedEmail);
			
			message = service.users().messages().send("me",message).execute();
			System.out.println("Message id: "+message.getId());
			log.info("Google oauth mail sent successfully");
						
		}
		catch (GoogleJsonResponseException e) 
		{
			
			result = 0;
			GoogleJsonError error = e.getDetails();
			if (error.getCode() == 403) {
				log.error("Unable to send message: " + e.getDetails());
				
			} else {
				log.error("failed to send an email using google oauth");				
			}	
			
		} 
		return result;	
	}
	/**
	 * Builds a Gmail client with the token and proxy settings but sends no request, so it returns
	 * 1 whenever construction succeeds. It returns 0 if anything throws, such as a non-numeric
	 * proxy port. Like sendMail, it routes the client through the configured proxy.
	 */
	public int validateSMTP(String accesstoken, SmtpSetting smtpSetting) throws MessagingException,IOException
	{
		log.info("Send mail using Google OAuth.");
		int result = 1;
		try
		{
			
			NetHttpTransport transport;
			if (smtpSetting.isUseProxy())
			{
				// Route requests through the configured proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(smtpSetting.getProxyHost(), Integer.parseInt(smtpSetting.getProxyPort())));
    			transport = new NetHttpTransport.Builder().setProxy(proxy).build();
			}
			else
			{
				transport = new NetHttpTransport
						.Builder()
						.build();
			}	

			AccessToken token = new AccessToken(accesstoken, null);
			GoogleCredentials credential = new GoogleCredentials(token);

			HttpRequestInitializer requestInitializer = new HttpCredentialsAdapter(credential);

			new Gmail.Builder(transport,GsonFactory.getDefaultInstance(),requestInitializer)
								   .setApplicationName("SRDM")
								   .build();
			
		}
		catch (Exception e) 
		{
			// Nothing is logged for this failure, so the caller sees only the 0.
			result = 0;	
		} 
		
		return result;	
	}
}
