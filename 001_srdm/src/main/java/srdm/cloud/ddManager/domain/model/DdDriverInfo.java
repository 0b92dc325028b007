/*
 * Wraps the driverInfo object of one stored document. Unknown JSON properties are ignored, so
 * extra stored fields do not fail parsing.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * ddDriverInfo コレクションの1ドキュメント
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDriverInfo implements Serializable {

	private static final long serialVersionUID = 2711529658011370335L;

	private DriverInfo driverInfo;
}
