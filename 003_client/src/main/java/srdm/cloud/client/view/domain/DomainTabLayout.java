/*
 * Domain detail area: a tab set with account-list, role-list and operation-log tabs, whose panes
 * are built on first selection. Which tabs are added depends on the own-domain account permission
 * flag. When a tab is selected again, its lastActiveTime is compared with the global refresh time
 * from TitleBannerControls to decide whether to reload. Each selection reports the tab id to the
 * shared RefreshActiveComponent, so setRefreshActiveTabContentInsatnce must be called before any
 * tab is selected. reDrawTargetDomainTabs destroys and rebuilds the whole tab set while keeping
 * the selected index.
 */
package srdm.cloud.client.view.domain;

import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.view.RefreshActiveComponent;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.account.AccountListTabLayout;
import srdm.cloud.client.view.layout.UILayout;
import srdm.cloud.client.view.logs.OperationLogTabLayout;
import srdm.cloud.client.view.role.RoleListTabLayout;

public class DomainTabLayout extends UILayout
{
   /**
    * The three pane layouts are null until their tab is first selected, and become null again
    * after cleanUp.
    */
   private RoleListTabLayout domainRoleListTabLayout = null;
   private AccountListTabLayout domainAccountListTabLayout = null;
   private OperationLogTabLayout operationLogTabLayout = null;

   /**
    * Dereferenced in every tab selection handler; it has no default.
    */
   private RefreshActiveComponent refreshActiveTabContentInsatnce;
   
   private TabSet domainDetailTabSet;
   private Tab accountListTab;
   private Tab roleListTab;
   private Tab operationLogTab;
   
   /**
    * Also called again by reDrawTargetDomainTabs, which creates a fresh tab set and fresh tabs.
    * The resource strings are fetched first because the tab titles are localized.
    */
   @Override
   public void addCustomLayout()
   {
      resourceString = ResourceString.getInstance();
      createGroupDetailTabSet();
      getLayout().addMember(domainDetailTabSet);
      
   }

   /**
    * These UILayout hooks do nothing here; content is refreshed through the tab handlers,
    * updateContent and refreshTabs instead.
    */
   @Override
   public void addListGrid()
   {
      
   }

   @Override
   public void addMenu()
   {
      
   }

   @Override
   public void fetchSummaryCount()
   {
      
   }

   @Override
   public void refreshGrid()
   {
      
   }

   @Override
   public void refreshMenu()
   {
      
   }

   @Override
   public void refreshPage()
   {
      
   }

   @Override
   public void refreshSummaryCount()
   {
      
   }

   /**
    * This layout has no grid of its own, so it returns null.
    */
   @Override
   public ListGrid getListGrid()
   {
      return null;
   }

   private void createGroupDetailTabSet()
   {
      domainDetailTabSet = new TabSet();
      domainDetailTabSet.setTabBarPosition(Side.TOP);
      domainDetailTabSet.setWidth100();
      domainDetailTabSet.setHeight100();
      
      accountListTab = new Tab(resourceString.getLocalizedString("accountList"));
      // Stamped at creation, so a global refresh that happened before this moment does not trigger
      // a reload on reselect.
      accountListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      accountListTab.setID("accountList_Tab");
      
      
      roleListTab = new Tab(resourceString.getLocalizedString("roleList"));
      roleListTab.setID("roleList_Tab");
      roleListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      
      operationLogTab = new Tab(resourceString.getLocalizedString("operationlog"));
      operationLogTab.setID("operationLog_Tab");
      operationLogTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      
      // All three tabs are added only when the flag is exactly "true"; any other value, including
      // null, leaves only the operation log tab.
      if("true".equals(PermissionSet.getInstance().getAccountOfOwnDomain()))
      {
         domainDetailTabSet.addTab(accountListTab);
         domainDetailTabSet.addTab(roleListTab);
         domainDetailTabSet.addTab(operationLogTab);
      }
      else
      {
         domainDetailTabSet.addTab(operationLogTab);
      }
      // Handlers are attached to all three tabs, even to the ones that were not added to the tab
      // set.
      addTabClickHandlers(); 

   }
   
