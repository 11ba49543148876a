/*
 * Holds a constraint list and uses shallow copies on the way in and on the way out, so callers
 * never share the stored list, though they do share the Constraint objects in it.
 */
package constraint;

import java.util.ArrayList;

public class Policy
{
    private ArrayList<Constraint> constraints;

    public Policy(ArrayList<Constraint> constraints)
    {
        // A null argument throws NullPointerException.
        this.constraints = (ArrayList<Constraint>) constraints.clone();
    }

    public ArrayList<Constraint> getConstraints()
    {
        return (ArrayList<Constraint>) constraints.clone();
    }
}
