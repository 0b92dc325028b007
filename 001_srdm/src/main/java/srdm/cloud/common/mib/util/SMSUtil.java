/*
 * Holds a tree of named nodes, each with a string value, a few output flags and an
 * insertion-ordered map of child nodes, and converts that tree to and from other text forms. Trees
 * are built from slash-separated paths (setSMS, setDataSMS, setLongSMS), from tag-delimited text
 * (set), or from JSON (setJSONString, setObject, setJSONObject, setJSONArray), with list elements
 * stored under keys made of "e" plus underscores. get, getDecode, remove, compareSMS and
 * compareXML walk the tree recursively, one path segment per level, and putDataJSON writes a
 * subtree back out as indented JSON text. The static getEncodeString and getDecodeString helpers
 * do not touch the tree.
 */
package srdm.cloud.common.mib.util;

import jakarta.xml.bind.DatatypeConverter;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * One node of the tree. The value is written quoted unless notString is set, and listFlag makes
 * putDataJSON write the children as a JSON array without keys. allSearch is set by set for a "*"
 * tag that follows text, and it makes putDataJSON leave the node out. Every child created by the
 * builder methods copies escapeFlag from its parent, so the flag chosen at the root holds for the
 * whole tree those methods build.
 */
public class SMSUtil {
    /** log */
    private static final Logger log = Logger.getLogger(SMSUtil.class);

    /**
     * SMS_NORESPONSE noResponse section
     */
    public static final String SMS_NORESPONSE = "noResponse";

    /**
     * SMS_SYSNAME Device model name
     */
    public static final String SMS_SYSNAME = "device/modelName";

    /**
     * SMS_FAMILYNAME Device Family
     */
    public static final String SMS_FAMILYNAME = "device/familyName";

    /**
     * SMS_FRIENDLYNAME Device Firendly name
     */
    public static final String SMS_FRIENDLYNAME = "device/friendlyName";

    /**
     * SMS_IPADDRESS Device IP Address
     */
    public static final String SMS_IPADDRESS = "device/address";

    /**
     * SMS_ETHERNET_LIST paser for MAC address
     */
    public static final String SMS_ETHERNET_LIST = "interface/ethernetList";

    /**
     * SMS_MACADDRESS MAC Address
     */
    public static final String SMS_MACADDRESS = "interface/ethernetList/LIST/e/ethernet/address";

    /**
     * SMS_IP_LIST Device IP list
     */
    public static final String SMS_IP_LIST = "interface/ipList";

    /**
     * SMS_LOCATIONC device location
     */
    public static final String SMS_LOCATIONC = "device/location/country";

    /**
     * SMS_LOCATIONL device location Language
     */
    public static final String SMS_LOCATIONL = "device/location/language";

    /**
     * SMS_LOCATIONA device address
     */
    public static final String SMS_LOCATIONA = "device/location/address";

    /**
     * SMS_SERIALNUMBER Serial Number
     */
    public static final String SMS_SERIALNUMBER = "device/serialId";

    /**
     * SMS_FIRMWAREVERSION Firmware Version
     */
    public static final String SMS_FIRMWAREVERSION = "device/firmwareVersion";

    /**
     * SMS_STATUS Device Status
     */
    public static final String SMS_STATUS = "device/statusSet";

    /**
     * SMS_MACHINEID Machine ID
     */
    public static final String SMS_MACHINEID = "device/machineId";

    /**
     * SMS_IMAGE_ROOT Device image root
     */
    public static final String SMS_IMAGE_ROOT = "device/deviceImage";

    /**
     * SMS_IMAGE_ALLOWEDFORMAT image format
     */
    public static final String SMS_IMAGE_ALLOWEDFORMAT = "device/deviceImage/allowedFormat/format";

    /**
     * SMS_IMAGE_CURRENTIMAGE format
     */
    public static final String SMS_IMAGE_CURRENTIMAGE = "device/deviceImage/currentImage/format";

    /**
     * SMS_IMAGE_WIDTH image size
     */
    public static final String SMS_IMAGE_WIDTH = "device/deviceImage/currentImage/width";

    /**
     * SMS_IMAGE_HEIGHT image size
     */
    public static final String SMS_IMAGE_HEIGHT = "device/deviceImage/currentImage/height";

    /**
     * SMS_IMAGE_SIZE image size
     */
    public static final String SMS_IMAGE_SIZE = "device/deviceImage/currentImage/size";

    /**
     * SMS_IMAGE_DATA data
     */
    public static final String SMS_IMAGE_DATA = "device/deviceImage/currentImage/rawData";

    /**
     * SMS_IMAGE_URL URL
     */
    public static final String SMS_IMAGE_URL = "device/deviceImage/currentImage/URL";

