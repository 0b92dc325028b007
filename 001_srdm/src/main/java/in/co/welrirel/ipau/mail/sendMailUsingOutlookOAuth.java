/*
 * Sends alert mail or report mail with a file attached, or only tests a connection, through an
 * SMTP server that logs in with an OAuth access token using the XOAUTH2 mechanism. Each public
 * method builds its own Properties and Session from an SmtpSetting and passes them to
 * MailSender.setProxyProperties. It then connects a Transport with the configured OAuth account as
 * user and the token as credential. Apart from the static logger, the methods share no state
 * between calls. Each method returns an int instead of throwing: 1 for success, -1 for rejected
 * credentials, -3 when the error text reports that the SMTP host could not be reached, -2 for
 * other mail errors and 0 for any other exception.
 */
package in.co.welrirel.ipau.mail;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Properties;

import org.apache.log4j.Logger;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

public class sendMailUsingOutlookOAuth {

	/**
	 * Logs under MailSender's category rather than this class's, so entries from here appear with
	 * MailSender's logger name and level settings.
	 */
	protected static Logger log = Logger.getLogger(MailSender.class);

	/**
	 * Sends a plain-text alert to the To, Cc and Bcc lists in emailDetails.emailAlertSetting, with
	 * the OAuth account as the From address.
	 */
	public int sendMail(String accesstoken, EmailDetails emailDetails){  

		// Stays 1 only if every step through transport.close completes; each catch below
		// overwrites it.
		int result = 1;
		
		try{  

			Properties serverProperties = new Properties();
			serverProperties.setProperty("mail.smtp.host", emailDetails.smtpSetting.getHost());
			serverProperties.setProperty("mail.smtp.port", emailDetails.smtpSetting.getPort());
			serverProperties.setProperty("mail.smtp.auth", "true");
			// With XOAUTH2, the password argument later given to connect is sent as an OAuth
			// bearer token instead of a password.
			serverProperties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
			serverProperties.setProperty("mail.smtp.starttls.enable", "true");
			// With STARTTLS required, the connection fails instead of carrying on in clear text
			// when the server does not offer STARTTLS.
			serverProperties.setProperty("mail.smtp.starttls.required","true");

			// Runs after the base properties are set, so proxy entries from smtpSetting land in
			// the same object before the Session is built from it.
			MailSender.setProxyProperties(serverProperties, emailDetails.smtpSetting);

			// getInstance, not getDefaultInstance, gives each call its own Session, so one call's
			// SmtpSetting never leaks into another call.
			Session smtpSession = Session.getInstance(serverProperties);

			MimeMessage smtpMimeMessage = new MimeMessage(smtpSession);

			smtpMimeMessage.setFrom(new InternetAddress(emailDetails.smtpSetting.getOauthAccount()));

			String toAddressList = emailDetails.emailAlertSetting.toAddress;
			if(null != toAddressList && toAddressList.length() > 0) {

				String[] toAddressArray = toAddressList.split(";");

				if(null != toAddressArray && 0 != toAddressArray.length) {

					InternetAddress[] toInternetAddress = new InternetAddress[toAddressArray.length];

					for(int toAddressIter = 0; toAddressIter < toAddressArray.length; toAddressIter++) {

						toInternetAddress[toAddressIter] = new InternetAddress(toAddressArray[toAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.TO, toInternetAddress);
				}
			}

			String ccAddressList = emailDetails.emailAlertSetting.ccAddress;
			if(null != ccAddressList && ccAddressList.length() > 0) {

				// Cc addresses follow the same semicolon rule as To.
				String[] ccAddressArray = ccAddressList.split(";");

				if(null != ccAddressList && 0 != ccAddressArray.length) {

					InternetAddress[] ccInternetAddress = new InternetAddress[ccAddressArray.length];

					for(int ccAddressIter = 0; ccAddressIter < ccAddressArray.length; ccAddressIter++) {

						ccInternetAddress[ccAddressIter] = new InternetAddress(ccAddressArray[ccAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.CC, ccInternetAddress);
				}
			}

			String bccAddressList = emailDetails.emailAlertSetting.bccAddress;
			if(null != bccAddressList && bccAddressList.length() > 0) {

				// Bcc recipients receive the message, but Jakarta Mail leaves the Bcc header out
				// of the written message.
				String[] bccAddressArray = bccAddressList.split(";");

				if(null != bccAddressArray && 0 != bccAddressArray.length) {

					InternetAddress[] bccInternetAddress = new InternetAddress[bccAddressArray.length];

					for(int bccAddressIter = 0; bccAddressIter < bccAddressArray.length; bccAddressIter++) {

						bccInternetAddress[bccAddressIter] = new InternetAddress(bccAddressArray[bccAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.BCC, bccInternetAddress);
				}
			}

			// Subject and body are encoded as UTF-8, so non-ASCII alert text is kept.
			smtpMimeMessage.setSubject(emailDetails.mailSubject, "UTF-8");
			smtpMimeMessage.setText(emailDetails.mailBody, "UTF-8");

			Transport transport = smtpSession.getTransport("smtp");			
			// The port comes from mail.smtp.port; the OAuth account and the token become the
			// XOAUTH2 user and credential.
			transport.connect(emailDetails.smtpSetting.getHost(), emailDetails.smtpSetting.getOauthAccount(), accesstoken);
			// getAllRecipients joins To, Cc and Bcc, so every listed address is sent in one SMTP
			// transaction.
			transport.sendMessage(smtpMimeMessage, smtpMimeMessage.getAllRecipients());
			transport.close();
		} catch(AuthenticationFailedException authFailedException){

			// AuthenticationFailedException extends MessagingException, so it must be caught
			// first, or a rejected token would be reported as -2.
			result = -1;
			log.error(authFailedException.getMessage());
		} catch(MessagingException validationException){

			String exceptionMessage = validationException.getMessage();
			// Sorts errors by their message text: a failed connect gives -3, and any other mail
			// error, including a bad address, gives -2.
			if(exceptionMessage.contains("Could not connect to SMTP host")) {

				result = -3;

			} else {

				result = -2;
			}
			log.error(validationException.getMessage());
		}catch(RuntimeException runtimeValidationException) {

			// Runtime failures, such as a NullPointerException when emailDetails.smtpSetting is
			// null, map to 0 like any other exception.
			result = 0;
			log.error(runtimeValidationException.getMessage());
		}catch(Exception validationException) {

			result = 0;
			log.error(validationException.getMessage());
		}

		// The numeric outcome is logged at info level on every path before it is returned.
		log.info(result);
		return result; 
	} 

	/**
	 * Follows the same flow as the alert overload, but sends a two-part message with a report file
	 * attached and does not connect when no recipient was set.
	 */
	public int sendMail(String accesstoken, ReportEmailDetails emailDetails){  

		int result = 1;
		
		try{  

			Properties serverProperties = new Properties();
			serverProperties.setProperty("mail.smtp.host", emailDetails.smtpSetting.getHost());
			serverProperties.setProperty("mail.smtp.port", emailDetails.smtpSetting.getPort());
			serverProperties.setProperty("mail.smtp.auth", "true");
			serverProperties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
			serverProperties.setProperty("mail.smtp.starttls.enable", "true");
			serverProperties.setProperty("mail.smtp.starttls.required","true");

			MailSender.setProxyProperties(serverProperties, emailDetails.smtpSetting);

			Session smtpSession = Session.getInstance(serverProperties);

			MimeMessage smtpMimeMessage = new MimeMessage(smtpSession);

			smtpMimeMessage.setFrom(new InternetAddress(emailDetails.smtpSetting.getOauthAccount()));

			String toAddressList = emailDetails.emailAlertSetting.toAddress;
			if(null != toAddressList && toAddressList.length() > 0) {

				String[] toAddressArray = toAddressList.split(";");

				if(null != toAddressArray && 0 != toAddressArray.length) {

					InternetAddress[] toInternetAddress = new InternetAddress[toAddressArray.length];

					for(int toAddressIter = 0; toAddressIter < toAddressArray.length; toAddressIter++) {

						toInternetAddress[toAddressIter] = new InternetAddress(toAddressArray[toAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.TO, toInternetAddress);
				}
			}

			String ccAddressList = emailDetails.emailAlertSetting.ccAddress;
			if(null != ccAddressList && ccAddressList.length() > 0) {

				String[] ccAddressArray = ccAddressList.split(";");

				if(null != ccAddressList && 0 != ccAddressArray.length) {

					InternetAddress[] ccInternetAddress = new InternetAddress[ccAddressArray.length];

					for(int ccAddressIter = 0; ccAddressIter < ccAddressArray.length; ccAddressIter++) {

						ccInternetAddress[ccAddressIter] = new InternetAddress(ccAddressArray[ccAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.CC, ccInternetAddress);
				}
			}

			String bccAddressList = emailDetails.emailAlertSetting.bccAddress;
			if(null != bccAddressList && bccAddressList.length() > 0) {

				String[] bccAddressArray = bccAddressList.split(";");

				if(null != bccAddressArray && 0 != bccAddressArray.length) {

					InternetAddress[] bccInternetAddress = new InternetAddress[bccAddressArray.length];

					for(int bccAddressIter = 0; bccAddressIter < bccAddressArray.length; bccAddressIter++) {

						bccInternetAddress[bccAddressIter] = new InternetAddress(bccAddressArray[bccAddressIter]);
					}
					smtpMimeMessage.setRecipients(Message.RecipientType.BCC, bccInternetAddress);
				}
			}

			// getAllRecipients returns null when none of To, Cc or Bcc produced an address; then
			// nothing is sent and the result is -2 without contacting the server.
			if(smtpMimeMessage.getAllRecipients() != null) {

				smtpMimeMessage.setSubject(emailDetails.mailSubject, "UTF-8");
				smtpMimeMessage.setText(emailDetails.mailBody, "UTF-8");

				// Create the message part 
				Multipart multipart = new MimeMultipart();
				BodyPart messageBodyPart = new MimeBodyPart();

				// Now set the actual message
				messageBodyPart.setText(emailDetails.mailBody);

				// Add text part to multipart
				multipart.addBodyPart(messageBodyPart);

				// Add resource (Report as attachment) to multipart
				messageBodyPart = new MimeBodyPart();
				// The attachment is read from the path in fileLocation, while fileName is only the
				// name shown to the recipient, so the two can differ.
				DataSource source = new FileDataSource(emailDetails.fileLocation);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(emailDetails.fileName);
				multipart.addBodyPart(messageBodyPart);

				// Send the complete message parts
				smtpMimeMessage.setContent(multipart);

				Transport transport = smtpSession.getTransport("smtp");			
				transport.connect(emailDetails.smtpSetting.getHost(), emailDetails.smtpSetting.getOauthAccount(), accesstoken);
				transport.sendMessage(smtpMimeMessage, smtpMimeMessage.getAllRecipients());
				transport.close();
			} else {

				result = -2;
			}
			
		} catch(AuthenticationFailedException authFailedException){

			result = -1;
			log.error(authFailedException.getMessage());
		} catch(MessagingException validationException){

			String exceptionMessage = validationException.getMessage();
			
			if(exceptionMessage.contains("Could not connect to SMTP host")) {

				result = -3;

			} else {

				result = -2;
			}
			log.error(validationException.getMessage());
		}catch(RuntimeException runtimeValidationException) {

			result = 0;
			log.error(runtimeValidationException.getMessage());
		}catch(Exception validationException) {

			result = 0;
			log.error(validationException.getMessage());
		}

		log.info(result);
		return result; 
	} 

	/**
	 * Checks reachability and the token by connecting and closing at once; no mail is sent.
	 */
	public int validateSMTP(String accesstoken, SmtpSetting smtpSetting){  

		int result = 1;
		
		try{  

			Properties serverProperties = new Properties();
			serverProperties.setProperty("mail.smtp.host", smtpSetting.getHost());
			serverProperties.setProperty("mail.smtp.port", smtpSetting.getPort());
			serverProperties.setProperty("mail.smtp.auth", "true");
			serverProperties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
			serverProperties.setProperty("mail.smtp.starttls.enable", "true");
			serverProperties.setProperty("mail.smtp.starttls.required","true");

			MailSender.setProxyProperties(serverProperties, smtpSetting);

			Session smtpSession = Session.getInstance(serverProperties);

			MimeMessage smtpMimeMessage = new MimeMessage(smtpSession);

			// Parsing the OAuth account here rejects a malformed value with AddressException,
			// which gives -2 before any connection is tried.
			smtpMimeMessage.setFrom(new InternetAddress(smtpSetting.getOauthAccount()));

			Transport transport = smtpSession.getTransport("smtp");

			// Returning 1 means the server accepted the XOAUTH2 login; a rejected login gives -1
			// through the first catch.
			transport.connect(smtpSetting.getHost(), smtpSetting.getOauthAccount(), accesstoken);
			transport.close();
		} catch(AuthenticationFailedException authFailedException){

			result = -1;
			log.error(authFailedException.getMessage());
		} catch(MessagingException validationException){

			String exceptionMessage = validationException.getMessage();
			log.error(exceptionMessage);
			if(exceptionMessage.contains("Could not connect to SMTP host")) {

				result = -3;

			} else {

				result = -2;
			}
			log.error(validationException.getMessage());
		}catch(RuntimeException runtimeValidationException) {

			result = 0;
			log.error(runtimeValidationException.getMessage());
		}catch(Exception validationException) {

			result = 0;
			log.error(validationException.getMessage());
		}

		log.info(result);
		return result; 
	} 

}
