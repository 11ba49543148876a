/*
 * Tests that read and write service descriptions in JSON, XML, Java serialization, WADL, WSDL,
 * BPEL, a separate WSLA constraint file and PostgreSQL tables. Each parser or writer is a
 * decorator around BasicServiceParser or BasicServiceWriter, and a location must be set before
 * each parse or write call. Most tests write services, parse the result back and compare names,
 * inputs, outputs, constraints or effects. Composite services are checked by flattening their
 * graph with graph() and comparing the text to SOLUTION. Fixtures come from testInput, config and
 * output (notably output/Solution.bpel), results go to testOutput, and the PostgreSQL tests need
 * the database described in config/postgresqldatabaseconfig.json.
 */
package tests;

import constraint.Constraint;
import constraint.ConstraintWSLAParser;
import constraint.ConstraintWriter;
import constraint.Operator;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseCompositeConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.BasicService;
import service.ConstrainedService;
import service.Service;
import service.composite.CompositeService;
import service.composite.GraphNode;
import service.composite.ServiceNode;
import service.parser.BasicServiceParser;
import service.parser.ConstrainedSeparatedServiceParser;
import service.parser.ConstrainedServiceXMLParser;
import service.parser.ServiceBPELParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import service.parser.ServiceParser;
import service.parser.ServicePostgreSQLCompositeReader;
import service.parser.ServicePostgreSQLReader;
import service.parser.ServiceSerializedParser;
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
import service.writer.ServiceXMLWriter;

/**
 * Holds no instance state: each test builds its own parsers, writers and connections, and only the
 * SOLUTION constant is shared between the BPEL, serialized and composite database tests.
 */
public class ServiceTests {

	/**
	 * Describes a graph by its operators and service names, such as SEQUENTIAL(A,B)
	 */
	static String graph(GraphNode node) {
		// The label is the service name when the node has one and the operator text otherwise, so
		// operator nodes print as SEQUENTIAL, PARALLEL or ALTERNATIVE and service nodes print as
		// their names.
		String result = (node.getNodeServiceName() != null) ? node.getNodeServiceName() : node.getNodeOperatorString();
		// The first child is opened with "(" and each later child follows ",". For a SEQUENTIAL
		// node with children A and B, the result grows from SEQUENTIAL to SEQUENTIAL(A to
		// SEQUENTIAL(A,B and then gets its closing bracket.
		String delimiter = "(";
		for (GraphNode child : node.getChildren()) {
			result += delimiter + graph(child);
			delimiter = ",";
		}
		// The closing bracket is added only when the node had children, so a leaf such as E prints
		// as E and not as E().
		return node.getChildren().isEmpty() ? result : result + ")";
	}

	/**
	 * The graph expected for the composite service named Solution that is read from
	 * output/Solution.bpel, in the format produced by graph(). Any test that reads that graph,
	 * whether from BPEL, serialized data or the database, must produce exactly this text.
	 */
	static final String SOLUTION = "SEQUENTIAL(PARALLEL(SEQUENTIAL(A,B),ALTERNATIVE(C,D)),E)";

	/**
	 * Only name, input and output are compared; constraints and effects are ignored. Elements are
	 * paired by index, so both lists must come back in the same order.
	 */
	private void assertSameServices(ArrayList<Service> services, ArrayList<Service> parsedServices) {
		// Checking the size first means that a shorter parsed list fails here and never reaches
		// parsedServices.get(i) with an index that is out of range.
		Assert.assertEquals(services.size(), parsedServices.size());
		for (int i = 0; i < services.size(); i++) {
			Assert.assertEquals(services.get(i).getName(), parsedServices.get(i).getName());
			Assert.assertEquals(services.get(i).getInput(), parsedServices.get(i).getInput());
			Assert.assertEquals(services.get(i).getOutput(), parsedServices.get(i).getOutput());
		}
	}

