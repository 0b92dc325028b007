#!/usr/bin/env python3
"""Build-time patch of SmartGWT 2.5-patch (com.smartgwt:smartgwt:2.5-patch, LGPL 3) for the SRDM browser client.

Stands in for: the SmartGWT LGPL >= 12 API the client was written against, which is not served from Maven Central.
No SmartGWT file is kept in the project: this script reads the sources shipped inside the real 2.5-patch jar and writes
only the changed and the added files into OUT_DIR, a source root that the build puts before the jar
(javac -sourcepath, GWT compiler classpath). It does three things:
  1. JDK 17: adds `import com.smartgwt.client.data.Record;` to the sources that import com.smartgwt.client.data.*
     from another package and use Record (else "The type Record is ambiguous" against java.lang.Record);
  2. adds the 34 members and 5 types the client uses that 2.5 lacks, each mapped onto 2.5 / SmartClient 8.1
     (features SmartClient 8.1 does not have become plain attributes it ignores);
  3. BaseWidget(JavaScriptObject) given a plain object (not a SmartClient widget) keeps it as the widget's config,
     as newer SmartGWT does, and HLayout/Label/IButton(JavaScriptObject) set their SmartClient class name;
     JSOHelper.convertMapToJavascriptObject takes value maps with non-String keys (LinkedHashMap<Integer, String>)
     as newer SmartGWT does, instead of failing with a ClassCastException.

Usage: patch_smartgwt.py SMARTGWT_JAR OUT_DIR
"""
import os
import re
import sys
import zipfile

P = "com/smartgwt/client/"
RECORD_IMPORT = "import com.smartgwt.client.data.Record;\n"

# class file -> members appended before the class's closing brace
MEMBERS = {
    "util/SC.java": """
    public static void warn(String title, String message) {
        warn(title, message, null, new Dialog());
    }
""",
    "widgets/layout/Layout.java": """
    public void addMembers(Canvas... members) {
        for (Canvas member : members) {
            addMember(member);
        }
    }
""",
    "widgets/form/fields/FormItem.java": """
    public void setAttributeAsJavaObject(String attribute, Object value) {
        setAttribute(attribute, value);
    }

    public void setCanEdit(Boolean canEdit) {
        setAttribute("canEdit", canEdit);
    }

    public void setID(String id) {
        setAttribute("ID", id);
    }

    public void clearErrors() {
        DynamicForm form = getForm();
        if (form != null) form.clearFieldErrors(getName(), true);
    }

    public void setEscapeHTML(Boolean escapeHTML) {
        setAttribute("escapeHTML", escapeHTML);
    }

    public void setWrapHintText(Boolean wrapHintText) {
        setAttribute("wrapHintText", wrapHintText);
    }

    public void setUseDisabledHintStyleForReadOnly(Boolean value) {
        setAttribute("useDisabledHintStyleForReadOnly", value);
    }
""",
    "widgets/form/DynamicForm.java": """
    public void setMinHintWidth(int minHintWidth) {
        setAttribute("minHintWidth", minHintWidth, true);
    }
""",
    "data/DSRequest.java": """
    public void setCriteria(Criteria criteria) {
        setAttribute("data", criteria == null ? null : criteria.getJsObj());
    }

    public void setExportToClient(Boolean exportToClient) {
        setAttribute("exportToClient", exportToClient);
    }
""",
    "data/DataSource.java": """
    public void fetchData(Criteria criteria) {
        fetchData(criteria, null);
    }
""",
    "widgets/Canvas.java": """
    public void setParentCanvas(Canvas parentCanvas) {
        setParentElement(parentCanvas);
    }

    public void setResizeFrom(EdgeName... resizeFrom) {
        String[] edges = new String[resizeFrom.length];
        for (int i = 0; i < resizeFrom.length; i++) edges[i] = resizeFrom[i].getValue();
        setResizeFrom(edges);
    }

    public void setBackgroundRepeat(BackgroundRepeat backgroundRepeat) {
        setAttribute("backgroundRepeat", backgroundRepeat == null ? null : backgroundRepeat.getValue(), true);
    }
""",
    "widgets/Window.java": """
    public void close() {
        hide();
    }
""",
    "widgets/grid/ListGrid.java": """
    public void setWrapHeaderTitles(Boolean wrapHeaderTitles) {
        setAttribute("wrapHeaderTitles", wrapHeaderTitles, true);
    }

    public void setAutoFitHeaderHeights(Boolean autoFitHeaderHeights) {
        setAttribute("autoFitHeaderHeights", autoFitHeaderHeights, true);
    }

    public void setAllowFilterOperators(Boolean allowFilterOperators) {
        setAttribute("allowFilterOperators", allowFilterOperators, true);
    }

    public void setWarnOnRemoval(Boolean warnOnRemoval) {
        setAttribute("warnOnRemoval", warnOnRemoval, true);
    }

    public void setProgressiveLoading(Boolean progressiveLoading) {
        setAttribute("progressiveLoading", progressiveLoading, true);
    }

    public void setGridComponents(Object... components) {
        JavaScriptObject array = JSOHelper.createJavaScriptArray();
        for (int i = 0; i < components.length; i++) {
            Object c = components[i];
            JSOHelper.setArrayValue(array, i, c instanceof Canvas ? (Object) ((Canvas) c).getOrCreateJsObj()
                    : c instanceof ValueEnum ? ((ValueEnum) c).getValue() : c);
        }
        setAttribute("gridComponents", array, true);
    }

    public HandlerRegistration addGroupByCompleteHandler(GroupByCompleteHandler handler) {
        return doAddHandler(handler, GroupByCompleteEvent.getType());
    }

    public GridRenderer getBody() {
        return getGridRenderer();
    }
""",
    "widgets/grid/ListGridField.java": """
    public void setCanAutoFitWidth(Boolean canAutoFitWidth) {
        setAttribute("canAutoFitWidth", canAutoFitWidth);
    }

    public void setMinWidth(int minWidth) {
        setAttribute("minWidth", minWidth);
    }
""",
    "widgets/grid/ListGridRecord.java": """
    public void setCanSelect(Boolean canSelect) {
        setAttribute("canSelect", canSelect);
    }
""",
    "widgets/menu/MenuItem.java": """
    public void setCanSelect(Boolean canSelect) {
        setAttribute("canSelect", canSelect);
    }
""",
    "widgets/layout/SectionStack.java": """
    public void setCanCollapseAll(Boolean canCollapseAll) {
        setAttribute("canCollapseAll", canCollapseAll, true);
    }
""",
    "widgets/tree/TreeGrid.java": """
    public void setShowDropLines(Boolean showDropLines) {
        setAttribute("showDropLines", showDropLines, true);
    }
""",
    "widgets/tree/TreeGridField.java": """
    public void setShowTitle(Boolean showTitle) {
        setAttribute("showTitle", showTitle);
    }
""",
}

