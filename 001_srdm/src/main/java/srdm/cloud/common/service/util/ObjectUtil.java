package srdm.cloud.common.service.util;

/**
 * Util to cast the Object
 */
public class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * cast to object type
	 *
	 * @param object object
	 *
	 * @return casted object
	 */
	@SuppressWarnings("unchecked")
	public static <T> T asCast(Object object) {
		return (T)object;
	}


}
