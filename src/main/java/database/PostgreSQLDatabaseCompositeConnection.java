package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import service.Service;
import service.composite.CompositeService;
import service.composite.GraphNode;
import service.composite.OperatorNode;
import service.composite.ServiceNode;
import service.composite.ServiceNodeGraph;

/*
    This database connection controls a composite database.
    A composite database contains Services in a similar fashion as the basic database,
    but also fully supports composite services as well.
 */
public class PostgreSQLDatabaseCompositeConnection implements DatabaseConnection {

    // PostgreSQL database in which the services are stored.
    PostgreSQLDatabaseConnection basicConnection;

    public PostgreSQLDatabaseCompositeConnection(String filename)  {
        basicConnection = new PostgreSQLDatabaseConnection(filename);
    }

    // Overridden method inherited from DatabaseConnection.
    // Inserts the composite services together with the services referenced by their graph nodes,
    // then the graph nodes and the edges between them.
    @Override
    public void insertServices(ArrayList<Service> services) {
        if (!basicConnection.isConnected()) {
            System.out.println("Connection failed! Cannot insert the Service.");
            return;
        }

        // To insert ALL services from ALL Composite Services:
        ArrayList<Service> nodeServices = new ArrayList<>();
        for (Service service : services) {
            nodeServices.add(service);
            // Every service passed in must be a CompositeService, otherwise this cast throws
            // ClassCastException.
            for (GraphNode node: ((CompositeService)service).getGraph()) {
                // A non-null node service name marks a ServiceNode, which is what makes the cast
                // below hold.
                if (node.getNodeServiceName() != null) {
                    nodeServices.add(((ServiceNode)node).getService());
                }
            }
        }
        // Order matters: services first, then nodes, then edges, because the edges are bound with
        // the node IDs returned by the node insert.
        basicConnection.insertServices(nodeServices);

        // To insert Nodes:
        Map<GraphNode, Integer> nodeIDs = insertGraphNodes(services);

        // to insert link, node_id, and composite
        insertGraphEdges(services, nodeIDs);
    }

