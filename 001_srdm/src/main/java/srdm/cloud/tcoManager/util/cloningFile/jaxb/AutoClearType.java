/*
 * Binds auto-clearType XML to four required children, all-data, filing-data, quick-file and
 * job-list, which are written in that order.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auto-clearType", propOrder = { "allData", "filingData", "quickFile", "jobList" })
public class AutoClearType {

    // Each element name is given explicitly because the XML uses hyphenated names that differ from
    // the camel-case fields. The required flag affects only a generated schema, so after
    // unmarshalling without validation any of the four fields can be null.
    @XmlElement(name = "all-data", required = true)
    protected AllDataType allData;
    @XmlElement(name = "filing-data", required = true)
    protected FilingDataType filingData;
    @XmlElement(name = "quick-file", required = true)
    protected QuickFileType quickFile;
    @XmlElement(name = "job-list", required = true)
    protected JobListType jobList;

    // Getters hand back the stored objects themselves, not copies.
    public AllDataType getAllData() {
        return allData;
    }

    public void setAllData(AllDataType value) {
        this.allData = value;
    }

    public FilingDataType getFilingData() {
        return filingData;
    }

    public void setFilingData(FilingDataType value) {
        this.filingData = value;
    }

    public QuickFileType getQuickFile() {
        return quickFile;
    }

    public void setQuickFile(QuickFileType value) {
        this.quickFile = value;
    }

    public JobListType getJobList() {
        return jobList;
    }

    public void setJobList(JobListType value) {
        this.jobList = value;
    }

}
