/*
 * Process-wide registry that maps an entity class to the GenericWrap applied around its database
 * operations. initFile fills it from a properties resource, and getWrap returns null for a class
 * that was never registered.
 */
package com.evleza.commons.handler;

import com.evleza.commons.helper.ResourceHelper;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登记实体类对应的GenericWrap，资源文件每行为 实体类名=wrap类名
 */
@SuppressWarnings("rawtypes")
public class GenericWrapManage {
    private static GenericWrapManage instance = new GenericWrapManage();
    private Map<Class, GenericWrap> wraps = new ConcurrentHashMap<Class, GenericWrap>();

    public static GenericWrapManage getInstance() {
        return instance;
    }

    public void initFile(String resource) throws Exception {
        Properties prop = ResourceHelper.getResourceAsProperties(resource);
        for (String entityName : prop.stringPropertyNames()) {
            // Both names are trimmed, and each wrap is built by its no-arg constructor and
            // initialised before it is registered. A later file that names the same entity
            // replaces the earlier wrap. A failing entry throws, and the wraps already registered
            // stay in place.
            GenericWrap wrap = (GenericWrap) Class.forName(prop.getProperty(entityName).trim()).newInstance();
            wrap.init();
            wraps.put(Class.forName(entityName.trim()), wrap);
        }
    }

    public GenericWrap getWrap(Class entityClass) {
        return wraps.get(entityClass);
    }
}
