package service.writer;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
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
import service.composite.CompositeService;
import service.composite.GraphNode;

/**
 * Decorator that writes one CompositeService's graph as a BPEL process document.
 */
public class ServiceBPELWriter extends ServiceFileWriterDecorator {


    public ServiceBPELWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Gets the BPEL representation of the service graph data
     *
     * @param services List of services
     * @return String The string representation of the BPEL process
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
            // Callers get null rather than an empty string when no builder can be created.
            return null;
        }

        Document doc = docBldr.newDocument();

        // Create the root element (process tag) from the first service only
        Iterator<Service> iterator = services.iterator();
        // Only the first service is written and the rest of the list is ignored. With an empty
        // list the document has no root element. The first service must be a CompositeService or
        // the cast throws.
        if (iterator.hasNext()) {
            Service service = iterator.next();
            Element processElem = doc.createElement("bpel:process");
            // A null name becomes an empty name attribute instead of failing.
            processElem.setAttribute("name", service.getName() == null ? "" : service.getName());
            doc.appendChild(processElem);

            // This process elem is the first parent, all the other parts of the graph are appended below it
            writeRecursive(processElem, ((CompositeService) service).getGraph().getRoot(), doc);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        DOMSource domSource = new DOMSource(doc);

        try {
            // create the transformer, indent the result XML and write it to a string
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(domSource, new StreamResult(writer));
            result = writer.getBuffer().toString();

        } catch (TransformerException te) {
            System.out.println("Exception occurred while writing to XML file: " + te.getMessage());
        }


        return result;
    }


    /**
     * Recursive method to more easily parse the graph structure
     *
     * @param elem      parent element to append to
     * @param graphNode current node of the graph
     * @param doc       doc object
     */
    private void writeRecursive(Element elem, GraphNode graphNode, Document doc) {

        // Get the child nodes and recursively call with each of them
        ArrayList<GraphNode> nodeList = graphNode.getChildren();

        // getBPELElem builds this node's element under the parent. The returned element becomes
        // the parent of every child, so the nesting mirrors the graph.
        Element newElem = graphNode.getBPELElem(doc, elem);

        // Depth-first, with children in list order. Nothing tracks visited nodes, so a node
        // reached twice is written twice and a cycle never ends.
        for (GraphNode currentNode : nodeList) {
            writeRecursive(newElem, currentNode, doc);
        }
    }

    /**
     * Writes the BPEL process to a file
     *
     * @param services List of services
     */
    @Override
    public void write(ArrayList<Service> services) {

        // The parent's write already writes this file once, and the lines below write it again
        // with a new getString result.
        super.write(services);

        String xmlStr = getString(services);


        // Write the content into xml file
        try {
            Files.write(Paths.get(this.getLocation()), xmlStr.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }
}
