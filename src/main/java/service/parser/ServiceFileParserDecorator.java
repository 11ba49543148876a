/*
 * Adds a file location to a parser decorator; subclasses read it through getLocation() in parse(),
 * so set it before parsing.
 */
package service.parser;

public abstract class ServiceFileParserDecorator extends ServiceParserDecorator {

	String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ServiceFileParserDecorator(ServiceParser serviceParser) {
		super(serviceParser);
	}

}
