/*
 * Keeps every query view that shares one location, keyed by query identifier, and passes
 * registrations and operations to them. At most one view is returned as the "complete" view: the
 * first one met that loads all data. The ViewListener is told when a filtered query is added or
 * when its set of children changes, so the caller can track those children.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QueryViewManager {
    private final ViewListener listener;
    private final Map<QueryIdentifier, QueryView> views = new HashMap();

    public QueryViewManager(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Queries that load all data are answered by whichever complete view exists rather than by an
     * identifier lookup, so differently parameterised unfiltered queries share one view.
     */
    public final QueryView getViewForQuery(QuerySpec query) {
        if (query.loadsAllData()) {
            return getCompleteView();
        }
        return this.views.get(query.getQueryId());
    }

    /**
     * Returns the first non-null complete node any view reports for the path, in the map's
     * iteration order, or null when none has one.
     */
    public final Node getCompleteNode(Path path) {
        for (QueryView view : this.views.values()) {
            if (view.getCompleteNode(path) != null) {
                return view.getCompleteNode(path);
            }
        }
        return null;
    }

    /**
     * Removes a registration, or every registration when the given one is null, and returns the
     * queries whose listens should stop together with the cancel events raised by the removal.
     */
    public final Pair<List<QuerySpec>, List<DataEvent>> removeEventRegistrations(QuerySpec query, EventRegistration eventRegistrationToRemove, DatabaseError cancelError) {
        List<QuerySpec> queriesToStop = new ArrayList();
        List<DataEvent> cancelEvents = new ArrayList();
        boolean hadCompleteView = hasCompleteView();
        // A default query refers to every view at this location, so the registration is removed
        // from all of them; otherwise only the view with the matching identifier is touched, and a
        // missing view is ignored.
        if (query.isDefault()) {
            Iterator<Map.Entry<QueryIdentifier, QueryView>> it = this.views.entrySet().iterator();
            while (it.hasNext()) {
                QueryView view = it.next().getValue();
                cancelEvents.addAll(view.removeRegistration(eventRegistrationToRemove, cancelError));
                if (view.isUnused()) {
                    it.remove();
                    // Unused views that load all data are not added individually; the check after
                    // the loop adds one default query if the last complete view has gone.
                    if (!view.getQuery().loadsAllData()) {
                        queriesToStop.add(view.getQuery());
                    }
                }
            }
        } else {
            QueryView view = this.views.get(query.getQueryId());
            if (view != null) {
                cancelEvents.addAll(view.removeRegistration(eventRegistrationToRemove, cancelError));
                if (view.isUnused()) {
                    this.views.remove(query.getQueryId());
                    if (!view.getQuery().loadsAllData()) {
                        queriesToStop.add(view.getQuery());
                    }
                }
            }
        }
        // True only when a complete view existed before the removal and none is left afterwards,
        // so the location's unfiltered listen is stopped exactly once.
        if (!(!hadCompleteView || hasCompleteView())) {
            queriesToStop.add(QuerySpec.defaultQueryAt(query.getPath()));
        }
        return new Pair(queriesToStop, cancelEvents);
    }

    /**
     * Creates the query's view on first use, seeding its event cache from the write cache and the
     * server cache, then registers the listener and returns the initial events for that
     * registration.
     */
    public final List<ViewEvent> addEventRegistration(EventRegistration eventRegistration, CompleteServerCache writesCache, CacheState serverCache) {
        QuerySpec query = eventRegistration.getQuery();
        QueryView view = this.views.get(query.getQueryId());
        if (view == null) {
            boolean complete;
            // A complete node is only sought with the server start node when the server cache has
            // one, and finding one marks the event cache as complete.
            Node eventCache = writesCache.getCompleteNode(serverCache.hasStartNode() ? serverCache.getStartNode() : null);
            if (eventCache != null) {
                complete = true;
            } else {
                // Without a complete node, a best-effort node is computed from the server start
                // node and the cache is marked incomplete.
                complete = false;
                eventCache = writesCache.calcCompleteNode(serverCache.getStartNode());
            }
            IndexedNode indexedEventCache = IndexedNode.from(eventCache, query.getIndex());
            View newView = new View(new CacheState(indexedEventCache, complete, false), serverCache);
            view = new QueryView(query, newView);
            // Only filtered queries report their starting child keys, so the listener can track
            // which children each limited query covers.
            if (!query.loadsAllData()) {
                Set<ChildKey> newChildren = new HashSet();
                for (NamedNode namedNode : view.getEventCacheChildren()) {
                    newChildren.add(namedNode.getKey());
                }
                this.listener.onQueryAdded(query, newChildren);
            }
            this.views.put(query.getQueryId(), view);
        }
        view.addRegistration(eventRegistration);
        return view.getInitialEvents(eventRegistration);
    }

    /**
     * Applies an operation to the views and returns the events they raise.
     */
    public final List<ViewEvent> applyOperation(Operation operation, CompleteServerCache writesCache, Node optCompleteServerCache) {
        QueryIdentifier queryId = operation.getSource().getQueryId();
        // An operation whose source carries a query identifier goes only to that query's view; any
        // other operation goes to every view.
        if (queryId != null) {
            return applyOperationToView(this.views.get(queryId), operation, writesCache, optCompleteServerCache);
        }
        List<ViewEvent> events = new ArrayList();
        for (Map.Entry<QueryIdentifier, QueryView> entry : this.views.entrySet()) {
            events.addAll(applyOperationToView(entry.getValue(), operation, writesCache, optCompleteServerCache));
        }
        return events;
    }

    /**
     * Applies the operation to one view and, for a filtered query, reports which child keys
     * entered or left the view.
     */
    private final List<ViewEvent> applyOperationToView(QueryView view, Operation operation, CompleteServerCache writesCache, Node optCompleteServerCache) {
        ViewResult result = view.applyOperation(operation, writesCache, optCompleteServerCache);
        if (!view.getQuery().loadsAllData()) {
            Set<ChildKey> added = new HashSet();
            Set<ChildKey> removed = new HashSet();
            for (Change change : result.changes) {
                ChangeType changeType = change.getType();
                if (changeType == ChangeType.CHILD_ADDED) {
                    added.add(change.getChildKey());
                } else if (changeType == ChangeType.CHILD_REMOVED) {
                    removed.add(change.getChildKey());
                }
            }
            // The listener is called only when at least one child was added or removed; other
            // change types are not reported here.
            if (!(added.isEmpty() && removed.isEmpty())) {
                this.listener.onQueryChildrenChanged(view.getQuery(), added, removed);
            }
        }
        return result.events;
    }

    public final boolean isEmpty() {
        return this.views.isEmpty();
    }

    /**
     * Returns the views that do not load all data, meaning the filtered queries at this location.
     */
    public final List<QueryView> getActiveViews() {
        List<QueryView> output = new ArrayList();
        for (Map.Entry<QueryIdentifier, QueryView> entry : this.views.entrySet()) {
            QueryView view = entry.getValue();
            if (!view.getQuery().loadsAllData()) {
                output.add(view);
            }
        }
        return output;
    }

    public final boolean hasView(QuerySpec query) {
        return getViewForQuery(query) != null;
    }

    public final boolean hasCompleteView() {
        return getCompleteView() != null;
    }

    /**
     * Returns the first view found that loads all data, or null; the HashMap order decides which
     * one when several exist.
     */
    public final QueryView getCompleteView() {
        for (Map.Entry<QueryIdentifier, QueryView> entry : this.views.entrySet()) {
            QueryView view = entry.getValue();
            if (view.getQuery().loadsAllData()) {
                return view;
            }
        }
        return null;
    }
}
