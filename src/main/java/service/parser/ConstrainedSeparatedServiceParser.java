/*
 * Takes the services from the wrapped parser and reads constraints from a separately configured
 * file. It then replaces every service with a ConstrainedService that holds the constraints whose
 * service name equals the service's name, and gives no effects.
 */
package service.parser;

import constraint.Constraint;
import constraint.ConstraintParser;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import service.ConstrainedService;
import service.Service;

/**
 * This service parser intends to parse services defined in SEPARATED files from the constraints
 */
public class ConstrainedSeparatedServiceParser extends ServiceFileParserDecorator {

	private ConstraintParser constraintParser;
	private String constraintFile;

	public ConstrainedSeparatedServiceParser(final ServiceParser serviceParser,  final ConstraintParser constraintParser) {
		super(serviceParser);
		this.constraintParser = constraintParser;
		// parse passes this path to the constraint parser as it stands, so it is null until
		// setConstraintFile is called.
		this.constraintFile = null;
	}
	
	/**
	 * Method for parsing the services and attaching the constraints read from the constraint file.
	 * 
	 * @return array list of loaded services.
	 */	
	@Override
	public ArrayList<Service> parse(){
		ArrayList<Service> r = new ArrayList<Service>();
		r.addAll(super.parse());
		
		ArrayList<Constraint> c = new ArrayList<Constraint>();
		
		// A missing constraint file is only printed; c stays the empty list, so each service is
		// still wrapped, with no constraints.
		try {
			c = constraintParser.parse(constraintFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		ArrayList<Service> toRemove = new ArrayList<>();
		ArrayList<Service> toAdd = new ArrayList<>();
		
		for(Service s : r) {
			ArrayList<Constraint> serviceConstraints = new ArrayList<>();
			ArrayList<Constraint> toRemoveConstraint = new ArrayList<>();
			ArrayList<Constraint> toAddConstraint = new ArrayList<>();
			for(Constraint cc : c) {
				if(s.getName().equals(cc.getServiceName())) {
					toRemoveConstraint.add(cc);
					toAddConstraint.add(cc);
				}
			}
			serviceConstraints.addAll(toAddConstraint);
			// Matched constraints leave c, so later services never see them. With duplicate
			// service names, only the first service in r receives the shared constraints.
			c.removeAll(toRemoveConstraint);
			toRemove.add(s);
			toAdd.add(new ConstrainedService(s, serviceConstraints, null));
			
		}
		// Replacement waits until after the loop because changing r while iterating over it would
		// throw ConcurrentModificationException.
		r.removeAll(toRemove);
		r.addAll(toAdd);
		
		return r;
	}
	
	public void setConstraintFile(final String constraintFile) {
		this.constraintFile = constraintFile;
	}

}
