/*
 * Reads services from the XML file at the base class's location and appends them after the wrapped
 * parser's services. Each service element becomes a BasicService built from its name and its input
 * and output instance names. That service is wrapped in a ConstrainedService with constraints
 * parsed by ConstraintXMLParser and effect names. If the document cannot be read or parsed, the
 * error is printed and the list holding only the wrapped parser's services is returned.
 */
package service.parser;

import constraint.Constraint;
import constraint.ConstraintXMLParser;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import service.BasicService;
import service.ConstrainedService;
import service.Service;

/**
 * This class implements the XML based parsing of constrained services
 */
public class ConstrainedServiceXMLParser extends ServiceFileParserDecorator {

	public ConstrainedServiceXMLParser(final ServiceParser serviceParser) {
		super(serviceParser);
	}

	/**
	 * Method for parsing the services defined in the XML file.
	 * 
	 * @return array list of loaded services.
	 */	
	@Override
	public ArrayList<Service> parse() {
		
		ArrayList<Service> r = new ArrayList<Service>();
		r.addAll(super.parse());

		File fXmlFile = new File(getLocation());
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		try {
			// no external entities or DTDs are loaded
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document doc = null;
		try {
			doc = dBuilder.parse(fXmlFile);
		}
		catch(Exception e){
			e.printStackTrace();
			return r;
		}
			
		doc.getDocumentElement().normalize();
		
		// getElementsByTagName searches all descendants, so each service element is read at
		// whatever depth it is nested.
		NodeList nList = doc.getElementsByTagName("service");
		
		for (int temp = 0; temp < nList.getLength(); temp++) {

			Node nNode = nList.item(temp);

			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				
				Element eElement = (Element) nNode;
				
				String name = eElement.getAttribute("name");
				// These lookups are also descendant-wide, and the helpers read only item(0), so
				// only the first inputs, outputs, constraints or effects element under a service
				// counts.
				NodeList inputs = eElement.getElementsByTagName("inputs");
				NodeList outputs = eElement.getElementsByTagName("outputs");
				NodeList constraints = eElement.getElementsByTagName("constraints");
				NodeList effects = eElement.getElementsByTagName("effects");
			
				ArrayList<String> inputStr = new ArrayList<String>();
				ArrayList<String> outputStr = new ArrayList<String>();
				ArrayList<Constraint> constraintList = new ArrayList<Constraint>();
				ArrayList<String> effectStr = new ArrayList<String>();
						
				// Every service must contain inputs and outputs elements, since extractOntologies
				// casts and reads item(0) without checking that it exists.
				extractOntologies(inputs, inputStr);
				extractOntologies(outputs, outputStr);
				// A service with no constraints or effects element gets null for that list, not an
				// empty one. The JSON parser instead always passes lists.
				if(constraints == null || constraints.getLength() <= 0){
					constraintList = null;
				}
				else{
					extractConstraints(constraints, constraintList);
				}
				
				if(effects == null || effects.getLength() <= 0){
					effectStr = null;
				}
				else{
					extractOntologies(effects, effectStr);
				}
				
				Service service1 = new ConstrainedService(new BasicService(name, inputStr, outputStr), constraintList, effectStr);
				r.add(service1);
					
			}
		}

		return r;
		
	}

	/**
	 * An utility method for parsing XML based ontology data.
	 * 
	 * @param elements list of XML nodes
	 * @param listStr store parsed data
	 */	
	private void extractOntologies(NodeList elements,ArrayList<String> listStr) {
		// Takes the first element only and appends the name attribute of each of its instance
		// descendants, in document order, to listStr.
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
	 * A method for parsing an XML node to constraint data structure.
	 * 
	 * @param constNodes list of XML nodes
	 * @param constraintList list of parsed constraints
	 */	
	private void extractConstraints(NodeList constNodes, ArrayList<Constraint> constraintList) {
		
		// If the first node is not an element, the list is left empty rather than null, unlike the
		// case with no constraints element at all.
		if(constNodes.item(0).getNodeType() != Node.ELEMENT_NODE){
			return;
		}
		else{
			Element constElem = (Element) constNodes.item(0);
			NodeList constInstances = constElem.getElementsByTagName("instance");
			
			for(int i=0 ; i < constInstances.getLength();  i++) {
				
				Node constNode = constInstances.item(i);
				
				// A new ConstraintXMLParser is made for each instance. Instances for which it
				// returns null are skipped, so the list may be shorter than the number of instance
				// elements.
				ConstraintXMLParser constXMLParser = new ConstraintXMLParser();
				Constraint constraint = constXMLParser.parseConstraintNode(constNode);
				if(constraint != null){
					constraintList.add(constraint);
				}
			}
		}
		
	}
	
}
