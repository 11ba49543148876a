/*
 * Reads constraints from an XML file in which each instance element holds servicename,
 * literalvalue, type and operator children, each carrying its value in a name attribute. parse
 * configures a DOM builder that does not fetch external entities or DTDs, loads the file, and
 * hands each instance element to parseConstraintNode. Instances that cannot form a full Constraint
 * are skipped. parse returns null when the builder cannot be created or the file cannot be read or
 * parsed, and a list otherwise.
 */
package constraint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConstraintXMLParser implements ConstraintParser
{
    public ConstraintXMLParser()
    {
    }

    @Override
    public ArrayList<Constraint> parse(String fileName)
    {
        ArrayList<Constraint> constraints = new ArrayList<>();

        File inputXMLFile = new File(fileName);

        // get a document builder
        DocumentBuilderFactory docBldrFactory = DocumentBuilderFactory.newInstance();
        // keep external entities and DTDs from being resolved
        try
        {
            // If a parser rejects one of these features, the exception is printed and setup
            // continues with the features that were accepted.
            docBldrFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBldrFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBldrFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        // Entity references are kept as nodes rather than replaced by their text.
        docBldrFactory.setExpandEntityReferences(false);
        DocumentBuilder docBldr = null;
        try
        {
            docBldr = docBldrFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            System.out.println("Exception occurred while creating document builder: " + pce.getMessage());
            // Callers must tell this null apart from an empty list: an empty list means the file
            // parsed but yielded no valid instances.
            return null;
        }

        // create a new document using the document builder
        Document doc = null;
        try
        {
            doc = docBldr.parse(inputXMLFile);
        }
        catch (SAXException saxe)
        {
            System.out.println("Exception occurred while creating document: " + saxe.getMessage());
            return null;
        }
        catch (IOException ioe)
        {
            System.out.println("Exception occurred while creating document: " + ioe.getMessage());
            return null;
        }

        // normalize merges adjacent text nodes so the tree has a consistent shape before it is
        // searched.
        doc.getDocumentElement().normalize();

        // The tag search covers every depth, so instance elements nested anywhere in the document
        // are collected in document order.
        NodeList constraintList = doc.getElementsByTagName("instance");

        for (int i = 0; i < constraintList.getLength(); i++)
        {
            Node constraintNode = constraintList.item(i);
            Constraint constraint = parseConstraintNode(constraintNode);
            if (constraint != null)
            {
                constraints.add(constraint);
            }
        }

        return constraints;
    }

    /**
     * Returns a Constraint only when the node is an element and all four parts were read, and null
     * otherwise.
     */
    public Constraint parseConstraintNode(Node constraintNode)
    {
        Constraint constraint = null;

        if (constraintNode.getNodeType() == Node.ELEMENT_NODE)
        {
            Element constraintElem = (Element) constraintNode;

            String constSvcName = null;
            Object constLiteral = null;
            String constType = null;
            Operator constOperator = null;

            // get service name node
            Node constSvcNameNode = constraintElem.getElementsByTagName("servicename").item(0);
            // item(0) takes the first matching descendant at any depth. When no such child exists,
            // item returns null and this call throws NullPointerException.
            if (constSvcNameNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element constSvcNameElem = (Element) constSvcNameNode;
                constSvcName = constSvcNameElem.getAttribute("name");
            }

            // get literal value node
            Node constLiteralNode = constraintElem.getElementsByTagName("literalvalue").item(0);
            if (constLiteralNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element constLiteralElem = (Element) constLiteralNode;
                // The literal keeps its attribute text as a String and is not converted to a
                // number.
                constLiteral = constLiteralElem.getAttribute("name");
            }

            // get constraint type node
            Node constTypeNode = constraintElem.getElementsByTagName("type").item(0);
            if (constTypeNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element constTypeElem = (Element) constTypeNode;
                constType = constTypeElem.getAttribute("name");
            }

            // get operator node
            Node constOperatorNode = constraintElem.getElementsByTagName("operator").item(0);
            if (constOperatorNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element constOperatorElem = (Element) constOperatorNode;
                // The operator text goes through ConstraintParser.parseOperator, so values such as
                // "<=" or "less or equal to" are accepted.
                constOperator = ConstraintParser.parseOperator(constOperatorElem.getAttribute("name"));
            }

            // Because an unrecognised operator becomes null, a bad operator name drops the whole
            // instance.
            if (constSvcName != null && constLiteral != null && constType != null && constOperator != null)
            {
                constraint = new Constraint(constSvcName, constLiteral, constType, constOperator);
            }
        }

        return constraint;
    }

}
