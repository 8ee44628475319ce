import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero
{
	static int cameraX;
	static int cameraY;
	static int gravity;
	static int speedX;
	static int heightTail;
	static int heroX;
	static int heroY;
	static int lives;
	static int floorY;
	static int tick;
	static int scrollPhase;
	static int groundTimer;
	static int hitTimer;
	static int stunTimer;
	static int level;
	static boolean paused;
	static boolean grounded;
	static int combo;
	static boolean active;

	public static void bounce()
	{
		// Later checks override earlier ones: the banner wins, then the hit timer, then the ground
		// timer.
		if (groundTimer > 0)
		{
			gravity = -1000;
		}
		else
		{
			gravity = -1224;
		}
		if (hitTimer > 0)
		{
			gravity = -1600;
		}
		if (GameScreen.bannerTimer > 0)
		{
			// The banner value scales gravity, so gravity reaches 0 as the banner ends.
			gravity = -(GameScreen.bannerTimer << 1);
		}
		tick++;
		scrollPhase += 5;
	}

	public static void drawHero(Graphics graphics, Image image)
	{
		// Stunned and hit poses are single clipped frames and skip the body and legs drawing.
		if (stunTimer > 0)
		{
			graphics.setClip(heroX, heroY, 24, 48);
			graphics.drawImage(image, heroX, heroY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (hitTimer > 0)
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
		graphics.setClip(heroX, heroY, 24, heightTail);
		graphics.drawImage(image, heroX - 24, heroY, Graphics.TOP | Graphics.LEFT);
	}
}
