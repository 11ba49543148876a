/*
 * Reads a BPEL XML file at the decorator's location and turns its activity tree into composite
 * services, which are appended after whatever the wrapped parser returns. parse builds the DOM and
 * hands the root element to parseRecursive. parseRecursive walks the children depth-first, maps
 * sequence, flow and switch elements to operator nodes and invoke elements to service nodes, and
 * links each one to its nearest mapped ancestor. The serviceName field carries the process name
 * down to the composite services created beneath it.
 */
package service.parser;

import constraint.Constraint;
import constraint.ConstraintXMLParser;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import service.BasicService;
import service.Service;
import service.composite.CompositeService;
import service.composite.GraphNode;
import service.composite.GraphOperator;
import service.composite.OperatorNode;
import service.composite.ServiceNode;
import service.composite.ServiceNodeGraph;

/**
 * Loads a service from a bpel file
 */
public class ServiceBPELParser extends ServiceFileParserDecorator {
	/**
	 * Name of the last bpel:process element visited; it is null until one is seen and is read
	 * whenever a root graph node is wrapped in a CompositeService.
	 */
	private String serviceName;
	
	public ServiceBPELParser(final ServiceParser serviceParser){
		super(serviceParser);
		serviceName = null;
	}

	@Override
	public ArrayList<Service> parse() {
		ArrayList<Service> r = new ArrayList<Service>();
		// Results of the wrapped parser come first, and they are all that is returned if the file
		// cannot be read or parsed.
		r.addAll(super.parse());
		File fXmlFile = new File(getLocation());
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		Document doc = null;
		try {
			// no external entities or DTDs are loaded
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(fXmlFile);
		}
		catch(Exception e){
			e.printStackTrace();
			return r;
		}
			
		doc.getDocumentElement().normalize();
		
		// A null parent marks the top level, so each mapped element with no mapped ancestor starts
		// a new composite service.
		parseRecursive(doc.getDocumentElement(), null, r);
		
		return r;
	}
	
	/**
	 * Recursive method to parse the bpel file
	 * @param node The node to parse
	 * @param graphNode the parent node
	 * @param services The services already parsed
	 */
	private void parseRecursive(Node node, GraphNode graphNode, ArrayList<Service> services) {
        NodeList nodeList = node.getChildNodes();
        
        // Get process name
        if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("bpel:process")) {
    		// The process element must carry a name attribute, or getNamedItem returns null and
    		// getNodeValue fails.
    		serviceName = node.getAttributes().getNamedItem("name").getNodeValue();
        }

		 
        for (int i = 0; i < nodeList.getLength(); i++) {
        	// An unmapped element is skipped, and its mapped descendants attach to the current
        	// parent as if it were absent.
        	boolean skip = false;
        	GraphNode newGraphNode = null;
        	Node currentNode = nodeList.item(i);
        	if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
        		switch(currentNode.getNodeName()) {
        			// The process element maps to no node and is not skipped, so its children are
        			// parsed with a null parent.
        			case "bpel:process" :
        				break;
        			case "bpel:sequence" :
        				newGraphNode = new OperatorNode(GraphOperator.SEQUENTIAL, null, graphNode);
        				break;
        			case "bpel:flow" :
        				newGraphNode = new OperatorNode(GraphOperator.PARALLEL, null, graphNode);
        				break;
        			case "bpel:switch" :
        				newGraphNode = new OperatorNode(GraphOperator.ALTERNATIVE, null, graphNode);
        				break;
        			case "bpel:invoke" :
        				// This local variable shadows the field, so the process name is left
        				// untouched.
        				String serviceName = currentNode.getAttributes().getNamedItem("name").getNodeValue();
        				// Drops the first 8 and last 7 characters, so a 20-character name keeps
        				// positions 8 to 12; names shorter than 15 characters throw
        				// StringIndexOutOfBoundsException.
        				serviceName = serviceName.substring(8);
        				serviceName = serviceName.substring(0, serviceName.length()-7);
        				newGraphNode = new ServiceNode(new BasicService(serviceName, null, null), null, graphNode);
        				break;
        			default:
        				skip = true;
        		}
        		if(newGraphNode != null) {
        			if(graphNode != null) {
        				// The parent's child list is updated here, and the back reference is set
        				// just below.
        				graphNode.AddChild(newGraphNode);
        			}
        			newGraphNode.setParent(graphNode);
        			if(graphNode == null) {
        				// A node with no mapped ancestor becomes the root of its own graph, named
        				// after the current process.
        				ServiceNodeGraph graph = new ServiceNodeGraph(newGraphNode);
        				services.add(new CompositeService(new BasicService(this.serviceName, null, null), graph));
        			}
        		}
            	// Every element is descended into, including skipped ones, while text and other
            	// non-element children are ignored.
            	parseRecursive(currentNode, (skip) ? graphNode : newGraphNode, services);
        	}
        }
      
    }
	
	/**
	 * Parses ontologies from a bpel file
	 * @param elements The list of nodes from xml
	 * @param listStr the listStr
	 */
	private void extractOntologies(NodeList elements,ArrayList<String> listStr) {
		// Only the first node is searched, and it must exist and be an element; the name attribute
		// of each descendant instance is added, or an empty string where the attribute is absent.
		Element eElement = (Element) elements.item(0);
			
		NodeList nList = eElement.getElementsByTagName("instance");
		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement2 = (Element) nNode;
					listStr.add(eElement2.getAttribute("name"));
				}
		}
	}
	
	/**
	 * Extracts the constraints
	 * @param constNodes the nodes
	 * @param constraintList  the constraintList
	 */
	private void extractConstraints(NodeList constNodes, ArrayList<Constraint> constraintList) {
		
		// An empty list gives a null first item, so at least one node is needed; if the first node
		// is not an element, nothing is added.
		if(constNodes.item(0).getNodeType() != Node.ELEMENT_NODE){
			return;
		}
		else{
			Element constElem = (Element) constNodes.item(0);
			NodeList constInstances = constElem.getElementsByTagName("instance");
			
			for(int i=0 ; i < constInstances.getLength();  i++) {
				
				Node constNode = constInstances.item(i);
				
				// Each instance gets its own parser, and instances it returns null for are left
				// out.
				ConstraintXMLParser constXMLParser = new ConstraintXMLParser();
				Constraint constraint = constXMLParser.parseConstraintNode(constNode);
				if(constraint != null){
					constraintList.add(constraint);
				}
			}
		}
		
	}
	
}
