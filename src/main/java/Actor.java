/*
 * Actor spawns and reacts to being stomped for three kinds: type 0 walks along the ground from one
 * screen edge, type 1 flies 48 pixels higher at a fixed speed, and type 10 sits high above the
 * ground with a 1200-tick timer. The constructor sets size, sprite offsets and velocities, then
 * converts x and y into fixed-point posX and posY. stomp sets mode 99, launches type 0 or resets
 * it to plain walking, marks other types done, and always adds a kind 0 Projectile at the actor's
 * position to the given list.
 */
import app.ui.ObjectList;
import game.MainCanvas;

public final class Actor
{
	int posX;
	int posY;
	int velocityY;
	int velocityX;
	int timer;
	boolean active;
	boolean done;
	boolean hit;
	int x;
	int y;
	int width;
	int height;
	int offsetX;
	int offsetY;
	int phase;
	int flip;
	int range;
	int baseOffset;
	int imageIndex;
	int type;
	int state;
	int mode;
	int counter;

	public Actor(int type, int x, int y, int imageIndex, int areaWidth, int groundY)
	{
		this.type = type;
		this.active = true;
		this.imageIndex = imageIndex;
		this.x = x;
		this.y = y;
		this.mode = 0;
		this.hit = false;

		switch (this.type)
		{
			case 0:
				this.width = 16;
				this.height = 16;
				this.y = groundY - this.height;
				// An x below 8 means a left-edge spawn, starting off-screen at -24 and moving
				// right; any other x spawns past the right edge and moves left.
				if (this.x < 8)
				{
					this.x = -24;
					// Speed is 64 plus a random step times 16, so a step of 3 gives 112.
					this.velocityX = 64 + (MainCanvas.randomRange(0, 8) << 4);
					this.flip = 0;
					this.state = 0;
					// When the mode is above 2, slower walkers (under 128, for example 112) get
					// state 1, which changes how stomp treats them.
					if (MainCanvas.getMode() > 2 && this.velocityX < 128)
					{
						this.state = 1;
					}
				}
				else
				{
					this.x = areaWidth + 16;
					this.velocityX = -(64 + (MainCanvas.randomRange(0, 8) << 4));
					this.flip = 16;
					this.state = 0;
					if (MainCanvas.getMode() > 2 && this.velocityX > -128)
					{
						this.state = 1;
					}
				}
				// While the banner runs, the chosen speeds are replaced by small random drift and
				// mode 2.
				if (GameScreen.bannerTimer > 0)
				{
					this.mode = 2;
					this.velocityX = MainCanvas.randomRange(-8, 24);
					this.velocityY = MainCanvas.randomRange(-8, 32);
				}
				this.counter = 0;
				this.phase = 0;
				this.offsetX = 0;
				this.offsetY = 16;
				this.range = 32;
				this.baseOffset = 0;
				break;

			case 1:
				this.width = 16;
				this.height = 16;
				this.y = groundY - (48 + this.height);
				if (this.x < 8)
				{
					this.x = -24;
					this.velocityX = 256;
					this.flip = 0;
				}
				else
				{
					this.x = areaWidth + 16;
					this.velocityX = -256;
					this.flip = 16;
				}
				this.velocityY = MainCanvas.randomRange(-64, 128);
				// A random value of zero is swapped for 16, so the timer is never zero at spawn.
				this.timer = MainCanvas.randomRange(-14, 28);
				if (this.timer == 0)
				{
					this.timer = 16;
				}
				this.phase = 0;
				this.range = 80;
				this.baseOffset = 48;
				this.offsetX = this.baseOffset;
				this.offsetY = 16;
				break;

			case 10:
				// For type 10 the imageIndex argument becomes the state and picks the sprite
				// column (state 2 gives offsetX 32); imageIndex is then forced to 5.
				this.state = imageIndex;
				this.imageIndex = 5;
				this.offsetX = this.state << 4;
				this.flip = 0;
				this.velocityY = 0;
				this.timer = 1200;
				this.phase = 40;
				this.width = 16;
				this.height = 16;
				this.y = groundY - 230;
				break;

			}

		// fixed-point position with 7 fractional bits
		this.posX = this.x << 7;
		this.posY = this.y << 7;
		this.done = false;
	}

	public final void stomp(ObjectList list)
	{
		this.mode = 99;
		switch (this.type)
		{
			case 0:
				// A state 0 walker, or any walker while the hero is on the ground, is launched
				// upward at -1024 and away sideways; the sign is negative when heroX is more than
				// 8 left of x.
				if (this.state == 0 || Hero.grounded)
				{
					this.velocityY = -1024;
					if (Hero.heroX < this.x - 8)
					{
						this.velocityX = -(1024 + (MainCanvas.randomRange(0, 32) << 5));
					}
					else
					{
						this.velocityX = 1024 + (MainCanvas.randomRange(0, 32) << 5);
					}
				}
				else
				{
					// A state 1 walker hit while the hero is airborne is not launched; it goes
					// back to mode 0 as a plain state 0 walker.
					this.mode = 0;
					this.state = 0;
				}
				list.add(new Projectile(this.x, this.y, 0));
				this.hit = true;
				break;
			default:
				// Only types below 10 set hit, so type 10 ends as done without counting as hit.
				if (this.type < 10)
				{
					this.hit = true;
				}
				this.done = true;
				list.add(new Projectile(this.x, this.y, 0));
				break;
		}
	}
}