	/**
	 * Parses a file, writes what it read, parses the written file and writes it again
	 * @return the text written first, which must be the text written again
	 */
	private ArrayList<Service> roundTrip(ServiceFileParserDecorator parser, ServiceFileWriterDecorator writer, String inputFile, String outputFile) throws Exception {
		// Both parse calls use the same parser instance, and only its location is changed between
		// them.
		parser.setLocation(inputFile);
		ArrayList<Service> services = parser.parse();
		writer.setLocation(outputFile);
		writer.write(services);
		// getString renders the services as text without reading the file back, so the comparison
		// at the end is between two texts and not between objects.
		String written = writer.getString(services);
		// Reading the written file back checks that the writer's output can be parsed by the
		// matching parser.
		parser.setLocation(outputFile);
		ArrayList<Service> parsedServices = parser.parse();
		assertSameServices(services, parsedServices);
		// The text rendered from the reparsed services must match the first rendering character
		// for character. This shows that one more read and write cycle does not change the format.
		Assert.assertEquals(written, writer.getString(parsedServices));
		// Returns the services from the second parse, the ones read from outputFile, so callers
		// can make further assertions on the reread data.
		return parsedServices;
	}

	@Test
	public void parseJSON() {
		// The timer starts before the parser is built, so the printed time covers both
		// construction and parsing.
		Timer.start();
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation(inputFile);
		services = parser.parse();
		System.out.println("Parsing JSON services took " + Timer.end() + " milliseconds");
		// These are Java assert statements. The JVM evaluates them only when assertions are
		// enabled (-ea), unlike the Assert calls in the other tests. Each cast expects the JSON
		// parser to return ConstrainedService objects.
		assert (((ConstrainedService) services.get(0)).getConstraints().size() == 1);
		assert (((ConstrainedService) services.get(0)).getEffects().size() == 3);
		assert (((ConstrainedService) services.get(0)).getInput().size() == 3);
		assert (((ConstrainedService) services.get(0)).getOutput().size() == 3);
		// The first fixture service is expected to have one constraint with literal asdf, operator
		// EQUALS and type type3, and to list type1, type2 and type3 as its inputs, outputs and
		// effects.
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
		// Adds a service whose input, output, constraints and effects are all null. This checks
		// that the JSON writer and parser accept nulls; the assertions below expect empty lists to
		// come back.
		services.add(new ConstrainedService(new BasicService("bare", null, null), null, null));
		// Removes any file from an earlier run so the reread reflects only this write. The boolean
		// result is ignored, so a missing file is not an error.
		new File("testOutput/services.json").delete();
		// Timing starts after parsing, so only the construction of the writer and the write itself
		// are measured.
		Timer.start();
		ServiceFileWriterDecorator writer = new ServiceJSONWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.json");
		writer.write(services);
		System.out.println("Writing JSON services took " + Timer.end() + " milliseconds");

		parser.setLocation("testOutput/services.json");
		ArrayList<Service> parsedServices = parser.parse();
		// Three services are expected: the fixture's services plus "bare", which is added at index
		// 2.
		Assert.assertEquals(3, parsedServices.size());
		Assert.assertEquals(services.get(0).getInput(), parsedServices.get(0).getInput());
		Assert.assertEquals("asdf", ((ConstrainedService) parsedServices.get(0)).getConstraints().get(0).getLiteralValue());
		Assert.assertEquals("bare", parsedServices.get(2).getName());
		// The null input and effects written for "bare" are read back as empty lists, not as null.
		Assert.assertTrue(parsedServices.get(2).getInput().isEmpty());
		Assert.assertTrue(((ConstrainedService) parsedServices.get(2)).getEffects().isEmpty());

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
		// The cast expects the XML parser to return ConstrainedService objects for a file that
		// contains constraints.
		Constraint constraint1 = ((ConstrainedService) services.get(0)).getConstraints().get(0);
		Assert.assertEquals(((ConstrainedService) service1).getName(), "sname");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(0), "input11");
		Assert.assertEquals(((ConstrainedService) service1).getInput().get(1), "input12");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(0), "output11");
		Assert.assertEquals(((ConstrainedService) service1).getOutput().get(1), "output12");
		Assert.assertEquals(constraint1.getServiceName(), "sname");
		// The literal is turned into a string before comparing, so any literal type whose toString
		// gives lit11 passes.
		Assert.assertEquals(constraint1.getLiteralValue().toString(), "lit11");
		Assert.assertEquals(constraint1.getType(), "type11");
		// The operator is compared through the symbol ConstraintWriter produces for it, so this
		// also expects EQUALS to be written as "=".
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
		// When the file has no constraints, the parser leaves the list null rather than empty.
		// Code that reads getConstraints() must handle null.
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
		// Likewise, when there are no effects the list is null, unlike the JSON case, where a
		// missing list came back empty.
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
		// Two constraints with different operators are written, but only the first one is compared
		// after rereading.
		constraints1.add(new Constraint("sname", "lit11", "type11", Operator.EQUALS));
		constraints1.add(new Constraint("sname", "lit12", "type12", Operator.LESS_THAN));

		ArrayList<String> effects1 = new ArrayList<String>();
		effects1.add("eff11");
		effects1.add("eff12");

		// A ConstrainedService wraps a BasicService that carries the name, inputs and outputs, and
		// adds the constraints and effects on top of it.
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

		// The second service is written together with the first, but none of the assertions below
		// check it.
		Service service2 = new ConstrainedService(new BasicService("sname2", input2, output2), constraints2, effects2);

		services.add(service2);

		Timer.start();
		ServiceFileWriterDecorator writer = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/services.xml");
		writer.write(services);
		System.out.println("Writing XML services took " + Timer.end() + " milliseconds");

		// A new parser instance reads the written file, so no state from the writer is shared with
		// the reading side.
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> parsedServices = null;
		parser.setLocation("testOutput/services.xml");
		parsedServices = parser.parse();

		Service service3 = parsedServices.get(0);
		// Only index 0 of the parsed list and the first of its constraints are compared with the
		// originals.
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

		// Constraints are passed as null. The assertion at the end expects null again after the
		// round trip, not an empty list.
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

		// Effects are passed as null here, the mirror case of writeXMLWithoutConstraints.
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
		// A null effects list written to XML is read back as null.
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
		// The BPEL parser adds the composite service from output/Solution.bpel, so one serialized
		// file holds both plain and composite services.
		ServiceFileParserDecorator bpelParser = new ServiceBPELParser(new BasicServiceParser());
		bpelParser.setLocation("output/Solution.bpel");
		// The composite service is appended after the JSON services, which puts it at index 2 of
		// the written list.
		services.addAll(bpelParser.parse());
		writer.setLocation("testOutput/serialized.txt");
		writer.write(services);
		System.out.println("Writing serialized services took " + Timer.end() + " milliseconds");

		ServiceFileParserDecorator serializedParser = new ServiceSerializedParser(new BasicServiceParser());
		serializedParser.setLocation("testOutput/serialized.txt");
		ArrayList<Service> parsedServices = serializedParser.parse();
		// Three services are expected: the fixture's JSON services and the composite service,
		// whose graph must still read as SOLUTION after deserialization.
		Assert.assertEquals(3, parsedServices.size());
		Assert.assertEquals(services.get(0).getInput(), parsedServices.get(0).getInput());
		Assert.assertEquals(SOLUTION, graph(((CompositeService) parsedServices.get(2)).getGraph().getRoot()));

		// a file holding other classes than services is not read
		ArrayList foreign = new ArrayList();
		foreign.add(new File("x"));
		writer.write(foreign);
		// Reading that file again through the same parser, whose location is unchanged, must give
		// an empty list and not the File.
		Assert.assertTrue(serializedParser.parse().isEmpty());
	}

	@Test
	public void writeWADL() throws Exception {
		Timer.start();
		// mysms.wadl is read, written to testOutput and read again. roundTrip checks that the
		// services and the rendered text are stable.
		roundTrip(new ServiceWADLParser(new BasicServiceParser()), new ServiceWADLWriter(new BasicServiceWriter()),
				"testInput/mysms.wadl", "testOutput/services.wadl");
		System.out.println("Writing WADL services took " + Timer.end() + " milliseconds");
	}

	@Test
	public void writePlainXML() throws Exception {
		// The plain XML parser reads the same fixture that the constrained parser uses. The
		// returned services are those from the second parse of the written file.
		ArrayList<Service> services = roundTrip(new ServiceXMLParser(new BasicServiceParser()), new ServiceXMLWriter(new BasicServiceWriter()),
				"testInput/services.xml", "testOutput/plainservices.xml");
		Assert.assertEquals("input12", services.get(0).getInput().get(1));
	}

	@Test
	public void convertWADLToWSDL() {
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		parser.setLocation("testInput/attributeservice.wadl");
		// attributeservice.wadl holds two operations. The second has no output, so the WSDL side
		// must carry an empty output list through the conversion.
		ArrayList<Service> services = parser.parse();
		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/attributeservice.wsdl");
		writer.write(services);
		ServiceFileParserDecorator wsdlParser = new ServiceWSDLParser(new BasicServiceParser());
		wsdlParser.setLocation("testOutput/attributeservice.wsdl");
		ArrayList<Service> parsedServices = wsdlParser.parse();
		// Two services are expected, matching the two operations in the WADL file.
		Assert.assertEquals(2, parsedServices.size());
		// Names, inputs and outputs must survive a change of format from WADL to WSDL, compared in
		// order.
		assertSameServices(services, parsedServices);
	}

	@Test
	public void writeWSDL() throws Exception {
		Timer.start();
		roundTrip(new ServiceWSDLParser(new BasicServiceParser()), new ServiceWSDLWriter(new BasicServiceWriter()),
				"testInput/Services.wsdl", "testOutput/services.wsdl");
		System.out.println("Writing WSDL services took " + Timer.end() + " milliseconds");
	}

	@Test
	public void readBPEL() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		parser.setLocation("output/Solution.bpel");
		ArrayList<Service> services = parser.parse();
		Assert.assertEquals(1, services.size());
		Assert.assertEquals("Solution", services.get(0).getName());
		// The graph text checks both the tree structure and the order of the children read from
		// the BPEL file.
		Assert.assertEquals(SOLUTION, graph(((CompositeService) services.get(0)).getGraph().getRoot()));
		// A file that does not exist gives an empty list instead of an exception.
		parser.setLocation("testInput/nosuch.bpel");
		Assert.assertTrue(parser.parse().isEmpty());

		// the services of a wrapped parser are kept
		ServiceXMLParser xmlParser = new ServiceXMLParser(new BasicServiceParser());
		xmlParser.setLocation("testInput/services.xml");
		parser = new ServiceBPELParser(xmlParser);
		parser.setLocation("output/Solution.bpel");
		// Two services are expected: the one from services.xml and the composite service from the
		// BPEL file.
		Assert.assertEquals(2, parser.parse().size());
	}

	@Test
	public void readBPELAndXML() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("output/Solution.bpel");
		services = parser.parse();

		ServiceFileParserDecorator xmlParser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> xmlServices = null;
		// The XML file is read from output, not from testInput, and supplies the details of the
		// services named in the graph.
		xmlParser.setLocation("output/services.xml");
		xmlServices = xmlParser.parse();

		((CompositeService) services.get(0)).AddInformation(xmlServices);
		// The composite graph is iterated node by node. If no node carries the name A or E, the
		// loop makes no assertion for that name.
		for (GraphNode node : ((CompositeService) services.get(0)).getGraph()) {
			if ("A".equals(node.getNodeServiceName())) {
				// The cast expects each node that has a service name to be a ServiceNode.
				Assert.assertEquals("start", ((ServiceNode) node).getService().getInput().get(0));
			}
			if ("E".equals(node.getNodeServiceName())) {
				Assert.assertEquals("end", ((ServiceNode) node).getService().getOutput().get(0));
			}
		}
	}

	@Test
	public void writeBPEL() throws Exception {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		parser.setLocation("output/Solution.bpel");
		ArrayList<Service> services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceBPELWriter(new BasicServiceWriter());
		writer.setLocation("testOutput/test.bpel");
		writer.write(services);

		// Splitting on the tag and subtracting one counts how often the tag appears. For example,
		// "x<bpel:case>y<bpel:case>z" splits into 3 pieces, giving 2. The text is built from the
		// parsed services, not read from the file.
		Assert.assertEquals(2, ((ServiceBPELWriter) writer).getString(services).split("<bpel:case>").length - 1);
		parser.setLocation("testOutput/test.bpel");
		// The file written by the BPEL writer must parse back to the same graph, so writing and
		// reading BPEL preserve the structure.
		Assert.assertEquals(SOLUTION, graph(((CompositeService) parser.parse().get(0)).getGraph().getRoot()));

		// nodes below a service node are written into its invoke element
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ServiceNode node = new ServiceNode(new BasicService("A", null, null), null, null);
		// Given a bpel:sequence parent, the element returned for a service node is a bpel:invoke.
		Assert.assertEquals("bpel:invoke", node.getBPELElem(doc, doc.createElement("bpel:sequence")).getNodeName());
	}

	@Test
	public void parseSeparatedWSLA() {
		ServiceXMLParser xmlParser = new ServiceXMLParser(new BasicServiceParser());
		xmlParser.setLocation("testInput/services.xml");
		// The separated parser combines the services from the wrapped XML parser with constraints
		// read by the WSLA parser from a second file.
		ConstrainedSeparatedServiceParser parser = new ConstrainedSeparatedServiceParser(xmlParser, new ConstraintWSLAParser());
		// The constraint file is set separately from the service location, and both must be set
		// before parse.
		parser.setConstraintFile("testInput/Servicelevelagreements.wsla");
		parser.setLocation("testInput/services.xml");
		ArrayList<Service> services = null;
		Timer.start();
		services = parser.parse();
		System.out.println("Parsing xml services took " + Timer.end() + " milliseconds");
		System.out.println("Number of Services: " + services.size());
		// services.xml yields one service, and it receives exactly one constraint from the WSLA
		// file.
		Assert.assertEquals(1, services.size());
		Assert.assertEquals("input11", services.get(0).getInput().get(0));
		Constraint constraint = ((ConstrainedService) services.get(0)).getConstraints().get(0);
		Assert.assertEquals(1, ((ConstrainedService) services.get(0)).getConstraints().size());
		// The literal is compared as the string "200", so the WSLA value is kept as text and not
		// converted to a number.
		Assert.assertEquals("200", constraint.getLiteralValue());
		Assert.assertEquals("SLAParameterResponsetime", constraint.getType());
		Assert.assertEquals(Operator.LESS_THAN, constraint.getOperator());
	}

	@Test
	public void parseWADL() {
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		parser.setLocation("testInput/attributeservice.wadl");
		ArrayList<Service> services = parser.parse();
		Assert.assertEquals(2, services.size());
		Assert.assertEquals("getAttribute", services.get(0).getName());
		// The lists are compared through ArrayList's toString format, "[a, b]", so both the order
		// and the contents must match.
		Assert.assertEquals("[attributeName]", services.get(0).getInput().toString());
		Assert.assertEquals("[attributeValue]", services.get(0).getOutput().toString());
		Assert.assertEquals("[attributeName, attributeValue]", services.get(1).getInput().toString());
		// An operation with no output yields an empty list, not null.
		Assert.assertTrue(services.get(1).getOutput().isEmpty());
	}

	@Test
	public void parseWADL2() {
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		parser.setLocation("testInput/mysms.wadl");
		ArrayList<Service> services = parser.parse();
		Assert.assertEquals(1, services.size());
		Assert.assertEquals("sendPOST", services.get(0).getName());
		Assert.assertEquals("[number, text]", services.get(0).getInput().toString());
		Assert.assertEquals("[messageId]", services.get(0).getOutput().toString());
	}

	@Test
	public void parseWSDL() {
		ServiceFileParserDecorator parser = new ServiceWSDLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
		parser.setLocation("testInput/Services.wsdl");
		services = parser.parse();
		Assert.assertEquals(2, services.size());
		Assert.assertEquals("Weather", services.get(0).getName());
		Assert.assertEquals("[City]", services.get(0).getInput().toString());
		Assert.assertEquals("[Temperature, WindSpeed]", services.get(0).getOutput().toString());
		Assert.assertEquals("Route", services.get(1).getName());
		Assert.assertEquals("[City, Address]", services.get(1).getInput().toString());
		Assert.assertEquals("[Route]", services.get(1).getOutput().toString());

		// the services of a wrapped parser are kept as they are
		ServiceXMLParser xmlParser = new ServiceXMLParser(new BasicServiceParser());
		xmlParser.setLocation("testInput/services.xml");
		parser = new ServiceWSDLParser(xmlParser);
		parser.setLocation("testInput/Services.wsdl");
		Assert.assertEquals("[input11, input12]", parser.parse().get(0).getInput().toString());
		parser.setLocation("testInput/nosuch.wsdl");
		// With a WSDL file that does not exist, only the one service from the wrapped parser is
		// returned.
		Assert.assertEquals(1, parser.parse().size());
	}

	@Test
	public void parseCompositePostgreSQL() {
		DatabaseConnection dbConnection = new PostgreSQLDatabaseCompositeConnection("config/postgresqldatabaseconfig.json");
		ServiceParser parser = new ServicePostgreSQLCompositeReader(new BasicServiceParser(), dbConnection);
		ArrayList<Service> services = null;
		// The connection is opened directly on the DatabaseConnection before parsing. No
		// assertions follow, so the test fails only if connecting or parsing throws.
		dbConnection.connect();
		services = parser.parse();
	}

	@Test
	public void writeCompositePostgreSQL() {
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		DatabaseConnection dbConnection = new PostgreSQLDatabaseCompositeConnection("config/postgresqldatabaseconfig.json");
		parser.setLocation("output/Solution.bpel");
		ArrayList<Service> services = parser.parse();

		ServicePostgreSQLCompositeWriter writer = new ServicePostgreSQLCompositeWriter(new BasicServiceWriter(), dbConnection);
		// The writer opens the connection through the same DatabaseConnection object that the
		// reader uses later.
		writer.connect();
		// the graph of an earlier run goes with its service
		dbConnection.deleteServices(services);
		// The write runs after the deletion, so the database holds only this run's copy of the
		// Solution service and its graph.
		writer.write(services);
		writer.disconnect();

		ServicePostgreSQLCompositeReader reader = new ServicePostgreSQLCompositeReader(new BasicServiceParser(), dbConnection);
		reader.connect();
		String solution = null;
		// The reader returns all stored services, and only the one named Solution is checked. If
		// it is missing, solution stays null and the final assertion fails.
		for (Service service : reader.parse()) {
			if (service.getName().equals("Solution")) {
				GraphNode root = ((CompositeService) service).getGraph().getRoot();
				solution = graph(root);
				// The parent link of the root's first child must point to the same root object, so
				// the reader rebuilds parent references and not just child lists.
				Assert.assertSame(root, root.getChildren().get(0).getParent());
			}
		}
		reader.disconnect();
		Assert.assertEquals(SOLUTION, solution);
	}

	@Test
	public void parseConstrainedPostgreSQL() {
		DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		ServiceParser parser = new ServicePostgreSQLReader(new BasicServiceParser(), dbConnection);
		ArrayList<Service> services = null;
		// The connection is opened before parse, as in the composite test. Only an exception fails
		// this test.
		dbConnection.connect();
		services = parser.parse();
	}

	@Test
	public void writeConstrainedSQL() {
		ServiceFileParserDecorator parser = new ConstrainedServiceXMLParser(new BasicServiceParser());
		DatabaseConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		parser.setLocation("testInput/services.xml");
		ArrayList<Service> services = parser.parse();

		ServicePostgreSQLWriter writer = new ServicePostgreSQLWriter(new BasicServiceWriter(), dbConnection);
		writer.connect();
		// No services are deleted first, so the table may already hold copies of sname from
		// earlier runs.
		writer.write(services);
		writer.disconnect();

		ServicePostgreSQLReader reader = new ServicePostgreSQLReader(new BasicServiceParser(), dbConnection);
		reader.connect();
		Service found = null;
		for (Service service : reader.parse()) {
			// If several services are named sname, the loop keeps the last one returned. If none
			// is found, found stays null and the next line throws.
			if (service.getName().equals("sname")) {
				found = service;
			}
		}
		reader.disconnect();
		Assert.assertEquals("[input11, input12]", found.getInput().toString());
		// anyMatch only requires that some constraint has the literal lit11. It does not check how
		// many constraints were stored or in which order they come back.
		Assert.assertTrue(((ConstrainedService) found).getConstraints().stream().anyMatch(c -> c.getLiteralValue().equals("lit11")));
		// The effects must come back in the order eff11, eff12, as written in the XML fixture.
		Assert.assertEquals("[eff11, eff12]", ((ConstrainedService) found).getEffects().toString());
	}
}
