/*
 * Draws a bordered box that can spring toward target bounds. setBounds stores the target rectangle
 * in frameBounds[0..3] and the drawn rectangle in [4..7], and each drawFrame call steps the drawn
 * rectangle toward the target before painting it. Painting fills the inside with borderColor,
 * tiles the edges and corners from a row of 8x8 pieces in the given image, then sets prevColor on
 * the Graphics. All state is static, so every caller shares one frame, and the constructor must
 * run before setBounds to allocate the array.
 */
package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedFrame {
  //hetkeolekus kuva joonistamise klass

	public static int[] frameBounds;

	private static boolean settled;

	/**
	 * The per-frame change applied to the drawn x and y; width and height shrink by twice that
	 * amount, so the box stays centred on the same point.
	 */
	private static int velocityX, velocityY;

	public static int borderColor;
	public static int prevColor;

	public AnimatedFrame() {

		frameBounds	= new int[8];
	}

	public static final void setBounds(int x, int y, int w, int h) {
		frameBounds[0] = x;
		frameBounds[1] = y;
		frameBounds[2] = w;
		frameBounds[3] = h;

		frameBounds[4] = x;
		frameBounds[5] = y;
		frameBounds[6] = w;
		frameBounds[7] = h;

		// Snaps with no animation: the drawn bounds equal the target.
		settled = true;
	}

	public static final void drawFrame(Graphics g, Image img) {

		if (!settled) {

			frameBounds[4] += velocityX;
			frameBounds[6] -= velocityX << 1;

			// An overshoot reverses the velocity and halves it, so a velocity of 4 becomes -2 and,
			// at the next overshoot, 2 becomes 1; it stops at the target once the speed is below
			// 2.
			if (frameBounds[4] > frameBounds[0] && velocityX > 0) {
				velocityX = -velocityX;
				if (velocityX < -1) velocityX = velocityX >> 1;
			} else if (frameBounds[4] < frameBounds[0] && velocityX < 0) {
				velocityX = -velocityX;
				if (velocityX > 1) velocityX = velocityX >> 1;
			} else if (frameBounds[4] == frameBounds[0] && velocityX < 2 && velocityX > -2) {
				velocityX = 0;
			}

			frameBounds[5] += velocityY;
			frameBounds[7] -= velocityY << 1;

			// The y axis halves before negating as well, so 8 turns into -4 and then -2 within one
			// overshoot.
			if (frameBounds[5] > frameBounds[1] && velocityY > 0) {
				velocityY = -(velocityY >> 1);
				if (velocityY < -1) velocityY = velocityY >> 1;
			} else if (frameBounds[5] < frameBounds[1] && velocityY < 0) {
				velocityY = -(velocityY >> 1);
				if (velocityY > 1) velocityY = velocityY >> 1;
			} else if (frameBounds[5] == frameBounds[1] && velocityY < 2 && velocityY > -2) {
				velocityY = 0;
			}

			if (velocityX == 0 && velocityY == 0) settled = true;

		}

		g.setClip(frameBounds[4], frameBounds[5], frameBounds[6], frameBounds[7]);

		g.setColor(borderColor);
		// The fill is inset 2 pixels on each side; the 8-pixel border pieces drawn after it cover
		// that margin.
		g.fillRect(frameBounds[4] + 2, frameBounds[5] + 2, frameBounds[6] - 4, frameBounds[7] - 4);

		int boxW = 8, boxH = 8;

		int yy = 0;

		int yi, xi = 0;

		yi = frameBounds[5] + frameBounds[7] - 8;
		xi = frameBounds[4] + 8;

		// Runs (w>>3)-2 times, placing pieces from x+8 up to the corner: w 64 gives 6 pieces at
		// x+8..x+48, and a piece that would reach into the right corner is clipped narrower. The
		// top shows source x 0 of the image and the bottom shows source x 48.
		for (yy = (frameBounds[6] >> 3) - 1; --yy >= 0;) {

			boxW = 8;
			if (xi + 8 > frameBounds[4] + frameBounds[6] - 8) {
				boxW = (frameBounds[4] + frameBounds[6]) - (xi + 8);
			}
			g.setClip(xi, (frameBounds[5]), boxW, 8);
			g.drawImage(img, xi, (frameBounds[5]), Graphics.TOP  | Graphics.LEFT);

			g.setClip(xi, (yi), boxW, 8);
			g.drawImage(img, xi - (8 * 6), (yi), Graphics.TOP  | Graphics.LEFT);

			xi += 8;
		}
		yi = frameBounds[4] + frameBounds[6] - 8;
		xi = frameBounds[5] + 8;

		// The same walk down the sides, where xi holds the running y and yi the right edge's x;
		// the left side shows source x 8 and the right shows source x 56.
		for (yy = (frameBounds[7] >> 3) - 1; --yy >= 0;) {

			boxH = 8;
			if (xi + 8 > frameBounds[5] + frameBounds[7] - 6) {
				boxH = (frameBounds[5] + frameBounds[7]) - (xi + 6);
			}
			g.setClip((frameBounds[4]), xi, 8, boxH);
			g.drawImage(img, (frameBounds[4]) - 8, xi, Graphics.TOP  | Graphics.LEFT);

			g.setClip((yi), xi, 8, boxH);
			g.drawImage(img, (yi) - (8 * 7), xi, Graphics.TOP  | Graphics.LEFT);

			xi += 8;
		}

    
		// The corners come from source x 16 (top-left), 24 (top-right), 32 (bottom-left) and 40
		// (bottom-right) and are drawn last, so they sit over the edge pieces.
		g.setClip((frameBounds[4]), (frameBounds[5]), 8, 8);
		g.drawImage(img, (frameBounds[4]) - (8 * 2), (frameBounds[5]), Graphics.TOP  | Graphics.LEFT);

		g.setClip((frameBounds[4]) + (frameBounds[6]) - 8, (frameBounds[5]), 8, 8);
		g.drawImage(img, ((frameBounds[4]) + (frameBounds[6])) - (8 * 4), (frameBounds[5]), Graphics.TOP  | Graphics.LEFT);

		g.setClip((frameBounds[4]), (frameBounds[5]) + (frameBounds[7]) - 8, 8, 8);
		g.drawImage(img, (frameBounds[4]) - (8 * 4), ((frameBounds[5]) + (frameBounds[7])) - 8, Graphics.TOP  | Graphics.LEFT);

		g.setClip((frameBounds[4]) + (frameBounds[6]) - 8, (frameBounds[5]) + (frameBounds[7]) - 8, 8, 8);
		g.drawImage(img, ((frameBounds[4]) + (frameBounds[6])) - ((8 * 2) * 3), ((frameBounds[5]) + (frameBounds[7])) - 8, Graphics.TOP  | Graphics.LEFT);

		//generic text color, may be changed with functions
		g.setColor(prevColor);
	}
}
