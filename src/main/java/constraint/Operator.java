/*
 * The five comparison kinds that parseOperator maps operator text onto and that the writers turn
 * back into text.
 */
package constraint;

public enum Operator
{
    LESS_THAN, GREATER_THAN, EQUALS, LESS_THAN_OR_EQUAL_TO, GREATER_THAN_OR_EQUAL_TO;
}
