/*
 * Peels one decorator layer off each service and returns the wrapped services in the same order.
 */
package service;

import java.util.ArrayList;

public class ConstraintRemoverServiceTranslator implements ServiceTranslator {

	@Override
	public ArrayList<Service> Translate(ArrayList<Service> services) {
		ArrayList<Service> result = new ArrayList<Service>();

		for (Service s : services) {
			result.add(s.getInnerService());
		}

		return result;
	}

}
