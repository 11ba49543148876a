/*
 * Stores services, constraints, effects and policies in PostgreSQL tables under the dev schema by
 * wrapping a PostgreSQLDatabaseConnection, which handles plain services, inputs, outputs and
 * ontology types. A service insert first lets the wrapped connection write the services. It then
 * writes their constraints and effects, and finally the link rows that tie each service name to a
 * constraint id or an effect name. In SQL a constraint is always matched by the triple of literal
 * value text, type and the operator string from ConstraintWriter, and
 * insert(ArrayList<Constraint>) turns those triples into database ids. The constraint update and
 * the delete methods for constraints, effects, policies and link rows turn auto-commit off, then
 * commit, or on SQLException roll back and turn it back on. Errors are printed to standard output
 * instead of thrown, and reads rebuild ConstrainedService objects from '|'-joined aggregate
 * columns.
 */
package database;

import constraint.Constraint;
import constraint.ConstraintParser;
import constraint.ConstraintWriter;
import constraint.Policy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import service.BasicService;
import service.ConstrainedService;
import service.Service;

/**
 * 
 * is the database connection that is able to deal with constraint services
 *
 */
public class PostgreSQLDatabaseConstrainedConnection implements DatabaseConstraintConnection {

	/**
	 * Every statement in this class is prepared through this wrapped connection or through its
	 * getConn(), so all of them share its session and its auto-commit setting.
	 */
	PostgreSQLDatabaseConnection basicConnection;

	/**
	 * The file name goes straight to the wrapped connection. connect() must still succeed before
	 * the methods written here do anything, because each of them checks isConnected() first.
	 */
	public PostgreSQLDatabaseConstrainedConnection(String fileName) {
		basicConnection = new PostgreSQLDatabaseConnection(fileName);
	}

