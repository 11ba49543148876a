package service;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OntologyXMLParser implements OntologyParser {

	/**
	 * Reads the types of a taxonomy file written by OntologyXMLWriter.
	 * 
	 * @param fileName the taxonomy file
	 * @return the name of every instance, in document order
	 */
	@Override
	public OntologyTypes parse(String fileName) {
		ArrayList<String> types = new ArrayList<String>();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			// no external entities or DTDs are loaded
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = dbFactory.newDocumentBuilder().parse(new File(fileName));
			NodeList instances = doc.getElementsByTagName("instance");
			for (int i = 0; i < instances.getLength(); i++) {
				types.add(((Element) instances.item(i)).getAttribute("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new OntologyTypes(types);
	}

}
