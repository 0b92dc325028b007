/*
 * Decodes input XML entries whose values are hex text into named, typed fields, following a
 * conversion definition XML file that maps input group and entry names to output names and lists
 * each entry's fields by byte length and type. Both public methods unmarshal the input and the
 * definition through JAXB into the two instance fields. They then walk groups, entries and fields
 * with the same counter-driven state machine. FssDataConvExternalData prints the result as FssOut
 * XML to a PrintWriter, and fssDataConv returns it as nested JSON. The private helpers turn each
 * field's hex text into a number, BCD digits or ASCII text.
 */
package srdm.cloud.fssManager.xmlconv;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import srdm.cloud.fssManager.xmlconv.fsscnv.Cnv1st;
import srdm.cloud.fssManager.xmlconv.fsscnv.Cnv2nd;
import srdm.cloud.fssManager.xmlconv.fsscnv.Cnv3rd;
import srdm.cloud.fssManager.xmlconv.fsscnv.DataType;
import srdm.cloud.fssManager.xmlconv.fsscnv.FssCnv;
import srdm.cloud.fssManager.xmlconv.fssin.FssIn;
import srdm.cloud.fssManager.xmlconv.fssin.In1st;
import srdm.cloud.fssManager.xmlconv.fssin.In2nd;
import srdm.cloud.fssManager.xmlconv.fssout.FssOut;
import srdm.cloud.fssManager.xmlconv.fssout.ObjectFactory;
import srdm.cloud.fssManager.xmlconv.fssout.Out1st;
import srdm.cloud.fssManager.xmlconv.fssout.Out2nd;
import srdm.cloud.fssManager.xmlconv.fssout.Out3rd;

public class FssDataConv {
	private static Logger log = Logger.getLogger(FssDataConv.class);

	/**
	 * JAXB context paths for the input, conversion-definition and output bindings; each call
	 * builds a new context from them.
	 */
	private static final String PACKAGE_FSS_IN = "srdm.cloud.fssManager.xmlconv.fssin";
	private static final String PACKAGE_FSS_CNV = "srdm.cloud.fssManager.xmlconv.fsscnv";
	private static final String PACKAGE_FSS_OUT = "srdm.cloud.fssManager.xmlconv.fssout";

	/**
	 * Parsed input and definition, set by each public call and read later in the same call, so
	 * concurrent calls on one instance overwrite each other's data.
	 */
	private FssIn fssIn;
	private FssCnv fssCnv;

