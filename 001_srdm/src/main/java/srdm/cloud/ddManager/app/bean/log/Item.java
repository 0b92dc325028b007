/*
 * Holds one name/value pair of variable detail for an operation log entry, with Lombok accessors.
 */
package srdm.cloud.ddManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * 操作ログ詳細の可変項目
 */
@Data
public class Item implements Serializable {

    private static final long serialVersionUID = -2419722587151358424L;

    private String name;
    private String value;
}
