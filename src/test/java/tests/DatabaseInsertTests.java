/*
 * Runs JUnit tests of inserting constraints, services and composite services, and of updating
 * services and a policy, against the PostgreSQL database configured in
 * config/postgresqldatabaseconfig.json. Fixtures come from parsers reading files under testInput
 * and output, or are built in code. Insert calls are bracketed by Timer.start and Timer.end, and
 * the elapsed milliseconds are printed. UpdatePolicyTest reads link rows through
 * DatabaseDeleteTests.count and POLICY_LINKS.
 */
package tests;

import constraint.Constraint;
import constraint.ConstraintParser;
import constraint.ConstraintXMLParser;
import constraint.Operator;
import constraint.Policy;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseCompositeConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import service.ConstrainedService;
import service.Service;
import service.parser.BasicServiceParser;
import service.parser.ServiceBPELParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;

public class DatabaseInsertTests {

    /**
     * Tests the insertion of constraints.
     */
    @Test
    public void InsertConstraintTest(){
        ConstraintParser parser = new ConstraintXMLParser();
        // If the file is missing, the stack trace is printed and constraints stays null, which is
        // then passed to insert.
        ArrayList<Constraint> constraints = null;
        try {
            constraints = parser.parse("testInput/constraintsInsertTest.xml");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        Timer.start();
        // insert returns a map from each constraint to an Integer, one entry per stored
        // constraint.
        Map<Constraint, Integer> ids = dbConnection.insert(constraints);
        System.out.println("inserting constraints into the database took " + Timer.end() + " milliseconds");

        // This is a Java assert statement, which runs only when the JVM is started with assertions
        // enabled; otherwise the size check is skipped.
        assert constraints.size() == ids.size();
    }

    /**
     * Tests the insertion of services.
     */
    @Test
    public void InsertServiceTest(){
        String inputFile = "testInput/services.json";
        // The JSON parser decorates BasicServiceParser, and setLocation must be called before
        // parse so the parser knows which file to read.
        ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
        parser.setLocation(inputFile);
        ArrayList<Service> services = null;
        services = parser.parse();

        // The connection is held as a DatabaseConnection, so only methods declared on that type
        // are used here.
        DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        Timer.start();
        dbConnection.insertServices(services);
        System.out.println("inserting services into the database took " + Timer.end() + " milliseconds");

        // The expected inputs, effects and first constraint literal are the values read from
        // testInput/services.json for testService.
        ConstrainedService found = (ConstrainedService) dbConnection.searchServices("testService");
        Assert.assertEquals("[type1, type2, type3]", found.getInput().toString());
        Assert.assertEquals("[type1, type2, type3]", found.getEffects().toString());
        Assert.assertEquals("asdf", found.getConstraints().get(0).getLiteralValue());
        Assert.assertEquals("[type4]", dbConnection.searchServices("otherService").getInput().toString());

        // an update keeps the constraints and effects of the services
        dbConnection.update(services);
        // The service is fetched again after the update so that the checks read stored state, not
        // the earlier object.
        found = (ConstrainedService) dbConnection.searchServices("testService");
        Assert.assertEquals("[type1, type2, type3]", found.getEffects().toString());
        Assert.assertEquals("asdf", found.getConstraints().get(0).getLiteralValue());
        dbConnection.disconnect();
    }

    /**
     * Tests the update of a policy: the old one is gone, the new one is stored.
     */
    @Test
    public void UpdatePolicyTest() throws SQLException {
        ArrayList<Constraint> oldConstraints = new ArrayList<>();
        oldConstraints.add(new Constraint("sname24", "lit241", "type241", Operator.EQUALS));
        ArrayList<Constraint> newConstraints = new ArrayList<>();
        newConstraints.add(new Constraint("sname24", "lit242", "type242", Operator.LESS_THAN));

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        // Deleting any policy built from the new constraints first keeps a leftover from an
        // earlier run from satisfying the lit242 check on its own.
        ArrayList<Policy> earlier = new ArrayList<>();
        earlier.add(new Policy(newConstraints));
        dbConnection.deletePolicies(earlier);
        dbConnection.insert(new Policy(oldConstraints));
        // Both arguments are new Policy objects, so the test relies on update finding the stored
        // policy from one built from the same constraints.
        dbConnection.update(new Policy(oldConstraints), new Policy(newConstraints));
        dbConnection.disconnect();

        // Reconnecting makes the counts read through a new session, showing whether the update
        // persisted.
        dbConnection.connect();
        Assert.assertEquals(0, DatabaseDeleteTests.count(dbConnection, DatabaseDeleteTests.POLICY_LINKS, "lit241"));
        Assert.assertTrue(DatabaseDeleteTests.count(dbConnection, DatabaseDeleteTests.POLICY_LINKS, "lit242") > 0);
        dbConnection.disconnect();
    }

    /**
     * Tests the insertion of composite services.
     */
    @Test
    public void InsertCompositeServiceTest(){
        String inputFile = "output/Solution.bpel";
        // The BPEL parser, decorating BasicServiceParser, reads composite services from
        // output/Solution.bpel. The composite connection stores them, and the test makes no
        // assertion.
        ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
        ArrayList<Service> services = null;
        parser.setLocation(inputFile);
        services = parser.parse();

        DatabaseConnection dbConnection = new PostgreSQLDatabaseCompositeConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        Timer.start();
        dbConnection.insertServices(services);
        System.out.println("inserting Composite services into the database took " + Timer.end() + " milliseconds");
    }
}
