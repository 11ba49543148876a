/*
 * Stores and reads back service descriptions in a PostgreSQL database over JDBC, through one
 * Connection held in conn. Most methods check isConnected first. Write methods build multi-row
 * INSERT ... ON CONFLICT DO NOTHING statements with one placeholder group per value, so names that
 * already exist are skipped. Bulk deletes bind an IN list inside a manual transaction.
 * insertServices splits its list into chunks of 5000 on a fresh connection per chunk; each chunk
 * writes service names, then input and output names, then the rows linking services to them.
 * getAllServices and searchServices join the service tables, fold each service's values into
 * '|'-joined strings with STRING_AGG and split them back into ConstrainedService objects. SQL
 * errors are printed, not thrown, so callers see null, an empty result or no change.
 */
package database;

import constraint.Constraint;
import constraint.ConstraintParser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import service.BasicService;
import service.ConstrainedService;
import service.Service;

public class PostgreSQLDatabaseConnection implements DatabaseConnection {

	/**
	 * These are static, so each new instance's constructor replaces them for every instance, and
	 * connect reads whatever was set last.
	 */
	private static String JDBC_DRIVER;
	private static String DB_NAME;
	private static String DB_URL;
	private static String DB_USERNAME;
	private static String DB_PASSWORD;
	/**
	 * Null until connect succeeds and set back to null by disconnect; connect only opens a
	 * connection when this is null.
	 */
	private Connection conn;
	
	/**
	 * Only reads the configuration file; no connection is opened until connect is called.
	 */
	public PostgreSQLDatabaseConnection(String fileName) {
		DatabaseConfig config = new DatabaseConfigParser().read(fileName);
		JDBC_DRIVER = config.getJdbcDriver();
		DB_NAME = config.getDatabaseName();
		DB_URL = config.getUrl();
		DB_USERNAME = config.getUsername();
		DB_PASSWORD = config.getPassword();
		this.conn = null;
	}
	