# (file, old, new): exact replacements, each must match once
REPLACE = [
    # the new warn(String, String) makes warn(message, null) ambiguous
    ("util/SC.java", "        warn(message, null);\n", "        warn(message, (BooleanCallback) null);\n"),
    ("widgets/BaseWidget.java",
     "    protected BaseWidget(JavaScriptObject jsObj) {\n        id = JSOHelper.getAttribute(jsObj, \"ID\");\n    }\n",
     "    protected BaseWidget(JavaScriptObject jsObj) {\n        id = JSOHelper.getAttribute(jsObj, \"ID\");\n"
     "        // a plain object (not a SmartClient widget) is the widget's config, as in newer SmartGWT\n"
     "        if (!isSCWidget(jsObj)) config = jsObj;\n    }\n\n"
     "    private static native boolean isSCWidget(JavaScriptObject jsObj) /*-{\n"
     "        return $wnd.isc.isA.Canvas(jsObj) === true;\n    }-*/;\n"),
]
# value maps keyed by other than String (e.g. LinkedHashMap<Integer, String>) are taken as newer SmartGWT takes them:
# the key's text names the property (2.5 casts every key to String)
REPLACE.append(("util/JSOHelper.java", "            String key = (String) iterator.next();\n",
                "            Object mapKey = iterator.next();\n"
                "            String key = mapKey == null ? null : String.valueOf(mapKey);\n"))
REPLACE.append(("util/JSOHelper.java", "            Object value = valueMap.get(key);\n",
                "            Object value = valueMap.get(mapKey);\n"))
# TreeGrid's JSNI already returns TreeNode objects: declare them so (covariant, as in newer SmartGWT)
for m in ("getSelectedRecord()", "getRecord(int recordNum)"):
    REPLACE.append(("widgets/tree/TreeGrid.java", "    public native ListGridRecord %s /*-{" % m,
                    "    public native TreeNode %s /*-{" % m))
for cls in ("widgets/layout/HLayout", "widgets/Label", "widgets/IButton"):
    name = cls.rsplit("/", 1)[1]
    REPLACE.append((cls + ".java",
                    "    public %s(JavaScriptObject jsObj){\n        super(jsObj);\n    }\n" % name,
                    "    public %s(JavaScriptObject jsObj){\n        super(jsObj);\n        scClassName = \"%s\";\n    }\n"
                    % (name, name)))
