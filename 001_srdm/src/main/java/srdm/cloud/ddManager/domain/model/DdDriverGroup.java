/*
 * Wraps the driverGroupInfo object of one stored document. Unknown JSON properties are ignored, so
 * extra stored fields do not fail parsing.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * ddDriverGroup コレクションの1ドキュメント
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDriverGroup implements Serializable {

	private static final long serialVersionUID = -3893618216498390416L;

	private DriverGroupInfo driverGroupInfo;
}