    /**
     * SMS_COUNTER_COPIES Copy job counter
     */
    public static final String SMS_COUNTER_COPIES = "device/counter/TYPE/detail/output/JOBTYPE/copies/value";

    /**
     * SMS_COUNTER_PRINTS Prints job counter
     */
    public static final String SMS_COUNTER_PRINTS = "device/counter/TYPE/detail/output/JOBTYPE/prints/value";

    /**
     * SMS_COUNTER_INTERNETFAX Internet Fax job counter
     */
    public static final String SMS_COUNTER_INTERNETFAX = "device/counter/TYPE/detail/output/JOBTYPE/internetFax/value";

    /**
     * SMS_COUNTER_FAX Fax job counter
     */
    public static final String SMS_COUNTER_FAX = "device/counter/TYPE/detail/output/JOBTYPE/fax/value";

    /**
     * SMS_COUNTER_FILINGDATA Filing Data job counter
     */
    public static final String SMS_COUNTER_FILINGDATA = "device/counter/TYPE/detail/output/JOBTYPE/filingData/value";

    /**
     * SMS_COUNTER_OTHERS Others job counter
     */
    public static final String SMS_COUNTER_OTHERS = "device/counter/TYPE/detail/output/JOBTYPE/others/value";

    /** Colon separator. */
    public static final char COLON = ':';

    /** Colon escape string. */
    public static final String COLON_3A = ":3a";

    /**
     * public String value = ""
     */
    public String value = "";

    /** notString flag */
    public Boolean notString = false;

    /** allSearch flag */
    public Boolean allSearch = false;

    /** listFlag flag */
    public Boolean listFlag = false;

    /** escapeFlag flag */
    public Boolean escapeFlag = true;

    /** private children map */
    private LinkedHashMap<String, Object> children = new LinkedHashMap<String, Object>();

    /**
     * @return children map.
     */
    public LinkedHashMap<String, Object> getChildren() {
        // Returns the live map rather than a copy, so entries a caller adds or removes change this
        // tree; the other methods cast every value to SMSUtil without checking.
        return children;
    }

    /**
     * @param key key
     * @return SMSUtilInstance.
     */
    public SMSUtil getSMSUtil(String key) {
        // Returns null when no child has this key.
        return (SMSUtil) children.get(key);
    }

    /**
     * @param key key
     * @param data data
     */
    public void setSMSUtil(String key, SMSUtil data) {
        // Replacing an existing key keeps that key's original place in the iteration order, so
        // putDataJSON still writes the entry where the first one was.
        children.put(key, data);
    }

    /**
     * @param tabCnt tab count
     * @param skipNode skip node
     * @return return data
     */
    public String putDataJSON(int tabCnt, String skipNode) {

        // skipNode is a slash path. While it is non-empty, this level writes no brackets, keys or
        // commas and follows only the child named by its first segment, so the output is just the
        // subtree at the end of the path. For skipNode "device/counter", skipNodeWord is "device"
        // and skipNodeNext is "counter"; at the last segment skipNodeNext becomes "" and that
        // child is written in full.
        Boolean skipF = false;
        String skipNodeNext = skipNode;
        String skipNodeWord = skipNode;
        int index;
        if (StringUtils.isNotEmpty(skipNode)) {
            skipF = true;
            index = StringUtils.indexOf(skipNodeWord, "/");
            if (index != -1) {
                skipNodeWord = skipNodeWord.substring(0, index);
            }
            index = StringUtils.indexOf(skipNodeNext, "/");
            if (index != -1) {
                skipNodeNext = skipNodeNext.substring(index + 1);
            } else {
                skipNodeNext = "";
            }

        }
        // This step mutates value in place, so calling it twice escapes the backslashes twice.
        // "&lt;" and "&gt;" are unescaped only after the backslash and quote escaping.
        if (escapeFlag) {
            if (StringUtils.isNotEmpty(value)) {
                // Backslashes are doubled before quotes are escaped; in the other order the
                // backslash added before each quote would be doubled too. For example, say "hi"
                // becomes say \"hi\" and C:\x becomes C:\\x.
                if ((value.indexOf("\\") != -1) || (value.indexOf("\"") != -1)) {
                    value = value.replace("\\", "\\\\");
                    value = value.replace("\"", "\\\"");
                }

                value = value.replace("&lt;", "<");
                value = value.replace("&gt;", ">");
            }
        }

        int count = 0;
        StringBuilder buf = new StringBuilder();

        // notString values are written bare, as setLongSMS intends for numbers (12 rather than
        // "12"); all other values are quoted. An empty or null value writes nothing here and is
        // handled by the leaf case at the end.
        if (StringUtils.isNotEmpty(value)) {
            if (notString) {
                buf.append(value);
            } else {
                buf.append("\"" + value + "\"");
            }
        }
        // Children open an array when listFlag is set and an object otherwise. In skip mode no
        // bracket is written, and tabCnt is lowered by one so that the tabCnt + 1 passed to the
        // chosen child equals this level's count, which keeps skipped levels from adding
        // indentation.
        if (children.size() != 0) {
            if (!skipF) {
                if (listFlag) {
                    buf.append("[");
                } else {
                    buf.append("{");
                }
            } else {
                tabCnt = tabCnt - 1;
            }
        }
        int loopCnt = 0;
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            String childStr = entry.getKey();
            if (skipF) {
                // In skip mode every child except the one named by skipNodeWord is passed over.
                if (!childStr.equals(skipNodeWord)) {
                    continue;
                }
            }
            SMSUtil child = (SMSUtil) entry.getValue();

            // A comma goes before every entry after the first. Keys are unique, so skip mode
            // writes at most one child and needs no comma.
            if (loopCnt != 0) {
                if (!skipF) {
                    buf.append(",");
                }
            }
            // Children flagged allSearch are left out of the output.
            if (!(child.allSearch)) {
                if (!skipF) {
                    // Object entries start on a new line, indented tabCnt + 1 tabs, followed by
                    // the quoted key. At tabCnt 0 a child "device" begins with a newline, one tab
                    // and "device":. List elements get neither a line break nor a key.
                    if (!listFlag) {
                        buf.append("\n");
                        for (count = (tabCnt + 1); count > 0; count--) {
                            buf.append("\t");
                        }
                        buf.append("\"" + childStr + "\":");
                    }
                }
                // The recursive call passes the deeper indent and the rest of the skip path, so
                // each child writes its own subtree.
                buf.append(child.putDataJSON(tabCnt + 1, skipNodeNext));
            }
            loopCnt++;
        }

