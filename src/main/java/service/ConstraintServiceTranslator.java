/*
 * Wraps each input service in a ConstrainedService whose constraints and effects are drawn from
 * the supplied statistical models. Those models yield counts and indices into the type, value and
 * operator lists, so each must return numbers within range of its list.
 */
package service;

import constraint.Constraint;
import constraint.Operator;

import java.util.ArrayList;

public class ConstraintServiceTranslator implements ServiceTranslator {

	OntologyTypes types;
	ArrayList<Operator> operators;
	ArrayList<Object> values;
	StatisticalModel effectsModel;
	StatisticalModel constraintModel;
	StatisticalModel effectsCountModel;
	StatisticalModel constraintsCountModel;
	StatisticalModel valuesModel;
	StatisticalModel operatorModel;

	public ConstraintServiceTranslator(OntologyTypes types, StatisticalModel effectsModel,
			StatisticalModel constraintModel, StatisticalModel effectsCountModel,
			StatisticalModel constraintsCountModel, StatisticalModel valuesModel, ArrayList<Object> values,
			StatisticalModel operatorModel, ArrayList<Operator> operators) {
		this.types = types;
		this.operators = operators;
		this.values = values;
		this.effectsModel = effectsModel;
		this.constraintModel = constraintModel;
		this.effectsCountModel = effectsCountModel;
		this.constraintsCountModel = constraintsCountModel;
		this.valuesModel = valuesModel;
		this.operatorModel = operatorModel;
	}

	@Override
	public ArrayList<Service> Translate(ArrayList<Service> services) {
		ArrayList<Service> result = new ArrayList<Service>();

		// Two counts are drawn for each service, effect count first and then constraint count. For
		// example, counts 2 then 1 give two effect types and one Constraint.
		for (Service s : services) {
			int effectCount = effectsCountModel.GetNumber();
			int constraintCount = constraintsCountModel.GetNumber();

			ArrayList<Constraint> constraints = new ArrayList<Constraint>();
			ArrayList<String> effects = new ArrayList<String>();

			for (int i = 0; i < constraintCount; i++) {
				// Java evaluates arguments left to right, so each constraint draws from the values
				// model, then the constraint type model, then the operator model. Every constraint
				// carries the service's name.
				constraints.add(new Constraint(s.getName(), values.get(valuesModel.GetNumber()),
						types.getTypes().get(constraintModel.GetNumber()), operators.get(operatorModel.GetNumber())));
			}

			for (int i = 0; i < effectCount; i++) {
				effects.add(types.getTypes().get(effectsModel.GetNumber()));
			}

			result.add(new ConstrainedService(s, constraints, effects));
		}

		return result;
	}

}
