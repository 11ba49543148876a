package tests;

import constraint.Constraint;
import constraint.ConstraintParser;
import constraint.ConstraintXMLParser;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseCompositeConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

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
        ArrayList<Constraint> constraints = null;
        try {
            constraints = parser.parse("testInput/constraintsInsertTest.xml");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        Timer.start();
        Map<Constraint, Integer> ids = dbConnection.insert(constraints);
        System.out.println("inserting constraints into the database took " + Timer.end() + " milliseconds");

        assert constraints.size() == ids.size();
    }

    /**
     * Tests the insertion of services.
     */
    @Test
    public void InsertServiceTest(){
        String inputFile = "testInput/services.json";
        ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
        parser.setLocation(inputFile);
        ArrayList<Service> services = null;
        services = parser.parse();

        DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
        dbConnection.connect();
        Timer.start();
        dbConnection.insertServices(services);
        System.out.println("inserting services into the database took " + Timer.end() + " milliseconds");
    }

    /**
     * Tests the insertion of composite services.
     */
    @Test
    public void InsertCompositeServiceTest(){
        String inputFile = "output/Solution.bpel";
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
