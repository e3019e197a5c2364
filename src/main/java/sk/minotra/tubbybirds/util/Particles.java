package sk.minotra.tubbybirds.util;

import javax.microedition.lcdui.Graphics;

/**
 * A static pool of square particles. Positions, speeds and accelerations are in eighths of a
 * pixel a frame; life counts frames.
 */
public class Particles {
	private static final int MAX_PARTICLES = 64;

	private static int[] iX = new int[MAX_PARTICLES], iY = new int[MAX_PARTICLES];
	private static int[] iVelX = new int[MAX_PARTICLES], iVelY = new int[MAX_PARTICLES];
	private static int[] iAccX = new int[MAX_PARTICLES], iAccY = new int[MAX_PARTICLES];
	private static int[] iSize = new int[MAX_PARTICLES], iColor = new int[MAX_PARTICLES];
	// 0 marks a free slot
	private static int[] iLife = new int[MAX_PARTICLES];

	/**
	 * x and y are in pixels; a full pool drops the particle.
	 */
	public static void createParticle(int x, int y, int velX, int velY, int accX, int accY, int size, int color, int life) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			// The first free slot is taken. A life of 0 or less leaves the slot free.
			if (iLife[i] <= 0) {
				// Eighths of a pixel: x 10 becomes 80.
				iX[i] = x << 3;
				iY[i] = y << 3;
				iVelX[i] = velX;
				iVelY[i] = velY;
				iAccX[i] = accX;
				iAccY[i] = accY;
				iSize[i] = size;
				iColor[i] = color;
				iLife[i] = life;
				return;
			}
		}
	}

	public static void update() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (iLife[i] > 0) {
				// Acceleration goes into the speed before the move, so the first step is velX +
				// accX.
				iVelX[i] += iAccX[i];
				iVelY[i] += iAccY[i];
				iX[i] += iVelX[i];
				iY[i] += iVelY[i];
				iLife[i]--;
			}
		}
	}

	public static void paint(Graphics g) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (iLife[i] > 0) {
				g.setColor(iColor[i]);
				// Centred on the position: a size 6 particle at x 20 covers 17 to 22.
				g.fillRect((iX[i] >> 3) - (iSize[i] >> 1), (iY[i] >> 3) - (iSize[i] >> 1), iSize[i], iSize[i]);
			}
		}
	}

	public static void resetParticles() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			iLife[i] = 0;
		}
	}
}
