/*
 * Reads a JSON file whose top level is an array of arrays of constraint objects. Each inner array
 * becomes one Policy, and each of its objects is handed to ConstraintJSONParser; policies keep
 * file order.
 */
package constraint;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class PolicyJSONParser implements PolicyParser {

	@Override
	public ArrayList<Policy> parse(String input) {
		ArrayList<Policy> policies = new ArrayList<Policy>();
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		
		try (InputStream is = new FileInputStream( input );
				// Create JsonReader object
				JsonReader rdr = Json.createReader(is)){
			JsonArray jsonarr = rdr.readArray();
			for(int j=0; j<jsonarr.size(); j++){
				// Each top-level element must be an array of objects, or getJsonArray and the cast
				// below throw ClassCastException.
				for (int i=0; i<jsonarr.getJsonArray(j).size(); i++) {
					JsonObject constraintObject = (JsonObject)jsonarr.getJsonArray(j).get(i);
					ConstraintJSONParser cparser = new ConstraintJSONParser();
					Constraint constraint = cparser.parse(constraintObject);
					constraints.add(constraint);
				}
				policies.add(new Policy(constraints));
				// A fresh list per policy stops policies from sharing constraints; for example,
				// [[a,b],[c]] yields two policies holding two and one constraints.
				constraints = new ArrayList<Constraint>();
			}

			rdr.close();
		}catch(IOException e){
			// On a read failure the trace is printed and the policies built so far, possibly none,
			// are returned.
			e.printStackTrace();
		}
		return policies;
	}
}