   void addTabClickHandlers()
   {
      accountListTab.addTabSelectedHandler(new TabSelectedHandler() 
      {
         
         @Override
         public void onTabSelected(TabSelectedEvent event) 
         {
            refreshActiveTabContentInsatnce.setActiveSubTabID(accountListTab.getID());
            
            // The first selection creates the pane, attaches it and loads it. Later selections
            // reload only when the global refresh time is newer. Example: with lastActiveTime
            // 1000, a refresh at 1500 reloads the pane and restamps it, while a refresh at 800
            // does nothing.
            if(null == domainAccountListTabLayout)
            {
               // Bound to the domain id held by DomainInfo at the moment of first selection; it
               // changes only after cleanUp, when the pane is created again.
               domainAccountListTabLayout = new AccountListTabLayout(DomainInfo.getInstance().getDomainId());
               accountListTab.setPane(domainAccountListTabLayout.getLayout());
               domainAccountListTabLayout.refreshPage();
            }
            else
            {
               if(TitleBannerControls.getInstance().getAllRefreshTime() > accountListTab.getAttributeAsLong("lastActiveTime"))
               {
                  accountListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
                  domainAccountListTabLayout.refreshPage();
               }
            }
         }
      });
      
      roleListTab.addTabSelectedHandler(new TabSelectedHandler() 
      {
         
         @Override
         public void onTabSelected(TabSelectedEvent event) 
         {
            refreshActiveTabContentInsatnce.setActiveSubTabID(roleListTab.getID());
            
            if(null == domainRoleListTabLayout)
            {
               domainRoleListTabLayout = new RoleListTabLayout();
               roleListTab.setPane(domainRoleListTabLayout.getLayout());
               domainRoleListTabLayout.refreshPage();
            }
            else
            {
               if(TitleBannerControls.getInstance().getAllRefreshTime() > roleListTab.getAttributeAsLong("lastActiveTime"))
               {
                  roleListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
                  domainRoleListTabLayout.refreshPage();
               }
            }
         }
      });
   
      operationLogTab.addTabSelectedHandler(new TabSelectedHandler() 
      {
         
         @Override
         public void onTabSelected(TabSelectedEvent event) 
         {
            refreshActiveTabContentInsatnce.setActiveSubTabID(operationLogTab.getID());
            
            if(null == operationLogTabLayout)
            {
               operationLogTabLayout = new OperationLogTabLayout();
               operationLogTab.setPane(operationLogTabLayout.getLayout());
               operationLogTabLayout.refreshPage();
            }
            else
            {
               if(TitleBannerControls.getInstance().getAllRefreshTime() > operationLogTab.getAttributeAsLong("lastActiveTime"))
               {
                  operationLogTab.setAttribute("lastActiveTime", System.currentTimeMillis());
                  operationLogTabLayout.refreshPage();
               }
            }
         }
      });
   }
   
   /**
    * Destroys the tab set, then cleans and clears each pane that was built, so the next selection
    * recreates it. The tab fields keep pointing at the destroyed tabs until addCustomLayout runs
    * again.
    */
   public void cleanUp()
   {
      domainDetailTabSet.destroy();

      if(domainAccountListTabLayout != null)
      {
         domainAccountListTabLayout.clean();
      }
      domainAccountListTabLayout = null;

      if(domainRoleListTabLayout != null)
      {
         domainRoleListTabLayout.clean();
      }
      domainRoleListTabLayout = null;

      if(operationLogTabLayout != null)
      {
         operationLogTabLayout.clean();
      }
      operationLogTabLayout = null;
   }
   
   public void reDrawTargetDomainTabs()
   {
      // Read before cleanUp, because the tab set it comes from is destroyed there.
      int tabIndex = domainDetailTabSet.getSelectedTabNumber();
      cleanUp();
      addCustomLayout();
      getLayout().redraw();
      // Selection is restored by position, so if the permission flag changed the number of tabs,
      // the same index can point to a different tab.
      domainDetailTabSet.setSelectedTab(tabIndex);
   }
   
   /**
    * Refreshes and restamps the pane whose tab id matches; an unmatched id does nothing. The
    * matching pane must already exist, which means its tab was selected at least once since the
    * last cleanUp.
    */
   public void updateContent(String activeSubTabID)
   {
      if(accountListTab.getID().equals(activeSubTabID))
      {
         domainAccountListTabLayout.refreshPage();
         accountListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      }
      else if(roleListTab.getID().equals(activeSubTabID))
      {
         domainRoleListTabLayout.refreshPage();
         roleListTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      }
      else if(operationLogTab.getID().equals(activeSubTabID))
      {
         operationLogTabLayout.refreshPage();
         operationLogTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      }
   }
   public void setRefreshActiveTabContentInsatnce(RefreshActiveComponent refreshActiveTabContentInsatnce) 
   {
      this.refreshActiveTabContentInsatnce = refreshActiveTabContentInsatnce;
   }
   
   /**
    * Only stored and returned by the accessors below.
    */
   long currentMilliSeconds = 0;
   public void setCurrentMilliSeconds(long currentMilliSeconds)
   {
      this.currentMilliSeconds = currentMilliSeconds;
   }
   public long getCurrentMilliSeconds()
   {
      return currentMilliSeconds;
   }
   
   /**
    * Reloads every pane that has been built, but leaves the lastActiveTime stamps unchanged.
    */
   public void refreshTabs()
   {
      if(domainAccountListTabLayout != null) 
      {
         domainAccountListTabLayout.refreshPage();
      }

      if(domainRoleListTabLayout !=  null) 
      {
         domainRoleListTabLayout.refreshPage();
      }

      if(operationLogTabLayout != null) 
      {
         operationLogTabLayout.refreshPage();
      }
   }
}
