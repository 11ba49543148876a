/*
 * Reads a JSON array of service objects from the base class's location and appends them after the
 * wrapped parser's services. Each object becomes a ConstrainedService built from its name, input,
 * output, constraints and effects. A missing file is printed, and only the wrapped parser's
 * services are returned.
 */
package service.parser;

import constraint.Constraint;
import constraint.ConstraintJSONParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import service.BasicService;
import service.ConstrainedService;
import service.Service;

public class ServiceJSONParser extends ServiceFileParserDecorator {

	public ServiceJSONParser(final ServiceParser serviceParser) {
		super(serviceParser);
	}

	@Override
	public ArrayList<Service> parse() {

		ArrayList<Service> services = new ArrayList<Service>();
		services.addAll(super.parse());
		
		InputStream is = null;
		try {
			is = new FileInputStream(this.getLocation());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return services;
		}

		// Every array element must be an object carrying a string name and the four arrays input,
		// output, constraints and effects, because each is read without checking that it is
		// present.
		JsonReader rdr = Json.createReader(is);
		JsonArray arr = rdr.readArray();
		for (int i = 0; i < arr.size(); i++) {

			ArrayList<String> input = new ArrayList<String>();
			ArrayList<String> output = new ArrayList<String>();
			ArrayList<Constraint> constraints = new ArrayList<Constraint>();
			ArrayList<String> effects = new ArrayList<String>();

			JsonObject obj = arr.getJsonObject(i);
			JsonArray inputsJSON = obj.getJsonArray("input");
			JsonArray outputsJSON = obj.getJsonArray("output");
			JsonArray constraintsJSON = obj.getJsonArray("constraints");
			JsonArray effectsJSON = obj.getJsonArray("effects");

			String name = obj.getString("name");

			parseOntologyJSONArray(inputsJSON, input);
			parseOntologyJSONArray(outputsJSON, output);
			parseConstraintsJSONArray(constraintsJSON, constraints);
			parseOntologyJSONArray(effectsJSON, effects);

			services.add(new ConstrainedService(new BasicService(name, input, output), constraints, effects));
		}
		// Closing the reader also closes the file stream it was created on.
		rdr.close();

		return services;
	}

	public void parseOntologyJSONArray(JsonArray inputsJSON, ArrayList<String> input) {
		// Entries are read with getString, so each must be a JSON string.
		for (int i = 0; i < inputsJSON.size(); i++)
			input.add(inputsJSON.getString(i));
	}

	public void parseConstraintsJSONArray(JsonArray constraintsJSON, ArrayList<Constraint> constraints) {
		// One ConstraintJSONParser serves the whole array, and each element must be an object.
		// Whatever the parser returns is added, even null, unlike the XML path, which skips null
		// constraints.
		ConstraintJSONParser constraintparser = new ConstraintJSONParser();
		for (int i = 0; i < constraintsJSON.size(); i++)
			constraints.add(constraintparser.parse(constraintsJSON.getJsonObject(i)));
	}
}
