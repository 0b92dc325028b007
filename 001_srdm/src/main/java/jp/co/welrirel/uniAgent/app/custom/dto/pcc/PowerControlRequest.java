/*
 * Power-control request type that adds no fields and carries only what CommandExecutionRequest
 * holds.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.pcc;

import jp.co.welrirel.uniAgent.app.custom.dto.common.CommandExecutionRequest;

public class PowerControlRequest extends CommandExecutionRequest{

    private static final long serialVersionUID = -1361182487734206048L;

}
