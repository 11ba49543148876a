/*
 * Turns the named file into an OntologyTypes list of type names.
 */
package service;

public interface OntologyParser {

	public OntologyTypes parse(String fileName);
}
