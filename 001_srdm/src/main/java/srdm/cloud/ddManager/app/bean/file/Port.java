/*
 * Printer port settings: a protocol name, a raw port number and an LPR queue name.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

@Data
public class Port implements Serializable {

    private static final long serialVersionUID = 1846546138272003131L;

    private String protocol;
    /**
     * Boxed, so it can stay null, unlike a primitive.
     */
    private Long rawPortNumber;
    private String lprQueueName;
}
