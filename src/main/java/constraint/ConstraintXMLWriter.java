/*
 * Writes constraints to an XML file in the layout that ConstraintXMLParser reads: a constraints
 * root holding one instance element per constraint. write builds the DOM, calls
 * createConstraintElement for each constraint, and serialises the tree with four-space
 * indentation. A builder failure returns without writing, and failures during serialisation are
 * only printed.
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

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConstraintXMLWriter implements ConstraintWriter
{

    @Override
    public void write(String fileName, ArrayList<Constraint> constraints)
    {
        // get a document builder
        DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBldr = null;
        try
        {
            docBldr = docBldrFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            System.out.println("Exception occurred while creating document builder: " + pce.getMessage());
            return;
        }

        // create a new document using the document builder
        Document doc = docBldr.newDocument();

        Element rootElem = doc.createElement("constraints");
        doc.appendChild(rootElem);

        // Instances keep list order, and a null list throws NullPointerException.
        for (Constraint constraint : constraints)
        {
            createConstraintElement(doc, rootElem, constraint);
        }

        // write the DOM to an xml file using Transformer
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        DOMSource domSource = new DOMSource(doc);
        StreamResult domDestination = new StreamResult(new File(fileName));

        try
        {
            Transformer transformer = transformerFactory.newTransformer();
            // provide transformer with properties for formatting
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(domSource, domDestination);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds one instance with servicename, literalvalue, type and operator children in that order.
     * Each child stores its value in a name attribute, which matches what parseConstraintNode
     * looks up.
     */
    public void createConstraintElement(Document doc, Element rootElem, Constraint constraint)
    {
        Element constInstanceElem = doc.createElement("instance");
        rootElem.appendChild(constInstanceElem);

        Element constSvcNameElem = doc.createElement("servicename");
        constInstanceElem.appendChild(constSvcNameElem);

        Attr constSvcNameAttr = doc.createAttribute("name");
        constSvcNameAttr.setValue(constraint.getServiceName());
        constSvcNameElem.setAttributeNode(constSvcNameAttr);

        Element constLiteralElem = doc.createElement("literalvalue");
        constInstanceElem.appendChild(constLiteralElem);

        Attr constLiteralAttr = doc.createAttribute("name");
        // The literal is written through toString, so any object is turned into text, and a null
        // literal throws NullPointerException.
        constLiteralAttr.setValue(constraint.getLiteralValue().toString());
        constLiteralElem.setAttributeNode(constLiteralAttr);

        Element constTypeElem = doc.createElement("type");
        constInstanceElem.appendChild(constTypeElem);

        Attr constTypeAttr = doc.createAttribute("name");
        constTypeAttr.setValue(constraint.getType());
        constTypeElem.setAttributeNode(constTypeAttr);

        Element constOperatorElem = doc.createElement("operator");
        constInstanceElem.appendChild(constOperatorElem);

        Attr constOperatorAttr = doc.createAttribute("name");
        // The operator text comes from ConstraintWriter.getOperatorString, the same conversion the
        // JSON writer uses.
        constOperatorAttr.setValue(ConstraintWriter.getOperatorString(constraint.getOperator()));
        constOperatorElem.setAttributeNode(constOperatorAttr);
    }
}
