/*
 * Saves an OntologyTypes list of type names to the named file.
 */
package service;

public interface OntologyWriter {

	public void write(String fileName, OntologyTypes types);
}
