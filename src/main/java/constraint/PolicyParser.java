/*
 * Contract for reading a list of policies from a named file.
 */
package constraint;

import java.util.ArrayList;

public interface PolicyParser {
	public ArrayList<Policy> parse(String fileName);
}
