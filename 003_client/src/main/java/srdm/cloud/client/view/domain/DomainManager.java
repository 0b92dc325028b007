/*
 * Lazily created singleton behind the main domain view: a resizable vertical layout that holds one
 * DomainTabLayout, plus a top-level tab set and several id-keyed maps. The constructor builds the
 * layout and links the DomainTabLayout and a RefreshActiveComponent to each other in both
 * directions. refreshActiveTabContent and updateDomainTabs therefore both reach that same layout.
 * createGroupTab adds one closable tab with fixed ids, records it, and selects it; selecting it
 * moves the domain tree selection to node "0". Device ids are turned into component identifiers
 * and back by paired token replacements.
 */
package srdm.cloud.client.view.domain;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.Portlet;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.tab.events.TabDeselectedEvent;
import com.smartgwt.client.widgets.tab.events.TabDeselectedHandler;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.HashMap;
import java.util.Map;

import srdm.cloud.client.view.RefreshActiveComponent;
import srdm.cloud.client.view.TitleBannerControls;

public class DomainManager
{   
   /**
    * Created by the first getInstance call and never reset here, so every caller shares the same
    * widgets and maps.
    */
   private static  DomainManager instance = null; 
   
   private Map<String, HeaderLayout>   domainHdrLayoutMap = new HashMap<String, HeaderLayout>();
   /**
    * Portlets whose widths are recomputed on every resize of mainVLayout.
    */
   private Map<String, Portlet>        domainPortletMapper = new HashMap<String, Portlet>();
   /**
    * Group id to layout; createGroupTab stores the single shared domainTabLayout under key "0".
    */
   private Map<String, DomainTabLayout>     domainLayoutMapper = new HashMap<String, DomainTabLayout>();
   /**
    * Tab id to Tab; filled by createGroupTab and emptied for a tab when its close button is
    * clicked.
    */
   private Map<String, Tab>            domainTabMapper = new HashMap<String, Tab>();

   private DomainTabLayout        domainTabLayout;
   
   private TabSet mainScreenTabSet = null;
   private RefreshActiveComponent refreshActiveComponent;
   
   private Map<String,String> requestIdMap = new HashMap<String, String>();
   
   private long timeAttribute;  

   private VLayout mainVLayout = null;
   
   /**
    * The first call runs the constructor, which builds all widgets, so the first call also pays
    * the layout setup cost.
    */
   public static DomainManager getInstance()
   {
      if(null == instance)
      {
         instance = new DomainManager();
      }
      
      return instance;
   }
   public VLayout getMainVLayout()
   {
      return mainVLayout;
   }

   public DomainTabLayout getDomainTabLayout() 
   {
      return domainTabLayout;
   }

   public void setDomainTabLayout(DomainTabLayout domainTabLayout) 
   {
      this.domainTabLayout = domainTabLayout;
   }
   
   private DomainManager()
   {
      mainVLayout = new VLayout();
      mainVLayout.setHeight("100%");
      mainVLayout.setWidth("100%");
      mainVLayout.setOverflow(Overflow.AUTO);
   
      mainVLayout.addResizedHandler(new ResizedHandler() 
      {
         @Override
         public void onResized(ResizedEvent event) 
         {
            // Example with a client width of 1400: a visible tree grid 300 wide gives (1400 - 300)
            // / 2 - 25 = 525, and a hidden grid gives 1400 / 2 - 30 = 670. Both use integer
            // division.
            int REQUIRED_WINDOW_WIDTH = 0;
            if(MainWindowDomainTree.getInstance().getDomaintreeGrid().isVisible())
            {
               REQUIRED_WINDOW_WIDTH = ((Window.getClientWidth() - (int)MainWindowDomainTree.getInstance().getDomaintreeGrid().getWidth())/2 - 25);
            }
            else
            {
               REQUIRED_WINDOW_WIDTH = ((Window.getClientWidth())/2 - 30);
            }

            // Every registered portlet gets the same width, about half of the horizontal space
            // left beside the tree.
            for(String id : domainPortletMapper .keySet())
            {
               domainPortletMapper.get(id).setWidth(REQUIRED_WINDOW_WIDTH);
            }
         }
      });
      mainScreenTabSet = new TabSet();
      mainScreenTabSet.setTabBarAlign(Side.LEFT);
      mainScreenTabSet.setTabBarPosition(Side.TOP);
      mainScreenTabSet.setWidth100();
      mainScreenTabSet.setHeight100();
      mainScreenTabSet .setID("page_MainWindowView_TabSet_mainScreenTabSet");
   
      // The layout reports the selected sub-tab id to this component, and refreshActiveTabContent
      // later calls update on this same instance, so both links must be in place before any tab is
      // selected.
      RefreshActiveComponent refreshActiveTabInstance = new RefreshActiveComponent();
   
      domainTabLayout = new DomainTabLayout();

      domainTabLayout.setRefreshActiveTabContentInsatnce(refreshActiveTabInstance);
      refreshActiveTabInstance.setDomainTabLayout(domainTabLayout);

      refreshActiveComponent = refreshActiveTabInstance;
      // Only the domain layout is added to mainVLayout here.
      mainVLayout.addMember(domainTabLayout.getLayout());
      // Registered last, because the close handler is attached to mainScreenTabSet, which must
      // already exist.
      addhandlers();
   }
   
