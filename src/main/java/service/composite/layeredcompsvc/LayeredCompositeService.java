/*
 * Wraps a constrained service as a decorator and keeps the composition plan it was built with.
 * Name, inputs and outputs come unchanged from the decorator base.
 */
package service.composite.layeredcompsvc;

import java.util.ArrayList;

import service.ConstrainedService;
import service.ServiceDecorator;

public class LayeredCompositeService extends ServiceDecorator {
	private static final long serialVersionUID = 737861517044148753L;
	/**
	 * Set only in the constructor and never replaced, so the getter returns the plan given at
	 * construction.
	 */
	private ConstraintAwarePlan compositionPlan;

	public LayeredCompositeService(ConstrainedService cnstrdService, ConstraintAwarePlan compositionPlan) {
		super(cnstrdService);
		this.compositionPlan = compositionPlan;
	}
	
	public ConstraintAwarePlan getCompositionPlan(){
		return this.compositionPlan;
	}
	
	@Override
	public String getName(){
		return super.getName();
	}
	
	@Override
	public ArrayList<String> getInput(){
		return super.getInput();
	}
	
	@Override
	public ArrayList<String> getOutput(){
		return super.getOutput();
	}
	

}
