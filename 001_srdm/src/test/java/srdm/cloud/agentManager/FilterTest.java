package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Device filters (/filter/*). */
class FilterTest {

	@Test
	void filterIsCreatedListedAndDeleted() throws Exception {
		String filterId = AmTestSupport.ok("/filter/createFilter/", "{\"filterName\":\"MX only\",\"blockOperation\":"
				+ "\"or\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"modelName\",\"operationId\":"
				+ "\"contains\",\"valueString\":\"MX\"}}]}}]}").get("filterId").asText();
		assertTrue(AmTestSupport.ok("/filter/getFilter/", "{}").toString().contains(filterId));
		AmTestSupport.ok("/filter/deleteFilter/", "{\"filterId\":\"" + filterId + "\"}");
		assertFalse(AmTestSupport.ok("/filter/getFilter/", "{}").toString().contains(filterId));
	}
}
