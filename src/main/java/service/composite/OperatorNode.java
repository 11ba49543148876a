/*
 * A graph node holding a parallel, sequential or alternative operator. It writes the matching BPEL
 * flow, sequence or switch element, placing it inside a new case when its parent is a switch, and
 * forwards service enrichment to its children.
 */
package service.composite;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public class OperatorNode extends GraphNode {

	private GraphOperator operator;

	public OperatorNode(GraphOperator operator, ArrayList<GraphNode> children, GraphNode parent) {
		super(children, parent);
		this.operator = operator;
	}

	public GraphOperator getOperator() {
		return operator;
	}

	public Element getBPELElem(Document doc, Element parent) {
		Element activityElem = null;

		Element prev = parent;
		// Under a switch each branch needs its own case, so the activity goes into a fresh case
		// element rather than directly under the switch.
		if (parent.getNodeName().equals("bpel:switch")) {
			Element caseElem = doc.createElement("bpel:case");
			parent.appendChild(caseElem);
			prev = caseElem;
		}
		switch (operator) {
		case PARALLEL:
			activityElem = doc.createElement("bpel:flow");
			break;
		case SEQUENTIAL:
			activityElem = doc.createElement("bpel:sequence");
			break;
		case ALTERNATIVE:
			activityElem = doc.createElement("bpel:switch");
			break;
		}
		prev.appendChild(activityElem);

		// The activity is returned, not the case wrapper, so elements nested beneath it go inside
		// the flow, sequence or switch.
		return activityElem;
	}

	@Override
	public void addInformation(ArrayList<Service> services) {
		if (getChildren() != null) {
			for (GraphNode node : getChildren()) {
				node.addInformation(services);
			}
		}
	}

	@Override
	public String getNodeServiceName() {
		return null;
	}

	@Override
	public String getNodeOperatorString() {
		String result = "";
		
		switch(operator)
		{
		case PARALLEL:
			result = "PARALLEL";
			break;
		case SEQUENTIAL:
			result = "SEQUENTIAL";
			break;
		case ALTERNATIVE:
			result = "ALTERNATIVE";
			break;
		}
		
		return result;
	}

	public void setOperator(String operatorString) {
		// Only the three exact upper-case names match; any other string leaves the operator
		// unchanged.
		switch(operatorString)
		{
		case "PARALLEL":
			operator = GraphOperator.PARALLEL;
			break;
		case "SEQUENTIAL":
			operator = GraphOperator.SEQUENTIAL;
			break;
		case "ALTERNATIVE":
			operator = GraphOperator.ALTERNATIVE;
			break;
		}
	}

}
