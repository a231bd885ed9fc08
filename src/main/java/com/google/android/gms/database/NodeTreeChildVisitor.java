/*
 * ChildTreeVisitor that continues NodeTree.visitLeaves into one child, extending the path prefix
 * by that child's key so each leaf is reported with its full path.
 */
package com.google.android.gms.database;

final class NodeTreeChildVisitor implements ChildTreeVisitor {
    private Path path;
    private TreeValueVisitor visitor;

    NodeTreeChildVisitor(NodeTree node, Path path, TreeValueVisitor visitor) {
        this.path = path;
        this.visitor = visitor;
    }

    @Override
    public final void visitChild(ChildKey childKey, NodeTree nodeTree) {
        nodeTree.visitLeaves(this.path.child(childKey), this.visitor);
    }
}
