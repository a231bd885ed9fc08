/*
 * Replaces server-value placeholders, which are maps holding a ".sv" key, with concrete values
 * from a map. That map is built by generateServerValues. Resolution recurses through children
 * nodes and rebuilds only the parts that change.
 */
package com.google.android.gms.database;

import java.util.HashMap;
import java.util.Map;

public final class ServerValues {
    /**
     * Each write in the compound write is resolved separately and added to a fresh compound write
     * at the same path.
     */
    public static CompoundWrite resolveTreeServerValues(CompoundWrite tree, Map<String, Object> serverValues) {
        CompoundWrite resolvedTree = CompoundWrite.empty();
        for (Map.Entry<Path, Node> entry : tree) {
            resolvedTree = resolvedTree.addWrite(entry.getKey(), resolveNodeServerValues(entry.getValue(), serverValues));
        }
        return resolvedTree;
    }

    public static Node resolveNodeServerValues(Node node, Map<String, Object> serverValues) {
        Object priority = node.getPriority().getValue();
        // A map holding ".sv" is a placeholder for a server-generated value.
        if (priority instanceof Map) {
            Map priorityMap = (Map) priority;
            if (priorityMap.containsKey(".sv")) {
                // The priority lookup uses get directly, so a placeholder naming a key absent from
                // serverValues becomes a null priority.
                priority = serverValues.get((String) priorityMap.get(".sv"));
            }
        }
        Node priorityNode = NodeUtilities.nodeFrom(null, priority);
        if (node.isLeafNode()) {
            Object value = node.getValue();
            if (value instanceof Map) {
                Map valueMap = (Map) value;
                if (valueMap.containsKey(".sv")) {
                    String key = (String) valueMap.get(".sv");
                    // A leaf value is replaced only when its key is present; otherwise the
                    // placeholder map is kept.
                    if (serverValues.containsKey(key)) {
                        value = serverValues.get(key);
                    }
                }
            }
            // The original node is returned when neither the value nor the priority changed, which
            // lets callers detect "no change" by reference.
            if (!value.equals(node.getValue()) || !priorityNode.equals(node.getPriority())) {
                return LeafNodes.create(value, priorityNode);
            }
            return node;
        } else if (node.isEmpty()) {
            return node;
        } else {
            // Children are resolved one by one into a holder seeded with this node, and the
            // priority is applied last and only if it differs.
            ChildrenNode childrenNode = (ChildrenNode) node;
            SnapshotHolder holder = new SnapshotHolder(childrenNode);
            childrenNode.forEachChild(new ServerValueVisitor(serverValues, holder), false);
            if (!holder.getNode().getPriority().equals(priorityNode)) {
                return holder.getNode().updatePriority(priorityNode);
            }
            return holder.getNode();
        }
    }

    /**
     * The only server value produced is the timestamp, under the key "timestamp", taken from the
     * supplied provider.
     */
    public static Map<String, Object> generateServerValues(TimestampProvider timestampProvider) {
        Map<String, Object> values = new HashMap();
        values.put("timestamp", timestampProvider.getTimestamp());
        return values;
    }
}
