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
 * Loads services from a WADL file: one service per method
 */
public class ServiceWADLParser extends ServiceFileParserDecorator {

	public ServiceWADLParser(final ServiceParser serviceParser) {
		super(serviceParser);
	}

	/**
	 * Gets the list of parsed services, named by the id of their method (or by the path of
	 * its resource and the method's name), with the request parameters as inputs and the
	 * response parameters as outputs.
	 * 
	 * @return array list of loaded services.
	 */
	@Override
	public ArrayList<Service> parse() {

		ArrayList<Service> r = new ArrayList<Service>();
		r.addAll(super.parse());

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setNamespaceAware(true);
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

		NodeList methods = doc.getElementsByTagNameNS("*", "method");

		for (int temp = 0; temp < methods.getLength(); temp++) {
			Element method = (Element) methods.item(temp);

			String name = method.getAttribute("id");
			if (name.isEmpty()) {
				name = ((Element) method.getParentNode()).getAttribute("path") + method.getAttribute("name");
			}

			ArrayList<String> inputStr = new ArrayList<String>();
			ArrayList<String> outputStr = new ArrayList<String>();

			extractParams(method.getElementsByTagNameNS("*", "request"), inputStr);
			extractParams(method.getElementsByTagNameNS("*", "response"), outputStr);

			r.add(new BasicService(name, inputStr, outputStr));
		}

		return r;
	}

	/**
	 * Adds the names of the parameters of a request or response.
	 * 
	 * @param elements request or response elements
	 * @param listStr store parsed data
	 */
	private void extractParams(NodeList elements, ArrayList<String> listStr) {
		for (int i = 0; i < elements.getLength(); i++) {
			NodeList params = ((Element) elements.item(i)).getElementsByTagNameNS("*", "param");
			for (int temp = 0; temp < params.getLength(); temp++) {
				listStr.add(((Element) params.item(temp)).getAttribute("name"));
			}
		}
	}

}
