/*
 * Sends SNMP GET and GETNEXT requests to devices over UDP through snmp4j, and finds the hosts that
 * answer a broadcast. The constructor builds one target template from an SnmpSetting, as a v1
 * community target or a v3 user target with its own USM user table, and then starts listening. The
 * template is copied for each request, and each PDU is built to match its version. Call close to
 * free the UDP port.
 */
package jp.co.welrirel.personalityModule;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * One SNMP session (its own UDP port and, for v3, its own user table) over snmp4j.
 */
class SnmpSession implements Closeable {

	/** result: answered. */
	static final int OK = 0;
	/** result: no answer. */
	static final int NO_RESPONSE = -1;
	/** result: authentication refused (v3 report). */
	static final int AUTH_ERROR = -2;

	/** SNMP port of the devices (a setting, so that a stand-in can listen elsewhere). */
	static int port() {
		// The system property is read on every call, so each new target uses the port set at that
		// moment; the default is 161.
		return Integer.getInteger("personalityModule.snmpPort", 161);
	}

	private final Snmp snmp;
	private final SnmpSetting setting;
	private final Target<Address> template;

	SnmpSession(SnmpSetting setting) throws IOException {
		this.setting = setting;
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		// Any value other than "v3", null included, gives a v1 community session.
		if ("v3".equals(setting.getSnmp())) {
			SecurityProtocols protocols = SecurityProtocols.getInstance();
			protocols.addAuthenticationProtocol(new AuthMD5());
			protocols.addAuthenticationProtocol(new AuthSHA());
			protocols.addPrivacyProtocol(new PrivDES());
			protocols.addPrivacyProtocol(new PrivAES128());
			// A new USM with a fresh local engine ID replaces the dispatcher's MPv3 model, so
			// users added here belong to this session only. The protocols are added to the shared
			// SecurityProtocols instance.
			USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
			snmp.getMessageDispatcher().removeMessageProcessingModel(
					snmp.getMessageDispatcher().getMessageProcessingModel(MPv3.ID));
			snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
			OctetString user = new OctetString(nvl(setting.getUserName()));
			OID auth = authProtocol(setting.getSecurityAuthType());
			// Privacy is only looked at when authentication is set, because SNMP has no level with
			// privacy but no authentication.
			OID priv = auth == null ? null : privProtocol(setting.getSecurityPrivType());
			usm.addUser(user, new UsmUser(user, auth, auth == null ? null : new OctetString(nvl(setting
					.getSecurityAuthKey())), priv, priv == null ? null : new OctetString(nvl(setting
							.getSecurityPrivKey()))));
			UserTarget<Address> target = new UserTarget<>();
			target.setVersion(SnmpConstants.version3);
			target.setSecurityName(user);
			// With no auth this is NOAUTH_NOPRIV, with auth only AUTH_NOPRIV, and with both
			// AUTH_PRIV.
			target.setSecurityLevel(auth == null ? SecurityLevel.NOAUTH_NOPRIV
					: priv == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV);
			template = target;
		} else {
			CommunityTarget<Address> target = new CommunityTarget<>();
			target.setVersion(SnmpConstants.version1);
			target.setCommunity(new OctetString(setting.getCommunity() == null ? "public" : setting.getCommunity()));
			template = target;
		}
		// A negative retry count becomes 0; the long is cast to int.
		template.setRetries((int) Math.max(0, setting.getRetry()));
		// A timeout of 0 or less becomes 3000 ms.
		template.setTimeout(setting.getTimeout() > 0 ? setting.getTimeout() : 3000);
		// Listening must start before any send, because replies arrive on this transport.
		transport.listen();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static OID authProtocol(String type) {
		if (type == null || type.isEmpty()) {
			return null;
		}
		// Any non-empty type that does not start with "SHA" after upper-casing, for example
		// "HMAC-SHA", maps to MD5.
		return type.toUpperCase().startsWith("SHA") ? AuthSHA.ID : AuthMD5.ID;
	}

	private static OID privProtocol(String type) {
		if (type == null || type.isEmpty()) {
			return null;
		}
		// Any non-empty type without "AES" maps to DES.
		return type.toUpperCase().contains("AES") ? PrivAES128.ID : PrivDES.ID;
	}

	private Target<Address> target(String address) {
		// The template is duplicated so that its own address is never set, and each call gets its
		// own target.
		Target<Address> target = template.duplicate();
		// With the default port, address "h" becomes "udp:h/161".
		target.setAddress(GenericAddress.parse("udp:" + address + "/" + port()));
		return target;
	}

	private PDU pdu(int type, List<OID> oids) {
		PDU pdu;
		// v3 needs a ScopedPDU; an unset context name becomes an empty one.
		if (template.getVersion() == SnmpConstants.version3) {
			ScopedPDU scoped = new ScopedPDU();
			scoped.setContextName(new OctetString(nvl(setting.getContextName())));
			pdu = scoped;
		} else {
			pdu = new PDU();
		}
		pdu.setType(type);
		for (OID oid : oids) {
			pdu.add(new VariableBinding(oid));
		}
		return pdu;
	}

	/** the answer of a device (GET or GETNEXT); result code in Reply.result. */
	Reply request(String address, int type, List<OID> oids) throws IOException {
		// This synchronous send blocks for up to timeout × (retries + 1).
		ResponseEvent<Address> event = snmp.send(pdu(type, oids), target(address));
		PDU response = event == null ? null : event.getResponse();
		if (response == null) {
			return new Reply(NO_RESPONSE, 0, null);
		}
		// Every REPORT PDU counts as AUTH_ERROR, whatever it reports.
		if (response.getType() == PDU.REPORT) {
			return new Reply(AUTH_ERROR, 0, null);
		}
		// The result is OK even when the device sets an error status, so callers must also check
		// errorStatus.
		return new Reply(OK, response.getErrorStatus(), response.getVariableBindings());
	}

	/** asks a broadcast address and returns the addresses that answered within the timeout. */
	Set<String> broadcast(String address, OID oid) throws IOException {
		Set<String> found = new HashSet<>();
		Target<Address> target = target(address);
		// snmp4j calls the listener on its own thread, so each access to found is synchronized.
		ResponseListener listener = new ResponseListener() {
			@Override
			public <A extends Address> void onResponse(ResponseEvent<A> event) {
				if (event.getResponse() != null && event.getPeerAddress() instanceof UdpAddress) {
					synchronized (found) {
						found.add(((UdpAddress) event.getPeerAddress()).getInetAddress().getHostAddress());
					}
				}
			}
		};
		List<OID> oids = new ArrayList<>();
		oids.add(oid);
		// The send is asynchronous and one request can get replies from many hosts, each collected
		// by the listener.
		snmp.send(pdu(PDU.GET, oids), target, null, listener);
		try {
			// The wait is the whole retry window; for example, 3000 ms with 2 retries sleeps 9000
			// ms.
			TimeUnit.MILLISECONDS.sleep(target.getTimeout() * (target.getRetries() + 1));
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the hosts found so far are still returned.
			Thread.currentThread().interrupt();
		}
		synchronized (found) {
			// A copy is returned so that replies arriving later do not change the caller's set.
			return new HashSet<>(found);
		}
	}

	@Override
	public void close() {
		try {
			snmp.close();
		} catch (IOException e) {
			// closing
		}
	}

	/**
	 * When the result is not OK, errorStatus is 0 and bindings is null.
	 */
	static class Reply {
		final int result;
		final int errorStatus;
		final List<? extends VariableBinding> bindings;

		Reply(int result, int errorStatus, List<? extends VariableBinding> bindings) {
			this.result = result;
			this.errorStatus = errorStatus;
			this.bindings = bindings;
		}
	}
}
