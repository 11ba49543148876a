/*
 * Composition modes a graph node may use: parallel, sequential or alternative.
 */
package service.composite;

public enum GraphOperator {
	PARALLEL, SEQUENTIAL, ALTERNATIVE
}
