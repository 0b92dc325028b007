/*
 * Builds a 40-pixel-high header row: an outer HLayout that holds one left-aligned operation panel,
 * with a spacing of 2 pixels between members. All setup happens in addCustomLayout, which gets the
 * resource strings, builds the row and adds it to the UILayout's layout. The list, menu and
 * refresh hooks are empty here. clean destroys the whole layout together with its members.
 */
package srdm.cloud.client.view.domain;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.view.layout.UILayout;

public class HeaderLayout extends UILayout
{
   /**
    * Outer row that is added to the header layout; it holds the operation panel.
    */
   private HLayout lastDevDiscLayout;
   private HLayout lastDevDiscStatusPanel;
   
        
   private DynamicForm lddForm;
   
   @Override
   public void addCustomLayout()
   {
      // Fetched before the row is built, like in the other UILayout subclasses.
      resourceString = ResourceString.getInstance();
      createLastDevDiscLayout();
      getLayout().setWidth100();
      getLayout().setHeight(40);
      getLayout().setMembersMargin(5);
      getLayout().addMember(lastDevDiscLayout);
      refreshPage();
   }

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

   @Override
   public ListGrid getListGrid()
   {
      return null;
   }

   // Builds the header row holding the device discovery operation panel.
   private void createLastDevDiscLayout()
   {
      lastDevDiscLayout = new HLayout();
      lastDevDiscLayout.setWidth100();
      lastDevDiscLayout.setHeight(40);
      lastDevDiscLayout.setMembersMargin(2);
      
      lastDevDiscStatusPanel = new HLayout();
      lastDevDiscStatusPanel.setMembersMargin(2);
      lddForm = new DynamicForm();
      // The form is laid out in four columns.
      lddForm.setNumCols(4);
      
      HLayout lastDevDiscOperationPanel = new HLayout();
      lastDevDiscOperationPanel.setAlign(Alignment.LEFT);
      lastDevDiscOperationPanel.setMembersMargin(2);
      // Leaves 30 pixels of extra space after the operation panel inside its parent row.
      lastDevDiscOperationPanel.setExtraSpace(30);
      lastDevDiscOperationPanel.setMargin(2);
      
      lastDevDiscLayout.addMember(lastDevDiscOperationPanel);            
   }
     
   /**
    * Destroys the layout returned by getLayout, together with the rows it contains.
    */
   public void clean()
   {
      getLayout().destroy();
   }
   
}
