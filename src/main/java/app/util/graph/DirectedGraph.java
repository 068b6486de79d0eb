/*
 * Keeps a directed graph as a map from each node to the list of nodes it points to, and sorts
 * nodes so each one comes after every node it points to. Nodes must be added with addNode before
 * addEdge can link them. Edge lists are made on demand and go back to a pool on clear for reuse.
 * topologicalSort fills and returns the sortedResult field itself, so the next call overwrites the
 * list it returned before.
 */
package app.util.graph;

import androidx.collection.ArrayMap;

import app.pool.BoundedPool;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DirectedGraph {
    public final Pool nodePool;
    /**
     * A node with no outgoing edges maps to null, not to an empty list.
     */
    public final ArrayMap adjacencyMap;
    public final ArrayList sortedResult;
    public final HashSet visitedSet;

    public DirectedGraph() {
        this.nodePool = new BoundedPool(10);
        this.adjacencyMap = new ArrayMap();
        this.sortedResult = new ArrayList();
        this.visitedSet = new HashSet();
    }

    public void addEdge(Object from, Object to) {
        if (!this.adjacencyMap.containsKey(from) || !this.adjacencyMap.containsKey(to)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
        ArrayList list = (ArrayList) this.adjacencyMap.get(from);
        // The first edge from a node replaces its null entry with a pooled or new list.
        if (list == null) {
            list = this.obtainList();
            this.adjacencyMap.put(from, list);
        }
        // Duplicates are kept: adding A->B twice stores B twice.
        list.add(to);
    }

    public void addNode(Object node) {
        if (!this.adjacencyMap.containsKey(node)) {
            this.adjacencyMap.put(node, null);
        }
    }

    public void clear() {
        int count = this.adjacencyMap.size();
        for (int i = 0; i < count; i++) {
            ArrayList childList = (ArrayList) this.adjacencyMap.valueAt(i);
            if (childList != null) {
                this.recycleList(childList);
            }
        }
        this.adjacencyMap.clear();
    }

    public boolean containsNode(Object node) {
        return this.adjacencyMap.containsKey(node);
    }

    // Depth-first visit that appends a node after all nodes it points to.
    public final void visitNode(Object node, ArrayList sortedResult, HashSet visitedSet) {
        if (sortedResult.contains(node)) {
            return;
        }
        if (visitedSet.contains(node)) {
            // Reaching a node that is still on the current path means a cycle. For example, with
            // A->B and B->A, visiting A enters B, which finds A here.
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visitedSet.add(node);
        ArrayList childList = (ArrayList) this.adjacencyMap.get(node);
        if (childList != null) {
            int count = childList.size();
            for (int i = 0; i < count; i++) {
                this.visitNode(childList.get(i), sortedResult, visitedSet);
            }
        }
        // Removing the node on the way out keeps visitedSet as just the current path, so a node
        // reached by two branches is not taken for a cycle.
        visitedSet.remove(node);
        sortedResult.add(node);
    }

    public final ArrayList obtainList() {
        ArrayList list = (ArrayList) this.nodePool.acquire();
        return list != null ? list : new ArrayList();
    }

    public List getPredecessors(Object node) {
        int count = this.adjacencyMap.size();
        // Stays null when no node points to the given one, so callers get null rather than an
        // empty list.
        List predecessors = null;
        for (int i = 0; i < count; i++) {
            ArrayList childList = (ArrayList) this.adjacencyMap.valueAt(i);
            if (childList != null && childList.contains(node)) {
                if (predecessors == null) {
                    predecessors = new ArrayList();
                }
                predecessors.add(this.adjacencyMap.keyAt(i));
            }
        }
        return predecessors;
    }

    public ArrayList topologicalSort() {
        this.sortedResult.clear();
        this.visitedSet.clear();
        int count = this.adjacencyMap.size();
        // Edges A->B and B->C give [C, B, A] whichever key comes first, because each node is
        // appended only after its targets.
        for (int i = 0; i < count; i++) {
            Object key = this.adjacencyMap.keyAt(i);
            this.visitNode(key, this.sortedResult, this.visitedSet);
        }
        return this.sortedResult;
    }

    public boolean hasIncomingEdge(Object node) {
        int count = this.adjacencyMap.size();
        for (int i = 0; i < count; i++) {
            ArrayList childList = (ArrayList) this.adjacencyMap.valueAt(i);
            if (childList != null && childList.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final void recycleList(ArrayList list) {
        list.clear();
        this.nodePool.release(list);
    }
}
