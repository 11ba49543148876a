/*
 * Writes type names as an indented XML file: a taxonomy root holds, for each type in list order, a
 * concept element containing an instance element whose name attribute is the type. The DOM is
 * built in memory and then serialized by a Transformer into the file. Failures are printed to
 * standard output, and the method returns without throwing.
 */
package service;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OntologyXMLWriter implements OntologyWriter {

	@Override
	public void write(String fileName, OntologyTypes types) {
		DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBldr = null;

		try {
			docBldr = docBldrFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			System.out.println("Exception occurred while creating document builder: " + pce.getMessage());
			return;
		}

		// With an empty type list, the file still gets an empty taxonomy root.
		Document doc = docBldr.newDocument();

		Element rootElem = doc.createElement("taxonomy");
		doc.appendChild(rootElem);

		for (String type : types.getTypes()) {
			createConceptElement(doc, rootElem, type);
		}

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		DOMSource domSource = new DOMSource(doc);
		StreamResult domDestination = new StreamResult(new File(fileName));
		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets four spaces per nesting level, for transformers that read this property name.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(domSource, domDestination);
		} catch (TransformerException te) {
			System.out.println("Exception occurred while writing to XML file: " + te.getMessage());
			return;
		}
	}

	/**
	 * For a type "Car", appends <concept><instance name="Car"/></concept> under rootElem.
	 */
	public void createConceptElement(Document doc, Element rootElem, String type) {
		Element conceptElem = doc.createElement("concept");
		rootElem.appendChild(conceptElem);
		Element instanceElem = doc.createElement("instance");
		conceptElem.appendChild(instanceElem);
		Attr instanceAttr = doc.createAttribute("name");
		instanceAttr.setValue(type);
		instanceElem.setAttributeNode(instanceAttr);
	}

}
