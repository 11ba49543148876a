/*
 * Declares how a list of Constraints is written, plus two static helpers that turn an Operator
 * into text. One helper gives comparison symbols and the other gives word forms. Both return null
 * for a null operator or for any constant without a case.
 */
package constraint;

import java.util.ArrayList;

public interface ConstraintWriter
{
    public void write(String fileName, ArrayList<Constraint> constraints);

    static String getOperatorString(Operator input)
    {
        String operatorStr = null;

        // This check must run before the switch, because switching on a null enum value throws
        // NullPointerException.
        if (input == null)
        {
            return operatorStr;
        }
        switch (input)
        {
        // For example, LESS_THAN gives "<" and LESS_THAN_OR_EQUAL_TO gives "<=".
        case LESS_THAN:
            operatorStr = "<";
            break;
        case GREATER_THAN:
            operatorStr = ">";
            break;
        case EQUALS:
            operatorStr = "=";
            break;
        case LESS_THAN_OR_EQUAL_TO:
            operatorStr = "<=";
            break;
        case GREATER_THAN_OR_EQUAL_TO:
            operatorStr = ">=";
            break;
        default:
            operatorStr = null;
            break;
        }

        return operatorStr;
    }

    /**
     * Only the strict and equality operators get words ("Less", "Greater", "Equals"). The two
     * inclusive operators return the same symbols as getOperatorString.
     */
    static String getOperatorWSLAString(Operator input)
    {
        String operatorStr = null;

        if (input == null)
        {
            return operatorStr;
        }
        switch (input)
        {
        case LESS_THAN:
            operatorStr = "Less";
            break;
        case GREATER_THAN:
            operatorStr = "Greater";
            break;
        case EQUALS:
            operatorStr = "Equals";
            break;
        case LESS_THAN_OR_EQUAL_TO:
            operatorStr = "<=";
            break;
        case GREATER_THAN_OR_EQUAL_TO:
            operatorStr = ">=";
            break;
        default:
            operatorStr = null;
            break;
        }

        return operatorStr;
    }
}