	// 外部エンティティを読み込まないXMLリーダーを生成する
	private XMLReader createSecureReader() throws Exception {
		// Namespace awareness is on because JAXB matches elements by namespace when it reads from
		// a SAXSource. setFeature throws if the platform parser does not recognise a feature, and
		// callers report that as an input error.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}

	/**
	 * Builds an FssOut tree from inBuffer and the definition file at cnvFileName, then prints it
	 * without its XML declaration to outFile. If either document fails to parse, the method logs
	 * the error and returns without printing anything.
	 */
	public void FssDataConvExternalData(String inBuffer, String cnvFileName, PrintWriter outFile) {
		InputStream bais = null;

		// XMLパーサーを起動する
		try {
			// JAXBコンテキストを生成する。
			JAXBContext context = JAXBContext.newInstance(PACKAGE_FSS_IN);

			// Unmarshallerを生成する。
			Unmarshaller unmarshaller = context.createUnmarshaller();

			// 入力データをJavaオブジェクトへ変換する。
			bais = new ByteArrayInputStream(inBuffer.getBytes("UTF-8"));
			// The string is encoded as UTF-8 bytes so that the parser's own encoding detection
			// reads the same characters back.
			this.fssIn = (FssIn) unmarshaller.unmarshal(new SAXSource(createSecureReader(), new InputSource(bais)));

			// JAXBコンテキストを生成する。
			JAXBContext context_cnv = JAXBContext.newInstance(PACKAGE_FSS_CNV);

			// Unmarshallerを生成する。
			Unmarshaller unmarshaller_cnv = context_cnv.createUnmarshaller();

			// 入力データをJavaオブジェクトへ変換する。
			fssCnv = (FssCnv) unmarshaller_cnv.unmarshal(new File(cnvFileName));

		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error("FssDataConv(): input error: " + re.getMessage());
			return;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("FssDataConv(): input error: " + e.getMessage());
			return;

		} finally {
			// The byte stream is closed on every path, including the early returns in the catch
			// blocks.
			if (null != bais) {
				try {
					bais.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		//------------------------------------------------------------------------------------------------------------
		ObjectFactory outObjFactory = new ObjectFactory();
		FssOut fssOut = outObjFactory.createFssOut();
		List<Out1st> out1sts = fssOut.getOut1st();
		List<In1st> in1sts;
		// Only the first In1st2 wrapper of the input is read; any further wrappers are ignored.
		in1sts = fssIn.getIn1st2().get(0).getIn1st();
		List<Cnv1st> cnv1sts = fssCnv.getCnv1st();
		Out1st out1st = null;
		List<In2nd> in2nds;
		List<Cnv2nd> cnv2nds;
		for (In1st in1st : in1sts ) {
			Cnv1st cnv1st = null;
			// The first definition whose source name equals the input group name wins; later
			// duplicates are never used.
			for (Cnv1st c : cnv1sts) {
				if (in1st.getName().equals(c.getSrcName())) {
					cnv1st = c;
					break;
				}
			}

			// Input groups with no definition are logged and left out of the output entirely.
			if (cnv1st == null) {
				log.error("FssDataConv(): 1st name not found. in_name:" + in1st.getName());
				continue;
			}

			out1st = outObjFactory.createOut1st();
			out1st.setName(cnv1st.getDstName());
			out1sts.add(out1st);

			in2nds = in1st.getIn2nd2().get(0).getIn2nd();
			cnv2nds = cnv1st.getCnv2nd();
			// Entries are paired with definitions by position, not by name: the j-th input entry
			// uses the j-th Cnv2nd, and the name check below only confirms the pairing.
			int j=0;
			for (In2nd in2nd : in2nds) {
				// Input entries past the end of the definition list are logged and skipped, while
				// the entries before them are still converted.
				if (j >= cnv2nds.size()) {
					log.info("FssDataConv(): " + in1st.getName() + " " + in2nd.getName() + " not supported.");
					j++;
					continue;
				}
				Cnv2nd cnv2nd = cnv2nds.get(j++);
				// A name mismatch ends this group's entries (break), because every later
				// positional pairing would also be shifted.
				if (!in2nd.getName().equals(cnv2nd.getSrcName())) {
					log.info("FssDataConv(): 2nd name is umach in_name:" + in2nd.getName() + " cnv_name:" + cnv2nd.getSrcName());
					break;
				}

				Out2nd out2nd = outObjFactory.createOut2nd();
				String dstName = cnv2nd.getDstName();
				// Entries whose output name starts with "_skip" are still decoded but never
				// attached to out1st, so their fields are parsed and then dropped. A null name is
				// attached unnamed.
				if (dstName == null || !dstName.startsWith("_skip")) {
					out2nd.setName(dstName);
					out1st.getOut2nd().add(out2nd);
				}

				// The value is hex text, two characters per byte, so gotSize is a character offset
				// into it.
				String data = in2nd.getValue();
				int gotSize = 0;
				List<Cnv3rd> cnv3rds = cnv2nd.getCnv3rd();
				// Repeat state: a field with max set is a counter whose HEX value nCount gives the
				// number of records. Each record has nFields fields (num, default 1). fld counts
				// fields within the current record and cnt counts finished records. When the
				// records run out, bSkip ignores definitions until the next counter.
				int nMaxCount = -1;
				int nCount = -1;
				int nFields = -1;
				int cnt = 0;
				int fld = 0;
				boolean bSkip = false;
				for (Cnv3rd cnv3rd : cnv3rds) {
					String name = cnv3rd.getName();
					int bytes = cnv3rd.getBytes();
					int size = bytes * 2;		// byte to charactor
					DataType type = cnv3rd.getType();
					Integer count = cnv3rd.getMax();
					Integer fields = cnv3rd.getNum();
					log.trace("FssDataConv(): name=[" + name + "] bytes=[" + bytes + "] type=[" + type
							+ "] max=[" + count + "] num=[" + fields + "]");
					// In skip mode only a counter definition ends the skip; other definitions are
					// passed over without consuming any data.
					if (bSkip) {
						if (count != null) {
							log.debug("FssDataConv(): continue: data ["
									+ name + "] size=" + size
									+ " data.length=" + data.length());
							bSkip = false;
						} else {
							log.debug("FssDataConv(): skip: data ["
									+ name + "] size=" + size
									+ " data.length=" + data.length());
							continue;
						}
					}

					// A non-counter field that runs past the data end starts skip mode. A counter
					// field falls through, and its substring below fails and is dropped after
					// logging.
					if ((gotSize + size) > data.length()) {
						if (count != null) {
							log.debug("FssDataConv(): continue: data ["
									+ name + "] gotSize=" + gotSize
									+ " size=" + size
									+ " data.length=" + data.length());
						} else {
							log.debug("FssDataConv(): skip: data ["
									+ name + "] gotSize=" + gotSize
									+ " size=" + size
									+ " data.length=" + data.length());
							nMaxCount = -1;
							nCount = -1;
							cnt = 0;
							fld = 0;
							bSkip = true;
							continue;
						}
					}
					// Each counter definition clears the previous repeat state before its own
					// value is read.
					if (count != null) {
						// initialize
						nMaxCount = -1;
						nCount = -1;
						cnt = 0;
						fld = 0;
					}
					// Example: max=3, num=2 and counter "02" give nCount=2 and nFields=2. Fields 1
					// to 4 are read (fld goes 1,2 then 1,2 with cnt=1). Field 5 makes cnt=2, which
					// is at least nCount, so skip starts and field 6 is ignored. If max is 0,
					// nMaxCount stays 0 and every following field is read.
					if (nMaxCount > 0 && count == null) {
						if (fld >= nFields) {
							// next fields
							fld = 0;
							cnt++;
							if (cnt >= nCount) {
								log.debug("FssDataConv(): skip: cnt="
										+ cnt + " nCount=" + nCount
										+ " nMaxCount=" + nMaxCount);
								nMaxCount = -1;
								nCount = -1;
								cnt = 0;
								fld = 0;
								bSkip = true;
								continue;
							}
						}
						fld++;
					}

					Out3rd out3rd = outObjFactory.createOut3rd();
					out3rd.setName(name);
					String s="";
					try {
						// gotSize moves forward only after a successful substring, so a failed
						// field consumes no data.
						s = data.substring(gotSize, gotSize + size);
					} catch (Exception e) {
						e.printStackTrace();
						log.error("FssDataConv(): data (b=" + gotSize + " e=" + (gotSize + size) + " error: "
								+ e.getMessage());
						continue;
					}
					gotSize += size;
					int n = -1;
					// A field with no type still consumes its bytes but adds nothing to the
					// output.
					if (type == null) {
						// xml file error!!
						continue;
					} else if (type.equals(DataType.HEX)) {
						n = getHexValue(s);
						out3rd.setValue(Integer.toString(n));
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ n + "]");
					} else if (type.equals(DataType.BCD)) {
						String bcd = getBCDValue(s);
						out3rd.setValue(bcd);
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ bcd + "]");
					} else if (type.equals(DataType.ASC)) {
						String str = getAsciiValue(s);
						out3rd.setValue(str);
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ str + "]");
					}
					out2nd.getOut3rd().add(out3rd);
					// Only HEX fields set n, so a counter of type BCD or ASC, or a HEX value that
					// decodes negative, leaves the repeat state cleared and later fields are read
					// unconditionally.
					if (count != null && count >= 0 && n >= 0) {
						cnt = 0;
						nCount = n;
						if (nCount < 0) {
							nCount = 0;	// 個数ゼロ
						}
						nMaxCount = count;
						if (nMaxCount < 0) {
							nMaxCount = 0;
						}
						fld = 0;
						nFields = 1;
						if (fields != null && fields > 0) {
							nFields = fields;
						}

						// A count of zero means no records, so every definition up to the next
						// counter is skipped at once.
						if (nCount == 0) {
							// no data
							log.debug("FssDataConv(): skip: no data");
							bSkip = true;
						}
					}
				}
			}
		}

		//--------------------------------------------------------------
		// XMLを出力
		try {

			JAXBContext outContext = JAXBContext.newInstance(PACKAGE_FSS_OUT);
			Marshaller marshaller = outContext.createMarshaller();

			// 整形済みの出力指定
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);

			OutputStream os = new ByteArrayOutputStream();
			// The tree is marshalled twice, once into a buffer for outFile and once to the
			// console.
			marshaller.marshal(fssOut, os);

			// コンソールに出力
			marshaller.marshal(fssOut, System.out);

			String tmp = new String(((ByteArrayOutputStream) os).toByteArray(),"UTF-8");
			// xml定義部分を削除
			tmp = tmp.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n", "");
			outFile.print(tmp);

		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error("FssDataConv: output error: " + re.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
			log.error("FssDataConv: output error: " + e.getMessage());
		}
	}

	/**
	 * Performs the same walk as FssDataConvExternalData but returns
	 * {"fssData1":[{"group","fssData2":[{"category","fssData3":[{"name","value"}]}]}]}. It returns
	 * null when either document fails to parse. The FssOut tree is still built here but never
	 * marshalled.
	 */
	public JSONObject fssDataConv(String inBuffer, String cnvFileName) {
		InputStream bais = null;
		JSONObject result = new JSONObject();

		// XMLパーサーを起動する
		try {
			// JAXBコンテキストを生成する。
			JAXBContext context = JAXBContext.newInstance(PACKAGE_FSS_IN);

			// Unmarshallerを生成する。
			Unmarshaller unmarshaller = context.createUnmarshaller();

			// 入力データをJavaオブジェクトへ変換する。
			bais = new ByteArrayInputStream(inBuffer.getBytes("UTF-8"));
			this.fssIn = (FssIn) unmarshaller.unmarshal(new SAXSource(createSecureReader(), new InputSource(bais)));

			// JAXBコンテキストを生成する。
			JAXBContext context_cnv = JAXBContext.newInstance(PACKAGE_FSS_CNV);

			// Unmarshallerを生成する。
			Unmarshaller unmarshaller_cnv = context_cnv.createUnmarshaller();

			// 入力データをJavaオブジェクトへ変換する。
			fssCnv = (FssCnv) unmarshaller_cnv.unmarshal(new File(cnvFileName));

		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error("FssDataConv(): input error: " + re.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("FssDataConv(): input error: " + e.getMessage());
			return null;
		} finally {
			if (null != bais) {
				try {
					bais.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		//------------------------------------------------------------------------------------------------------------
		ObjectFactory outObjFactory = new ObjectFactory();
		FssOut fssOut = outObjFactory.createFssOut();
		List<Out1st> out1sts = fssOut.getOut1st();
		List<In1st> in1sts;
		JSONArray fssData1 = new JSONArray();

		in1sts = fssIn.getIn1st2().get(0).getIn1st();
		List<Cnv1st> cnv1sts = fssCnv.getCnv1st();
		Out1st out1st = null;
		List<In2nd> in2nds;
		List<Cnv2nd> cnv2nds;
		for (In1st in1st : in1sts ) {
			Cnv1st cnv1st = null;
			for (Cnv1st c : cnv1sts) {
				if (in1st.getName().equals(c.getSrcName())) {
					cnv1st = c;
					break;
				}
			}

			if (cnv1st == null) {
				log.error("FssDataConv(): 1st name not found. in_name:" + in1st.getName());
				continue;
			}

			out1st = outObjFactory.createOut1st();
			// A group object is added to fssData1 only at the end, and only if its group name is
			// non-empty.
			JSONObject fssData1Obj = new JSONObject();
			fssData1Obj.put("group",cnv1st.getDstName());
			out1st.setName(cnv1st.getDstName());
			out1sts.add(out1st);

			in2nds = in1st.getIn2nd2().get(0).getIn2nd();
			cnv2nds = cnv1st.getCnv2nd();
			int j=0;
			JSONArray fssData2 = new JSONArray();
			for (In2nd in2nd : in2nds) {
				if (j >= cnv2nds.size()) {
					log.info("FssDataConv(): " + in1st.getName() + " " + in2nd.getName() + " not supported.");
					j++;
					continue;
				}
				Cnv2nd cnv2nd = cnv2nds.get(j++);
				if (!in2nd.getName().equals(cnv2nd.getSrcName())) {
					log.info("FssDataConv(): 2nd name is umach in_name:" + in2nd.getName() + " cnv_name:" + cnv2nd.getSrcName());
					break;
				}

				Out2nd out2nd = outObjFactory.createOut2nd();
				JSONObject fssData2Obj = new JSONObject();
				String dstName = cnv2nd.getDstName();
				// "_skip" entries never get a category, so the check after the field loop leaves
				// them out of the JSON as well.
				if (dstName == null || !dstName.startsWith("_skip")) {
					out2nd.setName(dstName);
					out1st.getOut2nd().add(out2nd);
					fssData2Obj.put("category", dstName);
				}

				String data = in2nd.getValue();
				int gotSize = 0;
				List<Cnv3rd> cnv3rds = cnv2nd.getCnv3rd();
				int nMaxCount = -1;
				int nCount = -1;
				int nFields = -1;
				int cnt = 0;
				int fld = 0;
				boolean bSkip = false;
				JSONArray fssData3 = new JSONArray();
				for (Cnv3rd cnv3rd : cnv3rds) {
					String name = cnv3rd.getName();
					int bytes = cnv3rd.getBytes();
					int size = bytes * 2;		// byte to charactor
					DataType type = cnv3rd.getType();
					Integer count = cnv3rd.getMax();
					Integer fields = cnv3rd.getNum();
					log.trace("FssDataConv(): name=[" + name + "] bytes=[" + bytes + "] type=[" + type
							+ "] max=[" + count + "] num=[" + fields + "]");
					if (bSkip) {
						if (count != null) {
							log.debug("FssDataConv(): continue: data ["
									+ name + "] size=" + size
									+ " data.length=" + data.length());
							bSkip = false;
						} else {
							log.debug("FssDataConv(): skip: data ["
									+ name + "] size=" + size
									+ " data.length=" + data.length());
							continue;
						}
					}

					if ((gotSize + size) > data.length()) {
						if (count != null) {
							log.debug("FssDataConv(): continue: data ["
									+ name + "] gotSize=" + gotSize
									+ " size=" + size
									+ " data.length=" + data.length());
						} else {
							log.debug("FssDataConv(): skip: data ["
									+ name + "] gotSize=" + gotSize
									+ " size=" + size
									+ " data.length=" + data.length());
							nMaxCount = -1;
							nCount = -1;
							cnt = 0;
							fld = 0;
							bSkip = true;
							continue;
						}
					}
					if (count != null) {
						// initialize
						nMaxCount = -1;
						nCount = -1;
						cnt = 0;
						fld = 0;
					}
					if (nMaxCount > 0 && count == null) {
						if (fld >= nFields) {
							// next fields
							fld = 0;
							cnt++;
							if (cnt >= nCount) {
								log.debug("FssDataConv(): skip: cnt="
										+ cnt + " nCount=" + nCount
										+ " nMaxCount=" + nMaxCount);
								nMaxCount = -1;
								nCount = -1;
								cnt = 0;
								fld = 0;
								bSkip = true;
								continue;
							}
						}
						fld++;
					}

					// A field rejected by the substring or type checks below is never added to
					// fssData3.
					JSONObject fssData3Obj = new JSONObject();
					fssData3Obj.put("name", name);
					Out3rd out3rd = outObjFactory.createOut3rd();
					out3rd.setName(name);
					String s="";
					try {
						s = data.substring(gotSize, gotSize + size);
					} catch (Exception e) {
						e.printStackTrace();
						log.error("FssDataConv(): data (b=" + gotSize + " e=" + (gotSize + size) + " error: "
								+ e.getMessage());
						continue;
					}
					gotSize += size;
					int n = -1;
					if (type == null) {
						// xml file error!!
						continue;
					} else if (type.equals(DataType.HEX)) {
						n = getHexValue(s);
						out3rd.setValue(Integer.toString(n));
						fssData3Obj.put("value", Integer.toString(n));
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ n + "]");
					} else if (type.equals(DataType.BCD)) {
						String bcd = getBCDValue(s);
						out3rd.setValue(bcd);
						fssData3Obj.put("value", bcd);
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ bcd + "]");
					} else if (type.equals(DataType.ASC)) {
						String str = getAsciiValue(s);
						out3rd.setValue(str);
						fssData3Obj.put("value", str);
						log.trace("FssDataConv(): name=[" + name + "] bytes=["
								+ bytes + "] type=[" + type + "] max=["
								+ count + "] num=[" + fields + "] value=["
								+ str + "]");
					}
					fssData3.add(fssData3Obj);
					out2nd.getOut3rd().add(out3rd);
					if (count != null && count >= 0 && n >= 0) {
						cnt = 0;
						nCount = n;
						if (nCount < 0) {
							nCount = 0;	// 個数ゼロ
						}
						nMaxCount = count;
						if (nMaxCount < 0) {
							nMaxCount = 0;
						}
						fld = 0;
						nFields = 1;
						if (fields != null && fields > 0) {
							nFields = fields;
						}

						if (nCount == 0) {
							// no data
							log.debug("FssDataConv(): skip: no data");
							bSkip = true;
						}
					}
				}
				// Entries without a non-empty category are dropped here with all of their decoded
				// fields.
				if (fssData2Obj.get("category")!=null && !fssData2Obj.getString("category").isEmpty()) {
					fssData2Obj.put("fssData3",fssData3);
					fssData2.add(fssData2Obj);
				}
			}
			if (fssData1Obj.get("group")!=null && !fssData1Obj.getString("group").isEmpty()) {
				fssData1Obj.put("fssData2", fssData2);
				fssData1.add(fssData1Obj);
			}
		}
		result.put("fssData1", fssData1);
		return result;
	}

	/**
	 * Reads the text as a big-endian hex number, for example "01F4" gives 500. Characters that are
	 * not hex digits count as 0.
	 */
	private int getHexValue(String hex) {
		// 16進数文字列を数値に変換する。
		int len = hex.length();
		int value = 0;
		try {
			byte b = 0;
			char c = 0;
			for (int i = 0; i < len; i++) {
				c = hex.charAt(i);
				if (c >= '0' && c <= '9') {
					b = (byte) ( c - '0' );
				} else if (c >= 'A' && c <= 'F') {
					b = (byte) ( c - 'A' + 10);
				} else if (c >= 'a' && c <= 'f') {
					b = (byte) ( c - 'a' + 10);
				} else {
					b = 0;
				}
				// Each digit shifts in 4 bits, so with 8 characters "FFFFFFFF" comes out as -1,
				// and beyond 8 characters the high digits are shifted out.
				value <<= 4;
				value |= (b & 0x000000ff);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Turns each pair of characters into two decimal digits, for example "1905" gives "1905". A
	 * non-digit first character counts as 0 tens and a non-digit second character adds nothing, so
	 * "A5" gives "05". An odd length ends in the catch block and returns "".
	 */
	private String getBCDValue(String bcd) {
		int len = bcd.length();
		String buf = "";
		try {
			byte b = 0;
			char c1 = 0;
			char c2 = 0;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < len; i += 2) {
				c1 = bcd.charAt(i);
				if (c1 >= '0' && c1 <= '9') {
					b = (byte) (( c1 - '0' ) * 10);
				} else {
					b = 0;
				}
				c2 = bcd.charAt(i + 1);
				if (c2 >= '0' && c2 <= '9') {
					b += (byte) (c2 - '0' );
				}
				// Single-digit values are padded with "0" so that each byte always yields exactly
				// two characters.
				if (b < 10) {
					sb.append("0");
				}
				sb.append(b);
			}
			buf = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Turns each two hex characters into one character code, for example "41420041" gives "ABA"
	 * once the control character 0x00 is dropped. If a pair fails to parse, buf stays null and
	 * null is returned.
	 */
	private String getAsciiValue(String asc) {
		int len = asc.length();
		StringBuilder sb = new StringBuilder();
		String buf = null;
		try {
			for (int i=0; i<len; i+=2) {
				String hex = asc.substring(i, i+2);
				int dec = Integer.parseInt(hex,16);
				// ISO control codes (0x00 to 0x1F and 0x7F to 0x9F), such as padding zero bytes,
				// are dropped instead of being appended.
				if (!Character.isISOControl(dec)) {
					sb.append((char)dec);
				}
			}
			buf = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf;
	}
}
