/*
 * Reads a SOAP request body from a servlet request, URL-decodes it and runs a SAX parse whose
 * callbacks collect element text into header and body tables. parseSOAP builds a fresh instance of
 * this class as the SAX handler (mParser). getHeaders and getData read that handler's tables, so
 * they give results only after parseSOAP has run. During a parse, startElement pushes each
 * element's name and xsi:type onto mStack, and characters gathers text for recognised tags into
 * mCharBuffer. endElement then pops the entry and files the text under its name: in the header
 * tables while mbSoapenvHeader is set, in mData otherwise. FssSoapTag decides which tags are
 * recognised.
 */
package srdm.cloud.fss.lib.soap;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FssSoapParser extends DefaultHandler {
    private static Logger log = Logger.getLogger(FssSoapParser.class);

    // header
    public static final String MODEL_CODE = "ModelCode";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String MACHINE_ID = "MachineID";

    // parse header & body
    private FssSoapParser mParser = null;

    private HashMap<String, String[]> mHeader = null; // [0]=value, [1]=encType
    /**
     * Header entries in document order, each {name, value, encType} as indexed by the
     * HEADER_INDEX_ constants; also holds empty-valued entries for recognised header tags that
     * carried no text.
     */
    private ArrayList<String[]> mListHeader = null;
    /**
     * Body element name to its text, filled only outside the SOAP header; a repeated name keeps
     * the last text seen.
     */
    private HashMap<String, String> mData = null;
    /**
     * True from the start to the end of a soapenv:Header element (name compared
     * case-insensitively); switches characters and endElement between the header and body tag
     * lists.
     */
    private boolean mbSoapenvHeader = false;

    /**
     * Positions within each mListHeader entry that getHeaders returns.
     */
    public static final int HEADER_INDEX_NAME = 0;
    public static final int HEADER_INDEX_VALUE = 1;
    public static final int HEADER_INDEX_ENCTYPE = 2;

    /**
     * Returns true when a parse completes, at once or after the MachineID retry, and false when
     * reading, decoding or the retry throws; exceptions are logged and not rethrown.
     */
    public boolean parseSOAP(HttpServletRequest argRequest) throws IOException {

        try {
            ServletInputStream in = argRequest.getInputStream();
            String enc = argRequest.getCharacterEncoding();
            if (enc == null) {
                enc = "UTF-8";
            }

            // A request without a declared length gives -1 here, which makes the buffer capacity
            // below negative; that throws, lands in the generic catch and the method returns
            // false.
            int length = argRequest.getContentLength();
            int BUFSIZ = 512;
            byte[] bytes = new byte[BUFSIZ];

            StringBuffer sb = new StringBuffer(Math.min(length, BUFSIZ));

            // Reads at most 512 bytes per call, stopping when the declared length is used up or
            // the stream reports no data. Each byte is widened to one char as is; only %XX escapes
            // are later decoded as bytes in enc.
            for (int len = 0; length > 0; length -= len) {
                len = in.readLine(bytes, 0, BUFSIZ);
                if (len < 1) {
                    break;
                }
                for (int i = 0; i < len; i++) {
                    sb.append((char) bytes[i]);
                }
            }

            String tmp = sb.toString();

            log.debug("parseSOAP(): raw=[" + tmp + "]");

            // Turns '+' into a space and %XX sequences into characters in enc, e.g. "a%3Cb"
            // becomes "a<b".
            String buf = URLDecoder.decode(tmp, enc);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            // A fresh handler is used, so its tables, not this object's, hold the results that
            // getHeaders and getData read.
            mParser = new FssSoapParser();

            try {

                parser.parse(new ByteArrayInputStream(buf.getBytes("UTF-8")), mParser);

            } catch (Exception e) {

                // Any failure of the first parse, including a SAXParseException rethrown by
                // fatalError, is logged and leads to at most one retry.
                log.error("parseSOAP(): parse(): Exception: " + e.getMessage());

                // retry without the MachineID element
                int idx1 = tmp.indexOf("<" + MACHINE_ID + ">");
                // Only the first MachineID element, matched by its exact tag text without
                // attributes, is cut from its opening through its closing tag; e.g.
                // "a<MachineID>x</MachineID>b" becomes "ab". If either tag is absent, no retry
                // runs and control still reaches return true.
                if (idx1 >= 0) {
                    int idx2 = tmp.indexOf("</" + MACHINE_ID + ">");
                    if (idx2 >= 0) {
                        idx2 += ("</" + MACHINE_ID + ">").length();
                        tmp = tmp.substring(0, idx1) + tmp.substring(idx2);
                        log.debug("parseSOAP(): modified=[" + tmp + "]");
                        buf = URLDecoder.decode(tmp, enc);
                        // The same handler is reused; setDocumentLocator replaces its tables at
                        // the start of this parse. A failure here propagates to the outer catches
                        // and yields false.
                        parser.parse(new ByteArrayInputStream(buf.getBytes("UTF-8")), mParser);
                        log.error("parseSOAP(): <" + MACHINE_ID + "> removed.");
                    }
                }
            }

            in.close();

            return true;

        } catch (UnsupportedEncodingException | ParserConfigurationException | SAXException e) {

            log.error("parseSOAP(): Exception: " + e.getMessage());

            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }

        } catch (Exception e) {

            log.error("parseSOAP(): Exception= " + e.getMessage());
            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }
        }

        return false;
    }

    /**
     * Returns the ordered header list of the last parse; before any parseSOAP call mParser is
     * null, and the resulting exception is logged and null returned.
     */
    public ArrayList<String[]> getHeaders() {
        try {
            return mParser.mListHeader;
        } catch (Exception e) {
            log.error(e.getMessage());
            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }
        }
        return null;
    }

    /**
     * Returns the text of the last body element with this exact name, or an empty string when the
     * element is absent, had no text, or no parse has run.
     */
    public String getData(String argKey) {
        try {
            String data = mParser.mData.get(argKey);
            if (data == null) {
                data = "";
            }
            return data;
        } catch (Exception e) {
            log.error(e.getMessage());
            for (StackTraceElement ste : e.getStackTrace()) {
                log.error(ste);
            }
            return "";
        }
    }

    // parse by sax

    private Stack<String[]> mStack = null;

    // EntityResolver

    @Override
    public InputSource resolveEntity(String argPublicId, String argSystemId) throws IOException, SAXException {
        // Returning null leaves entity resolution to the parser's default; only a trace line is
        // written.
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
        return null;
    }

    // DTDHandler

    @Override
    public void notationDecl(String argName, String argPublicId, String argSystemId) throws SAXException {
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void unparsedEntityDecl(String argName, String argPublicId, String argSystemId, String argNotationName)
            throws SAXException {
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    // ContentHandler

    @Override
    public void setDocumentLocator(Locator argLocator) {
        // Logs the position, then replaces all three tables with empty ones, so a parse through a
        // reused handler starts from clean tables.
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName() + ": " + argLocator.getLineNumber()
                + ":" + argLocator.getColumnNumber());

        if (mListHeader != null) {
            mListHeader.clear();
            mListHeader = null;
        }
        mListHeader = new ArrayList<String[]>();

        if (mHeader != null) {
            mHeader.clear();
            mHeader = null;
        }
        mHeader = new HashMap<String, String[]>();

        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mData = new HashMap<String, String>();
    }

    @Override
    public void startDocument() throws SAXException {
        // Resets the element stack, the pending text and the header flag; the tables are reset in
        // setDocumentLocator instead.
        if (mStack != null) {
            mStack.clear();
        }
        mStack = null;
        mStack = new Stack<String[]>();
        mCharBuffer = null;
        mbSoapenvHeader = false;

        printIndent();
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void endDocument() throws SAXException {
        if (mStack != null) {
            mStack.clear();
        }
        // With mStack null, later printIndent calls return an empty indent.
        mStack = null;
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void startPrefixMapping(String argPrefix, String argUri) throws SAXException {
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void endPrefixMapping(String argPrefix) throws SAXException {
        String logbuf = printIndent();
        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void startElement(String argUri, String argLocalName, String argQName, Attributes argAttributes)
            throws SAXException {
        if (argQName.equalsIgnoreCase("soapenv:Header")) {
            mbSoapenvHeader = true;
        }

        String logbuf = printIndent();
        int attrLen = argAttributes.getLength();
        String encType = null;

        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());

        for (int i = 0; i < attrLen; i++) {
            String qn = argAttributes.getQName(i);
            String val = argAttributes.getValue(i);

            logbuf = printIndent();

            log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName());

            if (qn.equalsIgnoreCase("xsi:type")) {
                encType = val;
            }
        }

        // xsi:type values drop their namespace prefix, e.g. "xsd:string" becomes "string"; without
        // an xsi:type attribute the type is empty.
        if (encType == null) {
            encType = "";
        }

        // get rid of namespace prefix
        int col = encType.indexOf(":");
        if (col >= 0) {
            encType = encType.substring(col + 1);
        }

        String[] param = { argQName, // name
                encType // type
        };

        // Each start pushes exactly one entry that endElement pops, so the stack top is the
        // innermost open element.
        mStack.push(param);
    }

    private StringBuffer mCharBuffer = null;

    @Override
    public void characters(char[] argChar, int argStart, int argLength) throws SAXException {
        // Text is kept only for the innermost element, and only when its name is a recognised
        // header tag (inside soapenv:Header) or request body tag (outside it), compared
        // case-sensitively. Other text, such as whitespace between elements, is ignored.
        String[] getObj = mStack.peek();
        String qName = getObj[0];
        if (mbSoapenvHeader) {
            if (!FssSoapTag.isValidHeaderTag(qName)) {
                return;
            }
        } else {
            if (!FssSoapTag.isValidRequestBodyTag(qName)) {
                return;
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(printIndent());

        if (mCharBuffer == null) {
            mCharBuffer = new StringBuffer();
        }

        // SAX may deliver one element's text in several calls, so chunks accumulate here until
        // endElement.
        mCharBuffer.append(argChar, argStart, argLength);

        sb.append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(": [");

        for (int i = argStart; i < argStart + argLength; i++) {

            sb.append(argChar[i]);
        }

        sb.append("]");

        log.trace(sb.toString());
    }

    @Override
    public void endElement(String argUri, String argLocalName, String argQName) throws SAXException {
        // Files the accumulated text under the popped name; an element that received no text adds
        // nothing here. In the header the value goes to both the map and the ordered list, so a
        // repeated tag overwrites the map entry but appears twice in the list.
        String[] popData = mStack.pop();
        String qName = popData[0]; // name
        String encType = popData[1]; // type

        if (mbSoapenvHeader) {
            if (mCharBuffer != null) {
                String[] param = { mCharBuffer.toString(),// value
                        encType // type
                };
                mHeader.put(qName, param);

                String[] tmp = { qName, mCharBuffer.toString(), encType };
                mListHeader.add(tmp);
            }
        } else {
            if (mCharBuffer != null) {
                mData.put(qName, mCharBuffer.toString());
            }
        }

        // fill header tags whose value is empty
        if (mbSoapenvHeader && FssSoapTag.isValidHeaderTag(argQName)) {
            // The list search ignores case, so an entry already present under any casing
            // suppresses the placeholder; e.g. an empty <SerialNumber/> adds {"SerialNumber", "",
            // type}.
            boolean bFound = false;
            int len = mListHeader.size();

            for (int i = 0; i < len; i++) {
                if (mListHeader.get(i)[0].equalsIgnoreCase(argQName)) {
                    bFound = true;
                    break;
                }
            }

            if (!bFound) {
                String[] tmp = { qName, "", encType };

                mListHeader.add(tmp);
            }
        }

        // The flag is cleared only after the closing header element itself is handled, so its own
        // endElement still runs in header mode.
        if (argQName.equalsIgnoreCase("soapenv:Header")) {

            mbSoapenvHeader = false;
        }

        String logbuf = printIndent();

        log.trace(logbuf + Thread.currentThread().getStackTrace()[1].getMethodName() + ": ["
                + argQName + "]");

        // Cleared so a child's text is not carried into its parent's value.
        mCharBuffer = null;

    }

    @Override
    public void ignorableWhitespace(char[] argChar, int argStart, int argLength) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void processingInstruction(String argTarget, String argData) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());

    }

    @Override
    public void skippedEntity(String argName) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    // ErrorHandler

    @Override
    public void warning(SAXParseException e) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        log.trace(Thread.currentThread().getStackTrace()[1].getMethodName());
        // Rethrowing aborts parser.parse, which sends parseSOAP into its MachineID retry; warnings
        // and recoverable errors are only traced.
        throw e;
    }

    /**
     * Returns one space per open element, used to indent trace output; empty when no parse is
     * active.
     */
    private String printIndent() {
        if (mStack == null) {
            return "";
        }

        int len = mStack.size();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < len; i++) {
            sb.append(" ");
        }

        return sb.toString();
    }
}
