/*
 * Writes policies to a file as a JSON array of arrays, with one inner array per policy and one
 * object per constraint. Each object holds the constraint's service name, literal value, ontology
 * type and operator text as quoted strings, and an IOException is printed rather than thrown.
 */
package constraint;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PolicyJSONWriter implements PolicyWriter {

	@Override
	public void write(String fileName, ArrayList<Policy> policies) {
		// The false flag overwrites any existing file, and try-with-resources closes the three
		// writers, which flushes buffered output.
		try(FileWriter fw = new FileWriter(fileName, false);
				BufferedWriter bw = new BufferedWriter(fw);
				PrintWriter out = new PrintWriter(bw)) {
			out.print("[");
			String firstdelimiter = "";
			for (Policy policy : policies) {
				out.print(firstdelimiter);
				// A comma is printed before every policy but the first, so two policies give "["
				// "[…]" "," "[…]" "]".
				firstdelimiter = ",";
				out.print("[");
				String delimiter = "";
				for (Constraint constraint : policy.getConstraints()) {
					out.print(delimiter);
					out.print("{");
					out.print("\"servicename\" : \""
							+ constraint.getServiceName() + "\",");
					out.print("\"literalValue\" : \""
							+ constraint.getLiteralValue().toString() + "\",");
					out.print("\"OntologyType\" : \"" + constraint.getType()
							+ "\",");
					out.print("\"Operator\" : "
							+ "\""
							+ ConstraintWriter.getOperatorString(constraint
									.getOperator()) + "\"");
					out.println("}");
					delimiter = ",";
				}
				out.println("]");
			}
			out.println("]");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
