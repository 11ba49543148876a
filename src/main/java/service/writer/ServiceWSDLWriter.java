package service.writer;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import service.Service;

public class ServiceWSDLWriter extends ServiceFileWriterDecorator {

    public ServiceWSDLWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Gets the WSDL representation of the services, in the shape that ServiceWSDLParser reads
     * @param services list of services
     * @return String representation of the WSDL file
     */
    @Override
    public String getString(ArrayList<Service> services) throws ParserConfigurationException, TransformerException {

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element rootElem = doc.createElement("definitions");
        rootElem.setAttribute("xmlns", "http://schemas.xmlsoap.org/wsdl/");
        rootElem.setAttribute("xmlns:service", "urn:services");
        rootElem.setAttribute("xmlns:mece", "urn:mece");
        doc.appendChild(rootElem);

        // the semantic extensions give the concept of every part
        Element semExtensionElem = doc.createElement("mece:semExtension");
        int partCount = 0;

        for (Service service : services) {
            String name = service.getName();
            partCount = createMessageElement(doc, rootElem, semExtensionElem, name + "Request", service.getInput(), partCount);
            partCount = createMessageElement(doc, rootElem, semExtensionElem, name + "Response", service.getOutput(), partCount);

            Element portTypeElem = doc.createElement("portType");
            portTypeElem.setAttribute("name", name + "PortType");
            rootElem.appendChild(portTypeElem);

            Element operationElem = doc.createElement("operation");
            operationElem.setAttribute("name", name + "Operation");
            portTypeElem.appendChild(operationElem);

            Element inputElem = doc.createElement("input");
            inputElem.setAttribute("message", "service:" + name + "Request");
            operationElem.appendChild(inputElem);

            Element outputElem = doc.createElement("output");
            outputElem.setAttribute("message", "service:" + name + "Response");
            operationElem.appendChild(outputElem);

            Element serviceElem = doc.createElement("service");
            serviceElem.setAttribute("name", name + "Service");
            rootElem.appendChild(serviceElem);
        }
        rootElem.appendChild(semExtensionElem);

        return ServiceXMLWriter.toXMLString(doc);
    }

    /**
     * Creates a message with one part per concept, and the semantic extension of each part
     * @param doc               doc object
     * @param rootElem          root element
     * @param semExtensionElem  element holding the semantic extensions
     * @param messageName       name of the message
     * @param concepts          concepts of the parts, or null for none
     * @param partCount         number of parts written so far, which keeps part ids unique
     * @return the number of parts written
     */
    private int createMessageElement(Document doc, Element rootElem, Element semExtensionElem, String messageName,
                                     ArrayList<String> concepts, int partCount) {

        Element messageElem = doc.createElement("message");
        messageElem.setAttribute("name", messageName);
        rootElem.appendChild(messageElem);

        if (concepts != null) {
            for (String concept : concepts) {
                String id = "part" + partCount++;

                Element partElem = doc.createElement("part");
                partElem.setAttribute("name", id);
                partElem.setAttribute("element", "service:" + id);
                messageElem.appendChild(partElem);

                Element semExtElem = doc.createElement("mece:semExt");
                semExtElem.setAttribute("id", id);
                semExtensionElem.appendChild(semExtElem);

                Element ontologyRefElem = doc.createElement("mece:ontologyRef");
                ontologyRefElem.setTextContent("taxonomy.xml#" + concept);
                semExtElem.appendChild(ontologyRefElem);
            }
        }
        return partCount;
    }
}
