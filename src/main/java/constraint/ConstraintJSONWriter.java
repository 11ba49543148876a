/*
 * Turns a constraint list into a JSON-style array of objects and saves it to a file. write
 * overwrites the target, because the append flag is false, and prints any IOException instead of
 * throwing it. getString builds the text on its own, so it can be used without a file.
 */
package constraint;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ConstraintJSONWriter implements ConstraintWriter
{
    public ConstraintJSONWriter()
    {
    }

    @Override
    public void write(String fileName, ArrayList<Constraint> constraints)
    {
        try (FileWriter fw = new FileWriter(fileName, false); BufferedWriter bw = new BufferedWriter(fw);
                PrintWriter out = new PrintWriter(bw))
        {
            out.print(getString(constraints));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public String getString(ArrayList<Constraint> constraints)
    {
        String result = "[";
        String delimiter = "";

        // A null list is treated as empty, so the result is just "[]".
        for (Constraint constraint : (constraints == null) ? new ArrayList<Constraint>() : constraints)
        {
            // The delimiter starts empty and becomes ",\n" after the first object, so two
            // constraints give "[{...},\n{...}]" with no trailing comma.
            result += delimiter;
            result += "{";
            result += "\"servicename\" : \"" + constraint.getServiceName() + "\",";
            result += "\"literalValue\" : \"" + constraint.getLiteralValue() + "\",";
            result += "\"OntologyType\" : \"" + constraint.getType() + "\",";
            // Every value is quoted as a string, and a null getter result appears as the text null
            // inside the quotes.
            result += "\"Operator\" : \"" + ConstraintWriter.getOperatorString(constraint.getOperator()) + "\"";
            result += "}";
            delimiter = ",\n";
        }

        result += "]";

        return result;
    }
}
