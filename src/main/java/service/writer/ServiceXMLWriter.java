package service.writer;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public class ServiceXMLWriter extends ServiceFileWriterDecorator {

    public ServiceXMLWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Create an element holding one instance element per ontology concept
     * @param doc       doc object
     * @param parent    element to append to
     * @param tagName   name of the new element
     * @param concepts  concepts, or null for none
     */
    private void createInstancesElement(Document doc, Element parent, String tagName, ArrayList<String> concepts) {

        Element elem = doc.createElement(tagName);
        parent.appendChild(elem);

        if (concepts != null) {
            for (String concept : concepts) {
                Element instanceElem = doc.createElement("instance");
                instanceElem.setAttribute("name", concept);
                elem.appendChild(instanceElem);
            }
        }
    }

    /**
     * Gets the string representation of the output XML, without constraints or effects
     * @param services list of services
     * @return Formatted string representation of the XML
     */
    @Override
    public String getString(ArrayList<Service> services) throws ParserConfigurationException, TransformerException {

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        // "services" root element
        Element rootElem = doc.createElement("services");
        doc.appendChild(rootElem);

        for (Service service : services) {
            Element serviceElem = doc.createElement("service");
            serviceElem.setAttribute("name", service.getName());
            rootElem.appendChild(serviceElem);

            createInstancesElement(doc, serviceElem, "inputs", service.getInput());
            createInstancesElement(doc, serviceElem, "outputs", service.getOutput());
        }

        return toXMLString(doc);
    }

    /**
     * Gets the indented string representation of a document
     * @param doc doc object
     * @return Formatted string representation of the XML
     */
    static String toXMLString(Document doc) throws TransformerException {

        // create the transformer, indent the result XML and write it to a string
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));

        return writer.getBuffer().toString();
    }
}
