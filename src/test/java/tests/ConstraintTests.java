/*
 * Tests the constraint parsers and writers for JSON, XML and WSLA. Parse tests read fixture files
 * under testInput and check the fields of the first constraint. The XML and JSON write tests build
 * four constraints, write them under testOutput, then parse that same file back and compare its
 * first entry with its source. Timer.start and Timer.end bracket one step per test, and the value
 * returned is printed as milliseconds. A parse inside try catches FileNotFoundException and leaves
 * its list null, so the next get call fails the test.
 */
package tests;

import constraint.Constraint;
import constraint.ConstraintJSONParser;
import constraint.ConstraintJSONWriter;
import constraint.ConstraintParser;
import constraint.ConstraintWSLAParser;
import constraint.ConstraintWSLAWriter;
import constraint.ConstraintWriter;
import constraint.ConstraintXMLParser;
import constraint.ConstraintXMLWriter;
import constraint.Operator;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ConstraintTests {


	/**
	 * test to check that a constraint can be parsed
	 */
	@Test
	public void constraintTest() {

		String inputFile = "testInput/constraints.json";
		Timer.start();
		ConstraintParser parser = new ConstraintJSONParser();
		ArrayList<Constraint> constraint = null;
		try {
			constraint = parser.parse(inputFile);
		} catch (FileNotFoundException e1) {
			// If the fixture is missing, the trace is printed and constraint stays null, so the
			// get(0) below throws NullPointerException and the test fails.
			e1.printStackTrace();
		}
		System.out.println("Parsing JSON constraints took " + Timer.end() + " milliseconds");
		// These Java assert statements run only when the JVM has assertions enabled, unlike the
		// Assert calls used elsewhere.
		assert constraint.get(0).getServiceName().equals("testService");
		assert constraint.get(0).getOperator() == Operator.EQUALS;
		assert constraint.get(0).getLiteralValue().equals("asdf");
		assert constraint.get(0).getType().equals("type3");
		// A path that does not exist must surface as FileNotFoundException from parse rather than
		// as an empty list.
		Assert.assertThrows(FileNotFoundException.class, () -> parser.parse("testInput/nosuch.json"));
	}

	/**
	 * test that the XML parser properly parses the constraints.xml file
	 */
	@Test
	public void parseXML() {
		Timer.start();
		ConstraintParser parser = new ConstraintXMLParser();
		ArrayList<Constraint> constraints = null;
		try {
			constraints = parser.parse("testInput/constraints.xml");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println("Parsing XML constraints took " + Timer.end() + " milliseconds");

		Constraint constraint1 = constraints.get(0);
		Assert.assertEquals(constraint1.getServiceName(),"sname");
		Assert.assertEquals(constraint1.getLiteralValue().toString(), "lit11");
		Assert.assertEquals(constraint1.getType(),"type11");
		// The operator is checked through its writer symbol, so the first XML entry must map to
		// "=".
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), "=");

	}

	/**
	 * test that the XML writer correctly writes out an xml file.
	 */
	@Test
	public void writeXML(){

		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		constraints.add(new Constraint("sname","lit11","type11",Operator.EQUALS));
		constraints.add(new Constraint("sname","lit12","type12",Operator.LESS_THAN));
		constraints.add(new Constraint("sname2","lit21","type21",Operator.GREATER_THAN));
		constraints.add(new Constraint("sname2","lit22","type22",Operator.GREATER_THAN_OR_EQUAL_TO));

		ConstraintWriter writer = new ConstraintXMLWriter();
		// The write must finish before the parse below, because both use the same output path and
		// the parse checks what was just written.
		writer.write("testOutput/constraints.xml",constraints);

		//now use parser to check that the things are in the correct places:
		Timer.start();
		ConstraintParser parser = new ConstraintXMLParser();
		ArrayList<Constraint> parsedConstraints = null;
		try {
			parsedConstraints = parser.parse("testOutput/constraints.xml");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println("Writing XML constraints took " + Timer.end() + " milliseconds");


		Constraint constraint1 = parsedConstraints.get(0);
		Assert.assertEquals(constraint1.getServiceName(), constraints.get(0).getServiceName());
		// Literal values are compared by their toString text, so only their text form must match.
		Assert.assertEquals(constraint1.getLiteralValue().toString(), constraints.get(0).getLiteralValue().toString());
		Assert.assertEquals(constraint1.getType(), constraints.get(0).getType());
		// Comparing the symbols from getOperatorString checks the operator round trip, for example
		// EQUALS written and read back yields "=" on both sides. Only the first of the four
		// constraints is checked.
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), ConstraintWriter.getOperatorString(constraints.get(0).getOperator()));

	}

	/**
	 * test that the JSON writer correctly writes out an JSON file.
	 */
	@Test
	public void writeJSON(){

		//ARRANGE:
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		constraints.add(new Constraint("sname","lit11","type11",Operator.EQUALS));
		constraints.add(new Constraint("sname","lit12","type12",Operator.LESS_THAN));
		constraints.add(new Constraint("sname2","lit21","type21",Operator.GREATER_THAN));
		constraints.add(new Constraint("sname2","lit22","type22",Operator.GREATER_THAN_OR_EQUAL_TO));

		// The timer starts just before the write, so the printed time covers the JSON write and
		// not the parse that follows.
		Timer.start();
		//ACT
		ConstraintWriter writer = new ConstraintJSONWriter();
		writer.write("testOutput/constraints.json",constraints);

		System.out.println("Writing JSON constraints took " + Timer.end() + " milliseconds");

		//ASSERT
		ConstraintParser parser = new ConstraintJSONParser();
		ArrayList<Constraint> parsedConstraints = null;
		try {
			parsedConstraints = parser.parse("testOutput/constraints.json");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


		Constraint constraint1 = parsedConstraints.get(0);
		Assert.assertEquals(constraint1.getServiceName(), constraints.get(0).getServiceName());
		Assert.assertEquals(constraint1.getLiteralValue().toString(), constraints.get(0).getLiteralValue().toString());
		Assert.assertEquals(constraint1.getType(), constraints.get(0).getType());
		Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), ConstraintWriter.getOperatorString(constraints.get(0).getOperator()));

	}

	/**
	 * test that parsed WSLA can be written out to WSLA again
	 */
	@Test
	public void writeWSLA(){

		//ARRANGE:
		ConstraintParser parser = new ConstraintWSLAParser();
		ArrayList<Constraint> constraints = null;
		try {
			// The same fixture is read in parseWSLA, so a failure here also shows there.
			constraints = parser.parse("testInput/Servicelevelagreements.wsla");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


		//ACT:
		ConstraintWriter writer = new ConstraintWSLAWriter();
		// Whatever the WSLA parser returned is written back out as WSLA, and nothing in this test
		// reads the output.
		writer.write("testOutput/constraints.wsla",constraints);

		/*
		The written output is checked by hand.
		Opening constraints.wsla will show the output of this test.
		*/

	}

	/**
	 * tests that it can be used to read wsla files. 
	 */
	@Test
	public void parseWSLA() throws FileNotFoundException {

		//ARRANGE:
		ConstraintParser parser = new ConstraintWSLAParser();
		ArrayList<Constraint> constraints = null;
		try {
			// The count printed below depends on the fixture, and no exact size is asserted for
			// it.
			constraints = parser.parse("testInput/Servicelevelagreements.wsla");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		//ASSERT
		System.out.println("Number of constraints: " + constraints.size());
		// a file that is not XML gives no constraints
		Assert.assertTrue(parser.parse("testInput/services.json").isEmpty());

	}

}
