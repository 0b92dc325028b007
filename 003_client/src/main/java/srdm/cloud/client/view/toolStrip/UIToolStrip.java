/*
 * Builds a SmartGWT tool strip row holding an optional add button and right-aligned total and
 * selected count labels. Callers first configure the button and labels through the setters, then
 * call setMembers to place them in the strip. Afterwards setTotalCount and setSelectedCount
 * rebuild the label text from the stored "title: " prefix plus the new count.
 */
package srdm.cloud.client.view.toolStrip;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.view.SkinNames;

public class UIToolStrip {

    private Label totalCountLabel;
    private Label selectedCountLabel;

    private String totalCountMessage;
    private String selectedCountMessage;

    private ToolStrip toolStrip = new ToolStrip();

    private ToolStripButton addButton;

    /**
     * The strip fills its parent's width at a fixed 24 px height, with a 5 px gap between members.
     */
    public UIToolStrip() {

        toolStrip.setWidth100();
        toolStrip.setHeight(24);
        toolStrip.setMembersMargin(5);

    }

    /**
     * Members are added in a fixed order: add button, spacer, then each non-null label in argument
     * order.
     */
    private void addUsedLabel(Label... labels) {
        // The button is only included if setAddButton ran before this call.
        if (addButton != null)
            toolStrip.addMembers(new Canvas[]{addButton});

        // The set collapses duplicates, so two null labels become {null} and add no spacer, while
        // any non-null label produces one.
        Set<Label> LabelSet = new HashSet<Label>();
        Collections.addAll(LabelSet, labels);

        // the spacer pushes the labels to the right; only added when at least one label is set
        if (!LabelSet.isEmpty() && !LabelSet.contains(null) || LabelSet.size() > 1) {
            LayoutSpacer spacer = new LayoutSpacer();
            spacer.setWidth("*");
            toolStrip.addMembers(new Canvas[]{spacer});
        }

        for (Label lab: labels){
            if (lab != null)
                toolStrip.addMembers(new Canvas[]{lab});
        }
    }

    public void setMembers() {
        //order of Labels matters
        addUsedLabel(totalCountLabel, selectedCountLabel);
    }


    public Label getTotalCountLabel() {
        return totalCountLabel;
    }

    public void setTotalCountLabel(String title, String id) {
        totalCountLabel = new Label();
        totalCountLabel.setPadding(5);
        totalCountLabel.setWrap(false);
        // The prefix is kept so setTotalCount can rebuild the text; the label starts as "title:
        // 0", and the id is applied only when non-empty.
        totalCountMessage = title + ": ";
        totalCountLabel.setContents(totalCountMessage + "0");
        if (id != null && !id.isEmpty())
            totalCountLabel.setID(id);
    }

    public Label getSelectedCountLabel() {
        return selectedCountLabel;
    }

    public void setSelectedCountLabel(String title, String id) {
        selectedCountLabel = new Label();
        selectedCountLabel.setPadding(5);
        selectedCountLabel.setIcon(getCBChecked());
        selectedCountLabel.setWrap(false);
        selectedCountMessage = title + ": ";
        selectedCountLabel.setContents(selectedCountMessage + "0");
        if (id != null && !id.isEmpty())
            selectedCountLabel.setID(id);
    }

    /**
     * Does nothing if the label was never created; the count string is appended as given.
     */
    public void setTotalCount(String count) {
        if (getTotalCountLabel() != null) {
            getTotalCountLabel().setContents(totalCountMessage + count);
            getTotalCountLabel().redraw();
        }
    }

    public void setSelectedCount(String count) {
        if (getSelectedCountLabel() != null) {
            getSelectedCountLabel().setContents(selectedCountMessage + count);
            getSelectedCountLabel().redraw();
        }
    }

    public ToolStripButton getAddButton() {
        return addButton;
    }

    public void setAddButton(ToolStripButton addButton) {
        this.addButton = addButton;
    }

    public ToolStrip getToolStrip() {
        return toolStrip;
    }

    /**
     * A replacement strip does not get the width, height and margin set in the constructor.
     */
    public void setToolStrip(ToolStrip toolStrip) {
        this.toolStrip = toolStrip;
    }

    public void setTotalCountLabel(Label totalCountLabel) {
        this.totalCountLabel = totalCountLabel;
    }

    public void setSelectedCountLabel(Label selectedCountLabel) {
        this.selectedCountLabel = selectedCountLabel;
    }

    /**
     * Picks the checked-checkbox icon for the selected-count label: a skin-relative path under the
     * "Tahoe" skin, otherwise the ImageUrls constant.
     */
    public static String getCBChecked() {
        String skinName = SkinNames.getInstance().getCurrentSkin();
        String cbIcon = ImageUrls.IMG_URL_CHECKED;
        if ("Tahoe".equals(skinName))
            cbIcon = "[SKIN]/DynamicForm/cb-checked-normal.png";
        return cbIcon;
    }
}
