/*
 * String checks that accept null: isEmpty is true for null or "", while whitespace such as " "
 * counts as not empty, and emptyString maps null to "" and returns other values unchanged.
 */
package srdm.cloud.fss.util;

public class StringUtil {

	public static boolean isEmpty( String target ) {
		return (!isNotEmpty( target ));
	}

	public static boolean isNotEmpty( String target ) {
		return isNotNull(target) && ( target.length() > 0 );
	}

	public static String emptyString( String target ) {
		return isNull(target) ? "" : target;
	}

	public static boolean isNotNull( String target ) {
		return ( target != null );
	}

	public static boolean isNull( String target ) {
		return (!isNotNull(target));
	}
}
