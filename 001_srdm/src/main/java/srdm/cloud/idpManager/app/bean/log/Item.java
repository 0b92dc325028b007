/*
 * Name and value pair for one variable field in a log entry's detail.
 */
package srdm.cloud.idpManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * ログ詳細の可変項目
 */
@Data
public class Item implements Serializable {

	private static final long serialVersionUID = 7252756686715222058L;

	private String name;

	private String value;
}
