/*
 * Wraps another ServiceParser, and parse returns exactly what that parser returns unless a
 * subclass overrides it.
 */
package service.parser;

import java.util.ArrayList;

import service.Service;

public class ServiceParserDecorator implements ServiceParser {

	protected ServiceParser serviceParser;

	public ServiceParserDecorator(ServiceParser serviceParser) {
		this.serviceParser = serviceParser;
	}

	@Override
	public ArrayList<Service> parse() {
		return serviceParser.parse();
	}

}
