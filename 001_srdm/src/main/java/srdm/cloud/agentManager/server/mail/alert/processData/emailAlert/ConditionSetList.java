/*
 * Wraps condition strings, given as varargs, as the content of a Jackson-mapped conditionSetList
 * object that ignores unknown JSON properties.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.emailAlert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@JsonRootName(value = "conditionSetList")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConditionSetList implements Serializable {
	private static final long serialVersionUID = -5718111518210691271L;
	public List<String> content;
	
	public ConditionSetList(String ...params){
		// Arrays.asList returns a fixed-size view backed by the argument array, so adding to or
		// removing from content throws.
		this.content = Arrays.asList(params);
	}
}
