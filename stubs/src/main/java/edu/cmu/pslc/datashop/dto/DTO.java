/*
 * Stand-in (stubs/): the base class of the project's data transfer objects.
 */
package edu.cmu.pslc.datashop.dto;

import java.io.Serializable;

/** Base class of the objects that carry data to the views. */
public class DTO implements Serializable {
    /** Empty object. */
    public DTO() {
    }
}
