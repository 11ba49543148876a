package tests;

import constraint.Constraint;
import constraint.ConstraintWSLAParser;
import constraint.ConstraintWriter;
import constraint.Operator;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseCompositeConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.BasicService;
import service.ConstrainedService;
import service.Service;
import service.composite.CompositeService;
import service.parser.BasicServiceParser;
import service.parser.ConstrainedSeparatedServiceParser;
import service.parser.ConstrainedServiceXMLParser;
import service.parser.ServiceBPELParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import service.parser.ServiceParser;
import service.parser.ServicePostgreSQLCompositeReader;
import service.parser.ServicePostgreSQLReader;
import service.parser.ServiceWADLParser;
import service.parser.ServiceWSDLParser;
import service.parser.ServiceXMLParser;
import service.writer.BasicServiceWriter;
import service.writer.ConstrainedServiceXMLWriter;
import service.writer.ServiceBPELWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServicePostgreSQLCompositeWriter;
import service.writer.ServicePostgreSQLWriter;
import service.writer.ServiceSerializedWriter;
import service.writer.ServiceWADLWriter;
import service.writer.ServiceWSDLWriter;
import service.writer.ServiceWriter;

public class ServiceTests {

	@Test
	public void parseJSON() {
		Timer.start();
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		System.out.println("Parsing JSON services took " + Timer.end() + " milliseconds");
		assert (((ConstrainedService) services.get(0)).getConstraints().size() == 1);
		assert (((ConstrainedService) services.get(0)).getEffects().size() == 3);
		assert (((ConstrainedService) services.get(0)).getInput().size() == 3);
		assert (((ConstrainedService) services.get(0)).getOutput().size() == 3);
		assert (((ConstrainedService) services.get(0)).getConstraints().get(0).getLiteralValue().equals("asdf"));
		assert (((ConstrainedService) services.get(0)).getConstraints().get(0).getOperator() == Operator.EQUALS);
		assert (((ConstrainedService) services.get(0)).getConstraints().get(0).getType().equals("type3"));
		assert (((ConstrainedService) services.get(0)).getInput().get(0).equals("type1"));
		assert (((ConstrainedService) services.get(0)).getInput().get(1).equals("type2"));
		assert (((ConstrainedService) services.get(0)).getInput().get(2).equals("type3"));
		assert (((ConstrainedService) services.get(0)).getOutput().get(0).equals("type1"));
		assert (((ConstrainedService) services.get(0)).getOutput().get(1).equals("type2"));
		assert (((ConstrainedService) services.get(0)).getOutput().get(2).equals("type3"));
		assert (((ConstrainedService) services.get(0)).getEffects().get(0).equals("type1"));
		assert (((ConstrainedService) services.get(0)).getEffects().get(1).equals("type2"));
		assert (((ConstrainedService) services.get(0)).getEffects().get(2).equals("type3"));
	}

	@Test
	public void writeJSON() {
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		Timer.start();
		ServiceFileWriterDecorator writer = new ServiceJSONWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.json");
		writer.write(services);
		System.out.println("Writing JSON services took " + Timer.end() + " milliseconds");

	}

