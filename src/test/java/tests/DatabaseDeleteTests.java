/*
 * Runs JUnit tests of the delete operations of PostgreSQLDatabaseConstrainedConnection against a
 * live PostgreSQL database described by config/postgresqldatabaseconfig.json. Each test opens its
 * own connection, inserts fixtures under names no other test in this class uses (type1, lit11,
 * sname8 and so on), deletes a subset and then, in most tests, checks the rows that remain. The
 * checks read the tables through count, which wraps a FROM fragment in a COUNT query and binds one
 * string to its placeholder. Several tests disconnect and reconnect before asserting, so the
 * checked state is read through a new session. Tests without assertions pass as long as no call
 * throws.
 */
package tests;

import constraint.Constraint;
import constraint.Operator;
import constraint.Policy;

import database.PostgreSQLDatabaseConstrainedConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.BasicService;
import service.ConstrainedService;
import service.OntologyTypes;
import service.Service;

/**
 * The tests share no fields; the only state they share is the database. POLICY_LINKS and count are
 * package-private and static, so DatabaseInsertTests reuses them.
 */
public class DatabaseDeleteTests {

    /**
     * Counts the rows that a query finds.
     */
    static int count(PostgreSQLDatabaseConstrainedConnection dbConnection, String sql, String value) throws SQLException {
        // The sql argument is everything after FROM: a table or join followed by a WHERE clause
        // with exactly one ? placeholder, which setString(1, value) fills. For example, count(c,
        // "dev.input_tbl WHERE input_name = ?", "input131") runs SELECT COUNT(*) FROM
        // dev.input_tbl WHERE input_name = ? with input131 bound.
        PreparedStatement prepStmt = dbConnection.prepareStatement("SELECT COUNT(*) FROM " + sql);
        prepStmt.setString(1, value);
        ResultSet rs = prepStmt.executeQuery();
        // An aggregate COUNT(*) without GROUP BY always yields exactly one row, so the result of
        // next() is not checked. When no rows match, getInt returns 0 rather than failing.
        rs.next();
        int result = rs.getInt(1);
        rs.close();
        prepStmt.close();
        return result;
    }

    /**
     * FROM fragment for count that joins the policy-to-constraint link table to the constraint
     * table. Counting with a literal value gives the number of policy links whose constraint
     * carries that literal, which is how the policy tests tell whether a policy still references a
     * constraint.
     */
    static final String POLICY_LINKS = "dev.policy_constraint_tbl pct JOIN dev.constraint_tbl ct "
            + "ON pct.constraint_id = ct.constraint_id WHERE ct.literal_value = ?";

