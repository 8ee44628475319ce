import game.MainCanvas;

public final class Projectile
{
	public int x;
	public int y;
	public int velocityX;
	public int velocityY;
	public int width;
	public int height;
	public int frameTimer;
	public int frameDelay;
	public int frame;
	public int frameStep;
	public int sheetY;
	public boolean dead;
	public int targetX;
	/**
	 * The image slot drawn from; kinds 3 and 4 pick their own, kinds 0 and 1 keep 4.
	 */
	public int imageIndex = 4;
	public int kind;

	public Projectile(int posX, int posY, int kind)
	{
		this.x = posX;
		this.y = posY;
		this.kind = kind;
		this.velocityY = 0;
		this.velocityX = 0;
		this.frameTimer = 2;
		this.frameDelay = 2;
		this.frameStep = 0;
		switch (this.kind)
		{
		case 0:
			this.frame = 0;
			this.sheetY = 0;
			this.frameTimer = 2;
			this.width = 24;
			this.height = 24;
			this.frameStep = 24;
			break;
		case 1:
			this.frame = 0;
			this.sheetY = 24;
			this.frameTimer = 2;
			this.width = 24;
			this.height = 16;
			this.frameStep = 24;
			break;
		case 3:
			this.imageIndex = 9;
			this.width = 52;
			this.height = 32;
			this.frameTimer = 28;
			this.sheetY = 0;
			this.frame = 0;
			this.velocityY = -1;
			// Kind 3 starts off-screen at -128 and eases toward targetX, 25 left of centre; a
			// 320-wide screen gives 135.
			this.x = -128;
			this.targetX = (MainCanvas.screenWidth >> 1) - 25;
			break;
		case 4:
			this.imageIndex = 3;
			this.frame = 96;
			this.sheetY = 0;
			this.width = 16;
			this.height = 16;
			this.velocityY = -12;
			this.velocityX = MainCanvas.randomRange(0, 8);
			// velocityX takes -8 or 8 with equal odds over values 0 to 7.
			if (this.velocityX < 4)
			{
				this.velocityX = -8;
			}
			else
			{
				this.velocityX = 8;
			}
			this.frameTimer = 96;
			break;
		}
		this.dead = false;
	}
}