    // Given a service, insert the nodes in its graph, IF they don't already exist.
    private Map<GraphNode, Integer> insertGraphNodes(ArrayList<Service> services) {
        // Unlike insertServices, this connects on demand instead of returning early.
        if (!this.basicConnection.isConnected()) {
            this.basicConnection.connect();
        }

        Map<GraphNode, Integer> r = new HashMap<>();

        StringBuilder sql = new StringBuilder();
        // Counts the nodes of all graphs together, not per service, since every graph is written
        // in one statement.
        int graphSize = 0;
        sql.append("with nr as (INSERT INTO dev.graph_node_tbl (node_service_name, graph_service_name, graph_operator) VALUES ");
        String delimiter = "";
        for (Service service : services) {
            for (GraphNode node : ((CompositeService)service).getGraph()) {
                sql.append(delimiter + "(?,?,?)");
                delimiter = ",";
                graphSize++;
            }
        }
        // RETURNING only yields rows that were actually inserted, so rows already present are
        // fetched again by the union below; this way every node gets an ID, whether it is new or
        // existing.
        sql.append("  on conflict(node_service_name, graph_service_name, graph_operator) do nothing returning node_id, node_service_name, graph_service_name, graph_operator) ");
        sql.append("select node_id, node_service_name, graph_service_name, graph_operator from nr union ");
        sql.append("select node_id, node_service_name, graph_service_name, graph_operator from dev.graph_node_tbl ");
        sql.append("where (node_service_name, graph_service_name, graph_operator) in (");
        delimiter = "";
        for (Service service : services) {
            for (GraphNode node : ((CompositeService)service).getGraph()) {
                sql.append(delimiter + "(?,?,?)");
                delimiter = ",";
            }
        }
        sql.append(");");
        PreparedStatement preparedStatement = null;

        try {
            preparedStatement= this.basicConnection.prepareStatement(sql.toString());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        int i = 0;
        for (Service service : services) {
            for (GraphNode node : ((CompositeService)service).getGraph()) {
                try {
                    // The pre-increment makes parameters start at 1; after the loop i equals
                    // graphSize*3.
                    preparedStatement.setString(++i, node.getNodeServiceName());
                    // The statement holds two equal lists of placeholders, one for the VALUES of
                    // the insert and one for the IN filter, so each value is bound twice, at i and
                    // at i+graphSize*3. With 2 nodes, graphSize is 2, and the first node's service
                    // name goes to parameters 1 and 7.
                    preparedStatement.setString(i+graphSize*3, node.getNodeServiceName());
                    preparedStatement.setString(++i, service.getName());
                    preparedStatement.setString(i+graphSize*3, service.getName());
                    preparedStatement.setString(++i, node.getNodeOperatorString());
                    preparedStatement.setString(i+graphSize*3, node.getNodeOperatorString());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Build the IDs to Nodes mapping
        try {
            ResultSet ids = preparedStatement.executeQuery();
            while (ids.next()) {
                int nodeId = ids.getInt(1);
                String nodeServiceName = ids.getString(2);
                String graphServiceName = ids.getString(3);
                String operator = ids.getString(4);

                // The break below only leaves the graph loop; the outer loop goes on, but only the
                // service whose name equals the row's graph name can match.
                for (Service service : services) {
                    String graphServiceName2=service.getName();
                    for (GraphNode node : ((CompositeService)service).getGraph()) {
                        // each row belongs to one node, also where a graph holds an operator twice
                        if(!r.containsKey(node) && Objects.equals(node.getNodeServiceName(), nodeServiceName) &&
                                Objects.equals(graphServiceName,graphServiceName2) &&
                                Objects.equals(operator,node.getNodeOperatorString()) ){
                            r.put(node,nodeId);
                            break;
                        }
                    }
                }
            }
            ids.close();
            preparedStatement.close();
            return r;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return r;
    }

// Insert links from parent IDs to child ID for the i-th graph node
// Note: This CANNOT be inserted when inserting the composite service nodes because the IDs might not exist yet
    private void insertGraphEdges(ArrayList<Service> services, Map<GraphNode, Integer> nodeIDs) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO dev.graph_edge_tbl (from_node_id, to_node_id, graph_service_name) VALUES ");
        String delimiter = "";
        for (Service service : services) {
            for (GraphNode node : ((CompositeService)service).getGraph()) {
                sql.append(delimiter + "(?,?,?)");
                delimiter = ",";
            }
        }
        sql.append("  on conflict(from_node_id, to_node_id, graph_service_name) do nothing;");
        PreparedStatement preparedStatement = null;

        try {
            preparedStatement= this.basicConnection.prepareStatement(sql.toString());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        int i = 0;
        for (Service service : services) {
            for (GraphNode node : ((CompositeService)service).getGraph()) {
                try {
                    // A root node has no parent and gets a NULL from_node_id, which getAllLinks
                    // reads back as 0.
                    Integer test = node.getParent()==null ? null : nodeIDs.get(node.getParent());
                    preparedStatement.setObject(++i, test);

                    // Null here when no returned row matched the node.
                    preparedStatement.setObject(++i,nodeIDs.get(node));

                    preparedStatement.setString(++i, service.getName());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            preparedStatement.execute();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Simply forward this call.
    @Override
    public void insert(String ontology) {
        basicConnection.insert(ontology);
    }

    // Simply forward this call.
    @Override
    public void update(String oldOntology, String newOntology) {
        basicConnection.update(oldOntology, newOntology);
    }

    // Simply forward this call.
    @Override
    public void update(ArrayList<Service> services) {
        basicConnection.update(services);
    }

    // Simply forward this call.
    @Override
    public void deleteOntologyTypes(ArrayList<String> ontologyTypes) {
        basicConnection.deleteOntologyTypes(ontologyTypes);
    }

    // Simply forward this call.
    @Override
    public void deleteServices(ArrayList<Service> services) {
        basicConnection.deleteServices(services);
    }

    // Returns a mapping from service names to services.
    public Map<String, Service> getServiceByName(ArrayList<Service> services) {
        // We do this mapping to facilitate constructing new composite and hierarchical services.
        Map<String, Service> r = new HashMap<>();
        for(Service service : services) {
            // A later service with the same name replaces the earlier one.
            r.put(service.getName(), service);
        }
        return r;
    }

    // Assigned the nodes ArrayList parameter with all of the nodes in the database.
    // Maps each nodeID from the database to the actual GraphNode.
    public void getAllNodes(ArrayList<GraphNode> nodes, Map<GraphNode, Integer> ids, Map<String, Service> serviceByName, ArrayList<String> compositeServices, Map<String,
            ArrayList<GraphNode>> graphNameToNodes) {
        try {
            String selNodesQuery = "select node_id, node_service_name, graph_service_name, graph_operator from dev.graph_node_tbl;";
            // A scrollable result set is needed, because the rows are walked once to count them
            // and then rewound with beforeFirst.
            PreparedStatement prepSvcsSelStmt = this.getConn().prepareStatement(selNodesQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet nodesRS = prepSvcsSelStmt.executeQuery();

            // This pass only serves to detect an empty table before any output map is touched.
            int nodeCount = 0;
            while (nodesRS.next()) {
                nodeCount++;
            }
            if(nodeCount == 0) {
                System.out.println("No nodes exist in the database. Aborting fetch operation.");
                prepSvcsSelStmt.close();
                return;
            }
            nodesRS.beforeFirst();   // move pointer back to the beginning
            while (nodesRS.next()) {
                Integer nodeID = nodesRS.getInt(1);
                String nodeServiceName = nodesRS.getString(2);
                String graphServiceName = nodesRS.getString(3);
                String graphOperator = nodesRS.getString(4);

                // Depending on whether it is a ServiceNode or OperatorNode, we treat differently
                // Also, we add the node to the ids mapping, and the graphName list
                if (nodeServiceName != null) {  // ServiceNode
                    // Parent and children are left null here; recursiveAddChildren links them
                    // later. The service is null if its name is not among the basic services.
                    ServiceNode node = new ServiceNode(serviceByName.get(nodeServiceName), null, null);
                    nodes.add(node);
                    ids.put(node, nodeID);

                    // The list keeps the first-seen order of graph names without duplicates.
                    if (!compositeServices.contains(graphServiceName)){
                        compositeServices.add(graphServiceName);
                    }

                    if(!graphNameToNodes.containsKey(graphServiceName)) {
                        graphNameToNodes.put(graphServiceName, new ArrayList<>());
                    }
                    graphNameToNodes.get(graphServiceName).add(node);
                } else if (graphOperator != null) {  // OperatorNode
                    // Operator nodes are told apart only by their ID, since several can hold the
                    // same operator.
                    OperatorNode node = new OperatorNode(null, null, null);
                    node.setOperator(graphOperator);
                    nodes.add(node);
                    ids.put(node, nodeID);

                    if (!compositeServices.contains(graphServiceName)){
                        compositeServices.add(graphServiceName);
                    }

                    if(!graphNameToNodes.containsKey(graphServiceName)) {
                        graphNameToNodes.put(graphServiceName, new ArrayList<>());
                    }
                    graphNameToNodes.get(graphServiceName).add(node);
                }
            }
            nodesRS.close();
            prepSvcsSelStmt.close();
        } catch (SQLException sqle) {
            System.out.println("SQLException while fetching all services from database: " + sqle.getMessage());
        }
    }

    // Maps each from_node_id from the database to the to_id corresponding to an actual link in that graph.
    // Assumes that all of the nodes have already been inserted.
    public void getAllLinks(ArrayList<GraphNode> nodes, Map<GraphNode, Integer> ids, Map<String, Service> serviceByName, Map<Integer, ArrayList<Integer>> links,
                            ArrayList<GraphNode> rootNodes) {
        if (!this.basicConnection.isConnected()) {
            System.out.println("Connection failed! Cannot insert the service constraint.");
            return;
        }

        try {
            // Inverts ids so link rows can be turned back into nodes; toMap throws
            // IllegalStateException if two nodes share an ID.
            Map<Integer, GraphNode> nodeByID = ids.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));

            String selLinksQuery = "select edge_id, from_node_id, to_node_id, graph_service_name from dev.graph_edge_tbl;";
            PreparedStatement prepLinksSelStmt =
                    this.getConn().prepareStatement(selLinksQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet linkRS = prepLinksSelStmt.executeQuery();

            int linkCount = 0;
            while (linkRS.next()) {
                linkCount++;
            }
            if(linkCount == 0) {
                System.out.println("No links exist in the database. Aborting fetch operation.");
                prepLinksSelStmt.close();
                return;
            }
            linkRS.beforeFirst();   // move pointer back to the beginning
            while (linkRS.next()) {
                Integer edgeID = linkRS.getInt(1);
                // getInt returns 0 for SQL NULL, which is how a missing parent arrives here.
                Integer fromNodeID = linkRS.getInt(2);
                Integer toNodeID = linkRS.getInt(3);
                String graphSvcName = linkRS.getString(4);

                // A missing parent (read as 0) marks the root node of a graph
                if (fromNodeID == 0) {
                    // Adds null if no node was read with this ID.
                    rootNodes.add(nodeByID.get(toNodeID));
                } else {
                    if (links.containsKey(fromNodeID)) {
                        links.get(fromNodeID).add(toNodeID);
                    } else {
                        links.put(fromNodeID, new ArrayList<>());
                        links.get(fromNodeID).add(toNodeID);
                    }
                }
            }
            linkRS.close();
            prepLinksSelStmt.close();
        } catch (SQLException sqle) {
            System.out.println("SQLException while fetching all services from database: " + sqle.getMessage());
        }
    }

    // Recursively add all of the children GraphNodes to the graph
    private void recursiveAddChildren(GraphNode currNode, Map<GraphNode, Integer> ids, Map<Integer, ArrayList<Integer>> links, Map<Integer, GraphNode> nodeByID) {
        // Sets both the child list and the parent pointer on every node reached; the recursion
        // goes as deep as the graph.
        if(links.get(ids.get(currNode)) != null) {
            for (Integer childNodeID : links.get(ids.get(currNode))) {
                GraphNode newNode = nodeByID.get(childNodeID);
                currNode.AddChild(newNode);
                newNode.setParent(currNode);
                recursiveAddChildren(newNode, ids, links, nodeByID);
            }
        }
    }

    // Returns an ArrayList of the composite services.
    // Each composite service gets its graph assembled by recursively adding children nodes to its root node.
    private ArrayList<Service> combineAllNodesAndServices(ArrayList<GraphNode> nodes, Map<GraphNode, Integer> ids, Map<String, Service> serviceByName,
                                                          ArrayList<String> compositeServices, Map<Integer, ArrayList<Integer>> links, Map<String,
                                                          ArrayList<GraphNode>> graphNameToNodes, ArrayList<GraphNode> rootNodes) {
        ArrayList<Service> r = new ArrayList<>();

        // The same inversion as in getAllLinks, built again from the filled ids map.
        Map<Integer, GraphNode> nodeByID = ids.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        // Unroll entries based on the links
        // What we have now is nodes, IDs, links, and serviceByName
        for(String name : compositeServices) {
            GraphNode parentNode = null;
            // Find the root node for that particular composite service - since it won't be assigned in the links to any other
            for(GraphNode node : nodes) {
                // Every name in compositeServices also has an entry here, since getAllNodes fills
                // both at the same time.
                if(graphNameToNodes.get(name).contains(node)) { // make sure the node belongs to the composite service
                    // If a graph has several root nodes, all get their children, but only the last
                    // one becomes the graph's root; with none, the graph is built on null.
                    if(rootNodes.contains(node)) {   // Root node
                        parentNode = node;
                        recursiveAddChildren(node, ids, links, nodeByID);
                    }
                }
            }
            // The service is null when the graph name is not among the basic services.
            r.add(new CompositeService(serviceByName.get(name), new ServiceNodeGraph(parentNode)));
        }
        return r;
    }

    // Overridden method inherited from DatabaseConnection.
    // Returns the composite services in the database, each with its graph of nodes.
    @Override
    public ArrayList<Service> getAllServices() {
        if (!this.basicConnection.isConnected()) {
            System.out.println("Connection failed! Cannot fetch services from database.");
            // Returns null rather than an empty list when there is no connection.
            return null;
        }

        // The basic services serve only for the name lookup; the result holds only the composite
        // services.
        ArrayList<Service> allServices = basicConnection.getAllServices();
        ArrayList<Service> r = new ArrayList<>();

        // Holds all GraphNodes read from the database
        ArrayList<GraphNode> nodes = new ArrayList<>();

        // You need the IDs here to go up to the AdjacencyList mapping
        Map<GraphNode,Integer> ids = new HashMap<>();
        Map<Integer, ArrayList<Integer>> links = new HashMap<>();

        // Create a map of all the services by their name for easy access
        Map<String, Service> serviceByName = this.getServiceByName(allServices);

        ArrayList<String> compositeServices = new ArrayList<>();
        Map<String, ArrayList<GraphNode>> graphNameToNodes = new HashMap<>();
        ArrayList<GraphNode> rootNodes = new ArrayList<>();

        // Get all the nodes and store details
        getAllNodes(nodes, ids, serviceByName, compositeServices, graphNameToNodes);

        // Get the links between the graph nodes
        getAllLinks(nodes, ids, serviceByName, links, rootNodes);

        // Now we need to combine all of the nodes, services into a Service ArrayList
        r.addAll(combineAllNodesAndServices(nodes, ids, serviceByName, compositeServices, links, graphNameToNodes, rootNodes));

        return r;
    }

    // Simply forward this call.
    @Override
    public Service searchServices(String name) {
        return basicConnection.searchServices(name);
    }

    // Simply forward this call.
    @Override
    public void disconnect() {
        basicConnection.disconnect();
    }

    // Simply forward this call.
    @Override
    public void connect() {
        basicConnection.connect();
    }

    // Simply forward this call.
    @Override
    public void insertInput(ArrayList<String> input) {
        basicConnection.insertInput(input);
    }

    // Simply forward this call.
    @Override
    public void insertOutput(ArrayList<String> output) {
        basicConnection.insertOutput(output);
    }

    // Simply forward this call.
    @Override
    public void deleteInputs(ArrayList<String> inputs) {
        basicConnection.deleteInputs(inputs);
    }

    // Simply forward this call.
    @Override
    public void deleteOutputs(ArrayList<String> outputs) {
        basicConnection.deleteOutputs(outputs);
    }

    // Simply forward this call.
    @Override
    public void deleteServiceInput(Service service, String input) {
        basicConnection.deleteServiceInput(service, input);
    }

    // Simply forward this call.
    @Override
    public void deleteServiceOutput(Service service, String output) {
        basicConnection.deleteServiceOutput(service, output);
    }

    // Simply forward this call.
    @Override
    public boolean isConnected() {
        return basicConnection.isConnected();
    }

    // Simply forward this call.
    @Override
    public Connection getConn() {
        return basicConnection.getConn();
    }
}
