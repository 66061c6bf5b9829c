/*
 * Reorders or indexes objects by primary key. repairListToOriginalSequence returns one entry per
 * id in idList order, with null where no object has that id and the same object repeated for
 * repeated ids. Both methods keep the last object when keys collide.
 */
package com.evleza.commons.helper;

import com.evleza.commons.pojo.BasePojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PojoHelper {

    /**
     * 通过主键ID保证list的顺序
     */
    public static <T, E extends BasePojo<T>> List<E> repairListToOriginalSequence(List<T> idList, List<E> objList){

        List<E> finalList = new ArrayList<E>();
        Map<T, E> tempMap = new HashMap<T, E>();
        for(E obj : objList){
            tempMap.put(obj.getPrimaryKey(), obj);
        }

        for(T t : idList){
            E obj = null;
            if(tempMap.containsKey(t)){
                obj = tempMap.get(t);
            }
            finalList.add(obj);
        }

        return finalList;
    }

    public static <T, E extends BasePojo<T>> Map<T, E> repairListToMap(List<E> objList){
        Map<T, E> retMap = new HashMap<>();
        for(E obj : objList){
            retMap.put(obj.getPrimaryKey(), obj);
        }
        return retMap;
    }
}
