/*
 * Serializable base for data transfer objects whose toString lists every field of the actual
 * subclass by reflection, one field per line.
 */
package srdm.cloud.common.fss.dto;

import java.io.Serializable;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class BaseDto implements Serializable {

    private static final long serialVersionUID = 7341659721588897120L;

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
    }

}
