/*
 * Keeps a list of type names, copying it on construction and on each read.
 */
package service;

import java.util.ArrayList;

public class OntologyTypes {

	private ArrayList<String> types;

	public OntologyTypes(ArrayList<String> types) {
		this.types = (ArrayList<String>) types.clone();
	}

	public ArrayList<String> getTypes() {
		return (ArrayList<String>) types.clone();
	}
}