    /**
     * Tests the deletion of a single ontology.
     */
    @Test
    public void deleteSingleOntology() throws SQLException {
        // Two types are stored and one is deleted, so the test can tell a targeted delete from one
        // that clears the whole table.
        ArrayList<String> typesStr = new ArrayList<>();
        typesStr.add("type1");
        typesStr.add("type2");
        OntologyTypes ontTypes = new OntologyTypes(typesStr);
        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // The types are inserted one at a time through the single-string insert overload.
        for(String ontology: ontTypes.getTypes())
            dbConnection.insert(ontology);

        ArrayList<String> targetOntTypes = new ArrayList<>();
        // Index 0 is type1, so type2 should remain.
        targetOntTypes.add(ontTypes.getTypes().get(0));
        dbConnection.deleteOntologyTypes(targetOntTypes);
        // The table is read on the same connection that did the delete, with no reconnect in
        // between.
        Assert.assertEquals(0, count(dbConnection, "dev.ontology_type_tbl WHERE type_name = ?", "type1"));
        // The assertion expects exactly one type2 row, so the table must hold type2 once when this
        // runs.
        Assert.assertEquals(1, count(dbConnection, "dev.ontology_type_tbl WHERE type_name = ?", "type2"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple ontologies.
     */
    @Test
    public void deleteMultipleOntologies() throws SQLException {
        ArrayList<String> typesStr = new ArrayList<>();
        typesStr.add("type3");
        typesStr.add("type4");
        typesStr.add("type5");
        OntologyTypes ontTypes = new OntologyTypes(typesStr);
        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        for(String ontology: ontTypes.getTypes())
            dbConnection.insert(ontology);

        ArrayList<String> targetOntTypes = new ArrayList<>();
        // Indices 0 and 2 select type3 and type5, leaving type4 as the only survivor.
        targetOntTypes.add(ontTypes.getTypes().get(0));
        targetOntTypes.add(ontTypes.getTypes().get(2));
        dbConnection.deleteOntologyTypes(targetOntTypes);
        // a change after a delete on the same connection is kept
        dbConnection.update("type4", "type6");
        // Disconnecting and reconnecting makes the following counts read through a fresh session,
        // so they show whether the rename of type4 to type6 persisted.
        dbConnection.disconnect();
        dbConnection.connect();
        // type4 must be gone because update renamed it, and type6 must exist once.
        Assert.assertEquals(0, count(dbConnection, "dev.ontology_type_tbl WHERE type_name = ?", "type4"));
        Assert.assertEquals(1, count(dbConnection, "dev.ontology_type_tbl WHERE type_name = ?", "type6"));
        // The list becomes [type3, type5, type6]. The second delete removes type6, and the test
        // expects it to complete without error even though type3 and type5 were deleted earlier.
        targetOntTypes.add("type6");
        dbConnection.deleteOntologyTypes(targetOntTypes);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single constraint.
     */
    @Test
    public void deleteSingleConstraint() throws SQLException {
        // Both constraints belong to service name sname1 and differ in literal, type and operator.
        // The literal value is what the counts below match on.
        Constraint constraint1 = new Constraint("sname1", "lit11", "type11", Operator.EQUALS);
        Constraint constraint2 = new Constraint("sname1", "lit12", "type12", Operator.GREATER_THAN);

        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(constraint1);
        constraints.add(constraint2);
        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // Both constraints go in through the list overload of insert, which returns a map that
        // this test ignores.
        dbConnection.insert(constraints);

        ArrayList<Constraint> targetConstraints = new ArrayList<>();
        targetConstraints.add(constraint1);

        // Only constraint1 (lit11) is targeted, so the row with lit12 must remain.
        dbConnection.deleteConstraints(targetConstraints);
        Assert.assertEquals(0, count(dbConnection, "dev.constraint_tbl WHERE literal_value = ?", "lit11"));
        Assert.assertEquals(1, count(dbConnection, "dev.constraint_tbl WHERE literal_value = ?", "lit12"));
        // constraint1 is inserted again after the delete on the same connection. The reconnect and
        // the count below check that this later insert persisted, leaving one lit11 row.
        dbConnection.insert(targetConstraints);
        dbConnection.disconnect();
        dbConnection.connect();
        Assert.assertEquals(1, count(dbConnection, "dev.constraint_tbl WHERE literal_value = ?", "lit11"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple constraints.
     */
    @Test
    public void deleteMultipleConstraints(){
        // Three constraints for sname2 with distinct literals lit21, lit22 and lit23. The delete
        // below targets the first and third.
        Constraint constraint1 = new Constraint("sname2", "lit21", "type21", Operator.GREATER_THAN_OR_EQUAL_TO);
        Constraint constraint2 = new Constraint("sname2", "lit22", "type22", Operator.LESS_THAN);
        Constraint constraint3 = new Constraint("sname2", "lit23", "type23", Operator.LESS_THAN);

        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(constraint1);
        constraints.add(constraint2);
        constraints.add(constraint3);
        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insert(constraints);

        ArrayList<Constraint> targetConstraints = new ArrayList<>();
        targetConstraints.add(constraint1);
        // Deleting lit21 and lit23 leaves lit22. No assertion follows, so the test only checks
        // that the batch delete runs.
        targetConstraints.add(constraint3);

        dbConnection.deleteConstraints(targetConstraints);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single policy.
     */
    @Test
    public void deleteSinglePolicy() throws SQLException {
        // Each policy holds constraints for two service names, sname3 and sname4. The literals
        // (lit31, lit32 and so on) keep the two policies apart in the link counts.
        ArrayList<Constraint> constraints1 = new ArrayList<>();
        constraints1.add(new Constraint("sname3", "lit31", "type31", Operator.EQUALS));
        constraints1.add(new Constraint("sname4", "lit41", "type41", Operator.LESS_THAN));
        Policy policy1 = new Policy(constraints1);

        ArrayList<Constraint> constraints2 = new ArrayList<>();
        constraints2.add(new Constraint("sname3", "lit32", "type32", Operator.GREATER_THAN));
        constraints2.add(new Constraint("sname4", "lit42", "type42", Operator.LESS_THAN));
        Policy policy2 = new Policy(constraints2);

        ArrayList<Policy> policies = new ArrayList<>();
        policies.add(policy1);
        policies.add(policy2);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // Each policy is inserted separately through the Policy overload of insert.
        for (Policy policy: policies)
            dbConnection.insert(policy);

        ArrayList<Policy> targetPolicies = new ArrayList<>();
        targetPolicies.add(policy1);
        // Checking that lit31 is linked before the delete makes the zero count afterwards
        // meaningful; otherwise a failed insert would also pass.
        Assert.assertTrue(count(dbConnection, POLICY_LINKS, "lit31") > 0);
        dbConnection.deletePolicies(targetPolicies);
        // The comparisons use zero and greater than zero rather than exact numbers, so they do not
        // depend on how many link rows one insert creates.
        Assert.assertEquals(0, count(dbConnection, POLICY_LINKS, "lit31"));
        // policy2, which holds lit32, must keep its links, which shows that only the targeted
        // policy was removed.
        Assert.assertTrue(count(dbConnection, POLICY_LINKS, "lit32") > 0);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple policies.
     */
    @Test
    public void deleteMultiplePolicies(){
        // The three policies overlap on service names: sname6 appears in policies 1 and 2, sname7
        // in 2 and 3, and sname5 in 1 and 3. Deleting policies 1 and 3 therefore touches service
        // names that policy2 also uses.
        ArrayList<Constraint> constraints1 = new ArrayList<>();
        constraints1.add(new Constraint("sname5", "lit51", "type51", Operator.EQUALS));
        constraints1.add(new Constraint("sname6", "lit61", "type61", Operator.LESS_THAN));
        Policy policy1 = new Policy(constraints1);

        ArrayList<Constraint> constraints2 = new ArrayList<>();
        constraints2.add(new Constraint("sname6", "lit62", "type62", Operator.GREATER_THAN));
        constraints2.add(new Constraint("sname7", "lit71", "type71", Operator.LESS_THAN));
        Policy policy2 = new Policy(constraints2);

        ArrayList<Constraint> constraints3 = new ArrayList<>();
        constraints3.add(new Constraint("sname7", "lit72", "type72", Operator.GREATER_THAN));
        constraints3.add(new Constraint("sname5", "lit52", "type52", Operator.LESS_THAN));
        Policy policy3 = new Policy(constraints3);

        ArrayList<Policy> policies = new ArrayList<>();
        policies.add(policy1);
        policies.add(policy2);
        policies.add(policy3);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        for (Policy policy: policies)
            dbConnection.insert(policy);

        ArrayList<Policy> targetPolicies = new ArrayList<>();
        targetPolicies.add(policy1);
        targetPolicies.add(policy3);
        // No assertion follows, so the test checks only that the batch delete of policies 1 and 3
        // completes.
        dbConnection.deletePolicies(targetPolicies);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single service.
     */
    @Test
    public void deleteSingleService(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input1 = new ArrayList<>();
        input1.add("input81");
        input1.add("input82");
        ArrayList<String> output1 = new ArrayList<>();
        output1.add("output81");
        output1.add("output82");
        ArrayList<Constraint> constraints1 = new ArrayList<>();
        constraints1.add(new Constraint("sname8", "lit81", "type81", Operator.EQUALS));
        constraints1.add(new Constraint("sname8", "lit82", "type82", Operator.LESS_THAN));
        ArrayList<String> effects1 = new ArrayList<>();
        effects1.add("eff81");
        effects1.add("eff82");
        // A ConstrainedService wraps a BasicService (name, inputs, outputs) and adds the
        // constraints and effects. The constraints carry the same service name, sname8.
        Service service1 = new ConstrainedService(new BasicService("sname8", input1, output1), constraints1, effects1);
        services.add(service1);

        ArrayList<String> input2 = new ArrayList<>();
        input2.add("input91");
        input2.add("input92");
        ArrayList<String> output2 = new ArrayList<>();
        output2.add("output91");
        output2.add("output92");
        ArrayList<Constraint> constraints2 = new ArrayList<>();
        constraints2.add(new Constraint("sname9", "lit91", "type91", Operator.GREATER_THAN));
        constraints2.add(new Constraint("sname9", "lit92", "type92", Operator.GREATER_THAN_OR_EQUAL_TO));
        ArrayList<String> effects2 = new ArrayList<>();
        effects2.add("eff91");
        effects2.add("eff92");
        Service service2 = new ConstrainedService(new BasicService("sname9", input2, output2), constraints2, effects2);
        services.add(service2);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // Both services are inserted in one call before the delete.
        dbConnection.insertServices(services);

        ArrayList<Service> targetServices = new ArrayList<>();
        targetServices.add(service1);

        // The target is the same object that was inserted, so the delete works from the in-memory
        // service.
        dbConnection.deleteServices(targetServices);
        // The test expects searchServices to return null for a name with no stored service, and a
        // non-null service for sname9, which was not targeted.
        Assert.assertNull(dbConnection.searchServices("sname8"));
        Assert.assertNotNull(dbConnection.searchServices("sname9"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple services.
     */
    @Test
    public void deleteMultipleServices(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input1 = new ArrayList<>();
        input1.add("input101");
        input1.add("input102");
        ArrayList<String> output1 = new ArrayList<>();
        output1.add("output101");
        output1.add("output102");
        ArrayList<Constraint> constraints1 = new ArrayList<>();
        constraints1.add(new Constraint("sname10", "lit101", "type101", Operator.EQUALS));
        constraints1.add(new Constraint("sname10", "lit102", "type102", Operator.LESS_THAN));
        ArrayList<String> effects1 = new ArrayList<>();
        effects1.add("eff101");
        effects1.add("eff102");
        // Three services, sname10, sname11 and sname12, each with its own inputs, outputs,
        // constraints and effects.
        Service service1 = new ConstrainedService(new BasicService("sname10", input1, output1), constraints1, effects1);
        services.add(service1);

        ArrayList<String> input2 = new ArrayList<>();
        input2.add("input111");
        input2.add("input112");
        ArrayList<String> output2 = new ArrayList<>();
        output2.add("output111");
        output2.add("output112");
        ArrayList<Constraint> constraints2 = new ArrayList<>();
        constraints2.add(new Constraint("sname11", "lit111", "type111", Operator.GREATER_THAN));
        constraints2.add(new Constraint("sname11", "lit112", "type112", Operator.GREATER_THAN_OR_EQUAL_TO));
        ArrayList<String> effects2 = new ArrayList<>();
        effects2.add("eff111");
        effects2.add("eff112");
        Service service2 = new ConstrainedService(new BasicService("sname11", input2, output2), constraints2, effects2);
        services.add(service2);

        ArrayList<String> input3 = new ArrayList<>();
        input3.add("input121");
        input3.add("input122");
        ArrayList<String> output3 = new ArrayList<>();
        output3.add("output121");
        output3.add("output122");
        ArrayList<Constraint> constraints3 = new ArrayList<>();
        constraints3.add(new Constraint("sname12", "lit121", "type121", Operator.GREATER_THAN));
        constraints3.add(new Constraint("sname12", "lit122", "type122", Operator.GREATER_THAN_OR_EQUAL_TO));
        ArrayList<String> effects3 = new ArrayList<>();
        effects3.add("eff121");
        effects3.add("eff122");
        Service service3 = new ConstrainedService(new BasicService("sname12", input3, output3), constraints3, effects3);
        services.add(service3);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertServices(services);

        ArrayList<Service> targetServices = new ArrayList<>();
        targetServices.add(service1);
        targetServices.add(service3);

        // service1 and service3 are deleted and sname11 should remain. No assertion checks this,
        // so the test passes as long as the delete does not throw.
        dbConnection.deleteServices(targetServices);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single input.
     */
    @Test
    public void deleteSingleInput() throws SQLException {
        ArrayList<String> inputs = new ArrayList<>();
        inputs.add("input131");
        inputs.add("input132");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // The inputs are stored on their own here, not as part of a service.
        dbConnection.insertInput(inputs);

        ArrayList<String> targetInputs = new ArrayList<>();
        targetInputs.add(inputs.get(0));
        // Index 0 is input131, so only input132 should remain, as the two counts check.
        dbConnection.deleteInputs(targetInputs);
        Assert.assertEquals(0, count(dbConnection, "dev.input_tbl WHERE input_name = ?", "input131"));
        Assert.assertEquals(1, count(dbConnection, "dev.input_tbl WHERE input_name = ?", "input132"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple inputs.
     */
    @Test
    public void deleteMultipleInputs(){
        ArrayList<String> inputs = new ArrayList<>();
        inputs.add("input141");
        inputs.add("input142");
        inputs.add("input143");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertInput(inputs);

        ArrayList<String> targetInputs = new ArrayList<>();
        targetInputs.add(inputs.get(0));
        targetInputs.add(inputs.get(2));
        // Indices 0 and 2 select input141 and input143, leaving input142. Nothing is asserted.
        dbConnection.deleteInputs(targetInputs);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single output.
     */
    @Test
    public void deleteSingleOutput() throws SQLException {
        ArrayList<String> outputs = new ArrayList<>();
        outputs.add("output151");
        outputs.add("output152");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // The outputs are stored on their own, mirroring the input tests.
        dbConnection.insertOutput(outputs);

        ArrayList<String> targetOutputs = new ArrayList<>();
        targetOutputs.add(outputs.get(0));
        // Deleting output151 should leave exactly one output152 row.
        dbConnection.deleteOutputs(targetOutputs);
        Assert.assertEquals(0, count(dbConnection, "dev.output_tbl WHERE output_name = ?", "output151"));
        Assert.assertEquals(1, count(dbConnection, "dev.output_tbl WHERE output_name = ?", "output152"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple outputs.
     */
    @Test
    public void deleteMultipleOutputs(){
        ArrayList<String> outputs = new ArrayList<>();
        outputs.add("output161");
        outputs.add("output162");
        outputs.add("output163");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertOutput(outputs);

        ArrayList<String> targetOutputs = new ArrayList<>();
        targetOutputs.add(outputs.get(0));
        targetOutputs.add(outputs.get(2));
        // output161 and output163 are deleted and output162 remains. Nothing is asserted.
        dbConnection.deleteOutputs(targetOutputs);
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a single effect.
     */
    @Test
    public void deleteSingleEffect() throws SQLException {
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff171");
        effects.add("eff172");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // The effects are stored on their own through insertEffects.
        dbConnection.insertEffects(effects);

        ArrayList<String> targetEffects = new ArrayList<>();
        targetEffects.add(effects.get(0));
        // Deleting eff171 should leave exactly one eff172 row.
        dbConnection.deleteEffects(targetEffects);
        Assert.assertEquals(0, count(dbConnection, "dev.effect_tbl WHERE effect_name = ?", "eff171"));
        Assert.assertEquals(1, count(dbConnection, "dev.effect_tbl WHERE effect_name = ?", "eff172"));
        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of multiple effects.
     */
    @Test
    public void deleteMultipleEffects(){
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff181");
        effects.add("eff182");
        effects.add("eff183");

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertEffects(effects);

        ArrayList<String> targetEffects = new ArrayList<>();
        targetEffects.add(effects.get(0));
        targetEffects.add(effects.get(2));
        // eff181 and eff183 are deleted and eff182 remains. Nothing is asserted.
        dbConnection.deleteEffects(targetEffects);

        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a service's input.
     */
    @Test
    public void deleteServiceInput(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input = new ArrayList<>();
        input.add("input191");
        input.add("input192");
        ArrayList<String> output = new ArrayList<>();
        output.add("output191");
        output.add("output192");
        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(new Constraint("sname19", "lit191", "type191", Operator.EQUALS));
        constraints.add(new Constraint("sname19", "lit192", "type192", Operator.LESS_THAN));
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff191");
        effects.add("eff192");
        Service service1 = new ConstrainedService(new BasicService("sname19", input, output), constraints, effects);
        services.add(service1);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertServices(services);

        Service targetService = services.get(0);
        // Index 1 is input192, so after the delete the stored service should list only input191.
        String targetInput = ((ConstrainedService)targetService).getInput().get(1);
        // deleteServiceInput takes the service and one input name and removes just that input from
        // the service.
        dbConnection.deleteServiceInput(targetService, targetInput);
        // The comparison uses the list's toString form, "[a, b]", so both the count and the order
        // of the remaining inputs matter.
        Assert.assertEquals("[input191]", dbConnection.searchServices("sname19").getInput().toString());

        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a service's output.
     */
    @Test
    public void deleteServiceOutput(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input = new ArrayList<>();
        input.add("input201");
        input.add("input202");
        ArrayList<String> output = new ArrayList<>();
        output.add("output201");
        output.add("output202");
        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(new Constraint("sname20", "lit201", "type201", Operator.EQUALS));
        constraints.add(new Constraint("sname20", "lit202", "type202", Operator.LESS_THAN));
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff201");
        effects.add("eff202");
        Service service1 = new ConstrainedService(new BasicService("sname20", input, output), constraints, effects);
        services.add(service1);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertServices(services);

        Service targetService = services.get(0);
        // Index 1 is output202, so only output201 should remain on the stored service.
        String targetOutput = ((ConstrainedService)targetService).getOutput().get(1);
        dbConnection.deleteServiceOutput(targetService, targetOutput);
        // The output list is read straight from the Service that searchServices returns, with no
        // cast.
        Assert.assertEquals("[output201]", dbConnection.searchServices("sname20").getOutput().toString());

        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a service's constraint.
     */
    @Test
    public void deleteServiceConstraint(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input = new ArrayList<>();
        input.add("input211");
        input.add("input212");
        ArrayList<String> output = new ArrayList<>();
        output.add("output211");
        output.add("output212");
        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(new Constraint("sname21", "lit211", "type211", Operator.EQUALS));
        constraints.add(new Constraint("sname21", "lit212", "type212", Operator.LESS_THAN));
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff211");
        effects.add("eff212");
        Service service1 = new ConstrainedService(new BasicService("sname21", input, output), constraints, effects);
        services.add(service1);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertServices(services);

        Service targetService = services.get(0);
        // Index 1 is the lit212 constraint. Removing it from the service should leave only the
        // lit211 constraint.
        Constraint targetConstraint = ((ConstrainedService)targetService).getConstraints().get(1);
        dbConnection.deleteServiceConstraint(targetService, targetConstraint);
        // The cast is needed because getConstraints is called on ConstrainedService. The size
        // check together with the literal check confirms that the right constraint survived.
        ArrayList<Constraint> remaining = ((ConstrainedService) dbConnection.searchServices("sname21")).getConstraints();
        Assert.assertEquals(1, remaining.size());
        Assert.assertEquals("lit211", remaining.get(0).getLiteralValue());

        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a service's effect.
     */
    @Test
    public void deleteServiceEffect(){
        ArrayList<Service> services = new ArrayList<>();
        ArrayList<String> input = new ArrayList<>();
        input.add("input221");
        input.add("input222");
        ArrayList<String> output = new ArrayList<>();
        output.add("output221");
        output.add("output222");
        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(new Constraint("sname22", "lit221", "type221", Operator.EQUALS));
        constraints.add(new Constraint("sname22", "lit222", "type222", Operator.LESS_THAN));
        ArrayList<String> effects = new ArrayList<>();
        effects.add("eff221");
        effects.add("eff222");
        Service service1 = new ConstrainedService(new BasicService("sname22", input, output), constraints, effects);
        services.add(service1);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        dbConnection.insertServices(services);

        Service targetService = services.get(0);
        // Index 1 is eff222, so the service's effects should reduce to eff221.
        String targetEffect = ((ConstrainedService)targetService).getEffects().get(1);
        dbConnection.deleteServiceEffect(targetService, targetEffect);
        // The cast to ConstrainedService gives access to getEffects on the reloaded service.
        Assert.assertEquals("[eff221]", ((ConstrainedService) dbConnection.searchServices("sname22")).getEffects().toString());

        dbConnection.disconnect();
    }

    /**
     * Tests the deletion of a policy's constraint.
     */
    @Test
    public void deletePolicyConstraint() throws SQLException {
        ArrayList<Policy> policies = new ArrayList<>();
        ArrayList<Constraint> constraints = new ArrayList<>();
        constraints.add(new Constraint("sname23", "lit231", "type231", Operator.EQUALS));
        constraints.add(new Constraint("sname23", "lit232", "type232", Operator.LESS_THAN));
        // A single policy with two constraints for sname23, lit231 and lit232.
        Policy policy = new Policy(constraints);
        policies.add(policy);

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        for(Policy policyObj: policies)
            dbConnection.insert(policyObj);

        Policy targetPolicy = policies.get(0);
        // Index 1 is the lit232 constraint, which is unlinked from the policy below.
        Constraint targetConstraint = ((targetPolicy).getConstraints().get(1));
        dbConnection.deletePolicyConstraint(targetPolicy, targetConstraint);
        // lit232 must have no link left while lit231 is still linked, so the operation removes one
        // constraint's link and keeps the policy.
        Assert.assertEquals(0, count(dbConnection, POLICY_LINKS, "lit232"));
        Assert.assertTrue(count(dbConnection, POLICY_LINKS, "lit231") > 0);

        dbConnection.disconnect();
    }

}
