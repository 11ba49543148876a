/*
 * Runs the command-line program end to end: standard input is replaced by a scripted sequence of
 * menu choices and file paths, the printed output is captured and checked, and the files the
 * program wrote are read back with the XML and JSON parsers. The second test also queries the
 * PostgreSQL database named in config/postgresqldatabaseconfig.json, so it needs that database
 * reachable and the files under testInput present.
 */
package tests;

import database.PostgreSQLDatabaseConstrainedConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import service.ConstrainedService;
import service.Service;
import service.parser.BasicServiceParser;
import service.parser.ConstrainedServiceXMLParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import userinterface.commandline.Main;

public class MainTests {

	/**
	 * Runs the command-line program on a scripted standard input.
	 * @return what the program printed
	 */
	private String run(String input) {
		// The real output stream is kept so the finally block can put it back even when main
		// throws; otherwise later tests would print into a dead buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * The location must be set before parse, because the decorators read the file named by
	 * getLocation().
	 */
	private ArrayList<Service> parse(ServiceFileParserDecorator parser, String file) {
		parser.setLocation(file);
		return parser.parse();
	}

	@Test
	public void importSearchExport() {
		// Deleting the output first means the assertions below read the file written by this run
		// rather than one left by an earlier run.
		new File("testOutput/main.json").delete();
		String printed = run("2\n2\ntestInput/services.json\n"
				+ "2\n3\ntestInput/services.xml\ntestInput/Servicelevelagreements.wsla\n"
				+ "4\nService\n"
				+ "3\ntestOutput/main.xml\n1\n"
				+ "3\ntestOutput/main.json\n2\n"
				+ "3\ntestOutput/main.ser\n4\n"
				+ "2\n4\ntestOutput/main.ser\n"
				+ "4\nsname\n"
				+ "0\n");

		// Both checks match exact line breaks, so any change to how search results are printed
		// breaks them.
		Assert.assertTrue(printed.contains("Results:\nName:\ntestService\notherService\n\n"));
		Assert.assertTrue(printed.contains("Results:\nName:\nsname\nsname\n\n"));

		ArrayList<Service> xmlServices = parse(new ConstrainedServiceXMLParser(new BasicServiceParser()), "testOutput/main.xml");
		ArrayList<Service> jsonServices = parse(new ServiceJSONParser(new BasicServiceParser()), "testOutput/main.json");
		for (ArrayList<Service> services : List.of(xmlServices, jsonServices)) {
			// Both the XML and the JSON round trip must yield three services whose third is sname;
			// the cast needs each parser to return ConstrainedService objects.
			Assert.assertEquals(3, services.size());
			Assert.assertEquals("sname", services.get(2).getName());
			Assert.assertEquals("[input11, input12]", services.get(2).getInput().toString());
			Assert.assertEquals("200", ((ConstrainedService) services.get(2)).getConstraints().get(0).getLiteralValue());
		}
	}

	@Test
	public void missingFileAndServicesWithoutEffects() {
		// Removed for the same reason as main.json in the test above.
		new File("testOutput/wo.json").delete();
		String printed = run("2\n2\ntestInput/nosuch.json\n"
				+ "2\n1\ntestInput/servicesWOEffects.xml\n"
				+ "2\n1\ntestInput/servicesWOConstraints.xml\n"
				+ "2\n3\ntestInput/servicesWOConstraints.xml\ntestInput/nosuch.wsla\n"
				+ "2\n2\ntestInput/services.json\n"
				+ "3\ntestOutput/wo.json\n2\n"
				+ "5\n"
				+ "1\n"
				+ "0\n");

		Assert.assertTrue(printed.contains("Services saved..."));
		Assert.assertTrue(printed.contains("Services imported..."));

		ArrayList<Service> services = parse(new ServiceJSONParser(new BasicServiceParser()), "testOutput/wo.json");
		Assert.assertEquals(5, services.size());
		// The casts require every parsed service to be a ConstrainedService, even ones imported
		// from files without effects or constraints.
		Assert.assertTrue(((ConstrainedService) services.get(0)).getEffects().isEmpty());
		Assert.assertTrue(((ConstrainedService) services.get(1)).getConstraints().isEmpty());
		Assert.assertTrue(((ConstrainedService) services.get(2)).getEffects().isEmpty());

		PostgreSQLDatabaseConstrainedConnection dbConnection = new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		dbConnection.connect();
		Assert.assertEquals("[input11, input12]", dbConnection.searchServices("sname").getInput().toString());
		dbConnection.disconnect();
	}
}
