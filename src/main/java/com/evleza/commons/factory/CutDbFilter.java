/*
 * Maps a parameter object to a table-name postfix string and an integer client index.
 */
package com.evleza.commons.factory;

public interface CutDbFilter {
    String getTableNamePostfix(Object pojo);

    int getSqlMapClientIndex(Object pojo);
}
