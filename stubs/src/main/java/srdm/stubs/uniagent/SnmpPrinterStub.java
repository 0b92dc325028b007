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
 * Stand-in for a network printer/MFP as the uniAgentMIB personality module sees it: an SNMPv1 agent (community
 * "public") on 127.0.0.1 answering GET/GETNEXT for system, host resources (hrDeviceDescr, hrPrinterStatus) and
 * printer MIB values (serial number, life count). Its status can be changed and it can be taken offline.
 * Run: {@code java srdm.stubs.uniagent.SnmpPrinterStub [port (1161)]}.
 */
public class SnmpPrinterStub {

	public static final String HR_PRINTER_STATUS = "1.3.6.1.2.1.25.3.5.1.1.1";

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
