/*
 * Parses sample JSON, WSDL, WADL and XML inputs and writes each one back out in the same format
 * under testoutput/papertestresults. Each test pairs a format parser wrapped around a basic parser
 * with the matching writer wrapped around a basic writer. No test asserts anything, so a test
 * fails only if parsing or writing throws. The JSON, WSDL and XML outputs are the inputs that
 * SanityTests reads back. The last test times WSDL parsing for folders t3 to t20 and also parses
 * each folder's BPEL file.
 */
package tests.paper;

import java.util.ArrayList;

import org.junit.Test;

import service.Service;
import service.parser.BasicServiceParser;
import service.parser.ServiceBPELParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import service.parser.ServiceWADLParser;
import service.parser.ServiceWSDLParser;
import service.parser.ServiceXMLParser;
import service.writer.BasicServiceWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServiceWADLWriter;
import service.writer.ServiceWSDLWriter;
import service.writer.ServiceXMLWriter;

import tests.Timer;

public class PaperTests {
	
	@Test
	public void parseAndWriteJSON()
	{
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		// The location is set before parse is called, since parse reads from the location held by
		// the decorator.
		parser.setLocation(inputFile);
		services = parser.parse();
		
		// The writer mirrors the parser's decorator layout, so the services written are exactly
		// the objects the parser produced.
		ServiceFileWriterDecorator writer = new ServiceJSONWriter(new BasicServiceWriter());
		writer.setLocation("testoutput/papertestresults/services.json");
		writer.write(services);
	}
	
	@Test
	public void parseAndWriteWSDL() 
	{
		// This input is Challenge.wsdl, but the output is still named services.wsdl, the name
		// SanityTests expects.
		String inputFile = "testInput/Challenge.wsdl";
		ServiceFileParserDecorator parser = new ServiceWSDLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter());
		writer.setLocation("testoutput/papertestresults/services.wsdl");
		writer.write(services);
	}
	
	@Test
	public void parseAndWriteWADL()
	{
		String inputFile = "testInput/services.wadl";
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceWADLWriter(new BasicServiceWriter());
		writer.setLocation("testoutput/papertestresults/services.wadl");
		writer.write(services);
	}
	
	@Test
	public void parseAndWriteXML()
	{
		String inputFile = "testInput/services.xml";
		ServiceFileParserDecorator parser = new ServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();
		
		ServiceFileWriterDecorator writer = new ServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation("testoutput/papertestresults/services.xml");
		writer.write(services);
	}
	
	/**
	 * Uses the output/tN folders directly and parses WSDL without attaching constraints, printing
	 * the parse time per file. The BPEL parse runs, but its result is not checked.
	 */
	@Test
	public void ParseTourajDatasets() {
		String folderName;
		for(int i=3; i<=20; i++) {
			folderName = "output/t" + i;
			ServiceFileParserDecorator wsdlParser = new ServiceWSDLParser(new BasicServiceParser());

			String wsdlfile = folderName + "/services.wsdl";

			wsdlParser.setLocation(wsdlfile);
			Timer.start();
			ArrayList<Service> wsdlServices = wsdlParser.parse();	
			// Timer.end is called only when this string is built, after parse returns; because
			// Timer's state is static, any other code timing at the same moment would share it.
			System.out.println("Parsing " + wsdlServices.size() + " WSDL services in file " + wsdlfile + " took " + Timer.end() + " milliseconds");

			ServiceFileParserDecorator bpelParser = new ServiceBPELParser(new BasicServiceParser());
			bpelParser.setLocation(folderName + "/solution.bpel");
			bpelParser.parse();
		}
	}
}
