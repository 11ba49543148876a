/*
 * Round-trip tests. Each parses a file, writes the result with the matching writer to a second
 * path, and then compares the two files as UTF-8 text. The checks use Java assert statements,
 * which run only when the JVM has assertions enabled, for example with -ea; otherwise a test fails
 * only on an exception. The JSON, WSDL and XML inputs are the files PaperTests writes, so those
 * tests must have run first.
 */
package tests.paper;

import constraint.Constraint;
import constraint.ConstraintParser;
import constraint.ConstraintWSLAParser;
import constraint.ConstraintWSLAWriter;
import constraint.ConstraintWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import service.writer.ServiceBPELWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServiceWADLWriter;
import service.writer.ServiceWSDLWriter;
import service.writer.ServiceXMLWriter;

public class SanityTests {
	
	/**
	 * Reads the whole file into memory and decodes it with the given charset; any IOException is
	 * passed to the caller.
	 */
	static String readFile(String path, Charset encoding) throws IOException 
	{
		byte[] encoded = Files.readAllBytes(Paths.get(path));
		return new String(encoded, encoding);
	}
	
	/**
	 * Returns true only if both files can be read and their decoded text is equal. A read failure
	 * prints the trace and returns false, so a missing file counts as a mismatch.
	 */
	static boolean CompareFileContents(String file1, String file2) {
		
		String content1 = "";
		String content2 = "";
		
		try {
			content1 = readFile(file1, StandardCharsets.UTF_8); 
			content2 = readFile(file2, StandardCharsets.UTF_8);
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
		
		return content1.equals(content2);
	}
	
	@Test
	public void parseAndWriteJSON()
	{
		String inputFile = "testoutput/papertestresults/services.json";
		String outputFile = "testoutput/papertestresults/services2.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();
		
		ServiceFileWriterDecorator writer = new ServiceJSONWriter(new BasicServiceWriter());
		writer.setLocation(outputFile);
		writer.write(services);
		// With assertions disabled, the assert expression is never evaluated, so the file
		// comparison does not run at all.
		assert CompareFileContents(inputFile, outputFile);
	}
	
	@Test
	public void parseAndWriteWSDL() 
	{
		String inputFile = "testoutput/papertestresults/services.wsdl";
		String outputFile = "testoutput/papertestresults/services2.wsdl";
		
		ServiceFileParserDecorator parser = new ServiceWSDLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter());
		writer.setLocation(outputFile);
		writer.write(services);		
		assert CompareFileContents(inputFile, outputFile);
	}
	
	@Test
	public void parseAndWriteWADL()
	{
		
		// This test starts from services2.wadl and writes services3.wadl, one step further along
		// than the other formats.
		String inputFile = "testoutput/papertestresults/services2.wadl";
		String outputFile = "testoutput/papertestresults/services3.wadl";
		
		ServiceFileParserDecorator parser = new ServiceWADLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceWADLWriter(new BasicServiceWriter());
		writer.setLocation(outputFile);
		writer.write(services);
		
		// Passes only if writing what was parsed reproduces the input text exactly, including
		// whitespace and attribute order.
		assert CompareFileContents(inputFile, outputFile);
	}

	@Test
	public void parseAndWriteXML()
	{
		String inputFile = "testoutput/papertestresults/services.xml";
		String outputFile = "testoutput/papertestresults/services2.xml";
		
		ServiceFileParserDecorator parser = new ServiceXMLParser(new BasicServiceParser());
		ArrayList<Service> services = null;
				
		parser.setLocation(inputFile);
		services = parser.parse();

		ServiceFileWriterDecorator writer = new ServiceXMLWriter(new BasicServiceWriter());
		writer.setLocation(outputFile);
		writer.write(services);		
		
		assert CompareFileContents(inputFile, outputFile);		
	}
	
	@Test
	public void parseAndWriteWSLA()
	{
		String inputFile = "testOutput/constraints.wsla";
		String outputFile = "testOutput/constraints2.wsla";
		
		ConstraintParser parser = new ConstraintWSLAParser();
		ArrayList<Constraint> constraints = null;
				
		try {
			// On FileNotFoundException the trace is printed and constraints stays null, and that
			// null is what reaches the writer.
			constraints = parser.parse(inputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ConstraintWriter writer = new ConstraintWSLAWriter();
		writer.write(outputFile, constraints);
		
		assert CompareFileContents(inputFile, outputFile);
	}
	
	@Test
	public void parseAndWriteBPEL()
	{
		String inputFile = "testoutput/test.bpel";
		String outputFile = "testoutput/test2.bpel";
		
		// The BPEL parser yields Service objects, and the BPEL writer serialises them back; the
		// round trip must reproduce test.bpel character for character.
		ServiceFileParserDecorator parser = new ServiceBPELParser(new BasicServiceParser());
		parser.setLocation(inputFile);
				
		ArrayList<Service> services = parser.parse();
		ServiceFileWriterDecorator writer = new ServiceBPELWriter(new BasicServiceWriter());
		writer.setLocation(outputFile);
		writer.write(services);
		
		assert CompareFileContents(inputFile, outputFile);
		
	}
}
