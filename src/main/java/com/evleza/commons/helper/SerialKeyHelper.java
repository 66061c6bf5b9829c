/*
 * Groups a list into lists keyed by serial key, splitting only where the key changes between
 * neighbours; the input should therefore already be grouped by key.
 */
package com.evleza.commons.helper;

import com.evleza.commons.helper.bean.ISerialKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialKeyHelper {

    public static <K,V extends ISerialKey<K>> Map<K,List<V>> getMap(List<V> list){
        Map<K,List<V>> map = new HashMap<>();
        if(list!=null&&list.size()>0){
            K oldSerial = null;
            K newSerial = null;
            List<V> subList = new ArrayList<>();
            for (V v : list){
                newSerial = v.getSerialKey();
                // A key that returns after another key starts a new run, and its list replaces the
                // earlier one; keys A, A, B, A leave A mapped to the last item only.
                if(!newSerial.equals(oldSerial)&&oldSerial!=null){
                    map.put(oldSerial,subList);
                    subList = new ArrayList<>();
                }
                subList.add(v);
                oldSerial = newSerial;
            }
            map.put(oldSerial,subList);

            return map;
        }

        return map;
    }
}
