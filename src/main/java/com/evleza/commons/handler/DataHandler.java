/*
 * Generic lookup: one result from an entity, a list from a list.
 */
package com.evleza.commons.handler;

import java.util.List;

public interface DataHandler<T> {
    <S> T select(S entity);

    <S> List<T> list(List<S> list);
}
