/*
 * Times wall-clock milliseconds from start to end through shared static state, so start must be
 * called first.
 */
package tests;

public class Timer {
	
	private static long begin = 0;
	private static long endtime = 0;
	
	public static void start() {
		begin = System.currentTimeMillis();
	}
	
	public static long end() {
		endtime = System.currentTimeMillis();
		return endtime-begin;
	}

}