	@Test
	public void parseXML() throws FileNotFoundException {
		Timer.start();
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("testInput/services.xml");
		services = parser.parse();
		System.out.println("Parsing XML services took " + Timer.end() + " milliseconds");

		Service service1 = services.get(0);
		Constraint constraint1 = ((ConstrainedService) services.get(0)).getConstraints().get(0);
		Assert.assertEquals(((ConstrainedService) service1).getName(), "sname");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(0), "input11");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(1), "input12");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(0), "output11");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(1), "output12");
		Assert.assertEquals(constraint1.getServiceName(), "sname");
		Assert.assertEquals(constraint1.getLiteralValue().toString(), "lit11");
		Assert.assertEquals(constraint1.getType(), "type11");
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), "=");
		Assert.assertEquals(((ConstrainedService) service1).getEffects().get(0), "eff11");
		Assert.assertEquals(((ConstrainedService) service1).getEffects().get(1), "eff12");
	}

	@Test
	public void parseXMLWithoutConstraints() {
		Timer.start();
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("testInput/servicesWOConstraints.xml");
		services = parser.parse();
		System.out.println("Parsing XML services with no constraints took " + Timer.end() + " milliseconds");

		Service service1 = services.get(0);
		Assert.assertEquals(service1.getName(), "sname");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(0), "input11");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(1), "input12");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(0), "output11");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(1), "output12");
		Assert.assertEquals(((ConstrainedService) service1).getConstraints(), null);
		Assert.assertEquals(((ConstrainedService) service1).getEffects().get(0), "eff11");
		Assert.assertEquals(((ConstrainedService) service1).getEffects().get(1), "eff12");

	}

	@Test
	public void parseXMLWithoutEffects() {
		Timer.start();
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("testInput/servicesWOEffects.xml");
		services = parser.parse();
		System.out.println("Parsing XML services with no effects took " + Timer.end() + " milliseconds");

		Service service1 = services.get(0);
		Constraint constraint1 = ((ConstrainedService) service1).getConstraints().get(0);
		Assert.assertEquals(service1.getName(), "sname");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(0), "input11");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(1), "input12");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(0), "output11");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(1), "output12");
		Assert.assertEquals(constraint1.getServiceName(), "sname");
		Assert.assertEquals(constraint1.getLiteralValue().toString(), "lit11");
		Assert.assertEquals(constraint1.getType(), "type11");
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), "=");
		Assert.assertEquals(((ConstrainedService) service1).getEffects(), null);
	}

	@Test
	public void writeXML() {
		ArrayList<Service> services = new ArrayList<Service>();

		// Service 1
		ArrayList<String> input1 = new ArrayList<String>();
		input1.add("input11");
		input1.add("input12");
		ArrayList<String> output1 = new ArrayList<String>();
		output1.add("output11");
		output1.add("output12");

		ArrayList<Constraint> constraints1 = new ArrayList<Constraint>();
		constraints1.add(new Constraint("sname", "lit11", "type11", Operator.EQUALS));
		constraints1.add(new Constraint("sname", "lit12", "type12", Operator.LESS_THAN));

		ArrayList<String> effects1 = new ArrayList<String>();
		effects1.add("eff11");
		effects1.add("eff12");

		Service service1 = new ConstrainedService(new BasicService("sname", input1, output1), constraints1, effects1);
		services.add(service1);

		// Service 2
		ArrayList<String> input2 = new ArrayList<String>();
		input2.add("input21");
		input2.add("input22");
		ArrayList<String> output2 = new ArrayList<String>();
		output2.add("output21");
		output2.add("output22");

		ArrayList<Constraint> constraints2 = new ArrayList<Constraint>();
		constraints2.add(new Constraint("sname2", "lit21", "type21", Operator.GREATER_THAN));
		constraints2.add(new Constraint("sname2", "lit22", "type22", Operator.GREATER_THAN_OR_EQUAL_TO));

		ArrayList<String> effects2 = new ArrayList<String>();
		effects2.add("eff21");
		effects2.add("eff22");

		Service service2 = new ConstrainedService(new BasicService("sname2", input2, output2), constraints2, effects2);

		services.add(service2);

		Timer.start();
		ServiceFileWriterDecorator writer = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.xml");
		writer.write(services);
		System.out.println("Writing XML services took " + Timer.end() + " milliseconds");

		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> parsedServices = null;
		parser.setLocation("testOutput/services.xml");
		parsedServices = parser.parse();

		Service service3 = parsedServices.get(0);
		Constraint constraint1 = ((ConstrainedService) service3).getConstraints().get(0);
		Assert.assertEquals(service3.getName(), service1.getName());
		Assert.assertEquals(((ConstrainedService) service3).getInput().get(0), ((ConstrainedService) service1).getInput().get(0));
		Assert.assertEquals(((ConstrainedService) service3).getInput().get(1), ((ConstrainedService) service1).getInput().get(1));
		Assert.assertEquals(((ConstrainedService) service3).getOutput().get(0), ((ConstrainedService) service1).getOutput().get(0));
		Assert.assertEquals(((ConstrainedService) service3).getOutput().get(1), ((ConstrainedService) service1).getOutput().get(1));
		Assert.assertEquals(constraint1.getServiceName(), ((ConstrainedService) service1).getConstraints().get(0).getServiceName());
		Assert.assertEquals(constraint1.getLiteralValue().toString(), ((ConstrainedService) service1).getConstraints().get(0).getLiteralValue().toString());
		Assert.assertEquals(constraint1.getType(), ((ConstrainedService) service1).getConstraints().get(0).getType());
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), ConstraintWriter.getOperatorString(((ConstrainedService) service1).getConstraints().get(0).getOperator()));
		Assert.assertEquals(((ConstrainedService) service3).getEffects().get(0), ((ConstrainedService) service1).getEffects().get(0));
		Assert.assertEquals(((ConstrainedService) service3).getEffects().get(1), ((ConstrainedService) service1).getEffects().get(1));
	}

	@Test
	public void writeXMLWithoutConstraints() {
		ArrayList<Service> services = new ArrayList<Service>();

		// Service 1
		ArrayList<String> input = new ArrayList<String>();
		input.add("input11");
		input.add("input12");
		ArrayList<String> output = new ArrayList<String>();
		output.add("output11");
		output.add("output12");

		ArrayList<String> effects = new ArrayList<String>();
		effects.add("eff11");
		effects.add("eff12");

		Service service1 = new ConstrainedService(new BasicService("sname", input, output), null, effects);
		services.add(service1);

		Timer.start();
		ServiceFileWriterDecorator writer = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/servicesWOConstraints.xml");
		writer.write(services);
		System.out.println("Writing XML services with no constraints took " + Timer.end() + " milliseconds");

		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> parsedServices = null;
		parser.setLocation("testOutput/servicesWOConstraints.xml");
		parsedServices = parser.parse();

		Service parsedService = parsedServices.get(0);

		Assert.assertEquals(((ConstrainedService) parsedService).getName(), service1.getName());
		Assert.assertEquals(((ConstrainedService) parsedService).getInput().get(0), ((ConstrainedService) service1).getInput().get(0));
		Assert.assertEquals(((ConstrainedService) parsedService).getInput().get(1), ((ConstrainedService) service1).getInput().get(1));
		Assert.assertEquals(((ConstrainedService) parsedService).getOutput().get(0), ((ConstrainedService) service1).getOutput().get(0));
		Assert.assertEquals(((ConstrainedService) parsedService).getOutput().get(1), ((ConstrainedService) service1).getOutput().get(1));
		Assert.assertEquals(((ConstrainedService) parsedService).getConstraints(), null);
		Assert.assertEquals(((ConstrainedService) parsedService).getEffects().get(0), ((ConstrainedService) service1).getEffects().get(0));
		Assert.assertEquals(((ConstrainedService) parsedService).getEffects().get(1), ((ConstrainedService) service1).getEffects().get(1));
	}

	@Test
	public void writeXMLWithoutEffects() {
		ArrayList<Service> services = new ArrayList<Service>();

		// Service 1
		ArrayList<String> input = new ArrayList<String>();
		input.add("input11");
		input.add("input12");
		ArrayList<String> output = new ArrayList<String>();
		output.add("output11");
		output.add("output12");

		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		constraints.add(new Constraint("sname", "lit11", "type11", Operator.EQUALS));
		constraints.add(new Constraint("sname", "lit12", "type12", Operator.LESS_THAN));

		Service service1 = new ConstrainedService(new BasicService("sname", input, output), constraints, null);
		services.add(service1);

		Timer.start();
		ServiceFileWriterDecorator writer = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/servicesWOEffects.xml");
		writer.write(services);
		System.out.println("Writing XML services with no effects took " + Timer.end() + " milliseconds");

		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> parsedServices = null;
		parser.setLocation("testOutput/servicesWOEffects.xml");
		parsedServices = parser.parse();

		Service parsedService = parsedServices.get(0);
		Constraint parsedConstraint = ((ConstrainedService) parsedService).getConstraints().get(0);

		Assert.assertEquals(((ConstrainedService) parsedService).getName(), service1.getName());
		Assert.assertEquals(((ConstrainedService) parsedService).getInput().get(0), ((ConstrainedService) service1).getInput().get(0));
		Assert.assertEquals(((ConstrainedService) parsedService).getInput().get(1), ((ConstrainedService) service1).getInput().get(1));
		Assert.assertEquals(((ConstrainedService) parsedService).getOutput().get(0), ((ConstrainedService) service1).getOutput().get(0));
		Assert.assertEquals(((ConstrainedService) parsedService).getOutput().get(1), ((ConstrainedService) service1).getOutput().get(1));
		Assert.assertEquals(parsedConstraint.getServiceName(), ((ConstrainedService) service1).getConstraints().get(0).getServiceName());
		Assert.assertEquals(parsedConstraint.getLiteralValue().toString(), ((ConstrainedService) service1).getConstraints().get(0).getLiteralValue().toString());
		Assert.assertEquals(parsedConstraint.getType(), ((ConstrainedService) service1).getConstraints().get(0).getType());
		Assert.assertEquals(ConstraintWriter.getOperatorString(parsedConstraint.getOperator()), ConstraintWriter.getOperatorString(((ConstrainedService) service1).getConstraints().get(0).getOperator()));
		Assert.assertEquals(((ConstrainedService) parsedService).getEffects(), null);
	}

	@Test
	public void writeSerialized() {
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		Timer.start();
		ServiceFileWriterDecorator writer = new ServiceSerializedWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/serialized.txt");
		writer.write(services);
		System.out.println("Writing serialized services took " + Timer.end() + " milliseconds");
	}

	@Test
	public void writeWADL() {
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		Timer.start();
		ServiceFileWriterDecorator writer = new ServiceWADLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.wadl");
		writer.write(services);
		System.out.println("Writing JSON services took " + Timer.end() + " milliseconds");
	}

	@Test
	public void writeWSDL() {
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		Timer.start();
		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.wsdl");
		writer.write(services);
		System.out.println("Writing WSDL services took " + Timer.end() + " milliseconds");
	}

	@Test
	public void readBPEL() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		parser.setLocation("output/Solution.bpel");
		parser.parse();
	}

	@Test
	public void readBPELAndXML() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("output/Solution.bpel");
		services = parser.parse();

		ServiceFileParserDecorator xmlParser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> xmlServices = null;
		xmlParser.setLocation("output/services.xml");
		xmlServices = xmlParser.parse();

		((CompositeService) services.get(0)).AddInformation(xmlServices);
	}

	@Test
	public void writeBPEL() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		parser.setLocation("output/Solution.bpel");
		ArrayList<Service> services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceBPELWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/test.bpel");
		writer.write(services);
	}

	@Test
	public void parseSeparatedWSLA() {
		ServiceXMLParser xmlParser = new ServiceXMLParser(new BasicServiceParser());
		xmlParser.setLocation("testInput/services.xml");
		ConstrainedSeparatedServiceParser parser = new ConstrainedSeparatedServiceParser(xmlParser, new ConstraintWSLAParser());
		parser.setConstraintFile("testInput/Servicelevelagreements.wsla");
		parser.setLocation("testInput/services.xml");
		ArrayList<Service> services = null;
		Timer.start();
		services = parser.parse();
		System.out.println("Parsing xml services took " + Timer.end() + " milliseconds");
		System.out.println("Number of Services: " + services.size());
	}

	@Test
	public void parseWADL() {
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		parser.setLocation("testInput/attributeservice.wadl");
		parser.parse();
	}

	@Test
	public void parseWADL2() {
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		parser.setLocation("testInput/mysms.wadl");
		parser.parse();
	}

	@Test
	public void parseWSDL() {
		ServiceFileParserDecorator parser = new ServiceWSDLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("testInput/Services.wsdl");
		services = parser.parse();
	}

	@Test
	public void parseCompositePostgreSQL() {
		DatabaseConnection dbConnection = new PostgreSQLDatabaseCompositeConnection("config/postgresqldatabaseconfig.json");
		ServiceParser parser = new ServicePostgreSQLCompositeReader(new BasicServiceParser(), dbConnection);
		ArrayList<Service> services = null;
		dbConnection.connect();
		services = parser.parse();
	}

	@Test
	public void writeCompositePostgreSQL() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		DatabaseConnection dbConnection = new PostgreSQLDatabaseCompositeConnection("config/postgresqldatabaseconfig.json");
		parser.setLocation("output/Solution.bpel");
		ArrayList<Service> services = parser.parse();

		ServiceWriter writer = new ServicePostgreSQLCompositeWriter(new BasicServiceWriter(), dbConnection);
		writer.write(services);
	}

	@Test
	public void parseConstrainedPostgreSQL() {
		DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		ServiceParser parser = new ServicePostgreSQLReader(new BasicServiceParser(), dbConnection);
		ArrayList<Service> services = null;
		dbConnection.connect();
		services = parser.parse();
	}

	@Test
	public void writeConstrainedSQL() {
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		parser.setLocation("testInput/services.xml");
		ArrayList<Service> services = parser.parse();

		ServiceWriter writer = new ServicePostgreSQLWriter(new BasicServiceWriter(), dbConnection);
		writer.write(services);
	}
}
