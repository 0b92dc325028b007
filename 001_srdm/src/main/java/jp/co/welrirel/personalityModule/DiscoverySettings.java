package jp.co.welrirel.personalityModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A discovery request: its conditions and the SMS properties (slash paths) to report.
 */
@Data
public class DiscoverySettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DiscoverySetting> discoverSettingList = new ArrayList<>();

	/**
	 * An empty or null list means every property is reported (see PersonalityModule.wanted).
	 */
	private List<String> targetSmsProperties = new ArrayList<>();
}
