/*
 * Turns constrained services into an indented XML document and writes it to the decorator's file
 * location. write first runs the inherited write, then calls getString. getString builds a
 * services root, adds one service element per list entry through createServiceElement, and
 * transforms the DOM tree into text, which write stores as UTF-8 bytes. Constraint children are
 * produced by ConstraintXMLWriter, so their layout follows that class.
 */
package service.writer;

import constraint.Constraint;
import constraint.ConstraintXMLWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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

import service.ConstrainedService;
import service.Service;

public class ConstrainedServiceXMLWriter extends ServiceFileWriterDecorator {

    public ConstrainedServiceXMLWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Writes the constrained service to XML file
     * @param services     List of Services
     */
    @Override
    public void write(ArrayList<Service> services) {

        super.write(services);

        String xmlStr = getString(services);

        try {
            // Files.write with no open options creates the file or truncates an existing one, so
            // the file holds only this document; an IOException is printed and not rethrown, so
            // the caller gets no signal of failure.
            Files.write(Paths.get(this.getLocation()), xmlStr.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
   }

    /**
     * Create service element
     * @param doc    doc object
     * @param rootElem  root element
     * @param service   service
     */
    private void createServiceElement(Document doc, Element rootElem, Service service) {

        // service elem
        Element serviceElem = doc.createElement ("service");
        // Inputs and outputs elements are always added, even for a null or empty list; e.g. a
        // service named A with inputs [x] and null outputs gives <service
        // name="A"><inputs><instance name="x"/></inputs><outputs/>.
        rootElem.appendChild(serviceElem);
        Attr serviceAttr = doc.createAttribute( "name");
        serviceAttr.setValue(service.getName());
        serviceElem.setAttributeNode(serviceAttr);

        // input elem
        Element inputElem = doc.createElement ("inputs");
        serviceElem.appendChild(inputElem);

        if (service.getInput() != null) {
            for (String input : service.getInput()) {

                Element inpInstanceElem = doc.createElement("instance");
                inputElem.appendChild(inpInstanceElem);
                Attr inpInstanceAttr = doc.createAttribute("name");
                inpInstanceAttr.setValue(input);
                inpInstanceElem.setAttributeNode(inpInstanceAttr);
            }
        }

        // output services
        Element outputElem = doc.createElement ("outputs");
        serviceElem.appendChild(outputElem);

        if (service.getOutput() != null) {
            for (String output : service.getOutput()) {

                Element outpInstanceElem = doc.createElement("instance");
                outputElem.appendChild(outpInstanceElem);
                Attr outpInstanceAttr = doc.createAttribute("name");
                outpInstanceAttr.setValue(output);
                outpInstanceElem.setAttributeNode(outpInstanceAttr);
            }
        }

        // constraints
        List<Constraint> constraints = ((ConstrainedService) service).getConstraints();
        // The cast above requires every service in the list to be a ConstrainedService, otherwise
        // a ClassCastException stops the whole document. Unlike inputs and outputs, a null
        // constraint list omits the constraints element entirely, while an empty list still yields
        // an empty one.
        if (constraints != null) {

            Element constraintElem = doc.createElement("constraints");
            serviceElem.appendChild(constraintElem);

            // One ConstraintXMLWriter serves all constraints of this service; each call appends
            // its element under constraintElem in list order.
            ConstraintXMLWriter constXMLWriter = new ConstraintXMLWriter();

            for (Constraint constraint : constraints) {
                constXMLWriter.createConstraintElement(doc, constraintElem, constraint);
            }
        }

        // effects
        List<String> effects = ((ConstrainedService) service).getEffects();
        // Effects follow the same rule as constraints: null leaves out the effects element, and
        // each effect name becomes an instance child in list order.
        if (effects != null) {

            Element effectElem = doc.createElement("effects");
            serviceElem.appendChild(effectElem);

            for (String effect : effects) {
                Element effInstanceElem = doc.createElement("instance");
                effectElem.appendChild(effInstanceElem);
                Attr effInstanceAttr = doc.createAttribute("name");
                effInstanceAttr.setValue(effect);
                effInstanceElem.setAttributeNode(effInstanceAttr);
            }
        }
    }

    /**
     * Gets the string representation of the output XML
     * @param services list of services
     * @return Formatted string representation of the XML
     */
    @Override
    public String getString(ArrayList<Service> services) {

        String result = "";

        DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBldr = null;// Create a DOM tree
        try {
            docBldr = docBldrFactory.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            System.out.println("Exception occurred while creating document builder: " + pce.getMessage());
            // This failure returns null, whereas a transformer failure below returns an empty
            // string, so callers see two different results for the two failures.
            return null;
        }

        Document doc = docBldr.newDocument();

        // "services" root element
        Element rootElem = doc.createElement("services");
        doc.appendChild(rootElem);

        // Services are appended in list order, so the output keeps the caller's ordering; an empty
        // list gives only an empty services root.
        for (Service service : services) {
            createServiceElement(doc, rootElem, service);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        DOMSource domSource = new DOMSource(doc);

        try {
            // create the transformer, indent the result XML and write it to a string
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT alone does not fix the indent width; this extension key, read by the JDK's
            // default transformer, sets it to four spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(domSource, new StreamResult(writer));
            result = writer.getBuffer().toString();

        } catch (TransformerException te) {
            // On a transform failure the message is printed and result keeps its initial empty
            // string, which is what the method then returns.
            System.out.println("Exception occurred while writing to XML file: " + te.getMessage());
        }

        return result;
    }
}
