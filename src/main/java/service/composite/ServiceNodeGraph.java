/*
 * Holds a root GraphNode and walks the graph breadth first from it: the root, then its children in
 * list order, then their children. Each iterator() call reruns the whole walk and iterates over
 * the finished list.
 */
package service.composite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ServiceNodeGraph implements Iterable<GraphNode>, Serializable {
	private static final long serialVersionUID = 1L;
	private GraphNode root;

	public ServiceNodeGraph(GraphNode root) {
		this.root = root;
	}

	public GraphNode getRoot() {
		return root;
	}

	private Iterator<GraphNode> breadthFirstSearch() {
		Queue<GraphNode> openSet = new LinkedList<GraphNode>();
		ArrayList<GraphNode> closedSet = new ArrayList<GraphNode>();

		GraphNode start = root;

		openSet.add(start);

		while (!openSet.isEmpty()) {
			GraphNode parentState = openSet.remove();

			if (parentState.getChildren() != null && !parentState.getChildren().isEmpty()) {
				for (GraphNode childState : parentState.getChildren()) {
					// Checking both sets keeps a node reached along several paths from being
					// listed twice and stops cycles from looping. The contains checks use equals
					// and scan linearly.
					if (!closedSet.contains(childState) && !openSet.contains(childState)) {
						openSet.add(childState);
					}
				}
			}

			closedSet.add(parentState);
		}

		return closedSet.iterator();
	}

	public Iterator<GraphNode> iterator() {
		return breadthFirstSearch();
	}

}
