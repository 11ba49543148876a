/*
 * Contract for reading constraints from a file, plus a shared helper that maps free-text operator
 * names onto Operator values. The XML parser uses the helper for each operator attribute it reads.
 */
package constraint;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public interface ConstraintParser
{
    public ArrayList<Constraint> parse(String fileName) throws FileNotFoundException;

    static Operator parseOperator(String input)
    {
        Operator operator;

        // The input is lowercased and space characters are removed, so "Less Than" and "less than"
        // both become "lessthan" and match the same case. A null input throws NullPointerException
        // here.
        switch (input.toLowerCase().replace(" ", ""))
        {
        case "<":
        case "lessthan":
        case "less":
            operator = Operator.LESS_THAN;
            break;
        case ">":
        case "greaterthan":
        case "greater":
        case "more":
            operator = Operator.GREATER_THAN;
            break;
        case "=":
        case "equals":
        case "is":
        case "same":
        case "equal":
        case "equalsto":
        case "equalto":
            operator = Operator.EQUALS;
            break;
        case "<=":
        case "lessthanorequalto":
        case "lessorequalto":
            operator = Operator.LESS_THAN_OR_EQUAL_TO;
            break;
        case ">=":
        case "morethanorequalto":
        case "greaterthanorequalto":
            operator = Operator.GREATER_THAN_OR_EQUAL_TO;
            break;
        // Unrecognised text gives null, and the XML parser treats that as a reason to drop the
        // constraint.
        default:
            operator = null;
            break;
        }
        return operator;
    }
}
