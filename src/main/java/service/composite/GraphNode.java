/*
 * Abstract node of a composition graph, linked to its children and its parent. Subclasses supply
 * XML output, service information, a service name and an operator string.
 */
package service.composite;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public abstract class GraphNode implements Serializable {
	private static final long serialVersionUID = 1L;
	protected ArrayList<GraphNode> children;
	protected GraphNode parent;

	GraphNode(ArrayList<GraphNode> children, GraphNode parent) {
		// A null list becomes empty. A given list is kept as is, not copied, and getChildren
		// returns that live list.
		this.children = (children == null) ? new ArrayList<GraphNode>() : children;
		this.parent = parent;
	}

	/**
	 * Only appends; the child's parent link is left unchanged.
	 */
	public void AddChild(GraphNode child) {
		this.children.add(child);
	}

	public ArrayList<GraphNode> getChildren() {
		return children;
	}

	public GraphNode getParent() {
		return parent;
	}

	public void setParent(GraphNode parent) {
		this.parent = parent;
	}

	public abstract Element getBPELElem(Document doc, Element parent);

	public abstract void addInformation(ArrayList<Service> services);

	public abstract String getNodeServiceName();
	
	public abstract String getNodeOperatorString();
}