	/**
	 * Delegates to the live connection, so connect must have succeeded first; with conn still null
	 * the call throws NullPointerException.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return this.conn.prepareStatement(sql);
	}

	/**
	 * Does nothing when conn is already set, even if that connection is no longer valid. Failures
	 * are printed and conn stays null, so a later isConnected returns false.
	 */
	@Override
	public void connect() {
		if (this.conn == null) {
			try {
				// Loads the driver class named in the configuration before DriverManager is asked
				// for a connection.
				Class.forName(JDBC_DRIVER);
				this.conn = DriverManager.getConnection(DB_URL, DB_USERNAME, DB_PASSWORD);
				if(this.conn == null) {
					System.out.println("Failed to connect to database!!");
				} else {
					System.out.println("Connected successfully to database!");
				}
			} catch (SQLException se) {
				System.out.println();
				System.out.println("SQLException occurred...");
				se.printStackTrace();
			} catch (Exception e) {
				System.out.println();
				System.out.println("Unexpected Exception occurred...");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds one ontology type; because of ON CONFLICT(type_name) DO NOTHING, adding an existing
	 * name changes nothing and raises no error.
	 */
	@Override
	public void insert(String ontology) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the ontology type.");
			return;
		}
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(
					"INSERT INTO dev.ontology_type_tbl (type_name) VALUES (?)  on conflict(type_name) do nothing;");
			preparedStatement.setString(1, ontology);
			preparedStatement.execute();
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one chunk in dependency order: service names first, then input and output names, then
	 * the link rows pairing them. It needs a non-empty list, because an empty one would leave
	 * VALUES with no row groups; insertServices never passes an empty chunk.
	 */
	private void insertFiveThousandServices(ArrayList<Service> services) {
		if(!isConnected()) {
			connect();
		}
		// allInputs and allOutputs collect every service's names, duplicates included, so each
		// name table gets one multi-row insert per chunk.
		ArrayList<String> allInputs = new ArrayList<String>(); 
		ArrayList<String> allOutputs = new ArrayList<String>();
		ArrayList<Constraint> allConstraints = new ArrayList<Constraint>();
		ArrayList<String> allEffects = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.service_tbl ");
		sql.append("(service_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		// One "(?)" group per service, comma-separated after the first; three services give VALUES
		// (?),(?),(?).
		for(Service s: services) {
			sql.append(delimiter + "(?)");
			delimiter = ",";
			// Services with null or empty input lists add nothing here, so allInputs is empty only
			// when no service in the chunk has an input.
			if(s.getInput() != null && s.getInput().size()!=0) {
				allInputs.addAll(s.getInput());
			}
			if(s.getOutput() != null && s.getOutput().size()!=0) {
				allOutputs.addAll(s.getOutput());
			}
		}
		sql.append("  on conflict(service_name) do nothing;");
		try {
			// JDBC parameters are 1-based, so i is incremented before each setString, binding
			// services in list order to placeholders 1..n.
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());
			
			int i =0;
			
			for(Service s: services){
				i++;
				preparedStatement.setString(i, s.getName());
			}
			preparedStatement.execute();
			preparedStatement.close();
			// The link inserts run only when some service has values, which keeps
			// insertServiceInput and insertServiceOutput from building a statement with no row
			// groups.
			if(allInputs.size()!=0) {
				insertInput(allInputs);
				insertServiceInput(services);
			}
			if(allOutputs.size()!=0) {
				insertOutput(allOutputs);
				insertServiceOutput(services);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes any open connection, then for each chunk connects, writes and disconnects. It
	 * reconnects at the end so the caller is left connected; an empty list only causes that final
	 * reconnect.
	 */
	@Override
	public void insertServices(ArrayList<Service> services) {
		if (isConnected())
			disconnect();
		// Chunk bounds for 12,000 services: [0,5000), [5000,10000) and [10000,12000), the last cut
		// short by Math.min.
		int batchSize = 5000;
		// Insert in chunks, reconnecting for each chunk
		for (int start = 0; start < services.size(); start += batchSize) {
			connect();
			int end = Math.min(start + batchSize, services.size());
			// subList is only a view of services, so it is copied into the ArrayList type the
			// chunk writer takes.
			ArrayList<Service> serviceChunk = new ArrayList<>(services.subList(start, end));
			insertFiveThousandServices(serviceChunk);
			disconnect();
		}
		connect();
	}
	
	/**
	 * Links services to constraint ids taken from the constraints map. Every service must be a
	 * ConstrainedService, or the cast throws ClassCastException, which is not caught here. Every
	 * constraint must be a key of the map, or get returns null and unboxing it to int throws
	 * NullPointerException.
	 */
	private void insertServiceConstraint(ArrayList<Service> services, Map<Constraint, Integer> constraints) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the service constraint.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.service_constraint_tbl ");
		sql.append("(service_name, constraint_id) ");
		sql.append("VALUES ");
		String delimiter = "";
		// The placeholder loop and the binding loop walk the same lists in the same order, so the
		// count of "(?,?)" groups matches the parameters bound.
		for (Service service : services) {
			for (Constraint constraint : ((ConstrainedService) service).getConstraints()) {
				sql.append(delimiter + "(?,?)");
				delimiter = ",";
			}
		}
		sql.append("  on conflict(service_name, constraint_id) do nothing;");
		
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());
			int i = 0;
			for (Service service : services) {
				for (Constraint constraint : ((ConstrainedService) service).getConstraints()) {
					// Two parameters per pair: service A with constraints c1 and c2 binds 1=A,
					// 2=id(c1), 3=A, 4=id(c2).
					++i;
					preparedStatement.setString(i, service.getName());
					++i;
					preparedStatement.setInt(i, constraints.get(constraint));
				}
			}
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes one (service_name, input_name) row per input of each service, skipping services whose
	 * input list is null in both loops so placeholders and bindings stay aligned.
	 */
	private void insertServiceInput(ArrayList<Service> services) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the service input.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.service_input_tbl ");
		sql.append("(service_name, input_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		for(Service s: services) {
			if(s.getInput() == null) continue;
			for(String i: s.getInput()) {
				sql.append(delimiter + "(?,?)");
				delimiter = ",";
			}
		}
		sql.append("  on conflict(service_name, input_name) do nothing;");
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());
			int sc =0;
			for(Service s: services) {
				if(s.getInput() == null) continue;
				for(String i: s.getInput()) {
					// sc counts placeholders across all services: the name goes in the odd slot
					// and the input in the even slot after it.
					sc++;
					preparedStatement.setString(sc, s.getName());
					sc++;
					preparedStatement.setString(sc, i);
				}
			}
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as insertServiceInput but for outputs and service_output_tbl, with the same null skip
	 * in both loops.
	 */
	private void insertServiceOutput(ArrayList<Service> services) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the service output.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.service_output_tbl ");
		sql.append("(service_name, output_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		for(Service s: services) {
			if(s.getOutput() == null) continue;
			for(String i: s.getOutput()) {
				sql.append(delimiter + "(?,?)");
				delimiter = ",";
			}
		}
		sql.append("  on conflict(service_name, output_name) do nothing;");
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());
			int sc =0;
			for(Service s: services) {
				if(s.getOutput() == null) continue;
				for(String i: s.getOutput()) {
					sc++;
					preparedStatement.setString(sc, s.getName());
					sc++;
					preparedStatement.setString(sc, i);
				}
			}
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes effect link rows; it casts each service to ConstrainedService and, unlike the input
	 * and output writers, needs getEffects to be non-null.
	 */
	private void insertServiceEffect(ArrayList<Service> services) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the service effect.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.service_effect_tbl ");
		sql.append("(service_name, effect_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		for(Service s: services) {
			for(String i: ((ConstrainedService) s).getEffects()) {
				sql.append(delimiter + "(?,?)");
				delimiter = ",";
			}
		}
		sql.append("  on conflict(service_name, effect_name) do nothing;");
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());
			int sc =0;
			for(Service s: services) {
				for(String i: ((ConstrainedService) s).getEffects()) {
					sc++;
					preparedStatement.setString(sc, s.getName());
					sc++;
					preparedStatement.setString(sc, i);
				}
			}
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds input names with one "(?)" per element. Duplicates and existing names are absorbed by
	 * ON CONFLICT(input_name). The list must be non-empty for the VALUES clause to hold a row.
	 */
	@Override
	public void insertInput(ArrayList<String> input) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the input.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.input_tbl ");
		sql.append("(input_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		for (int i=0; i<input.size(); i++) {
			sql.append(delimiter + "(?)");
			delimiter = ",";
		}
		sql.append("  on conflict(input_name) do nothing;");
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());

