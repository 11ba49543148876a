/*
 * Yields an integer on each call, which translators use as counts and indices.
 */
package service;

public interface StatisticalModel {

	int GetNumber();
}
