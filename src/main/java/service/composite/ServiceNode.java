/*
 * A graph node holding one service. It writes a BPEL invoke element, inside a case when under a
 * switch, and swaps its service for the same-named entry from a shared list before recursing into
 * its children.
 */
package service.composite;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public class ServiceNode extends GraphNode {

	private Service service;

	public ServiceNode(Service service, ArrayList<GraphNode> children, GraphNode parent) {
		super(children, parent);
		this.service = service;
	}

	public Service getService() {
		return service;
	}

	public Element getBPELElem(Document doc, Element parent) {
		Element prev = parent;
		if (parent.getNodeName().equals("bpel:switch")) {
			Element caseElem = doc.createElement("bpel:case");
			parent.appendChild(caseElem);
			prev = caseElem;
		}
		Element invokeElem = doc.createElement("bpel:invoke");
		// For a service named "Pay" this yields "service:PayService".
		invokeElem.setAttribute("name", "service:" + service.getName() + "Service");
		prev.appendChild(invokeElem);

		return invokeElem;
	}

	@Override
	public void addInformation(ArrayList<Service> services) {
		ArrayList<Service> toRemove = new ArrayList<Service>();
		if (services != null) {
			for (Service candidate : services) {
				// Matching is by name; if several match, the last one is kept.
				if (candidate.getName().equals(getService().getName())) {
					this.service = candidate;
					toRemove.add(candidate);
				}
			}
			// All matches are removed from the shared list, so later nodes with that name keep
			// their own service; removal after the loop also avoids modifying the list while
			// iterating it.
			services.removeAll(toRemove);
		}

		if (getChildren() != null) {
			for (GraphNode node : getChildren()) {
				node.addInformation(services);
			}
		}
	}

	@Override
	public String getNodeServiceName() {
		return this.service.getName();
	}
	
	@Override
	public String getNodeOperatorString() {
		return null;
	}
}