        if (children.size() != 0) {
            if (!skipF) {
                // The closing bracket goes on its own line at this level's indent.
                buf.append("\n");
                for (count = tabCnt; count > 0; count--) {
                    buf.append("\t");
                }
                if (listFlag) {
                    buf.append("]");
                } else {
                    buf.append("}");
                }

            }
        } else {
            // A leaf with an empty value writes "" when the value is the empty string and [] when
            // it is null, so every key written above still gets a JSON value.
            if (StringUtils.isEmpty(value)) {
                if ("".equals(value)) {
                    buf.append("\"\"");
                } else {
                    buf.append("[]");
                }
            }
        }

        return buf.toString();
    }

    /**
     * setJSONString  : JSON形式の文字列からSMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     * @return String  ""を返す。
     */
    public String setJSONString(String SmsPath) {
        // setObject expects the decoded result to be made of Lists, LinkedHashMaps, Strings,
        // Booleans and BigDecimals. Any other top-level or leaf type falls through to the map cast
        // there and throws ClassCastException. The decoded data is added as children of this node,
        // and the method always returns "".
        Object getObj = JSON.decode(SmsPath);
        setObject(getObj);
        return "";
    }

    /**
     * setObject  : JSONObjectからSMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     * @return String  ""を返す。
     */
    @SuppressWarnings("unchecked")
    public String setObject(Object SmsPath) {
        // listFlag is set inside the loop, so an empty list leaves this node without the flag and
        // without children, and putDataJSON writes it as "".
        if (SmsPath instanceof List<?>) {
            List<Object> jAChild = (List<Object>) SmsPath;

            // list elements are stored as "e", "e_", "e__", ...
            StringBuilder column = new StringBuilder();
            column.append("e");

            for (Object value : jAChild) {
                SMSUtil child;

                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                listFlag = true;

                // A null element is skipped before its key is used, so the next element takes the
                // same key and the keys have no gaps.
                if (value == null) {
                    continue;
                } else if (value instanceof String) {
                    child.value = (String) value;
                } else if (value instanceof Boolean) {
                    child.value = Boolean.toString((Boolean) value);
                } else if (value instanceof BigDecimal) {
                    // Numbers are cut to whole values by longValue, so 2.75 becomes "2". The
                    // result is stored as a string leaf with notString left false, so it is
                    // written quoted.
                    child.value = Long.toString(((BigDecimal) value).longValue());
                } else {
                    // Nested lists and maps recurse, and the child builds its own subtree.
                    child.setObject(value);
                }
                children.put(column.toString(), child);
                column.append("_");
            }

        } else {
            // Anything that is not a List is cast to LinkedHashMap. Keys are kept, entries with
            // null values get no child, and a key already present is replaced by the new child.
            LinkedHashMap<String,Object> linkedmap = (LinkedHashMap<String,Object>) SmsPath;
            for (Map.Entry<String,Object> item : linkedmap.entrySet()) {
                SMSUtil child;
                Object value;
                String column;
                column = item.getKey();
                value = item.getValue();
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;

                if (value == null) {
                    continue;
                } else if (value instanceof String) {
                    child.value = (String) value;
                    children.put(column, child);
                } else if (value instanceof Boolean) {
                    child.value = Boolean.toString((Boolean) value);
                    children.put(column, child);
                } else if (value instanceof BigDecimal) {
                    child.value = Long.toString(((BigDecimal) value).longValue());
                    children.put(column, child);
                } else {
                    child.setObject(value);
                    children.put(column, child);

                }
            }
        }
        return "";
    }

    /**
     * setJSONObject  : JSONObjectからSMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     */
    public void setJSONObject(JSONObject SmsPath) {
        SMSUtil child;
        String getName;

        String key;
        JSONObject SmsName = SmsPath;
        JSONArray jAChild = null;
        String value;

        // An empty object adds nothing.
        if (SmsPath.isEmpty()) {
            return;
        }

        @SuppressWarnings("rawtypes")
        Iterator it = SmsName.keys();
        JSONObject jChild = null;
        while (it.hasNext()) {
            key = (String) it.next();

            // The type of each value is found by trial: getJSONObject first, then getJSONArray. If
            // both throw JSONException, the value is read with getString, so numbers and booleans
            // are stored as text.
            try {
                jChild = SmsPath.getJSONObject(key);
            } catch (JSONException jO) {
                try {
                    jAChild = SmsPath.getJSONArray(key);
                } catch (JSONException jA) {
                    value = SmsPath.getString(key);

                    child = new SMSUtil();
                    child.escapeFlag = this.escapeFlag;
                    children.put(key, child);

                    child.value = value;
                    continue;

                }

                // Arrays and scalars always get a fresh child, which replaces any child already
                // under that key.
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                children.put(key, child);
                child.setJSONArray(jAChild);
                continue;
            }

            getName = key;
            // A nested object merges into an existing child of the same name instead of replacing
            // it, so values already set below that child survive.
            if (children.containsKey(getName)) {
                child = (SMSUtil) children.get(getName);
                child.setJSONObject(jChild);
            } else {
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                children.put(getName, child);
                child.setJSONObject(jChild);
            }
        }
    }

    /**
     * setJSONArray  : JSONArrayからSMSUtilドキュメントの生成を行う。<br>
     * @param  smsPath  : ノードのパス
     */
    public void setJSONArray(JSONArray SmsPath) {
        SMSUtil child;
        String getName;
        String value;
        // listFlag is set before the loop, so even an empty array marks this node as a list; with
        // no children, putDataJSON still writes it as "".
        listFlag = true;

        StringBuilder buf;
        JSONObject entity = null;
        int max = SmsPath.size();

        for (int i = 0; i < max; i++) {
            try {
                // Elements that are not objects, nested arrays included, land in the catch and are
                // stored as text leaves from getString.
                entity = SmsPath.getJSONObject(i);

            } catch (JSONException jO) {
                value = SmsPath.getString(i);
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                getName = "e";
                buf = new StringBuilder();
                buf.append(getName);

                // Each element takes the first free key among "e", "e_", "e__" and so on. Calling
                // this again on the same node therefore appends after the existing elements
                // instead of overwriting them.
                while (children.containsKey(buf.toString())) {
                    buf.append("_");

                }
                getName = buf.toString();
                children.put(getName, child);
                child.value = value;
                continue;
            }

            buf = new StringBuilder();
            buf.append("e");

            while (children.containsKey(buf.toString())) {
                buf.append("_");
            }
            getName = buf.toString();

            child = new SMSUtil();
            child.escapeFlag = this.escapeFlag;
            children.put(getName, child);

            child.setJSONObject(entity);
        }
    }

    /**
     * setSMS  : SMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     * @return String  ""を返す。
     */
    public String setSMS(String SmsPath) {

        String getName;
        String tmpName;
        SMSUtil child;
        String SmsName = SmsPath;
        int index;

        // Creates, or reuses, one node per slash-separated segment without setting any value;
        // "device/location/country" adds device, location under it, and country under that. Each
        // recursive call returns "", which ends this loop after one segment, so the loop runs at
        // most once per level.
        while (true) {
            if (StringUtils.isEmpty(SmsName)) {

                break;
            } else if (SmsName == "") {
                return "";
            }

            getName = getRootPath(SmsName);
            if (StringUtils.isEmpty(getName)) {
                return "";
            }

            // With no slash the remainder is empty and the child is the last node; otherwise the
            // segment and its slash are cut off.
            index = StringUtils.indexOf(SmsName, "/");
            tmpName = "";
            if (index != -1) {
                tmpName = SmsName.substring(getName.length() + 1);
            }

            // An existing child is reused, so paths that share a prefix share nodes.
            if (children.containsKey(getName)) {
                child = (SMSUtil) children.get(getName);
                SmsName = child.setSMS(tmpName);
            } else {
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                children.put(getName, child);

                SmsName = child.setSMS(tmpName);
            }
        }
        return "";
    }


    /**
     * set          : XMLサービス名からSMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     * @return String    : priSet関数の内部処理中の文字データを返す。
     */
    public String set(String SmsPath) {
        // Control characters and the spaces that indent new lines are removed first, so priSet
        // sees the tags run together.
        String SmsName = deleteControlChars(SmsPath);
        return priSet(SmsName);
    }

    /**
     * priSet       : XMLサービス名からSMSUtilドキュメントの生成を行う。<br>
     * @param  SmsPath  : ノードのパス
     * @return 文字データ  : 外側の関数を復活させるための文字データを返す
     */
    private String priSet(String SmsPath) {
        String getName;
        String tmpName;
        String smsName;
        String SmsName = SmsPath;
        int index;
        SMSUtil child;

        // Parses tag text such as <a><b>x</b></a> into node a with child b, whose value is "x".
        // Each call handles the content of one element. It creates a child for each start tag,
        // lets that child parse the child's own content, and continues with what the child
        // returns, which is the text after the child's closing tag. When this element's own
        // closing tag is reached, the text after it is returned to the caller.
        while (true) {
            if (StringUtils.isEmpty(SmsName)) {
                break;
            } else if (SmsName == "") {
                return "";
            }
            getName = getNodoName(SmsName);

            // An empty name means the text starts with a closing tag. That tag is dropped and the
            // text from the next "<" is returned, or "" when nothing follows; "</b></a>" gives
            // "</a>".
            if (StringUtils.isEmpty(getName)) {

                String TmpName;
                TmpName = SmsName.substring(1);
                int Index;
                Index = StringUtils.indexOf(TmpName, "<");
                if (Index == -1) {
                    return "";
                }

                return TmpName.substring(StringUtils.indexOf(TmpName, "<"));
            }
            // A child tag named e marks this node as a list, so putDataJSON writes its children as
            // an array.
            if ("e".equals(getName)) {
                listFlag = true;
            }

            // With no closing tag left, the text after the first ">" is returned and no node is
            // created.
            if (StringUtils.indexOf(SmsName, "</") == -1) {
                return SmsName.substring(StringUtils.indexOf(SmsName, ">") + 1);
            }

            index = StringUtils.indexOf(SmsName, "<");
            // Text before the first "<" is this element's value, such as "x" in "x</b></a>". The
            // tag after it is then read. A closing tag is consumed as above. A start tag only gets
            // an empty child, with allSearch set when it is "*", and the text from that tag on is
            // returned unparsed.
            if (index != 0) {

                value = getName;
                smsName = SmsName.substring(value.length());
                getName = getNodoName(smsName);
                if (StringUtils.isEmpty(getName)) {

                    String TmpName;
                    TmpName = smsName.substring(1);
                    int Index;
                    Index = StringUtils.indexOf(TmpName, "<");
                    if (Index == -1) {

                        return "";
                    }

                    return TmpName.substring(StringUtils.indexOf(TmpName, "<"));
                }

                if (children.containsKey(getName)) {
                } else {
                    child = new SMSUtil();
                    child.escapeFlag = this.escapeFlag;
                    children.put(getName, child);
                    if ("*".equals(getName)) {
                        child.allSearch = true;
                    }
                }
                return smsName.substring(StringUtils.indexOf(smsName, "<"));
            }

            // A name containing "/" comes from a self-closing tag such as <a/>. No node is made,
            // and parsing resumes at the next "<".
            if (StringUtils.indexOf(getName, "/") != -1) {

                SmsName = SmsName.substring(getName.length());
                SmsName = SmsName.substring(StringUtils.indexOf(SmsName, "<"));
                continue;
            }

            // Everything from " type=" on is dropped, so <count type="int"> makes a node named
            // count; other attributes stay in the name.
            if (getName.contains(" type=")) {
                getName = getName.substring(0, getName.indexOf(" type="));
            }

            StringBuilder bufGetName = new StringBuilder();
            bufGetName.append(getName);

            // Repeated sibling tags get underscores appended, so a second <b> is stored as b_ and
            // a third as b__.
            while(children.containsKey(bufGetName.toString())) {
                bufGetName.append("_");
            }
            getName = bufGetName.toString();

            child = new SMSUtil();
            child.escapeFlag = this.escapeFlag;
            children.put(getName, child);

            // The child parses everything after this start tag and returns what follows its
            // closing tag, which this loop then parses as the next sibling.
            tmpName = child.priSet(SmsName.substring(StringUtils.indexOf(SmsName, ">") + 1));

            // A value element with no text of its own, for example one holding child tags, is
            // moved from its name to the next free e key, and this node becomes a list. The child
            // was the last entry added, so removing it and putting it back leaves its place in the
            // order unchanged.
            if ("value".equals(getName) || getName.contains("value ")) {
                if (StringUtils.isEmpty(child.value)) {
                    listFlag = true;
                    children.remove(getName);

                    getName = "e";
                    StringBuilder underBar = new StringBuilder();

                    bufGetName = new StringBuilder();
                    bufGetName.append(getName);
                    // underBar grows together with bufGetName, so "e" plus underBar is the free
                    // key that was found.
                    while (children.containsKey(bufGetName.toString())) {
                        underBar.append("_");
                        bufGetName.append("_");
                    }
                    getName = getName + bufGetName.toString();
                    children.put("e"+underBar.toString(), child);

                }
            }

            SmsName = tmpName;
        }
        return "";
    }

    /**
     * compareXML   :ノードの比較を行う。<br>
     * @param  compName   : ノードのパス
     * @return boolean   : ture/false
     */
    public boolean compareXML(String compName) {
        SMSUtil child;
        String getName;

        // Checks whether a path of names separated by ">" exists below this node. An empty or "*"
        // path counts as a match, and so does a "*" child at any level the search reaches.
        if (StringUtils.isEmpty(compName)) {
            return true;
        }
        if ("*".equals(compName)) {
            return true;
        }

        if (children.containsKey("*")) {
            return true;
        }
        getName = getRootPathXML(compName);

        // The first segment must name a child, and the search goes on in that child with the text
        // after the first ">".
        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);
            return child.compareXML(compName.substring(StringUtils.indexOf(compName, ">") + 1));
        }
        return false;
    }

    /**
     * compareSMS   : SMSUtilドキュメントのノードの比較を行う。<br>
     * @param  compName   : ノードのパス
     * @return boolean   : ture/false
     */
    public boolean compareSMS(String compName) {
        SMSUtil child;
        String getName;
        // Does the same check for slash paths: "device/modelName" is true when this node has a
        // child device and device has a child modelName.
        if (StringUtils.isEmpty(compName)) {
            return true;
        }
        if ("*".equals(compName)) {
            return true;
        }

        if (children.containsKey("*")) {
            return true;
        }
        getName = getRootPath(compName);
        // At the last segment the result is only whether this node has that child; the child's
        // value is not examined.
        if (getName.equals(compName)) {
            if (children.containsKey(getName)) {
                return true;
            }
            return false;
        }

        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);

            return child.compareSMS(compName.substring(StringUtils.indexOf(compName, "/") + 1));
        }
        return false;
    }

    /**
     * get          : SMSUtilドキュメントからノードの取得を行う。<br>
     * @param  smsPath   : ノードのパス
     * @return String : ノードのデータ
     */
    public String get(String SmsPath) {
        String getName;
        SMSUtil child;
        // An empty path means this node, so its raw value is returned.
        if (StringUtils.isEmpty(SmsPath)) {
            return value;
        }

        // パスのroot要求取得
        getName = getRootPath(SmsPath);

        // A missing segment anywhere gives "", the same result as a node whose value is empty, so
        // the result alone does not show whether the node exists.
        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);

            int index;
            index = StringUtils.indexOf(SmsPath, "/");
            // A path without "/" ends at the child, so the child's own value is read.
            if (index == -1) {

                return child.get("");
            }

            return child.get(SmsPath.substring(index + 1));
        }
        return "";
    }

    /**
     * getDecode    : SMSUtilドキュメントからノードの取得を行い、デコードして返す。<br>
     * @param  smsPath   : ノードのパス
     * @return String    : ノードのデータ
     */
    public String getDecode(String SmsPath) {
        String getName;
        SMSUtil child;
        // Walks the path as get does, but passes the value it finds through decode, which turns
        // entities such as &lt; back into characters.
        if (StringUtils.isEmpty(SmsPath)) {
            return decode(value);
        }

        // パスのroot要求取得
        getName = getRootPath(SmsPath);

        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);

            int index;
            index = StringUtils.indexOf(SmsPath, "/");
            if (index == -1) {

                return child.getDecode("");
            }

            return child.getDecode(SmsPath.substring(index + 1));
        }
        return "";
    }


    /**
     * remove       : SMSUtilドキュメントから指定したノードの削除を行う。<br>
     * @param  smsPath   : ノードのパス
     */
    public void remove(String SmsPath) {
        String getName;
        SMSUtil child;

        // パスのroot要求取得
        getName = getRootPath(SmsPath);

        // Only the child named by the last segment is removed, together with its whole subtree; a
        // segment that does not exist makes the call do nothing.
        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);

            int index;
            index = StringUtils.indexOf(SmsPath, "/");
            if (index == -1) {

                children.remove(getName);
                return;
            }
            child.remove(SmsPath.substring(index + 1));
            return;
        } else {
            return;
        }
    }

    /**
     * getRootPath  : SMSUtilドキュメントのパス名からRootPathを取得する。<br>
     * @param  SmsName   : ノードのPath名
     * @return String  : ノードの名前
     */
    private String getRootPath(String SmsName) {
        // Returns the text before the first "/", or the whole name when there is no slash; "a/b/c"
        // gives "a".
        String getName = "";
        int index;
        index = StringUtils.indexOf(SmsName, "/");
        if (index != -1) {
            getName = SmsName.substring(0, index);

        } else {

            getName = SmsName;
        }
        return getName;
    }

    /**
     * getRootPathXML  : SMSUtilドキュメントのパス名からRootPathを取得する。<br>
     * @param  SmsName   : ノードのパス名
     * @return String  : ノードの名前
     */
    private String getRootPathXML(String SmsName) {
        // Splits on ">" in the same way: "a>b" gives "a".
        String getName = "";
        int index;
        index = StringUtils.indexOf(SmsName, ">");
        if (index != -1) {
            getName = SmsName.substring(0, index);

        } else {
            getName = SmsName;
        }
        return getName;
    }


    /**
     * getNodoName  : ノードの名前を取得する。<br>
     * <pre>
     * ・パスを解析して、ノード名を取得する。
     * </pre>
     * @param  NodeName   : ノードのパス名
     * @return String  : ノードの名前
     */
    private String getNodoName(String NodeName) {
        String getName = "";
        int index;
        int Index;

        // Text starting with "</" gives "". Text before the first "<" is returned as it is, as a
        // value. Text starting with "<" gives what lies between it and the next ">". So "</b>"
        // gives "", "x</b>" gives "x", "<b>x" gives "b", and text with no "<" gives "".
        try {
            Index = StringUtils.indexOf(NodeName, "</");
            if (Index == 0) {
                return "";
            }
            Index = StringUtils.indexOf(NodeName, "<");
            if (Index > 0) {
                getName = NodeName.substring(0, StringUtils.indexOf(NodeName, "<"));
            } else {
                if (Index != -1) {
                    getName = NodeName.substring(Index + 1);
                }
                index = StringUtils.indexOf(getName, ">");
                if (index != -1) {
                    getName = getName.substring(0, index);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            getName = "";
        }
        return getName;
    }

    /**
     * setLongSMS   : SetValueが空白の場合、値を０にして、smsUtilDocumentを作成する。<br>
     * @param  smsName   : ノードのパス
     * @param  setValue  : 設定値
     * @return boolean   : ture/false
     */
    public boolean setLongSMS(String SmsName, String SetValue) {
        // An empty value is stored as "0" with notString set, so putDataJSON writes the number
        // bare.
        if (StringUtils.isEmpty(SetValue)) {
            SetValue = "0";
        }
        return setDataSMS(SmsName, SetValue, true);
    }


    /**
     * setDataSMS   : SetValueの値に基づいて、smsUtilDocumentを作成する。<br>
     * @param  SmsName         : ノードのパス
     * @param  SetValue        : 設定値
     * @param  NString         : xmlに戻すか, smsで戻すかフラグ
     * @return boolean         : ture/false
     */
    public boolean setDataSMS(String SmsName, String SetValue, Boolean NString) {
        String getName;
        SMSUtil child;
        int index = -1;

        // 先端のパスを取得
        getName = getRootPath(SmsName);

        // 先端のパスが存在しない時はここが目的のパス
        if (StringUtils.isEmpty(getName)) {

            value = SetValue;
            notString = NString;
            return true;
        }

        // Existing nodes on the path are reused and missing ones created, so setting "a/b" and
        // then "a/c" gives one node a with children b and c.
        if (children.containsKey(getName)) {
            child = (SMSUtil) children.get(getName);

            index = StringUtils.indexOf(SmsName, "/");
            if (index == -1) {
                child.setDataSMS("", SetValue, NString);
            } else {
                child.setDataSMS(SmsName.substring(index + 1), SetValue, NString);
            }
        } else {
            index = StringUtils.indexOf(SmsName, "/");
            if (index == -1) {
                child = new SMSUtil();
                child.escapeFlag = this.escapeFlag;
                children.put(getName, child);

                child.setDataSMS("", SetValue, NString);

                return true;
            }

            child = new SMSUtil();
            child.escapeFlag = this.escapeFlag;
            children.put(getName, child);

            String TmpName;
            TmpName = SmsName.substring(StringUtils.indexOf(SmsName, "/") + 1);

            child.set(TmpName);

            child.setDataSMS(TmpName, SetValue, NString);
        }

        return true;
    }


    /**
     * decode : XMLServiceのdecordを行う。<br>
     * @param encodeData data
     * @return String decode data
     */
    public String decode(String encodeData) {
        encodeData = encodeData.replace("&apos;", "'");
        encodeData = encodeData.replace("&quot;", "\"");
        encodeData = encodeData.replace("&gt;", ">");
        encodeData = encodeData.replace("&lt;", "<");
        // "&amp;" is decoded last so that "&amp;lt;" becomes "&lt;" rather than "<".
        encodeData = encodeData.replace("&amp;", "&");
        return encodeData;
    }

    /**
     * encode : XMLServiceのencodeを行う。<br>
     * @param decodeData data
     * @return String encode data
     */
    public String encode(String decodeData) {
        // "&" is replaced first so the ampersands of entities added by later steps are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;".
        decodeData = decodeData.replace("&", "&amp;");
        decodeData = decodeData.replace("<", "&lt;");
        decodeData = decodeData.replace(">", "&gt;");
        decodeData = decodeData.replace("\"", "&quot;");
        decodeData = decodeData.replace("'", "&apos;");
        return decodeData;
    }


    /**
     * 指定したStringから制御文字を取り除きます。
     *
     * @param s 制御文字を除去したい文字列
     * @return 制御文字を除去した文字列
     */
    private String deleteControlChars(String s) {
        // The loop repeats because one replace pass removes only one space after each newline; "\n
        // x" needs three passes.
        while (s.indexOf("\n ") != -1) {
            s = s.replace("\n ", "\n");
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);

            // Every character below 0x20, newlines included, and DEL 0x7F is then dropped, so
            // "<a>\n  x</a>" ends up as "<a>x</a>".
            if ((ch > 0x1F) && (ch != 0x7F)) {
                buf.append(ch);
            }
        }

        return buf.toString();
    }


    /**
     * @param inputStr The input
     * @return String data
     * @throws Exception e
     */
    public static String getEncodeString(String inputStr) throws Exception {
        String encodedString = "";
        if (inputStr == null) {
            return encodedString;
        }
        try {
            StringBuilder sb = new StringBuilder();

            // Input string is encoded into bytes for each character.
            for (int index = 0; index < inputStr.length(); index++) {
                char character = inputStr.charAt(index);

                // Colon is output as ":3a".
                if (character == COLON) {
                    sb.append(COLON_3A);
                } else {
                    // ASCII character is output as the character.
                    int decimalValue = character;
                    // Printable ASCII from space to ~ is kept as it is. Any other char becomes its
                    // UTF-8 bytes, each written as ":" and two lowercase hex digits. For é the
                    // bytes C3 A9 give ":c3:a9", and "a:b" gives "a:3ab".
                    if (decimalValue >= 0x20 && decimalValue <= 0x7E) {
                        sb.append(character);
                    } else {
                        byte[] byteValue = Character.toString(character).getBytes("UTF-8");

                        for (int i = 0; i < byteValue.length; i++) {
                            // Formatting a Byte with %x uses its unsigned value, so the byte -61
                            // prints as c3 with no sign.
                            String hexValue = String.format("%02x", byteValue[i]);
                            sb.append(COLON).append(hexValue);
                        }
                    }
                }
            }
            encodedString = sb.toString();

        } catch (Exception e) {
            log.error("Exception", e);
        }
        return encodedString;
    }

    /**
     * getDecodeString
     * @param encodedString encodedString
     * @return String data
     */
    public static String getDecodeString(String encodedString) {
        String decodedString = "";
        if (encodedString == null) {
            return decodedString;
        }
        try {
            StringBuilder sb = new StringBuilder();

            for (int index = 0; index < encodedString.length(); index++) {
                char character = encodedString.charAt(index);

                // ":3a" is a colon; otherwise three ":xx" tokens form one UTF-8 character.
                if (character == COLON) {
                    // Each ":xx" token is three characters. The first token's hex sits at index+1
                    // to index+2, the second at index+4 to index+5, and the third at index+7 to
                    // index+8.
                    String firstHexaToken = encodedString.substring(index + 1, index + 3);
                    if (firstHexaToken.equals("3a")) {
                        sb.append(character);
                        index = index + 2;
                    } else {
                        String secondHexaToken = encodedString.substring(index + 4, index + 6);
                        String thirdHexaToken = encodedString.substring(index + 7, index + 9);
                        byte[] byteValue = DatatypeConverter.parseHexBinary(
                                firstHexaToken + secondHexaToken + thirdHexaToken);
                        sb.append(new String(byteValue, Charset.forName("UTF-8")));
                        // index moves 8 and the loop adds 1, so all nine characters of the three
                        // tokens are consumed; for ":3a", 2 plus the loop's 1 skips the whole
                        // token.
                        index = index + 8;
                    }
                } else {
                    sb.append(character);
                }
            }

            decodedString = sb.toString();

        } catch (Exception e) {
            log.error("Exception", e);
        }
        return decodedString;
    }

}
