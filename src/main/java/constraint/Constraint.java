/*
 * Serializable holder for one constraint, made of a service name, a literal value, a type name and
 * an operator. Its fields are set only by the constructor and have no setters, so the parser
 * builds instances once and the writers only read them.
 */
package constraint;

import java.io.Serializable;

public class Constraint implements Serializable
{
    private static final long serialVersionUID = 2115721249207104119L;
    private String            serviceName;
    /**
     * Declared as Object. The XML parser always stores a String here, and the writers print it
     * through toString or string concatenation.
     */
    private Object            literalValue;
    private String            type;
    private Operator          operator;

    public Constraint(String serviceName, Object literalValue, String type, Operator operator)
    {
        this.serviceName = serviceName;
        this.literalValue = literalValue;
        this.type = type;
        this.operator = operator;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public Object getLiteralValue()
    {
        return literalValue;
    }

    public String getType()
    {
        return type;
    }

    public Operator getOperator()
    {
        return operator;
    }
}
