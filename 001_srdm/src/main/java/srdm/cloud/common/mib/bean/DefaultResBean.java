/*
 * Concrete response bean with no members of its own, used when only common data is returned.
 */
package srdm.cloud.common.mib.bean;

/**
 * Jsonレスポンス用DTO
 */
public class DefaultResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 5435782126557719696L;
}