	/**
	 * Prepares SQL on the wrapped connection, so statements made by callers run in the same
	 * session as the ones made here.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return basicConnection.prepareStatement(sql);
	}

	@Override
	public void connect() {
		basicConnection.connect();
	}

	/**
	 * Every element is cast to ConstrainedService, so a list holding any other Service type fails
	 * with ClassCastException. Constraints and effects from all services are pooled so that each
	 * is written in one multi-row statement rather than one statement per service.
	 */
	@Override
	public void insertServices(ArrayList<Service> services) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the service constraint.");
		} else {
			ArrayList<String> allEffects = new ArrayList<String>();
			ArrayList<Constraint> allConstraints = new ArrayList<Constraint>();
			for (Service s : services) {
				// Null or empty lists are skipped, so addAll is never handed null and a service
				// without effects adds nothing.
				if (((ConstrainedService) s).getEffects() != null && ((ConstrainedService) s).getEffects().size() != 0) {
					allEffects.addAll(((ConstrainedService) s).getEffects());
				}
				if (((ConstrainedService) s).getConstraints() != null && ((ConstrainedService) s).getConstraints().size() != 0) {
					allConstraints.addAll(((ConstrainedService) s).getConstraints());
				}
			}
			// Services are written before any link rows, which carry these service names.
			basicConnection.insertServices(services);
			// insert builds one VALUES tuple per constraint, so with no constraints it would
			// produce an INSERT with an empty VALUES list. The guard skips both the constraint
			// rows and the link rows in that case.
			if (allConstraints.size() != 0) {
				// The returned map supplies the constraint_id for every link row written in the
				// next call.
				Map<Constraint, Integer> constraints = insert(allConstraints);
				insertServiceConstraint(services, constraints);
			}
			// Effect names go into the effect table first, then into one link row per service and
			// effect. The same empty-list reason applies here as for constraints.
			if (allEffects.size() != 0) {
				insertEffects(allEffects);
				insertServiceEffect(services);
			}

		}

	}

	/**
	 * Writes every service-constraint pair in one INSERT. The first loop emits the placeholders
	 * and the second binds them, walking services and constraints in the same order so each pair
	 * fills two adjacent indices. For example, services with 2 and 1 constraints give
	 * "(?,?),(?,?),(?,?)" and six parameters. Services whose constraint list is null add neither
	 * tuples nor bindings.
	 */
	private void insertServiceConstraint(ArrayList<Service> services, Map<Constraint, Integer> constraints) {

		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the service constraint.");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO dev.service_constraint_tbl (service_name, constraint_id) ");
			sql.append("VALUES ");
			String delimiter = "";
			int i = 0;
			for (Service service : services) {
				if (((ConstrainedService) service).getConstraints() == null) continue;
				for (Constraint constraint : ((ConstrainedService) service).getConstraints()) {
					sql.append(delimiter + "(?,?)");
					delimiter = ",";
				}
			}
			// avoid to insert conflict service - constraint
			sql.append("  on conflict(service_name, constraint_id) do nothing;");

			PreparedStatement preparedStatement;
			try {
				preparedStatement = basicConnection.prepareStatement(sql.toString());

				// The counter restarts at zero. Each constraint uses two indices: the service
				// name, then the id.
				i = 0;
				for (Service service : services) {
					if (((ConstrainedService) service).getConstraints() == null) continue;
					for (Constraint constraint : ((ConstrainedService) service).getConstraints()) {
						preparedStatement.setString(++i, service.getName());
						// The id is looked up with the Constraint itself as key in the map from
						// insert. If the lookup finds nothing, unboxing the null result throws
						// NullPointerException.
						preparedStatement.setInt(++i, constraints.get(constraint));
					}
				}
				preparedStatement.execute();
				preparedStatement.close();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes every service-effect pair in one INSERT, with the same two-pass scheme as the
	 * constraint links. A service whose effects are "a" and "b" adds "(?,?),(?,?)" and binds name,
	 * "a", name, "b" at four consecutive indices.
	 */
	private void insertServiceEffect(ArrayList<Service> services) {

		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the service effect.");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO dev.service_effect_tbl (service_name, effect_name) ");
			sql.append("VALUES ");
			String delimiter = "";
			for (Service s : services) {
				if (((ConstrainedService) s).getEffects() == null) continue;
				for (int i = 0; i < ((ConstrainedService) s).getEffects().size(); i++) {
					sql.append(delimiter + "(?,?)");
					delimiter = ",";
				}
			}

			// avoid to insert conflict service - effect
			sql.append("  on conflict(service_name, effect_name) do nothing;");

			PreparedStatement preparedStatement;
			try {
				preparedStatement = basicConnection.prepareStatement(sql.toString());

				// paramIndex runs across all services, while i restarts for each service and only
				// selects the effect.
				int paramIndex = 0;
				for (Service s : services) {
					if (((ConstrainedService) s).getEffects() == null) continue;
					for (int i = 0; i < ((ConstrainedService) s).getEffects().size(); i++) {
						preparedStatement.setString(++paramIndex, s.getName());
						preparedStatement.setString(++paramIndex, ((ConstrainedService) s).getEffects().get(i));
					}
				}
				preparedStatement.execute();
				preparedStatement.close();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps each given Constraint to its constraint_id in one statement. A data-modifying CTE
	 * inserts the new triples, skipping conflicts, and RETURNING yields only the rows it actually
	 * inserted. The outer SELECT on dev.constraint_tbl sees the table as it was before the
	 * statement began, so already stored triples come from it and new ones from nr. UNION merges
	 * the two sources and drops duplicate rows. Returns null when not connected.
	 */
	@Override
	public Map<Constraint, Integer> insert(ArrayList<Constraint> constraints) {

		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the constraint.");
		} else {

			Map<Constraint, Integer> result = new HashMap<Constraint, Integer>();

			StringBuilder sql = new StringBuilder();
			sql.append(
					"with nr as (INSERT INTO dev.constraint_tbl (literal_value, type, operator) VALUES ");

			String delimiter = "";
			// n constraints give n tuples and 3n parameters in the INSERT part.
			for (int i = 0; i < constraints.size(); i++) {
				sql.append(delimiter + "(?,?,?)");
				delimiter = ",";
			}
			// skip existing constraints, but still return the ids of both new and existing ones
			sql.append(
					"  on conflict(literal_value, type, operator) do nothing returning constraint_id, literal_value, type, operator) ");

			sql.append(
					"select constraint_id, literal_value, type, operator from nr union ");
			sql.append(
					"select constraint_id, literal_value, type, operator from dev.constraint_tbl ");
			// The IN list repeats the same triples, so the statement has 6n parameters in total.
			sql.append("where (literal_value, type, operator) in (");
			delimiter = "";
			for (int i = 0; i < constraints.size(); i++) {
				sql.append(delimiter + "(?,?,?)");
				delimiter = ",";
			}
			sql.append(");");

			PreparedStatement preparedStatement = null;
			try {
				preparedStatement = basicConnection.prepareStatement(sql.toString());
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Constraint i fills 3i+1 to 3i+3 in the INSERT part and 3n+3i+1 to 3n+3i+3 in the IN
			// list. For example, with n = 2 the second constraint (i = 1) binds indices 4, 5, 6
			// and 10, 11, 12.
			for (int i = 0; i < constraints.size(); i++) {
				try {
					// The literal value is stored as its toString() text and the operator as
					// ConstraintWriter's string. Every other query here uses the same forms, so
					// later lookups by triple compare like with like.
					preparedStatement.setString(i * 3 + 1, constraints.get(i).getLiteralValue().toString());
					preparedStatement.setString(i * 3 + 2, constraints.get(i).getType());
					preparedStatement.setString(i * 3 + 3, ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
					preparedStatement.setString(constraints.size() * 3 + (i * 3 + 1), constraints.get(i).getLiteralValue().toString());
					preparedStatement.setString(constraints.size() * 3 + (i * 3 + 2), constraints.get(i).getType());
					preparedStatement.setString(constraints.size() * 3 + (i * 3 + 3),
							ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			// execute the preparedstatement
			try {
				// Each returned row is compared with every given constraint. Several equal
				// Constraint objects in the input therefore all receive the same id, and the map
				// gets one entry per distinct key.
				ResultSet ids = preparedStatement.executeQuery();
				while (ids.next()) {
					int constraint_id = ids.getInt(1);
					String literal_value = ids.getString(2);
					String type = ids.getString(3);
					String operator = ids.getString(4);
					for (Constraint c : constraints) {
						// A row is matched when its literal value, type and operator string all
						// equal the constraint's.
						if (literal_value.equals(c.getLiteralValue()) && type.equals(c.getType())
								&& operator.equals(ConstraintWriter.getOperatorString(c.getOperator()))) {
							result.put(c, constraint_id);
						}
					}
				}
				ids.close();
				preparedStatement.close();
				return result;

			} catch (SQLException e) {
				e.printStackTrace();
			}
			// After an SQLException the map is returned with whatever entries were filled before
			// the failure, possibly none.
			return result;
		}
		return null;
	}

	@Override
	public void insertInput(ArrayList<String> input) {
		basicConnection.insertInput(input);
	}

	@Override
	public void insertOutput(ArrayList<String> output) {
		basicConnection.insertOutput(output);

	}

	/**
	 * ON CONFLICT(effect_name) DO NOTHING skips names already stored, and it also skips repeats
	 * within this one statement. This matters because insertServices pools effects from all
	 * services, so two services sharing an effect send the same name twice. This method has no
	 * empty-list guard; insertServices only calls it when the list is non-empty.
	 */
	@Override
	public void insertEffects(ArrayList<String> effects) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the effect.");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO dev.effect_tbl (effect_name) ");
			sql.append("VALUES ");

			String delimiter = "";
			for (int i = 0; i < effects.size(); i++) {
				sql.append(delimiter + "(?)");
				delimiter = ",";
			}
			sql.append("  on conflict(effect_name) do nothing;");

			PreparedStatement preparedStatement = null;
			try {
				preparedStatement = basicConnection.prepareStatement(sql.toString());
				int paramIndex = 0;
				for (int i = 0; i < effects.size(); i++) {
					preparedStatement.setString(++paramIndex, effects.get(i));
				}
				preparedStatement.execute();
				preparedStatement.close();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void insert(String ontology) {
		basicConnection.insert(ontology);
	}

	/**
	 * Resolves the policy's constraints to ids, creates a policy row with default values to obtain
	 * a generated policy_id, then links that id to every constraint id.
	 */
	@Override
	public void insert(Policy policy) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot insert the policy.");
		} else {
			try {
				Map<Constraint, Integer> constraints = insert(policy.getConstraints());
				PreparedStatement preparedStatement = basicConnection
						.prepareStatement("INSERT INTO dev.policy_tbl DEFAULT VALUES RETURNING policy_id;");
				ResultSet ids = preparedStatement.executeQuery();
				// RETURNING on a single-row insert yields exactly one row, so a single next()
				// reaches the new id.
				ids.next();
				int policyId = ids.getInt(1);
				ids.close();
				preparedStatement.close();

				StringBuilder sql = new StringBuilder();
				sql.append("INSERT INTO dev.policy_constraint_tbl (policy_id, constraint_id) VALUES ");
				String delimiter = "";
				// Placeholders are counted from the map, not from the policy's list. The binding
				// loop walks the same map's values, so the two counts always agree even when the
				// policy lists equal constraints twice.
				for (int i = 0; i < constraints.size(); i++) {
					sql.append(delimiter + "(?,?)");
					delimiter = ",";
				}
				sql.append("  on conflict(policy_id, constraint_id) do nothing;");
				preparedStatement = basicConnection.prepareStatement(sql.toString());
				int paramIndex = 0;
				for (Integer constraintId : constraints.values()) {
					preparedStatement.setInt(++paramIndex, policyId);
					preparedStatement.setInt(++paramIndex, constraintId);
				}
				preparedStatement.execute();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(String oldOntology, String newOntology) {
		basicConnection.update(oldOntology, newOntology);
	}

	/**
	 * Rewrites the stored row matching the old triple. The link tables hold constraint_id, not the
	 * triple, so every service and policy linked to the old constraint now sees the new values. If
	 * no row matches, nothing changes.
	 */
	@Override
	public void update(Constraint oldConstraint, Constraint newConstraint) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the ontology type.");
		} else {
			try {
				String sql = "UPDATE dev.constraint_tbl "
						+ "SET literal_value = ?, type = ?, operator = ? "
						+ " WHERE literal_value = ? AND type = ? AND operator = ?;";

				// With auto-commit off, the commit below decides whether the update is kept.
				// Auto-commit is turned back on in both the success path and the rollback path, so
				// later statements on the shared connection commit on their own again.
				basicConnection.getConn().setAutoCommit(false);
				PreparedStatement prepStmt = basicConnection.prepareStatement(sql);
				int i = 0;
				prepStmt.setString(++i, newConstraint.getLiteralValue().toString());
				prepStmt.setString(++i, newConstraint.getType());
				prepStmt.setString(++i, ConstraintWriter.getOperatorString(newConstraint.getOperator()));
				prepStmt.setString(++i, oldConstraint.getLiteralValue().toString());
				prepStmt.setString(++i, oldConstraint.getType());
				prepStmt.setString(++i, ConstraintWriter.getOperatorString(oldConstraint.getOperator()));

				prepStmt.executeUpdate();
				basicConnection.getConn().commit();
				basicConnection.getConn().setAutoCommit(true);
				prepStmt.close();
			} catch (SQLException sqle) {
				// If the rollback also fails, its message is appended so both errors appear in the
				// one printed line.
				String errMsg = sqle.getMessage();
				try {
					basicConnection.getConn().rollback();
					basicConnection.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting ontology types from database: " + errMsg);
			}
		}

	}

	/**
	 * The old policy is deleted and the new one inserted in separate transactions, so the new
	 * policy receives a fresh policy_id. deletePolicies takes a list, hence the one-element
	 * wrapper.
	 */
	@Override
	public void update(Policy oldPolicy, Policy newPolicy) {
		ArrayList<Policy> tmp = new ArrayList<Policy>();
		tmp.add(oldPolicy);
		this.deletePolicies(tmp);
		this.insert(newPolicy);
	}

	/**
	 * Services are deleted through the wrapped connection, then reinserted with their current
	 * constraints and effects.
	 */
	@Override
	public void update(ArrayList<Service> services) {
		deleteServices(services);
		insertServices(services);
	}

	@Override
	public void deleteOntologyTypes(ArrayList<String> ontologyTypes) {
		basicConnection.deleteOntologyTypes(ontologyTypes);
	}

	/**
	 * Deletes every constraint row whose triple equals one of the given constraints, in a single
	 * statement inside a transaction.
	 */
	@Override
	public void deleteConstraints(ArrayList<Constraint> constraints) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the constraint.");
		} else {
			try {
				String delConstStmt = "DELETE FROM dev.constraint_tbl "
						+ "WHERE (literal_value = ? AND type = ? AND operator = ? ) ";
				String delConstBind = "";

				// The loop starts at 1 because the first triple's clause is already in
				// delConstStmt. For example, three constraints give one base clause, two OR
				// clauses and nine parameters, bound in list order.
				for (int i = 1; i < constraints.size(); i++) {
					delConstBind += "OR (literal_value = ? "
							+ "AND type = ? "
							+ "AND operator = ? ) ";
				}
				delConstStmt += delConstBind + ";";
				this.getConn().setAutoCommit(false);
				PreparedStatement prepStmt = basicConnection.prepareStatement(delConstStmt);
				int i = 0;
				for (Constraint constraint : constraints) {
					prepStmt.setString(++i, constraint.getLiteralValue().toString());
					prepStmt.setString(++i, constraint.getType());
					prepStmt.setString(++i, ConstraintWriter.getOperatorString(constraint.getOperator()));
				}
				prepStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);
				prepStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting constraints from database: " + errMsg);
			}
		}

	}

	/**
	 * Each policy is removed by its own deletePolicy call, so each one commits or rolls back
	 * independently.
	 */
	@Override
	public void deletePolicies(ArrayList<Policy> policies) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the policy.");
		} else {
			for (Policy policy : policies) {
				deletePolicy(policy);
			}
		}
	}

	/**
	 * Deletes every stored policy whose set of linked constraints is exactly the given policy's
	 * set. The outer query keeps policies linked to at least one given triple. NOT IN drops
	 * policies linked to any triple outside the set, and the count check requires the number of
	 * links to equal constCount. For example, for {A, B}: a policy linked to A and B is deleted,
	 * one linked to A, B and C is excluded by NOT IN, and one linked only to A fails the count.
	 */
	private void deletePolicy(Policy policy) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the policy.");
		} else {
			try {
				// selects the policies whose constraints are exactly the given ones
				String outerQuery = "SELECT DISTINCT pct.policy_id "
						+ "FROM dev.policy_constraint_tbl pct, dev.constraint_tbl ct "
						+ "WHERE pct.constraint_id = ct.constraint_id "
						+ "AND (("
						+
						"ct.literal_value = ? " +
						"AND ct.type = ? " +
						"AND ct.operator = ? ) ";
				String innerQuery = "SELECT DISTINCT pct.policy_id "
						+ "FROM dev.policy_constraint_tbl pct, dev.constraint_tbl ct "
						+ "WHERE pct.constraint_id = ct.constraint_id "
						+ "AND NOT (("
						+
						"ct.literal_value = ? " +
						"AND ct.type = ? " +
						"AND ct.operator = ? ) ";
				String multiConstQuery = "";

				ArrayList<Constraint> constraints = policy.getConstraints();
				int i, constCount = constraints.size();

				if (constCount > 1) {
					for (i = 1; i < constCount; i++) {
						multiConstQuery += "OR (ct.literal_value = ? "
								+ "AND ct.type = ? "
								+ "AND ct.operator = ? ) ";
					}
				}
				// constCount is written into the SQL as a number literal rather than bound, so it
				// takes no parameter index.
				String constCountQuery = "AND " + constCount + " = "
						+ "(SELECT COUNT(pct2.policy_id) "
						+ "FROM dev.policy_constraint_tbl pct2 "
						+ "WHERE pct2.policy_id = pct.policy_id);";

				String policyQuery = outerQuery + multiConstQuery + ") "
						+ "AND pct.policy_id NOT IN "
						+ "(" + innerQuery + multiConstQuery + ")) "
						+ constCountQuery;

				// A scrollable result set lets the rows be counted first and then rewound with
				// beforeFirst to bind the delete.
				PreparedStatement prepSelStmt = this.getConn().prepareStatement(policyQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// The outer clauses use indices 1 to 3n and the NOT IN clauses 3n+1 to 6n, in the
				// same constraint order. With n = 2, the second constraint binds 4, 5, 6 and 10,
				// 11, 12.
				for (i = 0; i < constCount; i++) {
					prepSelStmt.setString(3 * i + 1, constraints.get(i).getLiteralValue().toString());
					prepSelStmt.setString(3 * i + 2, constraints.get(i).getType());
					prepSelStmt.setString(3 * i + 3, ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
					prepSelStmt.setString(3 * i + 3 * constCount + 1, constraints.get(i).getLiteralValue().toString());
					prepSelStmt.setString(3 * i + 3 * constCount + 2, constraints.get(i).getType());
					prepSelStmt.setString(3 * i + 3 * constCount + 3, ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
				}

				ResultSet policyRS = prepSelStmt.executeQuery();
				int policyCount = 0;
				while (policyRS.next()) {
					policyCount++;
				}

				// If no stored policy matches, nothing is deleted and no transaction is opened.
				if (policyCount == 0) {
					System.out.println("Policy does not exist in the database. Aborting delete.");
					prepSelStmt.close();
					return;
				}

				String delPolicyStmt = "DELETE FROM dev.policy_tbl "
						+ "WHERE policy_id IN (";
				String delQueryBind = "";
				for (i = 0; i < policyCount; i++) {
					delQueryBind += " ? , ";
				}
				// Every id contributes " ? , ". Cutting at the last comma leaves one placeholder
				// per matched policy: for two ids, " ? ,  ? , " becomes " ? ,  ? ".
				delQueryBind = delQueryBind.substring(0, delQueryBind.lastIndexOf(","));
				delPolicyStmt += delQueryBind + ");";

				this.getConn().setAutoCommit(false);
				PreparedStatement prepDelStmt = basicConnection.prepareStatement(delPolicyStmt);
				i = 0;
				// The rows are rewound after counting so each matched policy_id fills the next
				// placeholder in turn.
				policyRS.beforeFirst();
				while (policyRS.next()) {
					prepDelStmt.setInt(++i, policyRS.getInt(1));
				}
				prepDelStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);

				policyRS.close();
				prepSelStmt.close();
				prepDelStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting policy from database: " + errMsg);
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				System.out.println("ArrayIndexOutOfBoundsException while deleting policy from database: " + aioobe.getMessage());
			}
		}
	}

	@Override
	public void deleteServices(ArrayList<Service> services) {
		basicConnection.deleteServices(services);
	}

	@Override
	public void deleteInputs(ArrayList<String> inputs) {
		basicConnection.deleteInputs(inputs);
	}

	@Override
	public void deleteOutputs(ArrayList<String> outputs) {
		basicConnection.deleteOutputs(outputs);
	}

	/**
	 * Deletes effect rows by name in one statement inside a transaction.
	 */
	@Override
	public void deleteEffects(ArrayList<String> effects) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the effect.");
		} else if (!effects.isEmpty()) {
			try {
				String delEffStmt = "DELETE FROM dev.effect_tbl "
						+ "WHERE effect_name IN (";
				String delEffBind = "";
				for (int i = 0; i < effects.size(); i++) {
					delEffBind += " ? , ";
				}
				// The trailing separator is cut so n names leave exactly n comma-separated
				// placeholders.
				delEffBind = delEffBind.substring(0, delEffBind.lastIndexOf(","));
				delEffStmt += delEffBind + ");";

				this.getConn().setAutoCommit(false);
				PreparedStatement prepStmt = basicConnection.prepareStatement(delEffStmt);
				int i = 0;
				for (String effect : effects) {
					prepStmt.setString(++i, effect);
				}
				prepStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);
				prepStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting effects from database: " + errMsg);
			}
		}
	}

	@Override
	public void deleteServiceInput(Service service, String input) {
		basicConnection.deleteServiceInput(service, input);
	}

	@Override
	public void deleteServiceOutput(Service service, String output) {
		basicConnection.deleteServiceOutput(service, output);
	}

	/**
	 * Finds the constraint's id by its triple and aborts if none exists. Otherwise it deletes the
	 * single link row for this service name and that id. The constraint row itself stays.
	 */
	@Override
	public void deleteServiceConstraint(Service service, Constraint constraint) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the service constraint.");
		} else {
			try {
				String selConstQuery = "SELECT constraint_id "
						+ "FROM dev.constraint_tbl "
						+ "WHERE literal_value = ? "
						+ "AND type = ? "
						+ "AND operator = ? ;";

				PreparedStatement prepSelStmt = this.getConn().prepareStatement(selConstQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				prepSelStmt.setString(1, constraint.getLiteralValue().toString());
				prepSelStmt.setString(2, constraint.getType());
				prepSelStmt.setString(3, ConstraintWriter.getOperatorString(constraint.getOperator()));

				ResultSet constraintRS = prepSelStmt.executeQuery();
				int constraintCount = 0;
				while (constraintRS.next()) {
					constraintCount++;
				}

				if (constraintCount == 0) {
					System.out.println("Constraint does not exist in the database. Aborting delete.");
					prepSelStmt.close();
					return;
				}

				String delSvcConstStmt = "DELETE FROM dev.service_constraint_tbl "
						+ "WHERE service_name = ? "
						+ "AND constraint_id = ? ;";

				this.getConn().setAutoCommit(false);
				PreparedStatement prepDelStmt = this.getConn().prepareStatement(delSvcConstStmt);
				prepDelStmt.setString(1, service.getName());
				// The result set was scrolled to its end by the counting loop, so it is rewound.
				// Only the first matching id is used.
				constraintRS.beforeFirst();
				constraintRS.next();
				prepDelStmt.setInt(2, constraintRS.getInt(1));
				prepDelStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);

				constraintRS.close();
				prepSelStmt.close();
				prepDelStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting service constraint from database: " + errMsg);
			}
		}

	}

	/**
	 * Effect links are keyed by name, so no id lookup is needed. Only the link row goes; the
	 * effect itself stays in dev.effect_tbl.
	 */
	@Override
	public void deleteServiceEffect(Service service, String effect) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the service effect.");
		} else {
			try {
				String delSvcEffStmt = "DELETE FROM dev.service_effect_tbl "
						+ "WHERE service_name = ? "
						+ "AND effect_name = ? ;";

				this.getConn().setAutoCommit(false);
				PreparedStatement prepStmt = basicConnection.prepareStatement(delSvcEffStmt);
				prepStmt.setString(1, service.getName());
				prepStmt.setString(2, effect);
				prepStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);
				prepStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting service effect from database: " + errMsg);
			}
		}

	}

	/**
	 * Resolves the constraint's id, then finds stored policies whose constraint sets exactly equal
	 * the given policy's current constraints, using the same query as deletePolicy. It then
	 * deletes only the links between those policies and that id. Policy rows and the constraint
	 * row are left in place.
	 */
	@Override
	public void deletePolicyConstraint(Policy policy, Constraint constraint) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot delete the policy constraint.");
		} else {
			try {
				String selConstQuery = "SELECT constraint_id "
						+ "FROM dev.constraint_tbl "
						+ "WHERE literal_value = ? "
						+ "AND type = ? "
						+ "AND operator = ? ;";

				PreparedStatement prepConstSelStmt = this.getConn().prepareStatement(selConstQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				prepConstSelStmt.setString(1, constraint.getLiteralValue().toString());
				prepConstSelStmt.setString(2, constraint.getType());
				prepConstSelStmt.setString(3, ConstraintWriter.getOperatorString(constraint.getOperator()));

				ResultSet constraintRS = prepConstSelStmt.executeQuery();
				int constraintCount = 0;
				while (constraintRS.next()) {
					constraintCount++;
				}

				if (constraintCount == 0) {
					System.out.println("Constraint does not exist in the database. Aborting delete.");
					prepConstSelStmt.close();
					return;
				}

				// selects the policies whose constraints are exactly the given ones
				String outerQuery = "SELECT DISTINCT pct.policy_id "
						+ "FROM dev.policy_constraint_tbl pct, dev.constraint_tbl ct "
						+ "WHERE pct.constraint_id = ct.constraint_id "
						+ "AND (("
						+
						"ct.literal_value = ? " +
						"AND ct.type = ? " +
						"AND ct.operator = ? ) ";
				String innerQuery = "SELECT DISTINCT pct.policy_id "
						+ "FROM dev.policy_constraint_tbl pct, dev.constraint_tbl ct "
						+ "WHERE pct.constraint_id = ct.constraint_id "
						+ "AND NOT (("
						+
						"ct.literal_value = ? " +
						"AND ct.type = ? " +
						"AND ct.operator = ? ) ";
				String multiConstQuery = "";

				ArrayList<Constraint> constraints = policy.getConstraints();
				int i, constCount = constraints.size();

				if (constCount > 1) {
					for (i = 1; i < constCount; i++) {
						multiConstQuery += "OR (ct.literal_value = ? "
								+ "AND ct.type = ? "
								+ "AND ct.operator = ? ) ";
					}
				}
				String constCountQuery = "AND " + constCount + " = "
						+ "(SELECT COUNT(pct2.policy_id) "
						+ "FROM dev.policy_constraint_tbl pct2 "
						+ "WHERE pct2.policy_id = pct.policy_id);";

				String policyQuery = outerQuery + multiConstQuery + ") "
						+ "AND pct.policy_id NOT IN "
						+ "(" + innerQuery + multiConstQuery + ")) "
						+ constCountQuery;

				PreparedStatement prepPolicySelStmt = this.getConn().prepareStatement(policyQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (i = 0; i < constCount; i++) {
					prepPolicySelStmt.setString(3 * i + 1, constraints.get(i).getLiteralValue().toString());
					prepPolicySelStmt.setString(3 * i + 2, constraints.get(i).getType());
					prepPolicySelStmt.setString(3 * i + 3, ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
					prepPolicySelStmt.setString(3 * i + 3 * constCount + 1, constraints.get(i).getLiteralValue().toString());
					prepPolicySelStmt.setString(3 * i + 3 * constCount + 2, constraints.get(i).getType());
					prepPolicySelStmt.setString(3 * i + 3 * constCount + 3,
							ConstraintWriter.getOperatorString(constraints.get(i).getOperator()));
				}

				ResultSet policyRS = prepPolicySelStmt.executeQuery();
				int policyCount = 0;
				while (policyRS.next()) {
					policyCount++;
				}

				// Both open select statements are closed before returning, since no delete
				// follows.
				if (policyCount == 0) {
					System.out.println("Policy does not exist in the database. Aborting delete.");
					prepConstSelStmt.close();
					prepPolicySelStmt.close();
					return;
				}

				String delPolicyConstStmt = "DELETE FROM dev.policy_constraint_tbl "
						+ "WHERE policy_id IN (";
				String delQueryBind = "";
				for (i = 0; i < policyCount; i++) {
					delQueryBind += " ? , ";
				}
				// Yields one placeholder per matched policy. The constraint id's placeholder is
				// appended after the IN list.
				delQueryBind = delQueryBind.substring(0, delQueryBind.lastIndexOf(","));
				delPolicyConstStmt += delQueryBind + ") "
						+ "AND constraint_id = ? ;";

				this.getConn().setAutoCommit(false);
				PreparedStatement prepDelStmt = basicConnection.prepareStatement(delPolicyConstStmt);
				// Policy ids take indices 1 to policyCount and the constraint id takes policyCount
				// + 1. For example, two matched policies bind at 1 and 2 and the constraint id at
				// 3.
				i = 0;
				policyRS.beforeFirst();
				while (policyRS.next()) {
					prepDelStmt.setInt(++i, Integer.parseInt(policyRS.getString(1)));
				}
				constraintRS.beforeFirst();
				constraintRS.next();
				prepDelStmt.setInt(++i, constraintRS.getInt(1));
				prepDelStmt.executeUpdate();
				this.getConn().commit();
				this.getConn().setAutoCommit(true);

				constraintRS.close();
				policyRS.close();
				prepConstSelStmt.close();
				prepPolicySelStmt.close();
				prepDelStmt.close();
			} catch (SQLException sqle) {
				String errMsg = sqle.getMessage();
				try {
					this.getConn().rollback();
					this.getConn().setAutoCommit(true);
				} catch (SQLException rollbackExcp) {
					errMsg += " and " + rollbackExcp.getMessage();
				}
				System.out.println("SQLException while deleting policy constraint from database: " + errMsg);
			}
		}
	}

	/**
	 * Returns one ConstrainedService per stored service. It returns an empty list when there are
	 * none, and null when not connected or on SQLException. The LEFT JOINs keep services with no
	 * inputs, outputs, constraints or effects, whose aggregates then come back null. The four
	 * joins multiply rows, for example two inputs times three effects gives six rows, and
	 * STRING_AGG DISTINCT collapses each column back to unique values. Stored names and values
	 * must not contain '|', and constraint parts must not contain ':', because both characters are
	 * used as separators when splitting.
	 */
	@Override
	public ArrayList<Service> getAllServices() {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot fetch services from database.");
			return null;
		} else {
			try {
				String selSvcsQuery = "SELECT st.service_name ,"
						+ "STRING_AGG(DISTINCT sit.input_name, '|') \"inputs\" ,"
						+ "STRING_AGG(DISTINCT sot.output_name, '|') \"outputs\" ,"
						+ "STRING_AGG(DISTINCT (SELECT ct.literal_value || ':' || ct.type || ':' || ct.operator "
						+ "FROM dev.constraint_tbl ct "
						+ "WHERE ct.constraint_id = sct.constraint_id), '|') \"constraints\" ,"
						+ "STRING_AGG(DISTINCT seft.effect_name, '|') \"effects\" "
						+ "FROM dev.service_tbl st "
						+ "LEFT JOIN dev.service_input_tbl sit ON st.service_name = sit.service_name "
						+ "LEFT JOIN dev.service_output_tbl sot ON st.service_name = sot.service_name "
						+ "LEFT JOIN dev.service_constraint_tbl sct ON st.service_name = sct.service_name "
						+ "LEFT JOIN dev.service_effect_tbl seft ON st.service_name = seft.service_name "
						+ "GROUP BY st.service_name "
						+ "ORDER BY st.service_name;";

				PreparedStatement prepSvcsSelStmt = this.getConn().prepareStatement(selSvcsQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ResultSet servicesRS = prepSvcsSelStmt.executeQuery();
				// The count pass reaches the end of the result set, so beforeFirst below is needed
				// before reading the rows.
				int serviceCount = 0;
				while (servicesRS.next()) {
					serviceCount++;
				}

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

					// A null aggregate leaves the list null, so such a service is built with null
					// rather than empty lists.
					if (serviceInputs != null) {
						inputList = new ArrayList<String>(Arrays.asList(serviceInputs.split("\\|")));
					}
					if (serviceOutputs != null) {
						outputList = new ArrayList<String>(Arrays.asList(serviceOutputs.split("\\|")));
					}
					if (serviceConstraints != null && !serviceConstraints.isEmpty()) {
						constraintList = new ArrayList<Constraint>();
						// Each "literal:type:operator" piece is split back into its three parts,
						// and the operator text is parsed into the operator form Constraint
						// expects.
						for (String constraintString : serviceConstraints.split("\\|")) {
							String[] constElems = constraintString.split(":");
							constraintList.add(new Constraint(serviceName, constElems[0], constElems[1],
									ConstraintParser.parseOperator(constElems[2])));
						}
					}
					if (serviceEffects != null) {
						effectList = new ArrayList<String>(Arrays.asList(serviceEffects.split("\\|")));
					}

					serviceList.add(new ConstrainedService(new BasicService(serviceName, inputList, outputList),
							constraintList, effectList));
				}

				servicesRS.close();
				prepSvcsSelStmt.close();

				return serviceList;
			} catch (SQLException sqle) {
				System.out.println("SQLException while fetching all services from database: " + sqle.getMessage());
			}
			return null;
		}
	}

	/**
	 * Builds the single service with the given name using the same aggregate query as
	 * getAllServices, filtered by name. Returns null when nothing matches, when not connected, or
	 * on SQLException.
	 */
	@Override
	public Service searchServices(String name) {
		if (!basicConnection.isConnected()) {
			System.out.println("Connection failed! Cannot search service in database.");
			return null;
		} else {
			try {
				String selSvcQuery = "SELECT st.service_name ,"
						+ "STRING_AGG(DISTINCT sit.input_name, '|') \"inputs\" ,"
						+ "STRING_AGG(DISTINCT sot.output_name, '|') \"outputs\" ,"
						+ "STRING_AGG(DISTINCT (SELECT ct.literal_value || ':' || ct.type || ':' || ct.operator "
						+ "FROM dev.constraint_tbl ct "
						+ "WHERE ct.constraint_id = sct.constraint_id), '|') \"constraints\" ,"
						+ "STRING_AGG(DISTINCT seft.effect_name, '|') \"effects\" "
						+ "FROM dev.service_tbl st "
						+ "LEFT JOIN dev.service_input_tbl sit ON st.service_name = sit.service_name "
						+ "LEFT JOIN dev.service_output_tbl sot ON st.service_name = sot.service_name "
						+ "LEFT JOIN dev.service_constraint_tbl sct ON st.service_name = sct.service_name "
						+ "LEFT JOIN dev.service_effect_tbl seft ON st.service_name = seft.service_name "
						+ "WHERE st.service_name = ? "
						+ "GROUP BY st.service_name "
						+ "ORDER BY st.service_name;";

				PreparedStatement prepSvcSelStmt = this.getConn().prepareStatement(selSvcQuery,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				prepSvcSelStmt.setString(1, name);
				ResultSet serviceRS = prepSvcSelStmt.executeQuery();
				int serviceCount = 0;
				while (serviceRS.next()) {
					serviceCount++;
				}

				if (serviceCount == 0) {
					System.out.println("No matching service exists in the database. Aborting fetch operation.");
					prepSvcSelStmt.close();
					return null;
				}

				serviceRS.beforeFirst();
				serviceRS.next();
				String serviceName = serviceRS.getString(1);
				String serviceInputs = serviceRS.getString(2);
				String serviceOutputs = serviceRS.getString(3);
				String serviceConstraints = serviceRS.getString(4);
				String serviceEffects = serviceRS.getString(5);

				// the aggregated columns are null when the service has no such entries
				ArrayList<String> inputList = null;
				ArrayList<String> outputList = null;
				ArrayList<String> effectList = null;
				if (serviceInputs != null) {
					inputList = new ArrayList<String>(Arrays.asList(serviceInputs.split("\\|")));
				}
				if (serviceOutputs != null) {
					outputList = new ArrayList<String>(Arrays.asList(serviceOutputs.split("\\|")));
				}
				if (serviceEffects != null) {
					effectList = new ArrayList<String>(Arrays.asList(serviceEffects.split("\\|")));
				}
				// Unlike getAllServices, a service with no constraints gets an empty list here
				// rather than null.
				ArrayList<Constraint> constraintList = new ArrayList<Constraint>();
				if (serviceConstraints != null && !serviceConstraints.isEmpty()) {
					for (String constraintString : serviceConstraints.split("\\|")) {
						String[] constElems = constraintString.split(":");
						constraintList.add(new Constraint(serviceName, constElems[0], constElems[1],
								ConstraintParser.parseOperator(constElems[2])));
					}
				}

				Service serviceFound = new ConstrainedService(new BasicService(serviceName, inputList, outputList),
						constraintList, effectList);

				serviceRS.close();
				prepSvcSelStmt.close();

				return serviceFound;
			} catch (SQLException sqle) {
				System.out.println("SQLException while fetching target service from database: " + sqle.getMessage());
			}
			return null;
		}
	}

	@Override
	public void disconnect() {
		basicConnection.disconnect();
	}

	@Override
	public boolean isConnected() {
		return basicConnection.isConnected();
	}

	/**
	 * Returns the wrapped connection's JDBC Connection. The commit, rollback and auto-commit calls
	 * in this class act on it.
	 */
	@Override
	public Connection getConn() {
		return basicConnection.getConn();
	}

}
