package service.parser;

import java.util.ArrayList;

import service.Service;

/**
 * This interface is general for all kinds of service parsers.
 */
public interface ServiceParser {
	/**
	 * Method for parsing the contents of a service source file, defined via decorators. 
	 * @see ServiceParser
	 * 
	 * @return array list of parsed services.
	 */	
	ArrayList<Service> parse();
}
