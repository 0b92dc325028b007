package srdm.cloud.tcoManager.util;

import java.lang.reflect.Field;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import srdm.common.bean.ErrorInfoStore;

/**
 * Class util CheckUtil.
 */
public class CheckUtil {
    /**
     * All members are static, so the class is never instantiated.
     */
    private CheckUtil() {
    }

    /**
     * Check the parameter exist in json or not.
     *
     * with ErrorInfoStore
     *
     * @param json
     *            search condition.
     * @param parameterName
     *            parameter to check.
     * @param errorInfoStore
     *            error store.
     *
     * @return true: exist, false: doesn't exist
     */
    public static boolean checkIsParameter(JSONObject json, String parameterName, ErrorInfoStore errorInfoStore) {
        // A null json and a missing key record the same E0011 error, so callers cannot tell the
        // two apart.
        if (json == null) {
            errorInfoStore.addError("E0011", parameterName, StringUtils.EMPTY, "This field is required.");
            return false;
        }
        if (!json.has(parameterName)) {
            errorInfoStore.addError("E0011", parameterName, StringUtils.EMPTY, "This field is required.");
            return false;
        }
        return true;
    }

    /**
     * Check the parameter exist in json or not.
     *
     * not ErrorInfoStore
     *
     * @param json
     *            search condition.
     * @param parameterName
     *            parameter to check.
     *
     * @return true: exist, false: doesn't exist
     */
    public static boolean checkIsParameter(JSONObject json, String parameterName) {
        // Same test as the overload above, but nothing is recorded on failure.
        if (json == null) {
            return false;
        }
        if (!json.has(parameterName)) {
            return false;
        }
        return true;
    }

    /**
     * Check the string class field has the object.
     *
     * @param targetStr
     *            target string.
     * @param obj
     *            object to check.
     * @return true: exist, false: doesn't exist
     */
    public static boolean checkIsStringClass(String targetStr, Object obj) {
        if (StringUtils.isEmpty(targetStr)) {
            return false;
        }
        if (obj == null) {
            return false;
        }
        try {
            // Only public fields are scanned, and field.get(null) reads them as static; an
            // instance field makes get throw, which the catch below turns into false.
            Field[] fields = obj.getClass().getFields();
            for (Field field : fields) {
                Object value = field.get(null);
                // The class must match String exactly; a null field or one of another type is
                // skipped.
                if (value != null && value.getClass().equals(String.class)) {
                    String temp = (String) value;
                    if (temp.equals(targetStr)) {
                        return true;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Check the long class field has the object.
     *
     * @param targetStr
     *            target string.
     * @param obj
     *            object to check.
     * @return true: exist, false: doesn't exist
     */
    public static boolean checkIsLongClass(String targetStr, Object obj) {
        if (StringUtils.isEmpty(targetStr)) {
            return false;
        }
        if (obj == null) {
            return false;
        }
        try {
            // A non-numeric targetStr throws NumberFormatException, which the catch below turns
            // into false.
            Long targetLong = Long.parseLong(targetStr);
            Field[] fields = obj.getClass().getFields();
            for (Field field : fields) {
                Object value = field.get(null);
                // Only boxed Long values match; an int or Integer constant with the same number
                // does not.
                if (value != null && value.getClass().equals(Long.class)) {
                    Long temp = (Long) value;
                    if (temp.equals(targetLong)) {
                        return true;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
