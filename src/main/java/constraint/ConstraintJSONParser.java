/*
 * Reads a JSON file whose top-level value is an array of objects and turns each object into a
 * Constraint, keeping array order. The file overload opens the stream and reader, then hands each
 * element to the JsonObject overload. That overload reads four string fields and maps the operator
 * text through ConstraintParser.parseOperator.
 */
package constraint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class ConstraintJSONParser implements ConstraintParser
{
    public ConstraintJSONParser()
    {
    }

    @Override
    public ArrayList<Constraint> parse(String jsonFile) throws FileNotFoundException
    {
        ArrayList<Constraint> constraints = new ArrayList<>();

        // Both resources close when the block exits, even on error. Any IOException, including one
        // raised while closing, is rethrown as FileNotFoundException carrying only its message.
        try (InputStream is = new FileInputStream(jsonFile); JsonReader rdr = Json.createReader(is);)
        {
            JsonArray arr = rdr.readArray();
            for (int i = 0; i < arr.size(); i++)
            {
                JsonObject obj = arr.getJsonObject(i);
                constraints.add(parse(obj));
            }
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(e.getMessage());
        }

        return constraints;
    }

    public Constraint parse(JsonObject input)
    {
        Constraint constraint;
        String serviceName = null;
        String literalValue = null;
        String type = null;
        Operator operator = null;

        // getString throws if a key is absent or not a string, so all four keys are required in
        // every object. Note the differing case of the key names.
        serviceName = input.getString("servicename");
        literalValue = input.getString("literalValue");
        type = input.getString("OntologyType");
        operator = ConstraintParser.parseOperator(input.getString("Operator"));

        constraint = new Constraint(serviceName, literalValue, type, operator);

        return constraint;
    }
}
