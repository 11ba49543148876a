/*
 * Contract for saving a list of policies to a named file.
 */
package constraint;

import java.util.ArrayList;

public interface PolicyWriter {
	public void write(String fileName, ArrayList<Policy> policy);
}
