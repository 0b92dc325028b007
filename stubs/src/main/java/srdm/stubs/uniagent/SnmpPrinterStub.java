package srdm.stubs.uniagent;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for a network MFP with the security function as the uniAgentMIB personality module sees it: an SNMPv1
 * agent (community "public") on 127.0.0.1 answering GET/GETNEXT for system, host resources (device table,
 * hrPrinterStatus, hrPrinterDetectedErrorState), printer MIB values (serial number, life count, input trays, toner,
 * alerts) and the vendor values the module reads under its vendor subtree (family, MFP functions, installed data
 * security kit). Its status and detected errors can be changed and it can be taken offline.
 * Run: {@code java srdm.stubs.uniagent.SnmpPrinterStub [port (1161)]}.
 */
public class SnmpPrinterStub {

	public static final String HR_PRINTER_STATUS = "1.3.6.1.2.1.25.3.5.1.1.1";
	public static final String HR_DEVICE_STATUS = "1.3.6.1.2.1.25.3.2.1.5.1";
	public static final String HR_PRINTER_ERRORS = "1.3.6.1.2.1.25.3.5.1.2.1";
	/** a jam in hrPrinterDetectedErrorState (bit 5). */
	public static final int JAMMED = 5;
	private static final String PRT_INPUT = "1.3.6.1.2.1.43.8.2.1.";
	private static final String PRT_ALERT = "1.3.6.1.2.1.43.18.1.1.";
	/** the vendor subtree the personality module reads (RFC 5612 documentation enterprise number). */
	private static final String VENDOR = "1.3.6.1.4.1.32473.1.";

	private final Snmp snmp;
	private final TreeMap<OID, Variable> mib = new TreeMap<>();
	private volatile boolean online = true;

	public SnmpPrinterStub(int port, String model, String serial) throws IOException {
		mib.put(new OID("1.3.6.1.2.1.1.1.0"), new OctetString("Printer stand-in " + model));
		mib.put(new OID("1.3.6.1.2.1.1.3.0"), new TimeTicks(12345));
		mib.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("printer-stub"));
		mib.put(new OID("1.3.6.1.2.1.1.6.0"), new OctetString("Room 1"));
		mib.put(new OID("1.3.6.1.2.1.2.2.1.6.1"), new OctetString("00:11:22:33:44:55"));
		mib.put(new OID("1.3.6.1.2.1.25.3.2.1.3.1"), new OctetString(model));
		mib.put(new OID(HR_PRINTER_STATUS), new Integer32(3));
		mib.put(new OID("1.3.6.1.2.1.43.5.1.1.17.1"), new OctetString(serial));
		mib.put(new OID("1.3.6.1.2.1.43.10.2.1.4.1.1"), new Counter32(1000));
		mib.put(new OID("1.3.6.1.2.1.25.3.2.1.2.1"), new OID("1.3.6.1.2.1.25.3.1.5"));
		mib.put(new OID(HR_DEVICE_STATUS), new Integer32(2));
		for (int tray = 1; tray <= 2; tray++) {
			mib.put(new OID(PRT_INPUT + "8.1." + tray), new Integer32(500));
			mib.put(new OID(PRT_INPUT + "9.1." + tray), new Integer32(250));
			mib.put(new OID(PRT_INPUT + "12.1." + tray), new OctetString("A4"));
			mib.put(new OID(PRT_INPUT + "13.1." + tray), new OctetString("Tray " + tray));
		}
		mib.put(new OID("1.3.6.1.2.1.43.11.1.1.3.1.1"), new Integer32(1));
		mib.put(new OID("1.3.6.1.2.1.43.11.1.1.5.1.1"), new Integer32(3));
		mib.put(new OID("1.3.6.1.2.1.43.11.1.1.6.1.1"), new OctetString("Black Toner"));
		mib.put(new OID("1.3.6.1.2.1.43.11.1.1.8.1.1"), new Integer32(100));
		mib.put(new OID("1.3.6.1.2.1.43.11.1.1.9.1.1"), new Integer32(80));
		mib.put(new OID("1.3.6.1.2.1.43.12.1.1.4.1.1"), new OctetString("black"));
		mib.put(new OID(VENDOR + "1.0"), new OctetString("SHARP-12"));
		for (int function = 1; function <= 5; function++) {
			mib.put(new OID(VENDOR + "2." + function + ".0"), new Integer32(1));
		}
		mib.put(new OID(VENDOR + "3.1.0"), new Integer32(2));
		setDetectedErrors();
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		snmp.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				answer(event);
			}
		});
		snmp.listen();
	}

	/** hrPrinterStatus (3 idle, 4 printing, 5 warmup). */
	public void setStatus(int status) {
		synchronized (mib) {
			mib.put(new OID(HR_PRINTER_STATUS), new Integer32(status));
		}
	}

	/**
	 * hrPrinterDetectedErrorState bits (RFC 3805: 0 low paper ... 5 jammed ... 14 overdue maintenance), none for no
	 * error; a jam also stands in the alert table.
	 */
	public void setDetectedErrors(int... bits) {
		byte[] state = new byte[2];
		for (int bit : bits) {
			state[bit / 8] |= (byte) (0x80 >> (bit % 8));
		}
		synchronized (mib) {
			mib.put(new OID(HR_PRINTER_ERRORS), new OctetString(state));
			mib.keySet().removeIf(oid -> oid.startsWith(new OID(PRT_ALERT)));
			if ((state[0] & (0x80 >> JAMMED)) != 0) {
				mib.put(new OID(PRT_ALERT + "2.1.1"), new Integer32(3));
				mib.put(new OID(PRT_ALERT + "4.1.1"), new Integer32(13));
				mib.put(new OID(PRT_ALERT + "7.1.1"), new Integer32(8));
				mib.put(new OID(PRT_ALERT + "8.1.1"), new OctetString("Paper jam"));
			}
		}
	}

	/** an offline printer answers nothing. */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public void stop() throws IOException {
		snmp.close();
	}

	private <A extends Address> void answer(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (!online || request == null || !"public".equals(new String(event.getSecurityName()))) {
			return;
		}
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		synchronized (mib) {
			int index = 0;
			for (VariableBinding vb : request.getVariableBindings()) {
				index++;
				Map.Entry<OID, Variable> entry;
				if (request.getType() == PDU.GETNEXT) {
					entry = mib.higherEntry(vb.getOid());
				} else {
					Variable value = mib.get(vb.getOid());
					entry = value == null ? null : Map.entry(vb.getOid(), value);
				}
				if (entry == null) {
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(index);
					response.add(vb);
				} else {
					response.add(new VariableBinding(entry.getKey(), entry.getValue()));
				}
			}
		}
		if (response.getErrorStatus() != 0) {
			// SNMPv1: the request's bindings come back unchanged with the error
			PDU error = new PDU();
			error.setType(PDU.RESPONSE);
			error.setRequestID(request.getRequestID());
			error.setErrorStatus(response.getErrorStatus());
			error.setErrorIndex(response.getErrorIndex());
			error.addAll(request.getVariableBindings());
			response = error;
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			// client gone
		}
		event.setProcessed(true);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1161;
		new SnmpPrinterStub(port, "MX-STUB", "SN0001");
		System.out.println("SNMP printer stand-in on port " + port);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// end
		}
	}
}
