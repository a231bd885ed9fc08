/*
 * Stand-in for the realtime database client's DataSnapshot: the data at a location when it was
 * read. getValue(Class) gives String, Long and Integer values, and objects with public fields
 * filled from the children of the same names; null when nothing is stored.
 */
package com.google.firebase.database;

import com.google.android.gms.database.IndexedNode;
import com.google.android.gms.database.NamedNode;
import com.google.android.gms.database.Node;
import com.google.android.gms.database.Path;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Node node;

    public DataSnapshot(String key, Node node) {
        this.key = key;
        this.node = node;
    }

    /**
     * The key is the whole path given, so child("a/b").getKey() gives "a/b", where the real client
     * gives the last segment, "b".
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot(path, node.getChild(new Path(path)));
    }

    public boolean exists() {
        return !node.isEmpty();
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return node.getValue();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = node.getValue();
        if (value == null) {
            return null;
        }
        if (valueType == Integer.class || valueType == int.class) {
            // intValue() wraps a stored number beyond the int range, where the real client throws
            // a DatabaseException.
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (valueType == Long.class || valueType == long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (valueType.isPrimitive() || valueType.isInstance(value)) {
            return (T) value;
        }
        try {
            T object = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                Object fieldValue = child(field.getName()).getValue(field.getType());
                if (fieldValue != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(object, fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + valueType.getName() + " from " + value, e);
        }
    }

    public long getChildrenCount() {
        return getChildren().size();
    }

    public List<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        for (NamedNode child : IndexedNode.from(node, null)) {
            children.add(new DataSnapshot(child.getKey().getName(), child.getNode()));
        }
        return children;
    }
}
