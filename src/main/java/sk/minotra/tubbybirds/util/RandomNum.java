/*
 * Shared random ranges: getRandomInt(3) gives one of 7 values, from -3 through 3.
 */
package sk.minotra.tubbybirds.util;

import java.util.Random;

public class RandomNum {
	private static Random random = new Random();

	// 0 .. n-1
	public static int getRandomUInt(int n) {
		return random.nextInt(n);
	}

	// -n .. n
	public static int getRandomInt(int n) {
		return random.nextInt((n << 1) + 1) - n;
	}
}