   public void setCurrentView()
   {
      mainScreenTabSet.show();
   }
   
   
   public String getDeviceComponentIdentifierFromId(String deviceId)
   {
      // Replace special characters with escape tokens such as "ESPB" for "/", "ESPC" for ":".
      String id = deviceId.replace("/", "ESPB");
      id =         id.replace(".","ESPD");
      id =        id.replace("-", "ESPI");
      id =         id.replace("*","ESPS");
      id =         id.replace(":","ESPC");
      return id;
   }
   public String getDeviceIdfromcomponentId(String componentId)
   {
      String deviceId = componentId.replace("ESPB","/");
      deviceId =        deviceId.replace("ESPD",".");
      deviceId =        deviceId.replace("ESPI","-") ;
      deviceId =        deviceId.replace("ESPS","*");
      deviceId =        deviceId.replace("ESPC",":");
      return deviceId;
   }
   
   /**
    * Builds the group tab with tab id "1" and group id "0", and stamps lastActiveTime with the
    * current time. Its selection handler only re-syncs the tree and the timestamp; it does not
    * refresh any content.
    */
   public void createGroupTab()
   {
      
      Tab domainTab = new Tab();
      final String groupId = "0";
      final String tabId = "1";
      domainTab.setID(tabId);
      domainTab.setCanClose(true);
      domainTab.setAttribute("groupId", "0");
      domainTab.setAttribute("lastActiveTime", System.currentTimeMillis());
      domainTab.addTabSelectedHandler(new TabSelectedHandler()
      {
         @Override
         public void onTabSelected(TabSelectedEvent event)
         {
             // The tree node is only selected when a node with id "0" is found in the grid's data.
             TreeNode targetNode = MainWindowDomainTree.getInstance().getDomaintreeGrid().getData().findById(groupId);
           
              if(targetNode!=null)
              {
                 MainWindowDomainTree.getInstance().getDomaintreeGrid().selectSingleRecord(targetNode);
            }
              
            // Moves lastActiveTime forward only when a global refresh happened after the tab was
            // last marked active.
            if(TitleBannerControls.getInstance().getAllRefreshTime() > domainTab.getAttributeAsLong("lastActiveTime"))
            {
               domainTab.setAttribute("lastActiveTime", System.currentTimeMillis());
            }
            
         }
      });
      domainTab.addTabDeselectedHandler(new TabDeselectedHandler()
      {
         @Override
         public void onTabDeselected(TabDeselectedEvent event)
         {
            
         }
      });
      // Calling this method again reuses keys "0" and "1", so the map entries are overwritten
      // rather than added.
      domainLayoutMapper.put(groupId, domainTabLayout);
      domainTabMapper.put(tabId,domainTab);
        mainScreenTabSet.addTab(domainTab);
        // Selection by id works only after addTab, which is why addTab comes first.
        mainScreenTabSet.selectTab(tabId);
   }

   
   private void addhandlers() 
   {
   //Remove closed tab from the tab map.
      mainScreenTabSet.addCloseClickHandler(new CloseClickHandler() 
      {
         @Override
         public void onCloseClick(TabCloseClickEvent event) 
         {
            // Only domainTabMapper is updated; the domainLayoutMapper entry for group "0" stays.
            String tabID = event.getTab().getID();
            
            domainTabMapper.remove(tabID);
         } 
      });
      
   }

   public void seleteTab(Tab tab)
   {
      mainScreenTabSet.selectTab(tab);
   }

   public long getTimeAttribute() 
   {
      return timeAttribute;
   }

   public void setTimeAttribute(long timeAttribute) 
   {
      this.timeAttribute = timeAttribute;
   }

   public Map<String, DomainTabLayout> getGroupLayoutMapper() 
   {
      return domainLayoutMapper;
   }

   /**
    * Replaces the whole map, so later createGroupTab calls write into the map passed in here.
    */
   public void setGroupLayoutMapper(Map<String, DomainTabLayout> groupLayoutMapper)
   {
      this.domainLayoutMapper = groupLayoutMapper;
   }
   public TabSet getMainScreenTabSet() 
   {
      return mainScreenTabSet;
   }
   public void setMainScreenTabSet(TabSet mainScreenTabSet)
   {
      this.mainScreenTabSet = mainScreenTabSet;
   }

   public Map<String,String> getRequestIdMap() 
   {
      return requestIdMap;
   }

   public void setRequestIdMap(Map<String,String> requestIdMap)
   {
      this.requestIdMap = requestIdMap;
   }

   public Map<String, HeaderLayout> getGrpHdrLayoutMap()
   {
      return domainHdrLayoutMap;
   }

   public void setGrpHdrLayoutMap(Map<String, HeaderLayout> grpHdrLayoutMap)
   {
      this.domainHdrLayoutMap = grpHdrLayoutMap;
   }
   
   public void refreshActiveTabContent()
   {
      // Delegates to the shared RefreshActiveComponent that was linked to domainTabLayout in the
      // constructor.
      refreshActiveComponent.update();
   }
   
   public void updateDomainTabs()
   {
     // Tears down and rebuilds the domain sub-tabs while keeping the selected tab index.
     domainTabLayout.reDrawTargetDomainTabs();
   }
}
