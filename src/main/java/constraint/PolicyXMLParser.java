/*
 * Builds one Policy per policy element of an XML file, turning off external entities, XInclude and
 * entity expansion before the document builder is made. parse loads and normalizes the DOM, then
 * hands each policy element to parsePolicyNode, which turns its constraint instances into
 * Constraint objects through ConstraintXMLParser. Builder setup, syntax or I/O failures print a
 * message and return an empty list.
 */
package constraint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PolicyXMLParser implements PolicyParser {

	@Override
	public ArrayList<Policy> parse(String fileName) {
		ArrayList<Policy> policies = new ArrayList<Policy>();
		File inputXMLFile = new File(fileName);
		DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBldr = null;
		Document doc = null;
		try {
			// do not resolve external entities
			docBldrFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			docBldrFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			docBldrFactory.setXIncludeAware(false);
			docBldrFactory.setExpandEntityReferences(false);
			docBldr = docBldrFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			System.out
					.println("Exception occurred while creating document builder: "
							+ pce.getMessage());
			return policies;
		}
		try {
			doc = docBldr.parse(inputXMLFile);
		} catch (SAXException saxe) {
			System.out.println("Exception occurred while creating document: "
					+ saxe.getMessage());
			return policies;
		} catch (IOException ioe) {
			System.out.println("Exception occurred while creating document: "
					+ ioe.getMessage());
			return policies;
		}
		// Normalizing merges adjacent text nodes, so constraint parsing sees each text value as a
		// single node.
		doc.getDocumentElement().normalize();
		
		// Matches policy elements at any depth, in document order.
		NodeList policyList = doc.getElementsByTagName("policy");
		//parse each policy node separately
		for (int i = 0; i < policyList.getLength(); i++) {
			Node policyNode = policyList.item(i);
			Policy policy = parsePolicyNode(policyNode);
			policies.add(policy);
		}
		
		return policies;
	}

	/**
	 * Returns null when the node is not an element. Only the first constraints descendant is read,
	 * and it must exist because item(0) is used unchecked. Every instance element beneath it, at
	 * any depth, becomes one Constraint in document order.
	 */
	public Policy parsePolicyNode(Node policyNode) {
		Policy policy = null;
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		if (policyNode.getNodeType() == Node.ELEMENT_NODE) {
			Element policyElem = (Element) policyNode;
			NodeList constNodes = policyElem.getElementsByTagName("constraints");
			if (constNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
				Element constElem = (Element) constNodes.item(0);
				NodeList constInstances = constElem.getElementsByTagName("instance");
				for (int i = 0; i < constInstances.getLength(); i++) {
					Node constNode = constInstances.item(i);
					ConstraintXMLParser constXMLParser = new ConstraintXMLParser();
					Constraint constraint = constXMLParser
							.parseConstraintNode(constNode);
					constraints.add(constraint);
				}
				policy = new Policy(constraints);
				return policy;
			}
		}
		return policy;
	}
}
