/*
 * Holds shared strings: three agent type names, the success and failure status values, and keys
 * for authorizer name, platform and region.
 */
package srdm.cloud.tokenManager.app;

public class TokenManagerConstants {

	public static String AGENT_MIB = "AGENT_MIB";
	public static String AGENT_IDP = "AGENT_IDP";
	public static String AGENT_LAUNCHER = "AGENT_LAUNCHER";
	
	public static String STATUS_SUCCESS = "success";
	public static String STATUS_FAILURE = "failure";
	
	public static String authorizerName = "authorizerName";
	public static String platform = "platform";
	public static String region = "region";
	
}
