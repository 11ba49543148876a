/*
 * Saves policies as an indented XML document with a policies root and one policy element per
 * policy. Each policy element has a constraints child that ConstraintXMLWriter fills with one
 * element per constraint. write builds the whole DOM in memory through createPolicyElement, then
 * serialises it to the file with a Transformer.
 */
package constraint;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PolicyXMLWriter implements PolicyWriter {

	@Override
	public void write(String fileName, ArrayList<Policy> policies) {
		DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBldr = null;
		try {
			docBldr = docBldrFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			System.out
					.println("Exception occurred while creating document builder: "
							+ pce.getMessage());
			// Without a builder no document can be made, so the method prints the message and
			// returns without writing the file.
			return;
		}
		Document doc = docBldr.newDocument();
		// add the root element node <policies>
		Element rootElem = doc.createElement("policies");
		doc.appendChild(rootElem);

		// add policy nodes
		for (Policy policy : policies) {
			createPolicyElement(doc, rootElem, policy);
		}

		// write the content into an XML file

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		DOMSource domSource = new DOMSource(doc);
		StreamResult domDestination = new StreamResult(new File(fileName));

		try {
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This processor-specific key sets four spaces per nesting level on transformers that
			// recognise it.
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(domSource, domDestination);
		} catch (Exception e) {
			// Transform failures, such as an unwritable target, are printed rather than thrown, so
			// callers get no signal.
			e.printStackTrace();
		}
	}

	public void createPolicyElement(Document doc, Element rootElem,
			Policy policy) {
		Element policyElem = doc.createElement("policy");
		rootElem.appendChild(policyElem);

		Element policyConstsElem = doc.createElement("constraints");
		policyElem.appendChild(policyConstsElem);

		// One writer instance serves every constraint of this policy.
		ConstraintXMLWriter constXMLWriter = new ConstraintXMLWriter();
		for (Constraint constraint : policy.getConstraints()) {
			constXMLWriter.createConstraintElement(doc, policyConstsElem,
					constraint);
		}
	}
}
