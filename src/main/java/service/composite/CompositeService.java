/*
 * Decorates a Service with a graph of nodes describing how it is composed. Its identity, inputs
 * and outputs still come from the wrapped service.
 */
package service.composite;

import java.util.ArrayList;

import service.Service;
import service.ServiceDecorator;

public class CompositeService extends ServiceDecorator {
	private static final long serialVersionUID = -6564427291025003693L;
	private ServiceNodeGraph graph;

	public CompositeService(Service service, ServiceNodeGraph graph) {
		super(service);
		this.graph = graph;
	}

	public ServiceNodeGraph getGraph() {
		return graph;
	}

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

	/**
	 * Hands the list to the graph's root node, so the graph and its root must be set first.
	 */
	public void AddInformation(ArrayList<Service> services) {
		getGraph().getRoot().addInformation(services);
	}

}
