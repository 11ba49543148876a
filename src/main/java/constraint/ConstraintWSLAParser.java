package constraint;

import java.io.File;
import java.io.FileNotFoundException;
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

public class ConstraintWSLAParser implements ConstraintParser
{
    /**
     * Builds one constraint per Predicate element whose first SLAParameter text names a
     * response-time, throughput or service-constraint parameter; other predicates are skipped.
     */
    private ArrayList<Constraint> ParseExpressions(NodeList nList)
    {
        ArrayList<Constraint> constraints = new ArrayList<Constraint>();

        for (int temp = 0; temp < nList.getLength(); temp++)
        {

            Node nNode = nList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE)
            {

                Element eElement = (Element) nNode;
                NodeList nListParam = eElement.getElementsByTagName("SLAParameter");
                // Only the first SLAParameter descendant is read.
                String serviceName = nListParam.item(0).getTextContent();

                if (serviceName != null && (serviceName.contains("SLAParameterResponsetime") || serviceName.contains("SLAParameterThroughput") || serviceName.contains("SLAParameterServiceConstraint")))
                {
                    String type = eElement.getAttribute("xsi:type");
                    String cType = "";

                    // The later checks win, so a name containing both Throughput and
                    // ServiceConstraint is typed SLAParameterServiceConstraint.
                    cType = serviceName.contains("SLAParameterResponsetime") ? "SLAParameterResponsetime" : cType;
                    cType = serviceName.contains("SLAParameterThroughput") ? "SLAParameterThroughput" : cType;
                    cType = serviceName.contains("SLAParameterServiceConstraint") ? "SLAParameterServiceConstraint" : cType;

                    // Strips the type marker to leave the service name, e.g.
                    // "HotelSLAParameterThroughput" gives service "Hotel" and type
                    // "SLAParameterThroughput".
                    serviceName = serviceName.replace("SLAParameterResponsetime", "").replace("SLAParameterThroughput", "").replace("SLAParameterServiceConstraint", "");

                    String value = eElement.getElementsByTagName("Value").item(0).getTextContent();
                    // The comparison comes from the predicate's xsi:type attribute, which is an
                    // empty string when the attribute is absent.
                    Operator operator = ConstraintParser.parseOperator(type);

                    constraints.add(new Constraint(serviceName, value, cType, operator));
                }

            }
        }

        return constraints;
    }

    public ArrayList<Constraint> parse(String inputFile) throws FileNotFoundException
    {
        ArrayList<Constraint> constraints = new ArrayList<Constraint>();

        File fXmlFile = new File(inputFile);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // keep external entities and DTDs from being resolved
        try
        {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = null;
        try
        {
            dBuilder = dbFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e1)
        {
            e1.printStackTrace();
        }
        Document doc = null;
        try
        {
            doc = dBuilder.parse(fXmlFile);
        }
        catch (SAXException e)
        {
            // Malformed XML yields an empty list rather than an exception, so callers cannot tell
            // it from a file without matching predicates.
            e.printStackTrace();
            return constraints;
        }
        catch (IOException e)
        {
            // Read failures surface as FileNotFoundException without the cause's message.
            throw new FileNotFoundException();
        }

        doc.getDocumentElement().normalize();

        // Matches Predicate elements at any depth, in document order.
        NodeList nListPredicates = doc.getElementsByTagName("Predicate");

        constraints.addAll(ParseExpressions(nListPredicates));

        return constraints;
    }
}
