package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.materialcalendarview.exceptions;

/**
 * Exception thrown when an index is out of Date range
 */
public class OutOfDateRangeException extends Exception {

    /**
     * This is a checked exception, so callers must catch or declare it.
     */
    public OutOfDateRangeException(String detailMessage) {
        super(detailMessage);
    }

}
