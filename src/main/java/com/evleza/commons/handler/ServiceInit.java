package com.evleza.commons.handler;

/**
 * Failures surface as unchecked exceptions, so implementers add no throws clause.
 */
public interface ServiceInit {
    /**
     * Initializes the service.
     *
     * @throws RuntimeException if any error will throw the RuntimeException
     */
    public void initService() throws RuntimeException;

}
