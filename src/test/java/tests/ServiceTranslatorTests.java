/*
 * Checks that the constraint translator turns each service parsed from JSON into a constrained
 * service whose constraint types, literal values, operators and effects all come from the pools it
 * was given. It also checks that stripping the constraints again gives back a list equal to the
 * parsed input. Services come from a JSON parser wrapped around a basic parser, and the type pool
 * comes from an XML taxonomy.
 */
package tests;

import constraint.Constraint;
import constraint.Operator;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import service.ConstrainedService;
import service.ConstraintRemoverServiceTranslator;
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
		
		// Each model is built with bounds 0 and size-1 of the list it is paired with. With the
		// five values here, the value model gets 0 and 4; with the four operators, the operator
		// model gets 0 and 3.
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
		
			ArrayList<Service> translated = testTranslator.Translate(services);

			// Translation must keep the count and the order, because item i of the result is
			// matched by name against item i of the input.
			Assert.assertEquals(services.size(), translated.size());
			for (int i = 0; i < services.size(); i++) {
				// This cast throws ClassCastException if the translator returns any element that
				// is not a ConstrainedService.
				ConstrainedService service = (ConstrainedService) translated.get(i);
				Assert.assertEquals(services.get(i).getName(), service.getName());
				for (Constraint constraint : service.getConstraints()) {
					// Membership is checked once per constraint, so a service with no constraints
					// passes this inner loop without any check.
					Assert.assertTrue(ontTypes.getTypes().contains(constraint.getType()));
					Assert.assertTrue(values.contains(constraint.getLiteralValue()));
					Assert.assertTrue(operators.contains(constraint.getOperator()));
				}
				Assert.assertTrue(ontTypes.getTypes().containsAll(service.getEffects()));
			}
			// This is a round trip: removing the constraints must yield a list equal to the
			// original, which relies on how Service defines equality.
			Assert.assertEquals(services, new ConstraintRemoverServiceTranslator().Translate(translated));
	}

}
