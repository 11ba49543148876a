/*
 * Contract for a store of services, literal values, and service inputs and outputs, with calls to
 * add, update, delete and look up each of them. It also covers opening and closing the connection
 * and querying its state.
 */
package database;

import java.sql.Connection;
import java.util.ArrayList;

import service.Service;

public interface DatabaseConnection {

	public void insertServices(ArrayList<Service> services);
	public void insert(String literalValue);
	public void update(String oldLiteralValue, String newLiteralValue);
	public void update(ArrayList<Service> services);
	public void deleteOntologyTypes(ArrayList<String> ontologyTypes);
	public void deleteServices(ArrayList<Service> services);
	public ArrayList<Service> getAllServices();
	public Service searchServices(String name);
	public void insertInput(ArrayList<String> inputs);
	public void insertOutput(ArrayList<String> outputs);
	public void deleteInputs(ArrayList<String> inputs);
	public void deleteOutputs(ArrayList<String> outputs);
	public void deleteServiceInput(Service service, String input);
	public void deleteServiceOutput(Service service, String output);
	public void disconnect();
	public void connect();
	public boolean isConnected();
	/**
	 * Exposes the underlying java.sql.Connection, so callers can run statements this interface
	 * does not cover.
	 */
	public Connection getConn();
}
