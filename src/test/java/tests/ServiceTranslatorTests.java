package tests;

import constraint.Operator;

import java.util.ArrayList;

import org.junit.Test;

import service.ConstraintServiceTranslator;
import service.OntologyParser;
import service.OntologyTypes;
import service.OntologyXMLParser;
import service.Service;
import service.UniformStatisticalModel;
import service.parser.BasicServiceParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;

public class ServiceTranslatorTests {
	@Test
	public void ConstrainedServiceTest() {
		
		String inputFile = "testInput/services.json";
		ServiceFileParserDecorator parser = new ServiceJSONParser(new BasicServiceParser());
		parser.setLocation(inputFile);
		ArrayList<Service> services = null;
		services = parser.parse();
		
		OntologyParser ontologyParser = new OntologyXMLParser();
		OntologyTypes ontTypes = ontologyParser.parse("testInput/taxonomy.xml");
		
		ArrayList<Object> values = new ArrayList<Object>();
		values.add("hello");
		values.add("i");
		values.add("am");
		values.add("a");
		values.add("value");
		
		ArrayList<Operator> operators = new ArrayList<Operator>();
		operators.add(Operator.EQUALS);
		operators.add(Operator.GREATER_THAN);
		operators.add(Operator.GREATER_THAN_OR_EQUAL_TO);
		operators.add(Operator.LESS_THAN);
		
		ConstraintServiceTranslator testTranslator = new ConstraintServiceTranslator(
			ontTypes,
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, values.size()-1),
			values,
			new UniformStatisticalModel(0, operators.size()-1),
			operators);
		
			testTranslator.Translate(services);
	}

}
