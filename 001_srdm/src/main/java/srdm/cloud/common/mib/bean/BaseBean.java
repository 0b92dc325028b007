package srdm.cloud.common.mib.bean;

import java.io.Serializable;

import lombok.ToString;

/**
 * 本プロジェクトの共通BaseBean.<br>
 */
@ToString
public class BaseBean implements Serializable {

    /** */
    private static final long serialVersionUID = -1412800426463879207L;

}