# newer SmartGWT: refreshFields() before the grid has its fields keeps them (2.5 drops them), and an empty node or
# folder icon means no icon (2.5 writes the image name where the title goes)
REPLACE.append(("widgets/grid/ListGrid.java", "        self.refreshFields();\n",
                "        if (self.completeFields != null) self.refreshFields();\n"))
for p in ("folderIcon", "nodeIcon"):
    REPLACE.append(("widgets/tree/TreeGrid.java", '        setAttribute("%s", %s, true);\n' % (p, p),
                    '        setAttribute("%s", "".equals(%s) ? null : %s, true);\n' % (p, p, p)))

EXTRA_IMPORTS = {
    "widgets/grid/ListGrid.java": ["com.smartgwt.client.widgets.grid.events.GroupByCompleteEvent",
                                   "com.smartgwt.client.widgets.grid.events.GroupByCompleteHandler",
                                   "com.google.gwt.event.shared.HandlerRegistration"],
}

ENUM = """package com.smartgwt.client.types;

/** Added by the SRDM build-time patch (type of SmartGWT >= 12, absent from 2.5). */
public enum %s implements ValueEnum {
%s;
    private String value;

    %s(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
"""
NEW_FILES = {
    "types/EdgeName.java": ENUM % ("EdgeName", '    T("T"), B("B"), L("L"), R("R")', "EdgeName"),
    "types/BackgroundRepeat.java": ENUM % ("BackgroundRepeat",
                                           '    REPEAT("repeat"), NO_REPEAT("no-repeat"), REPEAT_X("repeat-x"), '
                                           'REPEAT_Y("repeat-y")', "BackgroundRepeat"),
    "types/ListGridComponent.java": ENUM % ("ListGridComponent",
                                            '    HEADER("header"), FILTER_EDITOR("filterEditor"), BODY("body")',
                                            "ListGridComponent"),
    "widgets/grid/events/GroupByCompleteHandler.java": """package com.smartgwt.client.widgets.grid.events;

import com.google.gwt.event.shared.EventHandler;

/** Added by the SRDM build-time patch (type of SmartGWT >= 12, absent from 2.5). */
public interface GroupByCompleteHandler extends EventHandler {
    void onGroupByComplete(GroupByCompleteEvent event);
}
""",
    "widgets/grid/events/GroupByCompleteEvent.java": """package com.smartgwt.client.widgets.grid.events;

import com.google.gwt.event.shared.GwtEvent;

/** Added by the SRDM build-time patch (type of SmartGWT >= 12, absent from 2.5; SmartClient 8.1 never fires it). */
public class GroupByCompleteEvent extends GwtEvent<GroupByCompleteHandler> {
    private static Type<GroupByCompleteHandler> TYPE;

    public static Type<GroupByCompleteHandler> getType() {
        if (TYPE == null) TYPE = new Type<GroupByCompleteHandler>();
        return TYPE;
    }

    @Override
    public Type<GroupByCompleteHandler> getAssociatedType() {
        return getType();
    }

    @Override
    protected void dispatch(GroupByCompleteHandler handler) {
        handler.onGroupByComplete(this);
    }
}
""",
}


def add_imports(text, imports):
    m = re.search(r"^package [\w.]+;\n", text, re.M)
    return text[:m.end()] + "".join("import %s;\n" % i for i in imports) + text[m.end():]


def main(jar, out):
    changed = {}
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if not (entry.startswith(P) and entry.endswith(".java")):
                continue
            rel = entry[len(P):]
            text = z.read(entry).decode("utf-8").replace("\r\n", "\n")
            orig = text
            package_dir = os.path.dirname(entry)
            if (package_dir != P + "data" and re.search(r"^import com\.smartgwt\.client\.data\.\*;", text, re.M)
                    and re.search(r"\bRecord\b", text) and RECORD_IMPORT not in text):
                text = add_imports(text, ["com.smartgwt.client.data.Record"])
            for f, old, new in REPLACE:
                if f == rel:
                    if text.count(old) != 1:
                        sys.exit("patch_smartgwt: anchor not found once in %s: %r" % (rel, old[:60]))
                    text = text.replace(old, new)
            if rel in EXTRA_IMPORTS:
                text = add_imports(text, EXTRA_IMPORTS[rel])
            if rel in MEMBERS:
                end = text.rstrip().rfind("}")
                text = text[:end] + MEMBERS[rel] + "}\n"
            if text != orig:
                changed[rel] = text
    for rel in MEMBERS:
        if rel not in changed:
            sys.exit("patch_smartgwt: %s not found in %s" % (rel, jar))
    changed.update(NEW_FILES)
    for rel, text in changed.items():
        path = os.path.join(out, P, rel)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
    print("patch_smartgwt: wrote %d files to %s" % (len(changed), out))


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2])
