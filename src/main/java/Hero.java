import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero
{
	static int posX;
	static int posY;
	static int speedY;
	static int speedX;
	static int legHeight;
	static int heroX;
	static int heroY;
	static int width;
	static int height;
	static int bounces;
	static int points;
	static int groundTimer;
	static int shrinkTimer;
	static int stunTimer;
	static int reverseTimer;
	static boolean comboPending;
	static boolean grounded;
	static int combo;
	static boolean stunned;

	public static void bounce()
	{
		// Later checks override earlier ones: the banner wins, then the shrink timer, then the
		// ground timer.
		if (groundTimer > 0)
		{
			speedY = -1000;
		}
		else
		{
			speedY = -1224;
		}
		if (shrinkTimer > 0)
		{
			speedY = -1600;
		}
		if (GameScreen.bannerTimer > 0)
		{
			// The banner value scales the bounce, so it reaches 0 as the banner ends.
			speedY = -(GameScreen.bannerTimer << 1);
		}
		bounces++;
		points += 5;
	}

	public static void drawHero(Graphics graphics, Image image)
	{
		// Stunned and shrunken poses are single clipped frames and skip the body and legs drawing.
		if (stunTimer > 0)
		{
			graphics.setClip(heroX, heroY, 24, 48);
			graphics.drawImage(image, heroX, heroY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (shrinkTimer > 0)
		{
			graphics.setClip(heroX, heroY, 8, 15);
			graphics.drawImage(image, heroX - 48, heroY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		// The top 29 rows lean 1 or 2 pixels with speed and heroX is shifted back afterwards, so
		// the net change is 0.
		if (speedX > 32)
		{
			heroX += 2;
		}
		else if (speedX > 16)
		{
			heroX++;
		}
		else if (speedX < -32)
		{
			heroX -= 2;
		}
		else if (speedX < -16)
		{
			heroX--;
		}
		graphics.setClip(heroX, heroY, 24, 29);
		graphics.drawImage(image, heroX, heroY, Graphics.TOP | Graphics.LEFT);
		if (speedX > 32)
		{
			heroX -= 2;
		}
		else if (speedX > 16)
		{
			heroX--;
		}
		else if (speedX < -32)
		{
			heroX += 2;
		}
		else if (speedX < -16)
		{
			heroX++;
		}
		// This leaves heroY 29 lower after each normal draw; callers must reset it each frame.
		heroY += 29;
		graphics.setClip(heroX, heroY, 24, legHeight);
		graphics.drawImage(image, heroX - 24, heroY, Graphics.TOP | Graphics.LEFT);
	}
}
