/*
 * Integration tests that read services from the PostgreSQL database described by
 * config/postgresqldatabaseconfig.json, time each query with the Timer helper, and write the
 * results to files under testOutput. Each test opens its own connection with connect() and closes
 * it with disconnect() as its last step; because disconnect() is not in a finally block, it runs
 * only if every earlier step succeeds. selectSpecificService inserts two constrained services and
 * then searches for one of them by name, so it needs a database that accepts writes; the other two
 * tests only read rows that already exist.
 */
package tests;

import constraint.Constraint;
import constraint.Operator;

import database.PostgreSQLDatabaseCompositeConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.BasicService;
import service.ConstrainedService;
import service.Service;
import service.writer.BasicServiceWriter;
import service.writer.ConstrainedServiceXMLWriter;
import service.writer.ServiceBPELWriter;
import service.writer.ServiceFileWriterDecorator;

public class DatabaseSelectTests {

  @Test
  public void selectAllServices() {
    PostgreSQLDatabaseConstrainedConnection dbConnection;
    ArrayList<Service> servicesFound;
    ServiceFileWriterDecorator writer;

    dbConnection = new PostgreSQLDatabaseConstrainedConnection(
        "config/postgresqldatabaseconfig.json");
    // connect() must run before any query. Timer.start() comes after it, so the printed time
    // covers only getAllServices and not connection setup.
    dbConnection.connect();
    Timer.start();
    servicesFound = dbConnection.getAllServices();
    System.out.println(
        "Fetching all services from the database took " + Timer.end() + " milliseconds");

    // The XML writer decorates a BasicServiceWriter. The null assertion comes before write, so a
    // null result fails the test instead of being passed to the writer.
    writer = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
    Assert.assertNotNull(servicesFound);
    writer.setLocation("testOutput/databaseServices.xml");
    writer.write(servicesFound);

    dbConnection.disconnect();
  }

  @Test
  public void selectSpecificService() {
    // Generate some services to use
    ArrayList<Service> services;
    Service service1;
    Service service2;
    ArrayList<String> input1;
    ArrayList<String> input2;
    ArrayList<String> output1;
    ArrayList<String> output2;
    ArrayList<Constraint> constraints1;
    ArrayList<Constraint> constraints2;
    ArrayList<String> effects1;
    ArrayList<String> effects2;
    Service serviceFound;

    // Create the services used in the test

    services = new ArrayList<Service>();

    // First service
    input1 = new ArrayList<String>();
    input1.add("input311");
    input1.add("input312");
    output1 = new ArrayList<String>();
    output1.add("output311");
    output1.add("output312");
    constraints1 = new ArrayList<Constraint>();
    constraints1
        .add(new Constraint("sname31", "lit311", "type311", Operator.EQUALS));
    constraints1.add(
        new Constraint("sname31", "lit312", "type312", Operator.LESS_THAN));
    effects1 = new ArrayList<String>();
    effects1.add("eff311");
    effects1.add("eff312");
    // Wrapping the BasicService in a ConstrainedService attaches the constraints and effects. The
    // casts on the search result further down rely on this type coming back from the database.
    service1 = new ConstrainedService(
        new BasicService("sname31", input1, output1), constraints1, effects1);

    services.add(service1);

    // Second service
    input2 = new ArrayList<String>();
    input2.add("input321");
    input2.add("input322");
    output2 = new ArrayList<String>();
    output2.add("output321");
    output2.add("output322");
    constraints2 = new ArrayList<Constraint>();
    constraints2.add(
        new Constraint("sname32", "lit321", "type321", Operator.GREATER_THAN));
    constraints2.add(new Constraint("sname32", "lit322", "type322",
        Operator.GREATER_THAN_OR_EQUAL_TO));
    effects2 = new ArrayList<String>();
    effects2.add("eff321");
    effects2.add("eff322");
    service2 = new ConstrainedService(
        new BasicService("sname32", input2, output2), constraints2, effects2);

    services.add(service2);

    // Put the objects in the database
    PostgreSQLDatabaseConstrainedConnection dbConnection;
    dbConnection = new PostgreSQLDatabaseConstrainedConnection(
        "config/postgresqldatabaseconfig.json");
    dbConnection.connect();

    // Both services are stored, so the search below must pick out sname32 from at least two
    // candidates rather than simply returning the only row.
    dbConnection.insertServices(services);

    // Fetch the desired object from the database
    Timer.start();
    // Only the name is used as the search key. The result is then checked field by field against
    // service2's lists.
    serviceFound = dbConnection.searchServices(service2.getName());
    System.out.println("Fetching a specific service from the database took "
        + Timer.end() + " milliseconds");

    // Make sure it's the same
    if ((serviceFound == null)
        || (!serviceFound.getName().equals(service2.getName()))) {
      Assert.fail("Service retrieved does not match the target service.");
    }
    Assert.assertEquals(input2, serviceFound.getInput());
    // These casts throw ClassCastException if searchServices returns a service that is not a
    // ConstrainedService. Constraints are compared only by count (2), not by content.
    Assert.assertEquals(effects2, ((ConstrainedService) serviceFound).getEffects());
    Assert.assertEquals(2, ((ConstrainedService) serviceFound).getConstraints().size());

    // Close the connection to the database
    dbConnection.disconnect();
  }

  @Test
  public void selectAllCompositeServies() {
    PostgreSQLDatabaseCompositeConnection dbConnection;
    ArrayList<Service> servicesFound;
    ServiceFileWriterDecorator writer;

    dbConnection = new PostgreSQLDatabaseCompositeConnection(
        "config/postgresqldatabaseconfig.json");
    dbConnection.connect();
    Timer.start();
    servicesFound = dbConnection.getAllServices();
    System.out.println(
        "Fetching all services from the database took " + Timer.end() + " milliseconds");

    // Composite services are written as BPEL using the same decorator arrangement around
    // BasicServiceWriter.
    writer = new ServiceBPELWriter(new BasicServiceWriter());
    writer.setLocation("testOutput/databasetest.bpel");
    writer.write(servicesFound);

    dbConnection.disconnect();
  }

}
