/*
 * Routes every change to the database tree through a tree of QueryViewManagers keyed by path. Each
 * public operation is wrapped in an op object that is handed to the ViewListener's raise, and the
 * events it returns go back to the caller. Private helpers walk the tree, passing each operation
 * down to the managers at and below its path. Filtered queries get numeric tags, kept in two maps
 * that are updated together, so server data tagged for one query can be routed back to it.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncTree {
    final Logger log;
    final ListenProvider listenProvider;
    final ViewListener listener;
    ImmutableTree<QueryViewManager> syncPointTree;
    final WriteTree pendingWriteTree;
    /**
     * tagByQuery and queryByTag must change together; removeQueries drops a query from
     * both.
     */
    final Map<QuerySpec, Tag> tagByQuery;
    final Map<Tag, QuerySpec> queryByTag;
    private long nextQueryTag;
    private final Set<QuerySpec> trackedQueries;

    public SyncTree(DatabaseContext context, ViewListener listener, ListenProvider listenProvider) {
        // Tags start at 1, so the first query tagged gets id 1, the next gets 2, and so on.
        this.nextQueryTag = 1;
        this.syncPointTree = ImmutableTree.empty();
        this.pendingWriteTree = new WriteTree();
        this.queryByTag = new HashMap();
        this.tagByQuery = new HashMap();
        this.trackedQueries = new HashSet();
        this.listenProvider = listenProvider;
        this.listener = listener;
        this.log = context.getLogger("SyncTree");
    }

    /**
     * Returns the current counter as a tag and advances it by one.
     */
    final Tag getNextQueryTag() {
        long id = this.nextQueryTag;
        this.nextQueryTag = 1 + id;
        return new Tag(id);
    }

    /**
     * A query that loads all data but is not the default query is replaced by the default query at
     * its path, so a single unfiltered listen serves both.
     */
    private static QuerySpec normalizeQuery(QuerySpec query) {
        if (query.loadsAllData() && !query.isDefault()) {
            return QuerySpec.defaultQueryAt(query.getPath());
        }
        return query;
    }

    /**
     * Applies an operation to the whole tree from the root, using the write cache for the empty
     * path.
     */
    private final List<DataEvent> applyRootOperation(Operation operation) {
        return applyOperationToTree(operation, this.syncPointTree, null, this.pendingWriteTree.getWriteCache(Path.getEmpty()));
    }

    /**
     * Walks down the operation's path, carrying the best complete server node found so far, and
     * collects events from the deepest managers first.
     */
    private final List<DataEvent> applyOperationToTree(Operation operation, ImmutableTree<QueryViewManager> syncPointTree, Node optCompleteServerCache, CompleteServerCache writesCache) {
        QueryViewManager syncPoint = syncPointTree.getValue();
        // A complete server node found at a higher level takes priority; only without one is this
        // level's manager asked for its own.
        if (optCompleteServerCache == null && syncPoint != null) {
            optCompleteServerCache = syncPoint.getCompleteNode(Path.getEmpty());
        }
        List<DataEvent> eventsSoFar;
        // An operation at this exact level also affects every manager below it, so the whole
        // subtree is visited.
        if (operation.getPath().isEmpty()) {
            eventsSoFar = applyOperationToChildren(operation, syncPointTree, optCompleteServerCache, writesCache);
        } else {
            eventsSoFar = new ArrayList();
            ChildKey nextPathElement = operation.getPath().getFront();
            Operation childOperation = operation.getChildOperation(nextPathElement);
            ImmutableTree<QueryViewManager> childTree = syncPointTree.children().get(nextPathElement);
            // Recursion continues only when a manager subtree exists for the next key and the
            // operation has a part for that child; the server node and write cache are narrowed to
            // that child.
            if (!(childTree == null || childOperation == null)) {
                eventsSoFar.addAll(applyOperationToTree(childOperation, childTree, optCompleteServerCache != null ? optCompleteServerCache.getImmediateChild(nextPathElement) : null, writesCache.getChildCache(nextPathElement)));
            }
            // This level's manager sees the operation after its descendants, so child events come
            // before this level's events.
            if (syncPoint != null) {
                eventsSoFar.addAll(syncPoint.applyOperation(operation, writesCache, optCompleteServerCache));
            }
        }
        return eventsSoFar;
    }

    private final List<QueryView> collectViews(ImmutableTree<QueryViewManager> tree) {
        List<QueryView> output = new ArrayList();
        collectViewsInto(tree, output);
        return output;
    }

    private final List<DataEvent> removeEventRegistrationAt(QuerySpec query, EventRegistration eventRegistration, DatabaseError cancelError) {
        return this.listener.raise(new RemoveEventRegistrationAtOp(this, query, eventRegistration, cancelError));
    }

    private final List<? extends DataEvent> applyOperationAtQuery(QuerySpec query, Operation operation) {
        Path queryPath = query.getPath();
        return this.syncPointTree.valueAtPath(queryPath).applyOperation(operation, this.pendingWriteTree.getWriteCache(queryPath), null);
    }

    /**
     * Collects the views that determine what is listened to beneath a tree node.
     */
    private final void collectViewsInto(ImmutableTree<QueryViewManager> tree, List<QueryView> output) {
        QueryViewManager queryViews = tree.getValue();
        // A complete view at a level covers everything below it, so it alone is taken and that
        // subtree is not descended; otherwise the level's filtered views are taken and each child
        // is searched.
        if (queryViews == null || !queryViews.hasCompleteView()) {
            if (queryViews != null) {
                output.addAll(queryViews.getActiveViews());
            }
            for (Map.Entry<ChildKey, ImmutableTree<QueryViewManager>> entry : tree.children()) {
                collectViewsInto(entry.getValue(), output);
            }
            return;
        }
        output.add(queryViews.getCompleteView());
    }

    /**
     * Starts a listen for a query's view. QueryViewListener acts both as the listen hash and as
     * the completion listener.
     */
    private final void listenQuery(QuerySpec query, QueryView view) {
        Path path = query.getPath();
        Tag tag = tagForQuery(query);
        QueryViewListener listener = new QueryViewListener(this, view);
        // The provider always receives the normalized query, while the tag is looked up using the
        // query as given.
        this.listenProvider.startListen(normalizeQuery(query), tag, listener, listener);
        ImmutableTree<QueryViewManager> subtree = this.syncPointTree.subtreeAtPath(path);
        // Only an untagged listen runs ListenRemovalCallback over the subtree at its path; tagged
        // listens skip this step.
        if (tag == null) {
            subtree.foreach(new ListenRemovalCallback(this));
        }
    }

    /**
     * Drops the tag mappings of stopped filtered queries; unfiltered queries are skipped because
     * they carry no tag.
     */
    private final void removeQueries(List<QuerySpec> queries) {
        for (QuerySpec query : queries) {
            if (!query.loadsAllData()) {
                Tag tag = tagForQuery(query);
                this.tagByQuery.remove(query);
                this.queryByTag.remove(tag);
            }
        }
    }

    private final Tag tagForQuery(QuerySpec query) {
        return this.tagByQuery.get(query);
    }

    private final QuerySpec queryForTag(Tag tag) {
        return this.queryByTag.get(tag);
    }

    /**
     * Applies an operation to a manager tree node and every child subtree, returning events from
     * the children before those from this level.
     */
    final List<DataEvent> applyOperationToChildren(Operation operation, ImmutableTree<QueryViewManager> syncPointTree, Node optCompleteServerCache, CompleteServerCache writesCache) {
        QueryViewManager queryViews = syncPointTree.getValue();
        if (optCompleteServerCache == null && queryViews != null) {
            optCompleteServerCache = queryViews.getCompleteNode(Path.getEmpty());
        }
        List<DataEvent> events = new ArrayList();
        // CollectChildEventsCallback receives the operation, the server node and the write cache,
        // and is given the events list to fill for each child entry.
        syncPointTree.children().forEachEntry(new CollectChildEventsCallback(this, optCompleteServerCache, writesCache, operation, events));
        if (queryViews != null) {
            events.addAll(queryViews.applyOperation(operation, writesCache, optCompleteServerCache));
        }
        return events;
    }

    /**
     * The four arguments are passed on unchanged inside the op object, and the listener's raise
     * decides the events that result.
     */
    public final List<? extends DataEvent> ackUserWrite(long writeId, boolean revert, boolean persist, TimestampProvider serverClock) {
        return this.listener.raise(new ApplyTaggedUpdateOp(this, persist, writeId, revert, serverClock));
    }

    public final List<? extends DataEvent> addEventRegistration(EventRegistration eventRegistration) {
        return this.listener.raise(new AddEventRegistrationOp(this, eventRegistration));
    }

    public final List<? extends DataEvent> applyListenRevoke(Path path) {
        return this.listener.raise(new ApplyListenRevokeOp(this, path));
    }

    public final List<? extends DataEvent> applyUserMerge(Path path, CompoundWrite children, CompoundWrite unresolvedChildren, long writeId, boolean visible) {
        return this.listener.raise(new ApplyUserMergeOp(this, visible, path, children, writeId, unresolvedChildren));
    }

    public final List<? extends DataEvent> applyUserOverwrite(Path path, Node newData) {
        return this.listener.raise(new ApplyUserOverwriteOp(this, path, newData));
    }

    public final List<? extends DataEvent> applyTaggedOverwrite(Path path, Node newData, Tag tag) {
        return this.listener.raise(new ApplyTaggedOverwriteOp(this, tag, path, newData));
    }

    public final List<? extends DataEvent> applyUserSet(Path path, Node unresolvedData, Node newData, long writeId, boolean visible, boolean persist) {
        // A persisted write must be visible; a call that asks to persist a hidden write fails this
        // assertion.
        Validation.hardAssert(visible || !persist, "We shouldn't be persisting non-visible writes.");
        return this.listener.raise(new ApplyUserSetOp(this, persist, path, unresolvedData, writeId, newData, visible));
    }

    /**
     * Runs transaction mutations against the complete view at exactly this path and applies the
     * result as a user overwrite. Without such a view, it returns an empty list and nothing is
     * applied.
     */
    public final List<? extends DataEvent> applyTransactionAt(Path path, List<Mutation> updateFunctions) {
        QueryViewManager existingQueries = this.syncPointTree.valueAtPath(path);
        if (existingQueries == null) {
            return Collections.emptyList();
        }
        QueryView currentServerData = existingQueries.getCompleteView();
        if (currentServerData == null) {
            return Collections.emptyList();
        }
        Node update = currentServerData.getCacheNode();
        // Each mutation receives the previous mutation's output, so the list order sets the
        // result: for example, mutations that add one and then double a cached 3 give 8.
        for (Mutation function : updateFunctions) {
            update = function.apply(update);
        }
        return applyUserOverwrite(path, update);
    }

    public final List<? extends DataEvent> applyTaggedTransaction(Path path, List<Mutation> updateFunctions, Tag tag) {
        // A tag with no known query yields an empty list, and no mutation runs.
        QuerySpec query = queryForTag(tag);
        if (query == null) {
            return Collections.emptyList();
        }
        QueryView currentServerData = this.syncPointTree.valueAtPath(query.getPath()).getViewForQuery(query);
        Node update = currentServerData.getCacheNode();
        for (Mutation function : updateFunctions) {
            update = function.apply(update);
        }
        return applyTaggedOverwrite(path, update, tag);
    }

    public final List<? extends DataEvent> applyUserMultiMerge(Path path, Map<Path, Node> changedChildren) {
        return this.listener.raise(new ApplyUserMultiMergeOp(this, changedChildren, path));
    }

    public final List<? extends DataEvent> applyTaggedMultiMerge(Path path, Map<Path, Node> changedChildren, Tag tag) {
        return this.listener.raise(new ApplyTaggedMultiMergeOp(this, tag, path, changedChildren));
    }

    public final List<? extends DataEvent> applyTaggedAck(Tag tag) {
        return this.listener.raise(new ApplyTaggedAckOp(this, tag));
    }

    public final List<DataEvent> removeAllEventRegistrations(QuerySpec query, DatabaseError cancelError) {
        return removeEventRegistrationAt(query, null, cancelError);
    }

    /**
     * Computes the event cache at a path from the nearest complete server node found on the way
     * down, combined with pending writes other than the excluded ids.
     */
    public final Node calcCompleteEventCache(Path path, List<Long> writeIdsToExclude) {
        ImmutableTree<QueryViewManager> currentTree = this.syncPointTree;
        currentTree.getValue();
        Node completeNode = null;
        Path pathToRoot = Path.getEmpty();
        Path remainingPath = path;
        // Walk down the path until a layer yields a complete node or the path runs out.
        do {
            ChildKey pathFront = remainingPath.getFront();
            remainingPath = remainingPath.popFront();
            pathToRoot = pathToRoot.child(pathFront);
            // For path "a/b": the first step enters subtree "a" and asks its manager for the node
            // at "b"; if that is null, the next step enters "b" and asks for the empty path, which
            // ends the walk.
            Path currentPath = Path.getRelative(pathToRoot, path);
            if (pathFront != null) {
                currentTree = currentTree.subtree(pathFront);
            } else {
                currentTree = ImmutableTree.empty();
            }
            QueryViewManager currentLayer = currentTree.getValue();
            if (currentLayer != null) {
                completeNode = currentLayer.getCompleteNode(currentPath);
            }
        } while (!remainingPath.isEmpty() && completeNode == null);
        // The pending write tree gets the complete node found, or null if none, along with the
        // write ids to skip.
        return this.pendingWriteTree.calcCompleteEventCache(path, completeNode, writeIdsToExclude, true);
    }

    /**
     * Removes one registration; removeAllEventRegistrations passes null instead to remove every
     * registration for the query.
     */
    public final List<DataEvent> removeEventRegistration(EventRegistration eventRegistration) {
        return removeEventRegistrationAt(eventRegistration.getQuery(), eventRegistration, null);
    }
}
