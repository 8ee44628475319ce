import game.MainCanvas;

public final class Projectile
{
	public int x;
	public int y;
	public int spin;
	public int velocityX;
	public int hitWidth;
	public int hitHeight;
	public int velocityY;
	public int speed;
	public int frame;
	public int offsetY;
	public int offsetX;
	public boolean dead;
	public int startX;
	/**
	 * Kinds 3 and 4 shorten or lengthen this default; kinds 0 and 1 keep 4.
	 */
	public int lifetime = 4;
	public int kind;

	public Projectile(int posX, int posY, int kind)
	{
		this.x = posX;
		this.y = posY;
		this.kind = kind;
		this.velocityX = 0;
		this.spin = 0;
		this.velocityY = 2;
		this.speed = 2;
		this.offsetY = 0;
		switch (this.kind)
		{
		case 0:
			this.frame = 0;
			this.offsetX = 0;
			this.velocityY = 2;
			this.hitWidth = 24;
			this.hitHeight = 24;
			this.offsetY = 24;
			break;
		case 1:
			this.frame = 0;
			this.offsetX = 24;
			this.velocityY = 2;
			this.hitWidth = 24;
			this.hitHeight = 16;
			this.offsetY = 24;
			break;
		case 3:
			this.lifetime = 9;
			this.hitWidth = 52;
			this.hitHeight = 32;
			this.velocityY = 28;
			this.offsetX = 0;
			this.frame = 0;
			this.velocityX = -1;
			// Kind 3 starts off-screen at -128 and uses startX as its target, 25 left of centre; a
			// 320-wide screen gives 135.
			this.x = -128;
			this.startX = (MainCanvas.screenWidth >> 1) - 25;
			break;
		case 4:
			this.lifetime = 3;
			this.frame = 96;
			this.offsetX = 0;
			this.hitWidth = 16;
			this.hitHeight = 16;
			this.velocityX = -12;
			this.spin = MainCanvas.randomRange(0, 8);
			// Spin takes -8 or 8 with equal odds over values 0 to 7.
			if (this.spin < 4)
			{
				this.spin = -8;
			}
			else
			{
				this.spin = 8;
			}
			this.velocityY = 96;
			break;
		}
		this.dead = false;
	}
}
