/*
 * Base for layers around a Service. Every call is forwarded to the wrapped service, so the setters
 * change that service, and getInnerService exposes it for unwrapping.
 */
package service;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceDecorator implements Service, Serializable {

	private static final long serialVersionUID = -3202077875596299665L;
	/**
	 * Serializing a decorator also serializes this wrapped service, which must itself be
	 * Serializable.
	 */
	protected Service service;

	public ServiceDecorator(Service service) {
		this.service = service;
	}

	@Override
	public String getName() {
		return service.getName();
	}

	@Override
	public ArrayList<String> getInput() {
		return service.getInput();
	}

	@Override
	public ArrayList<String> getOutput() {
		return service.getOutput();
	}

	@Override
	public void setInput(ArrayList<String> inputs) {
		service.setInput(inputs);
	}

	@Override
	public void setOutput(ArrayList<String> outputs) {
		service.setOutput(outputs);
	}

	@Override
	public Service getInnerService() {
		return service;
	}

}
