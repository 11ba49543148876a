package service.parser;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import service.BasicService;
import service.Service;

/**
 * This class implements the XML based parsing of services without constraints
 */
public class ServiceXMLParser extends ServiceFileParserDecorator {

	public ServiceXMLParser(final ServiceParser serviceParser) {
		super(serviceParser);
	}

	/**
	 * Method for parsing the services defined in the XML file; constraints and effects are ignored.
	 * 
	 * @return array list of loaded services.
	 */
	@Override
	public ArrayList<Service> parse() {

		ArrayList<Service> r = new ArrayList<Service>();
		r.addAll(super.parse());

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// no external entities or DTDs are loaded
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = dbFactory.newDocumentBuilder().parse(new File(getLocation()));
		}
		catch(Exception e){
			e.printStackTrace();
			return r;
		}

		NodeList nList = doc.getElementsByTagName("service");

		for (int temp = 0; temp < nList.getLength(); temp++) {
			Element eElement = (Element) nList.item(temp);

			ArrayList<String> inputStr = new ArrayList<String>();
			ArrayList<String> outputStr = new ArrayList<String>();

			extractOntologies(eElement.getElementsByTagName("inputs"), inputStr);
			extractOntologies(eElement.getElementsByTagName("outputs"), outputStr);

			r.add(new BasicService(eElement.getAttribute("name"), inputStr, outputStr));
		}

		return r;
	}

	/**
	 * An utility method for parsing XML based ontology data.
	 * 
	 * @param elements list of XML nodes
	 * @param listStr store parsed data
	 */
	private void extractOntologies(NodeList elements, ArrayList<String> listStr) {
		if (elements.getLength() == 0) {
			return;
		}
		NodeList nList = ((Element) elements.item(0)).getElementsByTagName("instance");
		for (int temp = 0; temp < nList.getLength(); temp++) {
			listStr.add(((Element) nList.item(temp)).getAttribute("name"));
		}
	}

}
