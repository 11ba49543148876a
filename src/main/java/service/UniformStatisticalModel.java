/*
 * Draws integers uniformly from the inclusive range min to max, using a Random created per
 * instance.
 */
package service;

import java.util.Random;

public class UniformStatisticalModel implements StatisticalModel {

	private int min;
	private int max;
	private Random random;

	public UniformStatisticalModel(int min, int max) {
		this.min = min;
		this.max = max;
		this.random = new Random();
	}

	@Override
	public int GetNumber() {
		// Adding 1 makes max reachable; min 3 and max 5 give nextInt(3), so 3, 4 or 5, while max
		// below min throws.
		return min + random.nextInt(max - min + 1);
	}

}
