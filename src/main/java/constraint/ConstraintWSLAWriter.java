/*
 * Writes constraints as an XML document with an SLA root and one Obligations element, which holds
 * one ServiceLevelObjective per constraint. write builds the DOM, calls createConstraintElement
 * for each constraint, then serialises the tree to the file with indentation. A builder failure
 * returns before any file is touched. Failures during serialisation are only printed, so the
 * caller gets no sign that the file is missing or partly written.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConstraintWSLAWriter implements ConstraintWriter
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

        // The namespace declarations are set as plain attributes on a document built without
        // namespace awareness, so they appear in the output as literal xmlns attributes.
        Element rootElem = doc.createElement("SLA");
        rootElem.setAttribute("xmlns", "http://www.ibm.com/wsla");
        rootElem.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        rootElem.setAttribute("name", "WSC Service SLA");
        doc.appendChild(rootElem);

        Element obElem = doc.createElement("Obligations");
        rootElem.appendChild(obElem);

        // Objectives are written in list order, and a null list throws NullPointerException.
        for (Constraint constraint : constraints)
        {
            createConstraintElement(doc, obElem, constraint);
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
            // This output property uses the Xalan-style indent-amount key to ask for four-space
            // indentation.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(domSource, domDestination);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends ServiceLevelObjective → Expression → Predicate → SLAParameter and Value under the
     * given parent element.
     */
    public void createConstraintElement(Document doc, Element rootElem, Constraint constraint)
    {
        Element servLevObjElem = doc.createElement("ServiceLevelObjective");
        // Type and service name are joined with no separator, so a type of "Cost" and a service of
        // "Pay" give "ServiceLevelObjectiveCostPay".
        servLevObjElem.setAttribute("name", "ServiceLevelObjective" + constraint.getType() + constraint.getServiceName());
        rootElem.appendChild(servLevObjElem);

        Element expr = doc.createElement("Expression");
        servLevObjElem.appendChild(expr);

        Element pred = doc.createElement("Predicate");
        // The operator's WSLA name goes into the xsi:type attribute of the Predicate.
        pred.setAttribute("xsi:type", ConstraintWriter.getOperatorWSLAString(constraint.getOperator()));
        expr.appendChild(pred);

        Element param = doc.createElement("SLAParameter");
        // The parameter text reuses the same type-plus-service-name join as the objective name.
        param.setTextContent(constraint.getType() + constraint.getServiceName());
        pred.appendChild(param);

        Element val = doc.createElement("Value");
        // A null literal throws NullPointerException here.
        val.setTextContent(constraint.getLiteralValue().toString());
        pred.appendChild(val);
    }
}
