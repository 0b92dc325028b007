/*
 * Binds bmlinks-configType XML to five required children, status, location, timeout, alive-time
 * and discovery-ttl; each is a typed field that JAXB accesses directly.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bmlinks-configType", propOrder = { "status", "location", "timeout", "aliveTime", "discoveryTtl" })
public class BmlinksConfigType {

    // StatusType and TimeoutType are shared with BidiredConfigType and AddressBookType, so
    // changing either type changes those mappings as well.
    @XmlElement(required = true)
    protected StatusType status;
    @XmlElement(required = true)
    protected LocationType location;
    @XmlElement(required = true)
    protected TimeoutType timeout;
    // alive-time and discovery-ttl need explicit names because their XML names are hyphenated; the
    // other three elements match their field names.
    @XmlElement(name = "alive-time", required = true)
    protected AliveTimeType aliveTime;
    @XmlElement(name = "discovery-ttl", required = true)
    protected DiscoveryTtlType discoveryTtl;

    // Accessors store and return references as given, with no null checks.
    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType value) {
        this.status = value;
    }

    public LocationType getLocation() {
        return location;
    }

    public void setLocation(LocationType value) {
        this.location = value;
    }

    public TimeoutType getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutType value) {
        this.timeout = value;
    }

    public AliveTimeType getAliveTime() {
        return aliveTime;
    }

    public void setAliveTime(AliveTimeType value) {
        this.aliveTime = value;
    }

    public DiscoveryTtlType getDiscoveryTtl() {
        return discoveryTtl;
    }

    public void setDiscoveryTtl(DiscoveryTtlType value) {
        this.discoveryTtl = value;
    }

}
