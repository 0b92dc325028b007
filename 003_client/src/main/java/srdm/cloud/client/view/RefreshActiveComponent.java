/*
 * Holds the current domain tab layout, its active sub-tab id and the active tab, so one update
 * call can refresh that content.
 */
package srdm.cloud.client.view;

import com.smartgwt.client.widgets.tab.Tab;

import srdm.cloud.client.view.domain.DomainTabLayout;

public class RefreshActiveComponent {
	
	private DomainTabLayout domainTabLayout;
	
	private Tab activeTab;
	
	private String activeSubTabID;
	
	/**
	 * Reloads the domain tab content for the stored sub-tab id and sets the active tab's
	 * "lastActiveTime" attribute to the current time in milliseconds; if either object is null,
	 * its step is skipped.
	 */
	public void update(){
		if(domainTabLayout!=null){
			domainTabLayout.updateContent(activeSubTabID);
		}
		
		Tab activeTab = getActiveTab();
		if(activeTab!=null){
			activeTab.setAttribute("lastActiveTime", System.currentTimeMillis());
		}
	}
	
	
	public DomainTabLayout getDomainTabLayout() {
		return domainTabLayout;
	}
	public void setDomainTabLayout(DomainTabLayout domainTabLayout) {
		this.domainTabLayout = domainTabLayout;
	}
	
	public String getActiveSubTabID() {
		return activeSubTabID;
	}

	public void setActiveSubTabID(String activeSubTabID) {
		this.activeSubTabID = activeSubTabID;
	}

	public Tab getActiveTab() {
		return activeTab;
	}
	public void setActiveTab(Tab activeTab) {
		this.activeTab = activeTab;
	}

}
