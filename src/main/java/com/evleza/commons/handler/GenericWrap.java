/*
 * Declares a setup hook and two per-entity hooks named around database operations.
 */
package com.evleza.commons.handler;

public interface GenericWrap<T> {
    void init();

    void wrapBeforeDbOp(T entity);

    void wrapAfterDbOp(T entity);
}
