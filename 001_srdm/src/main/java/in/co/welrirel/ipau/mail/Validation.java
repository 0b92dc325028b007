/*
 * Static format checks for a mail server host name and an SMTP port; each returns true only when
 * the text passes.
 */
package in.co.welrirel.ipau.mail;

import java.util.regex.Pattern;

public class Validation 
{
	private static final Pattern PatternCommonANS = Pattern.compile("^[\\p{Print}]+$");
	private static final Pattern PatternMailServerInvalidChars = Pattern.compile( "[\\\\/:*?\"<>|\\[\\]+=;,@]" );	

	public static boolean mailServer(String mailServer)
	{
		boolean bRet = false;

		// Accepts 1 to 255 printable ASCII characters, spaces included, with none of the listed
		// separators: smtp.example.com passes, user@host fails on the at sign and host:25 on the
		// colon.
		if ( (null != mailServer) && (0 < mailServer.trim().length()) )
		{
			int len = mailServer.length();

			if ( (1 <= len) && (255 >= len) )
			{
				bRet = PatternCommonANS.matcher(mailServer).find();

				if ( true == bRet )
					if (  true == PatternMailServerInvalidChars.matcher( mailServer )
							.find() )
					{
						bRet = false;
					}
			}
		}

		return bRet;
	}
	
	/**
	 * Accepts whole numbers from 1 to 65534: 25 passes, while 0, 65535 and abc fail, and so does
	 * null, because parseLong throws NumberFormatException.
	 */
	public static boolean portValidation(String port) {
		if (checkParseLong(port) && checkIsInRangeLong(port)) {
			return true;
		} else {
			return false;
		}
	}
	private static boolean checkIsInRangeLong(String port) {		
		if (Long.parseLong(port)>0 && Long.parseLong(port)<65535)
		{
			return true;
		} else {
			return false;
		}
	}
	private static boolean checkParseLong(String port) {		
		try {
			Long.parseLong(port);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}


}
