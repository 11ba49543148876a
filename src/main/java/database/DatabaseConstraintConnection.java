/*
 * Extends the service store with constraints, policies and effects. It also removes links between
 * a service or policy and a single constraint or effect.
 */
package database;

import constraint.Constraint;
import constraint.Policy;

import java.util.ArrayList;
import java.util.Map;

import service.Service;

public interface DatabaseConstraintConnection extends DatabaseConnection {
	public Map<Constraint, Integer> insert(ArrayList<Constraint> constraints);
	public void insertEffects(ArrayList<String> effects);
	public void insert(Policy policy);
	public void update(Constraint oldConstraint, Constraint newConstraint);
	/**
	 * Each update takes both the old and the new version of the policy or constraint.
	 */
	public void update(Policy oldPolicy, Policy newPolicy);
	public void deleteConstraints(ArrayList<Constraint> constraints);
	public void deletePolicies(ArrayList<Policy> policies);
	public void deleteEffects(ArrayList<String> effects);
	public void deleteServiceConstraint(Service service, Constraint constraint);
	public void deleteServiceEffect(Service service, String effect);
	public void deletePolicyConstraint(Policy policy, Constraint constraint);
}
