/*
 * Stand-in for the database client's engine type NodeUtilities: turns a plain value into a node.
 * Integer and Long are stored as whole numbers (Long); a Map or an object with public fields
 * becomes a node with children; null becomes the empty node.
 */
package com.google.android.gms.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class NodeUtilities {
    public static Node nodeFrom(Node priority, Object value) {
        Node priorityNode = priority != null ? priority : EmptyNode.getInstance();
        if (value == null) {
            return EmptyNode.getInstance();
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            value = ((Number) value).longValue();
        }
        if (value instanceof String || value instanceof Long || value instanceof Double || value instanceof Boolean) {
            return LeafNodes.create(value, priorityNode);
        }
        Map<?, ?> values = value instanceof Map ? (Map<?, ?>) value : fieldsOf(value);
        TreeMap<ChildKey, Node> children = new TreeMap<ChildKey, Node>();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Node child = nodeFrom(null, entry.getValue());
            if (!child.isEmpty()) {
                children.put(new ChildKey(String.valueOf(entry.getKey())), child);
            }
        }
        return children.isEmpty() ? EmptyNode.getInstance() : new ChildrenNode(children, priorityNode);
    }

    private static Map<String, Object> fieldsOf(Object object) {
        Map<String, Object> values = new HashMap<String, Object>();
        try {
            for (Field field : object.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    values.put(field.getName(), field.get(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return values;
    }
}
