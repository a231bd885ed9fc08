/*
 * Stand-in for the database client's engine type QueryView: one query's view with its listeners. An
 * operation updates its caches; when the data its listeners see changed, each gets a value event.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class QueryView {
    private final QuerySpec query;
    private final View view;
    private final List<EventRegistration> registrations = new ArrayList<EventRegistration>();

    public QueryView(QuerySpec query, View view) {
        this.query = query;
        this.view = view;
    }

    public QuerySpec getQuery() {
        return query;
    }

    public Node getCompleteNode(Path path) {
        return view.serverCache.hasStartNode() ? view.serverCache.getStartNode().getChild(path) : null;
    }

    public Node getCacheNode() {
        return view.serverCache.getStartNode();
    }

    public Iterable<NamedNode> getEventCacheChildren() {
        return view.eventCache.getIndexedNode();
    }

    public void addRegistration(EventRegistration registration) {
        registrations.add(registration);
    }

    public boolean isUnused() {
        return registrations.isEmpty();
    }

    /** Removes the registration (all of them when null); with an error each removed one is cancelled. */
    public Collection<? extends DataEvent> removeRegistration(EventRegistration registration, DatabaseError cancelError) {
        List<DataEvent> events = new ArrayList<DataEvent>();
        for (Iterator<EventRegistration> it = registrations.iterator(); it.hasNext(); ) {
            EventRegistration current = it.next();
            if (registration == null || current.equals(registration)) {
                it.remove();
                current.removed = true;
                if (cancelError != null) {
                    events.add(new DataEvent(current, null, cancelError));
                }
            }
        }
        return events;
    }

    /**
     * This stub gives only a value event, whereas the library also raises a child-added event for
     * each child in the event cache.
     */
    public List<ViewEvent> getInitialEvents(EventRegistration registration) {
        List<ViewEvent> events = new ArrayList<ViewEvent>();
        if (view.eventCache.hasStartNode()) {
            events.add(new ViewEvent(registration, view.eventCache.getStartNode()));
        }
        return events;
    }

    /**
     * This stub ignores writesCache and optCompleteServerCache and applies every overwrite, a
     * user's included, to both caches, whereas the library applies a user overwrite to the event
     * cache only and also raises child-changed events.
     */
    public ViewResult applyOperation(Operation operation, CompleteServerCache writesCache, Node optCompleteServerCache) {
        Node oldNode = view.eventCache.getStartNode();
        view.eventCache = applyTo(view.eventCache, operation);
        view.serverCache = applyTo(view.serverCache, operation);
        Node newNode = view.eventCache.getStartNode();
        List<Change> changes = new ArrayList<Change>();
        for (NamedNode child : IndexedNode.from(newNode, null)) {
            if (oldNode.getImmediateChild(child.getKey()).isEmpty()) {
                changes.add(new Change(ChangeType.CHILD_ADDED, child.getKey()));
            }
        }
        for (NamedNode child : IndexedNode.from(oldNode, null)) {
            if (newNode.getImmediateChild(child.getKey()).isEmpty()) {
                changes.add(new Change(ChangeType.CHILD_REMOVED, child.getKey()));
            }
        }
        List<ViewEvent> events = new ArrayList<ViewEvent>();
        if (view.eventCache.hasStartNode() && !newNode.equals(oldNode)) {
            for (EventRegistration registration : registrations) {
                events.add(new ViewEvent(registration, newNode));
            }
        }
        return new ViewResult(changes, events);
    }

    private CacheState applyTo(CacheState cache, Operation operation) {
        Node node = cache.getStartNode().updateChild(operation.getPath(), operation.getSnap());
        return new CacheState(IndexedNode.from(node, query.getIndex()), cache.hasStartNode(), false);
    }
}
