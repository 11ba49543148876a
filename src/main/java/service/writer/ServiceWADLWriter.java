/*
 * Builds a WADL document from services and returns it as indented XML text. getString creates an
 * application root with a single resources element. For each service, it adds a resource whose
 * path and GET method id are the service name. createParamElements turns the inputs into request
 * params and the outputs into params under an application/xml representation.
 * ServiceXMLWriter.toXMLString produces the final text.
 */
package service.writer;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public class ServiceWADLWriter extends ServiceFileWriterDecorator {

    public ServiceWADLWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Gets the WADL representation of the services: one resource with one method per service
     * @param services list of services
     * @return String representation of the WADL file
     */
    @Override
    public String getString(ArrayList<Service> services) throws ParserConfigurationException, TransformerException {

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element rootElem = doc.createElement("application");
        rootElem.setAttribute("xmlns", "http://wadl.dev.java.net/2009/02");
        doc.appendChild(rootElem);

        Element resourcesElem = doc.createElement("resources");
        rootElem.appendChild(resourcesElem);

        for (Service service : services) {
            Element resourceElem = doc.createElement("resource");
            resourceElem.setAttribute("path", service.getName());
            resourcesElem.appendChild(resourceElem);

            Element methodElem = doc.createElement("method");
            methodElem.setAttribute("name", "GET");
            // The id lets ServiceWADLParser name the service directly; without it that parser
            // joins the resource path and the method name.
            methodElem.setAttribute("id", service.getName());
            resourceElem.appendChild(methodElem);

            Element requestElem = doc.createElement("request");
            methodElem.appendChild(requestElem);
            createParamElements(doc, requestElem, service.getInput());

            Element responseElem = doc.createElement("response");
            methodElem.appendChild(responseElem);
            // Output params sit one level deeper, inside representation; the WADL parser still
            // finds them, because it searches all descendants of response.
            Element representationElem = doc.createElement("representation");
            representationElem.setAttribute("mediaType", "application/xml");
            responseElem.appendChild(representationElem);
            createParamElements(doc, representationElem, service.getOutput());
        }

        return ServiceXMLWriter.toXMLString(doc);
    }

    /**
     * Appends one param element per concept
     * @param doc       doc object
     * @param parent    element to append to
     * @param concepts  concepts, or null for none
     */
    private void createParamElements(Document doc, Element parent, ArrayList<String> concepts) {

        // Null concepts leave the parent empty, so a service with no inputs still gets an empty
        // request element.
        if (concepts != null) {
            for (String concept : concepts) {
                Element paramElem = doc.createElement("param");
                paramElem.setAttribute("name", concept);
                parent.appendChild(paramElem);
            }
        }
    }
}
