/*
 * Marks plans as serializable; it declares no state besides the fixed version id.
 */
package service.composite.layeredcompsvc;

import java.io.Serializable;

public class ConstraintAwarePlan implements Serializable {
	private static final long serialVersionUID = 1L;
}