			for(int i=0; i<input.size(); i++){
				// Placeholder positions are 1-based, so element i binds to i+1.
				preparedStatement.setString(i+1, input.get(i));
			}
			
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as insertInput, for output names in output_tbl.
	 */
	@Override
	public void insertOutput(ArrayList<String> output) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot insert the output.");
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO dev.output_tbl ");
		sql.append("(output_name) ");
		sql.append("VALUES ");
		String delimiter = "";
		for (int i=0; i<output.size(); i++) {
			sql.append(delimiter + "(?)");
			delimiter = ",";			
		}
		sql.append("  on conflict(output_name) do nothing;");
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql.toString());

			for (int i=0; i<output.size(); i++) {
				preparedStatement.setString(i+1, output.get(i));
			}
			
			preparedStatement.execute();
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renames an ontology type in place; when no row has oldOntology the update touches nothing
	 * and no message is printed.
	 */
	@Override
	public void update(String oldOntology, String newOntology) {
		if(!isConnected()) {
			System.out.println("Connection failed! Cannot update the ontology type.");
			return;
		}
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(
					"UPDATE dev.ontology_type_tbl SET type_name = ? WHERE type_name = ?;");
			preparedStatement.setString(1, newOntology);
			preparedStatement.setString(2, oldOntology);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces services by deleting them by name and inserting them again. The delete commits by
	 * itself before insertServices runs, and insertServices cycles the connection once per chunk.
	 */
	@Override
	public void update(ArrayList<Service> services) {
		if (!isConnected()) {
			System.out.println("Connection failed! Cannot delete the constraint.");
			return;
		}
		deleteServices(services);
		insertServices(services);
	}
	
	/**
	 * Deletes the listed ontology types in one statement inside a transaction that is rolled back
	 * on SQLException.
	 */
	@Override
	public void deleteOntologyTypes(ArrayList<String> ontologyTypes) {
		if (!isConnected()) {
			System.out.println("Connection failed! Cannot delete the ontology type.");
			return;
		}
		// The IN list cannot be empty in SQL, so an empty input returns before any statement is
		// built.
		if (ontologyTypes.isEmpty())
			return;
		try {
			String delOntStmt = "DELETE FROM dev.ontology_type_tbl WHERE type_name IN (";
			String delOntBind = "";
			// Each element adds " ? , "; cutting at the last comma turns three elements into " ? ,
			// ? ,  ? ", giving IN ( ? ,  ? ,  ? ).
			for (int i = 0; i < ontologyTypes.size(); i++)
				delOntBind += " ? , ";
			delOntBind = delOntBind.substring(0, delOntBind.lastIndexOf(","));
			delOntStmt += delOntBind + ");";
			
			// Auto-commit is turned off so the catch block can roll the delete back, and turned on
			// again after commit because other methods rely on auto-commit.
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delOntStmt);
			int i = 0;
			for (String ontology : ontologyTypes) {
				i++;
				prepStmt.setString(i, ontology);
			}
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				// The rollback's own failure is appended to the message instead of hiding the
				// first error; auto-commit is restored here too.
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting ontology types from database: " + errMsg);
		}
	}
	
	/**
	 * Unlike deleteOntologyTypes, this tries to connect instead of returning when there is no
	 * valid connection; it uses the same IN-list and transaction pattern, keyed by service name.
	 */
	@Override
	public void deleteServices(ArrayList<Service> services) {
		if (!isConnected())
			connect();
		if (services.isEmpty())
			return;
		try {
			String delSvcStmt = "DELETE FROM dev.service_tbl WHERE service_name IN (";
			String delSvcBind = "";
			for (int i = 0; i < services.size(); i++)
				delSvcBind += " ? , ";
			delSvcBind = delSvcBind.substring(0, delSvcBind.lastIndexOf(","));
			delSvcStmt += delSvcBind + ");";
			
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delSvcStmt);
			int i = 0;
			for (Service service : services) {
				i++;
				prepStmt.setString(i, service.getName());
			}
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting services from database: " + errMsg);
		}
	}
	
	/**
	 * Deletes output names with the IN-list pattern, returning early when not connected or when
	 * the list is empty.
	 */
	@Override
	public void deleteOutputs(ArrayList<String> outputs) {
		if (!isConnected()) {
			System.out.println("Connection failed! Cannot delete the output.");
			return;
		}
		if (outputs.isEmpty())
			return;
			
		try {
			String delOutStmt = "DELETE FROM dev.output_tbl WHERE output_name IN (";
			String delOutBind = "";
			for (int i = 0; i < outputs.size(); i++)
				delOutBind += " ? , ";
			delOutBind = delOutBind.substring(0, delOutBind.lastIndexOf(","));
			delOutStmt += delOutBind + ");";
			
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delOutStmt);
			int i = 0;
			for (String output : outputs) {
				i++;
				prepStmt.setString(i, output);
			}
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting outputs from database: " + errMsg);
		}
	}
	
	/**
	 * Deletes input names with the same pattern, but connects instead of returning when not
	 * connected.
	 */
	@Override
	public void deleteInputs(ArrayList<String> inputs) {
		if (!isConnected())
			connect();
		if (inputs.isEmpty())
			return;
		try {
			String delInpStmt = "DELETE FROM dev.input_tbl WHERE input_name IN (";
			String delInpBind = "";
			for (int i = 0; i < inputs.size(); i++)
				delInpBind += " ? , ";
			delInpBind = delInpBind.substring(0, delInpBind.lastIndexOf(","));
			delInpStmt += delInpBind + ");";
			
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delInpStmt);
			int i = 0;
			for (String input : inputs) {
				i++;
				prepStmt.setString(i, input);
			}
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting inputs from database: " + errMsg);
		}
	}
	
	/**
	 * Removes one service-input link matching both the service's name and the input name;
	 * input_tbl itself is not touched.
	 */
	@Override
	public void deleteServiceInput(Service service, String input) {
		if (!isConnected())
			connect();
		try {
			String delSvcInpStmt = "DELETE FROM dev.service_input_tbl WHERE service_name = ? AND input_name = ? ;";
			
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delSvcInpStmt);
			prepStmt.setString(1, service.getName());
			prepStmt.setString(2, input);
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting service input from database: " + errMsg);
		}
	}
	
	/**
	 * Removes one service-output link matching both the service's name and the output name.
	 */
	@Override
	public void deleteServiceOutput(Service service, String output) {
		if (!isConnected())
			connect();
		try {
			String delSvcOutStmt = "DELETE FROM dev.service_output_tbl WHERE service_name = ? AND output_name = ? ;";
			
			conn.setAutoCommit(false);
			PreparedStatement prepStmt = conn.prepareStatement(delSvcOutStmt);
			prepStmt.setString(1, service.getName());
			prepStmt.setString(2, output);
			prepStmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			prepStmt.close();
		}
		catch (SQLException sqle) {
			String errMsg = sqle.getMessage();
			try {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException rollbackExcp) {
				errMsg += " and " + rollbackExcp.getMessage();
			}
			System.out.println("SQLException while deleting service output from database: " + errMsg);
		}
	}
	
	/**
	 * Returns every service with its inputs, outputs, constraints and effects. It gives an empty
	 * list when the table has no rows and null on SQLException.
	 */
	@Override
	public ArrayList<Service> getAllServices() {
		if (!isConnected()) 
			connect();
		try {	
			// LEFT JOINs keep services with no links, and their aggregates come back NULL.
			// DISTINCT removes the repeats the joins create: 2 inputs times 3 outputs make 6
			// joined rows, but the output is still "a|b" and "x|y|z". Each constraint is rendered
			// as literal_value:type:operator.
			String selSvcsQuery = "SELECT st.service_name "
								+ ",STRING_AGG(DISTINCT sit.input_name, '|') \"inputs\" "
								+ ",STRING_AGG(DISTINCT sot.output_name, '|') \"outputs\" "
								+ ",STRING_AGG(DISTINCT (SELECT ct.literal_value || ':' || ct.type || ':' || ct.operator "
														+ "FROM dev.constraint_tbl ct "
														+ "WHERE ct.constraint_id = sct.constraint_id)"
														+ ", '|') \"constraints\" "
								+ ",STRING_AGG(DISTINCT seft.effect_name, '|') \"effects\" "
								+ "FROM dev.service_tbl st "
								+ "LEFT JOIN dev.service_input_tbl sit "
								+ "ON st.service_name = sit.service_name "
								+ "LEFT JOIN dev.service_output_tbl sot "
								+ "ON st.service_name = sot.service_name "
								+ "LEFT JOIN dev.service_constraint_tbl sct "
								+ "ON st.service_name = sct.service_name "
								+ "LEFT JOIN dev.service_effect_tbl seft "
								+ "ON st.service_name = seft.service_name "
								+ "GROUP BY st.service_name "
								+ "ORDER BY st.service_name;";

			// A scroll-insensitive result set is requested so it can be read once to count rows
			// and then rewound with beforeFirst.
			PreparedStatement prepSvcsSelStmt = conn.prepareStatement(selSvcsQuery,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet servicesRS = prepSvcsSelStmt.executeQuery();
			
			// The counting pass serves only to detect an empty table before the list is built.
			int serviceCount = 0;
			while (servicesRS.next())
				serviceCount++;
			if (serviceCount == 0) {
				System.out.println("No services exist in the database. Aborting fetch operation.");
				prepSvcsSelStmt.close();
				return new ArrayList<Service>();
			}
			ArrayList<Service> serviceList = new ArrayList<Service>();
			servicesRS.beforeFirst();
			while (servicesRS.next()) {
				String serviceName = servicesRS.getString(1);
				String serviceInputs = servicesRS.getString(2);
				String serviceOutputs = servicesRS.getString(3);
				String serviceConstraints = servicesRS.getString(4);
				String serviceEffects = servicesRS.getString(5);
				ArrayList<String> inputList = null;
				ArrayList<String> outputList = null;
				ArrayList<Constraint> constraintList = null;
				ArrayList<String> effectList = null;
				// split on the escaped pipe restores the values; round-tripping relies on names
				// having no '|'. A NULL aggregate leaves the list null.
				if (serviceInputs != null)
					inputList = new ArrayList<String>(Arrays.asList(serviceInputs.split("\\|")));
				if (serviceOutputs != null)
					outputList = new ArrayList<String>(Arrays.asList(serviceOutputs.split("\\|")));
				// An empty constraint string is treated like NULL, so services without constraints
				// get a null constraint list here.
				if (serviceConstraints != null && !serviceConstraints.isEmpty()) {
					constraintList = new ArrayList<Constraint>();
					for (String constraint : serviceConstraints.split("\\|")) {
						// Each constraint must split into at least three ':'-separated parts,
						// mapped as literal, type and operator; the operator text is converted by
						// ConstraintParser.parseOperator.
						String[] constElems = constraint.split(":");
						constraintList.add(new Constraint(serviceName, constElems[0], constElems[1], ConstraintParser.parseOperator(constElems[2])));
					}
				}
				if (serviceEffects != null)
					effectList = new ArrayList<String>(Arrays.asList(serviceEffects.split("\\|")));
				
				// Each row becomes a BasicService wrapped in a ConstrainedService, in service_name
				// order because of ORDER BY.
				serviceList.add(new ConstrainedService(new BasicService(serviceName, inputList, outputList), constraintList, effectList));
			}
			servicesRS.close();
			prepSvcsSelStmt.close();
			return serviceList;
		}
		catch (SQLException sqle) {
			System.out.println("SQLException while fetching all services from database: " + sqle.getMessage());
			return null;
		}
	}

	
	/**
	 * Looks up one service by exact name with the same query plus a WHERE filter. It returns null
	 * both when none matches and on SQLException.
	 */
	@Override
	public Service searchServices(String name) {
		if (!isConnected()) 
			connect();
		try {	
			String selSvcQuery = "SELECT st.service_name "
								 + ",STRING_AGG(DISTINCT sit.input_name, '|') \"inputs\" "
								 + ",STRING_AGG(DISTINCT sot.output_name, '|') \"outputs\" "
								 + ",STRING_AGG(DISTINCT (SELECT ct.literal_value || ':' || ct.type || ':' || ct.operator "
								 						 + "FROM dev.constraint_tbl ct "
								 						 + "WHERE ct.constraint_id = sct.constraint_id)"
								 						 + ", '|') \"constraints\" "
								 + ",STRING_AGG(DISTINCT seft.effect_name, '|') \"effects\" "
								 + "FROM dev.service_tbl st "
								 + "LEFT JOIN dev.service_input_tbl sit "
								 + "ON st.service_name = sit.service_name "
								 + "LEFT JOIN dev.service_output_tbl sot "
								 + "ON st.service_name = sot.service_name "
								 + "LEFT JOIN dev.service_constraint_tbl sct "
								 + "ON st.service_name = sct.service_name "
								 + "LEFT JOIN dev.service_effect_tbl seft "
								 + "ON st.service_name = seft.service_name "
								 + "WHERE st.service_name = ? "
								 + "GROUP BY st.service_name "
								 + "ORDER BY st.service_name;";

			PreparedStatement prepSvcSelStmt = conn.prepareStatement(selSvcQuery,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// GROUP BY on the filtered name gives at most one row, so only the first row is read
			// after the count.
			prepSvcSelStmt.setString(1, name);
			ResultSet serviceRS = prepSvcSelStmt.executeQuery();
			
			int serviceCount = 0;
			while (serviceRS.next())
				serviceCount++;
			if (serviceCount == 0) {
				System.out.println("No matching service exists in the database. Aborting fetch operation.");
				prepSvcSelStmt.close();
				return null;
			}
			// Rewinds past the counting pass and moves onto the single row.
			serviceRS.beforeFirst();
			serviceRS.next();
			String serviceName = serviceRS.getString(1);
			String serviceInputs = serviceRS.getString(2);
			String serviceOutputs = serviceRS.getString(3);
			String serviceConstraints = serviceRS.getString(4);
			String serviceEffects = serviceRS.getString(5);
			ArrayList<String> inputList = (serviceInputs == null) ? null : new ArrayList<String>(Arrays.asList(serviceInputs.split("\\|")));
			ArrayList<String> outputList = (serviceOutputs == null) ? null : new ArrayList<String>(Arrays.asList(serviceOutputs.split("\\|")));
			ArrayList<String> effectList = (serviceEffects == null) ? null : new ArrayList<String>(Arrays.asList(serviceEffects.split("\\|")));
			ArrayList<Constraint> constraintList = new ArrayList<Constraint>();
			// A NULL constraint aggregate loops over an empty array, so this method returns an
			// empty constraint list where getAllServices gives null.
			for (String constraint : (serviceConstraints == null) ? new String[0] : serviceConstraints.split("\\|")) {
				String[] constElems = constraint.split(":");
				constraintList.add(new Constraint(serviceName, constElems[0], constElems[1], ConstraintParser.parseOperator(constElems[2])));
			}
			Service serviceFound = new ConstrainedService(new BasicService(serviceName, inputList, outputList), constraintList, effectList);
			serviceRS.close();
			prepSvcSelStmt.close();
			return serviceFound;
		}
		catch (SQLException sqle) {
			System.out.println("SQLException while fetching target service from database: " + sqle.getMessage());
			return null;
		}
	}

	/**
	 * conn becomes null only after close succeeds; if close throws, the old reference is kept and
	 * connect will not replace it.
	 */
	@Override
	public void disconnect() {
		if (this.conn == null) {
			System.out.println("Connection failed! Cannot disconnect.");
            return;
		}
		try {
			conn.close();
			conn = null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * isValid takes its timeout in seconds, so each check may wait up to 10 seconds; a thrown
	 * SQLException is printed and counted as not connected.
	 */
	@Override
	public boolean isConnected() {
		try {
			if(this.conn != null && this.conn.isValid(10)) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Exposes the shared connection, which is null while disconnected; closing it outside this
	 * class leaves conn non-null but invalid.
	 */
	@Override
	public Connection getConn() {
		return this.conn;
	}
}
