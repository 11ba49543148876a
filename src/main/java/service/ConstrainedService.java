/*
 * Wraps a Service and adds a list of constraints and a list of effect names. Name, inputs and
 * outputs still come from the wrapped service through ServiceDecorator.
 */
package service;

import constraint.Constraint;

import java.util.ArrayList;

public class ConstrainedService extends ServiceDecorator {

	private ArrayList<Constraint> constraints;
	private ArrayList<String> effects;
	private static final long serialVersionUID = -2502316141021165406L;

	public ConstrainedService(Service service, ArrayList<Constraint> constraints, ArrayList<String> effects) {
		super(service);
		// Shallow copy: the list is new, but the Constraint objects are shared with the caller.
		this.constraints = (constraints == null) ? null : (ArrayList<Constraint>) constraints.clone();
		this.effects = (effects == null) ? null : (ArrayList<String>) effects.clone();
	}

	public ArrayList<Constraint> getConstraints() {
		return (constraints == null) ? null : (ArrayList<Constraint>) constraints.clone();
	}

	public ArrayList<String> getEffects() {
		return (effects == null) ? null : (ArrayList<String>) effects.clone();
	}
	
	/**
	 * These overrides only pass through to the decorator, which asks the wrapped service.
	 */
	@Override
	public String getName() {
		return super.getName();
	}
	
	@Override
	public ArrayList<String> getInput() {
		return super.getInput();
	}

	@Override
	public ArrayList<String> getOutput() {
		return super.getOutput();
	}
	
	
}
