/*
 * Tests for reading and writing constraint policies as JSON and XML. The JSON tests parse
 * testInput/policies.json, in one case write it to testOutput and parse it again, and then check
 * the two constraints of the first policy. The XML tests either round-trip two policies built in
 * code or parse a fixture file. The JSON tests check results with the Java assert keyword, which
 * runs only when the JVM has assertions enabled (-ea); the XML tests use JUnit Assert, which
 * always runs.
 */
package tests;

import constraint.Constraint;
import constraint.ConstraintWriter;
import constraint.Operator;
import constraint.Policy;
import constraint.PolicyJSONParser;
import constraint.PolicyJSONWriter;
import constraint.PolicyParser;
import constraint.PolicyWriter;
import constraint.PolicyXMLParser;
import constraint.PolicyXMLWriter;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class PolicyTests {

  @Test
  public void policyReadTest() {
    
    String inputFile = "testInput/policies.json";
    ArrayList<Policy> policies;
    Timer.start();
    PolicyParser parser = new PolicyJSONParser();
    policies = parser.parse(inputFile);
    System.out.println("Parsing JSON policies took " + Timer.end() + " milliseconds");
    // The fixture's first policy must hold exactly two constraints: first literal asdf with EQUALS
    // and type3, then asdf2 with LESS_THAN and type2.
    assert policies.get(0).getConstraints().size() == 2;
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getLiteralValue().equals("asdf");
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getOperator() == Operator.EQUALS;
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getType().equals("type3");
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getLiteralValue().equals("asdf2");
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getOperator() == Operator.LESS_THAN;
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getType().equals("type2");
  }

  @Test
  public void policyWriteTest() {
    String inputFile = "testInput/policies.json";
    ArrayList<Policy> policies;
    PolicyParser parser = new PolicyJSONParser();
    policies = parser.parse(inputFile);
    
    PolicyWriter writer = new PolicyJSONWriter();
    // Timer.start() sits after the initial parse, so the printed time covers only the write.
    Timer.start();
    String outputFile = "testOutput/policies.json";
    writer.write(outputFile, policies);
    System.out.println("Writing JSON policies took " + Timer.end() + " milliseconds");
    // Parsing the written file with the same JSON parser turns the checks below into a round trip:
    // they repeat the read test's expectations against the output file.
    policies = parser.parse(outputFile);
    
    assert policies.get(0).getConstraints().size() == 2;
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getLiteralValue().equals("asdf");
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getOperator() == Operator.EQUALS;
    assert ((Constraint) policies.get(0).getConstraints().get(0)).getType().equals("type3");
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getLiteralValue().equals("asdf2");
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getOperator() == Operator.LESS_THAN;
    assert ((Constraint) policies.get(0).getConstraints().get(1)).getType().equals("type2");
  }

  @Test
  public void writeXML() {
    ArrayList<Policy> policies;
    ArrayList<Policy> parsedPolicies;
    PolicyWriter writer;
    PolicyParser parser;
    Policy policy;
    ArrayList<Constraint> constraints1;
    ArrayList<Constraint> constraints2;
    Policy policy1;
    Policy policy2;
    Constraint constraint1;

    policies = new ArrayList<Policy>();

    // First policy
    constraints1 = new ArrayList<Constraint>();
    constraints1.add(new Constraint("sname", "lit11", "type11", Operator.EQUALS));
    constraints1.add(new Constraint("sname", "lit12", "type12", Operator.LESS_THAN));
    policy1 = new Policy(constraints1);
    policies.add(policy1);

    // Second policy
    constraints2 = new ArrayList<Constraint>();
    constraints2
        .add(new Constraint("sname2", "lit21", "type21", Operator.GREATER_THAN));
    constraints2.add(new Constraint("sname2", "lit22", "type22",
        Operator.GREATER_THAN_OR_EQUAL_TO));
    policy2 = new Policy(constraints2);
    policies.add(policy2);

    // The timed region covers constructing the writer as well as writing the file.
    Timer.start();
    writer = new PolicyXMLWriter();
    writer.write("testOutput/policies.xml", policies);
    System.out.println("Writing XML policies took " + Timer.end() + " milliseconds");
    
    parser = new PolicyXMLParser();
    parsedPolicies = parser.parse("testOutput/policies.xml");
    
    // Only the first constraint of the first parsed policy is compared with constraints1.get(0).
    // The second policy and the remaining constraints are written but not checked.
    policy = parsedPolicies.get(0);

    constraint1 = (Constraint) policy.getConstraints().get(0);
    Assert.assertEquals(constraint1.getServiceName(),
        constraints1.get(0).getServiceName());
    // Literal values are compared through toString(), so the check holds whatever object type the
    // parser returns for a literal.
    Assert.assertEquals(constraint1.getLiteralValue().toString(),
        constraints1.get(0).getLiteralValue().toString());
    Assert.assertEquals(constraint1.getType(),
        constraints1.get(0).getType());
    // Operators are compared by their string form from ConstraintWriter.getOperatorString, not as
    // enum values.
    Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()),
        ConstraintWriter.getOperatorString(constraints1.get(0).getOperator()));
  }

  @Test
  public void parseXML() {
    ArrayList<Policy> policies;
    PolicyParser parser;
    Policy policy;
    Constraint constraint1;

    Timer.start();
    parser = new PolicyXMLParser();
    policies = parser.parse("testInput/policies.xml");
    System.out.println("Parsing XML policies took " + Timer.end() + " milliseconds");
    
    policy = policies.get(0);
    constraint1 = (Constraint) policy.getConstraints().get(0);

    Assert.assertEquals(constraint1.getServiceName(), "sname");
    Assert.assertEquals(constraint1.getLiteralValue().toString(), "lit11");
    Assert.assertEquals(constraint1.getType(), "type11");
    // The fixture's first constraint must be service sname, literal lit11 and type type11, with an
    // operator whose string form is "=".
    Assert.assertEquals(ConstraintWriter.getOperatorString(constraint1.getOperator()), "=");
  }

}
