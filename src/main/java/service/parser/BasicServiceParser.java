/*
 * Innermost link of a parser chain: parse yields a new, empty list.
 */
package service.parser;

import java.util.ArrayList;

import service.Service;

public class BasicServiceParser implements ServiceParser{

	@Override
	public ArrayList<Service> parse() {
		return new ArrayList<Service>();
	}
	
}
