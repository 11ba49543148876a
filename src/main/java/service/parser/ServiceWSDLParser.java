package service.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import service.BasicService;
import service.Service;

public class ServiceWSDLParser extends ServiceFileParserDecorator {

    public ServiceWSDLParser(ServiceParser serviceParser) {

        super(serviceParser);
    }

    /**
     * Gets the list of parsed services
     * @return  List<Service>  List of services
     */
    @Override
    public ArrayList<Service> parse() {

        ArrayList<Service> result = new ArrayList<>();
        result.addAll(super.parse());

        File fXmlFile = new File(this.getLocation());
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = null;

        Document doc = null;

        try {
            // do not resolve external entities or external DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            dBuilder = dbFactory.newDocumentBuilder();

            doc = dBuilder.parse(fXmlFile);

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        doc.getDocumentElement().normalize();

        // get the services
        ArrayList<Service> serviceList = getInitialServices(doc);
        result.addAll(serviceList);

        // get the inputs and outputs from the WSDL
        HashMap<String, ArrayList<String>> serviceInputs = new HashMap<>();
        HashMap<String, ArrayList<String>> serviceOutputs = new HashMap<>();
        getInputsAndOutputs(doc, serviceInputs, serviceOutputs);

        // add the inputs and outputs to the services
        for (Service service: serviceList) {

            ArrayList<String> tmpServiceInputs = new ArrayList<>();
            ArrayList<String> tmpServiceOutputs = new ArrayList<>();

            for (String input: serviceInputs.getOrDefault(service.getName(), new ArrayList<>())) {
                tmpServiceInputs.add(input);
            }

            service.setInput(tmpServiceInputs);

            for (String output: serviceOutputs.getOrDefault(service.getName(), new ArrayList<>())) {
                tmpServiceOutputs.add(output);
            }

            service.setOutput(tmpServiceOutputs);
        }

        return result;
    }

    /**
     * Gets the input and output concepts for each service
     * @param doc               Doc element
     * @param serviceInputs     Hashmap to place inputs in
     * @param serviceOutputs    Hashmap to place outputs in
     */
    private void getInputsAndOutputs(Document doc, HashMap<String, ArrayList<String>> serviceInputs,
                                    HashMap<String, ArrayList<String>> serviceOutputs) {
        // get the input and output messages
        HashMap<String, String> inputMessages = new HashMap<>();
        HashMap<String, String> outputMessages = new HashMap<>();
        getMessages(inputMessages, outputMessages, doc);

        // for each message found up above get all the parts of the message
        HashMap<String, String> inputparts = new HashMap<>();
        HashMap<String, String> outputparts = new HashMap<>();
        getAllParts(inputparts, outputparts, inputMessages, outputMessages, doc);

        // for each service get the inputs or outputs from the parts
        getInputsOrOutputs(serviceInputs, serviceOutputs, inputparts, outputparts, doc);
    }


    /**
     * Get each service's input and output concepts from the WSDL file
     * @param inputs        Hashmap to place inputs in
     * @param outputs       Hashmap to place outputs in
     * @param inputparts    Input parts that were parsed earlier
     * @param outputparts   Output parts that were parsed earlier
     * @param doc           Doc element
     */
    private void getInputsOrOutputs(HashMap<String, ArrayList<String>> inputs,
                                    HashMap<String, ArrayList<String>> outputs,
                                    HashMap<String, String> inputparts,
                                    HashMap<String, String> outputparts, Document doc) {

        // Gets semantic extension tag as most all the information is contained in here
        NodeList nList = doc.getElementsByTagName("mece:semExt");

        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                String id = eElement.getAttribute("id");

                String serviceName = null;
                Boolean input = false;

                // if id contains in input parts
                if (inputparts.containsKey(id)) {
                    input = true;
                    serviceName = inputparts.get(id);
                }
                // if id is contained in output parts
                else if (outputparts.containsKey(id)) {
                    serviceName = outputparts.get(id);
                }

                if (serviceName != null) {

                    // The ontology reference contains the name of the concept after the '#'
                    NodeList nListOnt = eElement.getElementsByTagName("mece:ontologyRef");
                    Node ontologyNode = nListOnt.item(0);
                    Element ontologyElement = (Element) ontologyNode;

                    if (ontologyElement.hasChildNodes()) {
                        String ontologyString = ontologyElement.getFirstChild().getNodeValue();
                        if (ontologyString.contains("#"))
                            ontologyString = ontologyString.substring(ontologyString.indexOf("#") + 1);

                        if (input) {
                            if (!inputs.containsKey(serviceName))
                                inputs.put(serviceName, new ArrayList<>());
                            inputs.get(serviceName).add(ontologyString);
                        }
                        else {
                            if (!outputs.containsKey(serviceName))
                                outputs.put(serviceName, new ArrayList<>());
                            outputs.get(serviceName).add(ontologyString);
                        }
                    }
                }
            }
        }
    }


    /**
     * Gets all messages from portTypes
     * @param inputMessages     input messages from port types
     * @param outputMessages    output messages from port types
     * @param doc               doc element
     */
    private void getMessages(HashMap<String, String> inputMessages, HashMap<String, String> outputMessages,
                                    Document doc) {

        NodeList nList = doc.getElementsByTagName("portType");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);

            // The port types contain the input and output messages and also are named by the service
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                // get the name of the service that this is a port type for
                String name = eElement.getAttribute("name");
                name = name.substring(0, name.length() - "PortType".length());

                // get the input nodes
                NodeList inputs = eElement.getElementsByTagName("input");
                Node inputNode = inputs.item(0);
                Element iElement = (Element) inputNode;

                // get the output nodes
                NodeList outputs = eElement.getElementsByTagName("output");
                Node outputNode = outputs.item(0);
                Element oElement = (Element) outputNode;

                String imessage = iElement.getAttribute("message").substring("service:".length());
                String omessage = oElement.getAttribute("message").substring("service:".length());

                inputMessages.put(imessage, name);
                outputMessages.put(omessage, name);
            }
        }
    }


    /**
     * Gets all parts from messages
     * @param inputparts        input parts retrieved from messages
     * @param outputparts       output parts retrieved from messages
     * @param inputMessages     input messages
     * @param outputMessages    output messages
     * @param doc               doc element
     */
    private void getAllParts(HashMap<String, String> inputparts, HashMap<String, String> outputparts,
                                    HashMap<String, String> inputMessages,
                                    HashMap<String, String> outputMessages, Document doc) {

        NodeList nListElem = doc.getElementsByTagName("message");
        for (int temp = 0; temp < nListElem.getLength(); temp++) {
            Node nNode = nListElem.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                String message = eElement.getAttribute("name");

                String serviceName = null;
                Boolean input = false;

                // check if contains in input messages
                if (inputMessages.containsKey(message)) {
                    input = true;
                    serviceName = inputMessages.get(message);
                }
                // else check if contains in outputMessages
                else if (outputMessages.containsKey(message)) {
                    serviceName = outputMessages.get(message);
                }

                if (serviceName != null) {

                    // get all parts from a message
                    getParts(input ? inputparts : outputparts, eElement, serviceName);
                }
            }
        }
    }

    /**
     * Finds all parts from a message element
     * @param parts         list of found parts
     * @param e             message element
     * @param serviceName   name of the service
     */
    private void getParts(HashMap<String, String> parts, Element e, String serviceName) {

        NodeList nListElem = e.getElementsByTagName("part");
        for (int temp = 0; temp < nListElem.getLength(); temp++) {
            Node nNode = nListElem.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                String element = eElement.getAttribute("element").substring("service:".length());
                parts.put(element, serviceName);
            }
        }
    }

    /**
     * Get initial list of services from WSDL file
     * @param doc doc element
     * @return ArrayList<Service>   List of services
     */
    private ArrayList<Service> getInitialServices(Document doc) {
        ArrayList<Service> result = new ArrayList<>();

        // get all of the services
        NodeList nList = doc.getElementsByTagName("service");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                // creates a service object by getting the name from the XML tag
                String name = eElement.getAttribute("name");
                name = name.substring(0, name.length() - "Service".length());
                Service service = new BasicService(name, null, null);

                // add service to the list of services being returned
                result.add(service);
            }
        }

        return result;
    }
}
