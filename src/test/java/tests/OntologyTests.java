/*
 * Tests for the ontology type list. One test parses a fixture XML taxonomy and checks its first
 * four types; the other writes four types to XML and parses them back to confirm the round trip
 * keeps their order.
 */
package tests;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.OntologyParser;
import service.OntologyTypes;
import service.OntologyWriter;
import service.OntologyXMLParser;
import service.OntologyXMLWriter;

public class OntologyTests {

  @Test
  public void parseXML() {
    OntologyParser parser = new OntologyXMLParser();
    OntologyTypes ontTypes = parser.parse("testInput/taxonomy.xml");

    // testInput/taxonomy.xml must list type1 through type4 in this order. get(0) through get(3)
    // throw IndexOutOfBoundsException if fewer than four types are parsed.
    Assert.assertEquals(ontTypes.getTypes().get(0), "type1");
    Assert.assertEquals(ontTypes.getTypes().get(1), "type2");
    Assert.assertEquals(ontTypes.getTypes().get(2), "type3");
    Assert.assertEquals(ontTypes.getTypes().get(3), "type4");
  }

  @Test
  public void writeXML() {
    ArrayList<String> typesStr;
    OntologyTypes ontTypes;
    OntologyWriter writer;
    OntologyParser parser;
    OntologyTypes parsedOntTypes;

    typesStr = new ArrayList<String>();
    typesStr.add("type1");
    typesStr.add("type2");
    typesStr.add("type3");
    typesStr.add("type4");
    ontTypes = new OntologyTypes(typesStr);

    writer = new OntologyXMLWriter();
    writer.write("testOutput/taxonomy.xml", ontTypes);

    // Reading back the file just written tests the writer and parser together, but only the first
    // four positions are compared.
    parser = new OntologyXMLParser();
    parsedOntTypes = parser.parse("testOutput/taxonomy.xml");

    Assert.assertEquals(ontTypes.getTypes().get(0),
        parsedOntTypes.getTypes().get(0));
    Assert.assertEquals(ontTypes.getTypes().get(1),
        parsedOntTypes.getTypes().get(1));
    Assert.assertEquals(ontTypes.getTypes().get(2),
        parsedOntTypes.getTypes().get(2));
    Assert.assertEquals(ontTypes.getTypes().get(3),
        parsedOntTypes.getTypes().get(3));
  }

}
