/*
 * Runs a small falling-and-bouncing arcade game on a MIDP canvas as a state machine over static
 * fields that every method shares. onKeysDetected loads text and images, creates the score
 * service, reads saved scores and starts the loading screen. paintPlay then dispatches on
 * screenState to the loading bar, menu, help pages, intro cutscene, high-score table, result text,
 * name entry and the wait on the score service. paintOverlay holds one gameplay frame: hero
 * physics and landing, actor spawning, the update pass of updateActors, then drawing of scenery,
 * hero, actors, effects, popups, power meter and score. Hero, actor and cutscene-flyer positions
 * are fixed point with 7 fraction bits, so 128 units make one pixel, and loadScores and saveScores
 * must agree on one record layout.
 */
import app.ui.LoadProgress;
import app.ui.NameEntry;
import app.ui.ObjectList;
import app.ui.Palette;
import app.ui.Storage;
import app.ui.TextRenderer;
import game.MainCanvas;
import online.SoundManager;
import online.SoundPlayer;
import ui.AnimatedFrame;
import ui.ScrollIndicators;
import ui.TextList;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * All fields are static, so the static helpers below (updateActors, drawScenery, saveScores and
 * others) read and write the same state that the instance methods use. The constructor only keeps
 * the Startup object, which is used solely to call exit when the player quits.
 */
public final class GameScreen extends MainCanvas implements Runnable
{
  private static Startup startup;
  /**
   * Slots 1 to 19 hold the localized strings read at startup, and menu, soft-key and page code
   * picks them by index. Slot 0 is scratch and is replaced by whatever text the current screen
   * shows: cutscene lines, help text, padded score strings.
   */
  private static StringBuffer[] texts = new StringBuffer[21];
  private static Image titleImage;
  private static int hour;
  /**
   * Y of the title image. resetToMenu sets it to -256 and drawBackdrop halves its distance to 4
   * each frame, so the title slides down from above.
   */
  private static int titleY;
  /**
   * Floor line in pixels. Actors, pickups, landing heights and scenery all measure from it, and
   * resetToMenu recomputes it from the screen height.
   */
  private static int groundY;
  /**
   * Set to 4 whenever a type 1 actor spawns and lowered by one on each other spawn, so at least
   * four ground actors come between two flyers.
   */
  private static int flyerCooldown;
  /**
   * While it is above zero, spawning stops and every actor except thrown ones (mode 99) stands
   * still. Pickup state 3 sets it to 128.
   */
  private static int freezeTimer;
  private static int spawnTimer;
  /**
   * Eight decimal digits of the score, most significant at index 0. Points are added here digit by
   * digit and the HUD draws straight from this array.
   */
  private static int[] digits;
  /**
   * Score before the latest hit, compared with the new score so each threshold (300 and 800) fires
   * addBonus only on the hit that crosses it.
   */
  private static int lastScore;
  private static int score;
  /**
   * Final score as an 8-digit zero-padded string, built when the game ends and sent with the name
   * in the submit call.
   */
  private static StringBuffer scoreText;
  private static int highScore;
  /**
   * Starts at 128 and loses 8 each time a counted actor finishes. After 16 such losses it is
   * exactly 0, and the 17th pushes it below 0, which starts the game-over banner.
   */
  private static int power;
  /**
   * Scroll offset of the wave strip on the power meter, cycling 0, 4, 8, 12 once every four
   * frames.
   */
  private static int waveOffset;
  /**
   * Vertical scroll from 0 to 100. Scenery is drawn shifted by 100 - stage, so during the cutscene
   * the ground rises into view, and gameplay runs at 100.
   */
  private static int stage;
  /**
   * Step of the intro cutscene in state 53. drawScenery also reads it to hide the decor from step
   * 7 on.
   */
  private static int phase;
  /**
   * Game-over countdown of 80 frames. While it runs the hero cannot move sideways, hits and
   * regular spawns stop, and a ground actor appears every four frames.
   */
  static int bannerTimer;
  /**
   * Slots 0 to 10 are filled by the loading stages. Slot 8 holds the cutscene sheet and is
   * replaced in state 52 before play starts.
   */
  private static Image[] images;
  /**
   * xs, ys and speeds are shared scratch. Slots 0 to 5 are scenery decor, slots 0 to 7 double as
   * the items falling in cutscene step 8, and slot 9 is the cutscene flyer in fixed point.
   */
  private static int[] xs;
  private static int[] ys;
  private static int[] speeds;
  /**
   * effects holds Projectile objects, actors holds Actor objects and pops holds Cell score popups.
   * Each is walked backwards and finished entries are removed by nulling their slot.
   */
  private static ObjectList effects;
  private static ObjectList actors;
  private static ObjectList pops;
  private static SoundManager soundManager;
  private static SoundPlayer soundPlayer;
  private static String playerName;
  /**
   * Six slots are allocated but only the first five are read, written, displayed or filled from
   * the service.
   */
  private static int[] scoreValues;
  private static String[] scoreNames;
  
  public GameScreen(Startup startup)
  {
    GameScreen.startup = startup;
  }
  
  public final void onKeysDetected()
  {
    // Everything here runs once. Arrays and helpers are created before any drawing code uses them,
    // and texts must be filled before resetToMenu builds the menu.
    Calendar calendar = Calendar.getInstance();
    
    // A 0 to 23 value read once at startup.
    hour = calendar.get(Calendar.HOUR_OF_DAY);
    
    digits = new int[8];
    images = new Image[17];
    xs = new int[10];
    ys = new int[10];
    speeds = new int[10];
    
    // The UI helpers are constructed here, ahead of the palette.loadImage calls and the static
    // TextList, TextRenderer and NameEntry calls below and in later frames.
    new LoadProgress();new AnimatedFrame();
    
    AnimatedFrame.borderColor = 0xada4c8;
    AnimatedFrame.prevColor = 0xffffff;
    
    new TextList();new ScrollIndicators();new TextRenderer();new Palette();new NameEntry();
    
    new Hero();
    
    titleImage = palette.loadImage("/tit");
    sheet = palette.loadImage("/ui");
    backdrop = palette.loadImage("/skin");
    
    scoreText = new StringBuffer();
    effects = new ObjectList();
    actors = new ObjectList();
    pops = new ObjectList();
    
    // Starts at 1, so section i of the text resource lands in slot i and slot 0 stays free for
    // scratch text.
    for (int i = 1; i < 20; i++)
    {
      texts[i] = new StringBuffer(readSection("/loc", i));
    }
    
    initScoreService();
    // Must run after initScoreService, which allocates scoreValues and scoreNames; loading first
    // would write into null arrays. The read order here (int, five pairs of int and UTF, then UTF)
    // has to match the write order in saveScores exactly.
    loadScores();
    
    // resetToMenu sets screenState to 1, so the assignment after it has to come last to start on
    // the loading screen (state 3) instead of the menu.
    setFrameCounter(0);
    
    resetToMenu();
    
    screenState = 3;
  }
  
  public final void paintPlay()
  {
    // Each frame runs exactly one case. Many screens redraw only while active is true and clear it
    // after drawing, so a screen repaints only after input or a state change sets active again.
    // State 2, set when play begins, has no case here and falls to default.
    switch (screenState)
    {
    case 1: 
    {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      
      // The menu redraws its backdrop, frame, arrows, list and soft-key bar only while active is
      // set. Key handling below runs every frame regardless.
      if (active)
      {
        drawBackdrop(true);
        AnimatedFrame.setBounds(2, TextList.getItemY() - 4, screenWidth - 4, defaultFont.getHeight() + 8);
        AnimatedFrame.drawFrame(graphics, backdrop);
        
        int textWidth = defaultFont.stringWidth(TextList.lines[TextList.getCursor()].toString());
        int itemY = TextList.getItemY();
        
        // selection arrows on both sides of the current menu item
        graphics.setClip((screenWidth >> 1) - ((textWidth >> 1) + 14), itemY, 12, 12);
        graphics.drawImage(sheet, (screenWidth >> 1) - ((textWidth >> 1) + 14) - 12, itemY - 16, Graphics.TOP | Graphics.LEFT);
        graphics.setClip((screenWidth >> 1) + ((textWidth >> 1) + 2), itemY, 12, 12);
        graphics.drawImage(sheet, (screenWidth >> 1) + ((textWidth >> 1) + 2), itemY - 16, Graphics.TOP | Graphics.LEFT);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        TextList.drawList(graphics);
        
        // Bottom soft-key bar: a white strip one font line high, then 16 px wide border tiles
        // across it. The loop count screenWidth/16 + 1 covers the full width, for example 12 tiles
        // spanning 192 px on a 176 px screen.
        int barY = screenHeight - defaultFont.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
        
        for (int m = (screenWidth >> 4) + 1; --m >= 0;)
        {
          graphics.setClip(m << 4, barY, 16, 3);
          graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        // The last two arguments turn the up and down scroll arrows on or off from the cursor
        // position in the list.
        ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, 4, 5, texts[5], texts[6], -1, 0, TextList.getCursor() > 0, TextList.getCursor() < TextList.getCount());
        
        // keep redrawing while the title slides in
        if (titleY < 4) {
          active = true;
        } else {
          active = false;
        }
      }
      // Edge-triggered input: an action fires once when the key is down and its blocked flag is
      // clear, then sets the flag, and the flag clears only once the key is released. Holding a
      // key therefore gives one move, not one per frame.
      if ((upHeld) && (!upBlocked))
      {
        upBlocked = true;
        TextList.moveUp();
        
        active = true;
      }
      else if (!upHeld)
      {
        upBlocked = false;
      }
      if ((downHeld) && (!downBlocked))
      {
        downBlocked = true;
        TextList.moveDown();
        
        active = true;
      }
      else if (!downHeld)
      {
        downBlocked = false;
      }
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        // Scores are written before exiting so the high score and player name persist.
        saveScores();
        
        startup.exit();
      }
      if (((fireHeld) && (!fireBlocked)) || ((softLeftHeld) && (!softLeftBlocked)))
      {
        if (digitDown[5]) {
          digitHeld[5] = true;
        }
        if (softLeftHeld) {
          softLeftBlocked = true;
        } else {
          fireBlocked = true;
        }
        // Cursor values match the order resetToMenu adds the five menu sections: 0 starts play, 1
        // opens help, 2 the high-score table, 3 does nothing, and the last saves and exits.
        switch (TextList.getCursor())
        {
        case 0: 
          // ready is set in state 52 and cleared when a game ends, so the intro cutscene plays
          // only when ready is false. Otherwise play resumes directly in state 2.
          if (!ready)
          {
            // Mode 1 sets the actor spawn interval to 40 - 4*mode = 36 frames. addBonus raises the
            // mode at the score thresholds, shortening the interval to 32 and then 28.
            setMode(1);
            setFrameCounter(0);
            spawnTimer = 128;
            power = 128;
            waveOffset = 0;
            flyerCooldown = 0;
            freezeTimer = 0;
            
            for (int k = 8; --k >= 0;)
            {
              digits[k] = 0;
            }
            score = 0;
            lastScore = 0;
            bannerTimer = 0;
            
            // sky gradient depends on the hour of day
            if ((hour >= 6) && (hour < 21))
            {
              if (hour < 9)
              {
                int r = 240;int g = 211;int b = 186;
                for (int k = 99; --k >= 0;)
                {
                  Palette.colors[k * 3] = r;
                  Palette.colors[k * 3 + 1] = g;
                  Palette.colors[k * 3 + 2] = b;
                  
                  b -= 8;g -= 4;r -= 2;
                  if (b < 0) b = 0;
                  if (g < 0) g = 0;
                  if (r < 0) r = 0;
                }
              }
              else if (hour < 14)
              {
                int r = 200;int g = 242;int b = 255;
                for (int k = 99; --k >= 0;)
                {
                  Palette.colors[k * 3] = r;
                  Palette.colors[k * 3 + 1] = g;
                  Palette.colors[k * 3 + 2] = b;
                  
                  b--;g -= 2;r -= 4;
                  if (b < 0) b = 0;
                  if (g < 0) g = 0;
                  if (r < 0) r = 0;
                }
              }
              else if (hour < 17)
              {
                int r = 186;int g = 211;int b = 240;
                for (int k = 99; --k >= 0;)
                {
                  Palette.colors[k * 3] = r;
                  Palette.colors[k * 3 + 1] = g;
                  Palette.colors[k * 3 + 2] = b;
                  
                  b -= 2;g -= 4;r -= 8;
                  if (b < 0) b = 0;
                  if (g < 0) g = 0;
                  if (r < 0) r = 0;
                }
              }
              else
              {
                int r = 86;int g = 111;int b = 140;
                for (int k = 99; --k >= 0;)
                {
                  Palette.colors[k * 3] = r;
                  Palette.colors[k * 3 + 1] = g;
                  Palette.colors[k * 3 + 2] = b;
                  
                  b -= 2;g -= 4;r -= 8;
                  if (b < 0) b = 0;
                  if (g < 0) g = 0;
                  if (r < 0) r = 0;
                }
              }
            }
            else
            {
              int r = 20;int g = 31;int b = 80;
              for (int k = 99; --k >= 0;)
              {
                Palette.colors[k * 3] = r;
                Palette.colors[k * 3 + 1] = g;
                Palette.colors[k * 3 + 2] = b;
                
                b -= 2;g -= 4;r -= 8;
                if (b < 0) b = 0;
                if (g < 0) g = 0;
                if (r < 0) r = 0;
              }
            }
            stage = 0;
            
            // Decor slots 0 to 7 get random positions and leftward speeds. Slot 9 starts at -5120
            // and 8192 in fixed point, which is x -40 px and y 64 px, with 256 units or 2 px of
            // speed.
            for (int k = 8; --k >= 0;)
            {
              xs[k] = randomRange(-24, screenWidth + 48);
              ys[k] = randomRange(0, 128);
              speeds[k] = (-(1 + randomRange(0, 4)));
            }
            xs[9] = -5120;ys[9] = 8192;speeds[9] = 256;
            
            screenState = 53;phase = 0;
          } else {
            screenState = 2; }
          active = true;
          
          return;
        
        case 1: 
          // TextRenderer.initBounds runs while the larger text rectangle is set. The bounds are
          // then replaced by a header strip, which is the frame drawn in state 4 around the title.
          AnimatedFrame.setBounds(26, defaultFont.getHeight() + 12, screenWidth - 28, screenHeight - (defaultFont.getHeight() << 1) - (defaultFont.getHeight() + 12));
          TextRenderer.initBounds();
          TextRenderer.iconIndex = -1;
          
          AnimatedFrame.setBounds(2, 2, screenWidth - 4, defaultFont.getHeight() + 8);
          texts[0] = new StringBuffer(readSection("/loc", 16));
          screenState = 4;
          
          active = true;
          
          return;
        
        case 2: 
          // Opens the high-score table with the title from section 8, a header frame, and state
          // 59, which redraws because active is set.
          Palette.initColors();
          texts[0] = new StringBuffer(readSection("/loc", 8));
          AnimatedFrame.setBounds(2, 2, screenWidth - 4, defaultFont.getHeight() + 8);
          screenState = 59;
          active = true;
          
          return;
        case 3: 
          return;
        default: 
          saveScores();
          startup.exit();
          return;
        }
      }
      break;
    }
    case 3: 
    {
      // Loading screen: while LoadProgress reports loading, each frame draws the progress bar and
      // loads the images for the current LoadProgress stage. Spreading the loads over frames lets
      // the bar repaint between them.
      drawBackdrop(true);
      int barX = (screenWidth >> 1) - 32;
      int barY = screenHeight - 18;
      if (LoadProgress.isLoading())
      {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 128, 0);
        // Two 3 px stripes inside a 64 by 6 outline. The fill width comes from LoadProgress.width.
        graphics.fillRect(barX, barY + 1, LoadProgress.width, 3);
        graphics.setColor(215, 78, 0);
        graphics.fillRect(barX, barY + 3, LoadProgress.width, 3);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(barX, barY, 64, 6);
        switch (LoadProgress.stage)
        {
        case 1: 
          images[0] = palette.loadImage("/cptpgo");
          return;
        case 2: 
          images[1] = palette.loadImage("/t01");
          images[2] = palette.loadImage("/t01c");
          return;
        case 3: 
          images[3] = palette.loadImage("/a02");
          return;
        case 4: 
          images[4] = palette.loadImage("/fx");
          images[5] = palette.loadImage("/pu");
          return;
        case 5: 
          images[6] = palette.loadImage("/wrd01");
          images[7] = palette.loadImage("/freeze");
          return;
        case 6: 
          images[8] = palette.loadImage("/ani01");
          images[9] = palette.loadImage("/wrd02");
          images[10] = palette.loadImage("/hlp");
          break;
        default: 
          break;
        }
        
        return;
      }
      // Once loading ends, fireBlocked copies the fire key state so a key still held from the
      // loading screen cannot select a menu item on the first menu frame.
      active = true;
      
      if (fireHeld) {
        fireBlocked = true;
      } else {
        fireBlocked = false;
      }
      
      screenState = 1;
      
      return;
    }
    case 4: 
    {
      if (active)
      {
        drawBackdrop(false);
        AnimatedFrame.drawFrame(graphics, backdrop);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        // The page heading repeats the currently selected menu line, and the body text comes from
        // texts[0], which was loaded when the item was chosen.
        drawCenteredText(TextList.lines[TextList.getCursor()].toString(), -1, 4);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        TextRenderer.drawText(texts[0], graphics, images[10]);
        
        int barY = screenHeight - defaultFont.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
        
        for (int m = (screenWidth >> 4) + 1; --m >= 0;)
        {
          graphics.setClip(m << 4, barY, 16, 3);
          graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, 4, 0, texts[2], texts[1], -1, 0, TextRenderer.canPop(), TextRenderer.hasPending());
        active = false;
      }
      
      // Up and down page back and forward only when TextRenderer reports a page in that direction.
      if ((upHeld) && (!upBlocked) && (TextRenderer.canPop()))
      {
        upBlocked = true;
        TextRenderer.pop();
        
        active = true;
      }
      else if (!upHeld)
      {
        upBlocked = false;
      }
      
      if ((downHeld) && (!downBlocked) && (TextRenderer.hasPending()))
      {
        downBlocked = true;
        TextRenderer.push();
        
        active = true;
      }
      else if (!downHeld)
      {
        downBlocked = false;
      }
      // The left soft key pages forward and, on the last page, returns to the menu. The right soft
      // key pages back or, on the first page, returns to the menu.
      if ((softLeftHeld) && (!softLeftBlocked))
      {
        softLeftBlocked = true;
        if (TextRenderer.hasPending())
        {
          TextRenderer.push();
          
          active = true;
        }
        else
        {
          resetToMenu();
        }
      }
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        active = true;
        if (TextRenderer.canPop())
        {
          TextRenderer.pop();
          
          return;
        }
        
        resetToMenu();
        
        return;
      }
      break;
    }
    case 52: 
    {
      // Start-of-play setup, run for one frame. Effects and actors from the cutscene are dropped,
      // the frame counter is set to 99, and the state moves to 2 where paintOverlay drives the
      // game.
      releaseMemory();
      System.gc();
      ready = true;
      
      setFrameCounter(99);
      
      // The hero starts centred for a 24 px wide body and a quarter of the height from the top. On
      // a 176 by 208 screen that is x 76 and y 52, stored as 9728 and 6656 in fixed point.
      int startX = (screenWidth >> 1) - 12;
      int startY = (screenHeight >> 1) - (screenHeight >> 2);
      
      Hero.posX = (startX << 7);
      Hero.posY = (startY << 7);
      
      Hero.speedX = 0;Hero.speedY = 0;Hero.legHeight = 17;Hero.width = 24;Hero.height = 48;Hero.bounces = 0;Hero.points = 5;Hero.groundTimer = 0;Hero.shrinkTimer = 0;Hero.stunTimer = 0;Hero.reverseTimer = 0;Hero.comboPending = false;Hero.grounded = false;Hero.combo = 0;Hero.stunned = false;
      
      screenState = 2;
      active = true;
      saveScores();
      // Gameplay scenery always uses stage 100, the fully scrolled layout. Decor slots 0 and 1 get
      // drifting speeds for the daytime layer and slots 2 to 5 get fixed spots for the night
      // layer.
      stage = 100;
      
      for (int i = 2; --i >= 0;)
      {
        xs[i] = randomRange(-24, screenWidth + 48);
        ys[i] = (100 + randomRange(0, screenHeight >> 1));
        speeds[i] = (-(1 + randomRange(0, 4)));
      }
      for (int i = 6; --i >= 2;)
      {
        xs[i] = randomRange(-24, screenWidth + 48);
        ys[i] = (100 + randomRange(0, 32));
      }
      // Slot 8 is swapped from the cutscene sheet to the gameplay sheet, which the combo flash in
      // paintOverlay draws.
      images[8] = palette.loadImage("/ani");
      
      return;
    }
    case 53: 
    {
      // Each cutscene frame draws the sky bands and scenery for the current stage and moves the
      // effects, then runs the step chosen by phase. Most steps use the frame counter as a timer
      // and reset it when they advance.
      graphics.setClip(0, 0, screenWidth, screenHeight);
      Palette.drawColorBands(graphics, screenHeight, screenWidth, stage);
      
      drawScenery(stage);
      updateEffects();
      switch (phase)
      {
      case 0: 
        texts[0] = new StringBuffer(readSection("/rpg", 1));
        phase += 1;
        setFrameCounter(0);
        break;
      case 1: 
        // The caption colour falls by 4 per stage step, from white at stage 0 to 127 grey at stage
        // 32, where step 2 ends.
        graphics.setColor(255 - (stage << 2), 255 - (stage << 2), 255 - (stage << 2));
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawString(texts[0].toString(), (screenWidth >> 1) - (defaultFont.stringWidth(texts[0].toString()) >> 1), 24, Graphics.TOP | Graphics.LEFT);
        if (getFrameCounter() >= 48) {
          phase += 1;
        }
        break;
      case 2: 
        if ((getFrameCounter() % 3 == 0) && (stage < 100)) {
          stage += 1;
        }
        
        graphics.setColor(255 - (stage << 2), 255 - (stage << 2), 255 - (stage << 2));
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawString(texts[0].toString(), (screenWidth >> 1) - (defaultFont.stringWidth(texts[0].toString()) >> 1), 24, Graphics.TOP | Graphics.LEFT);
        if (stage > 32) {
          phase += 1;
        }
        break;
      case 3: 
        // The flyer eases toward screen centre in fixed point, moving an eighth of the remaining
        // gap each frame. On a 176 px screen the target is 88 << 7 = 11264, so from -5120 the
        // first step adds 2048. A trail effect is added every other frame.
        xs[9] += (screenWidth >> 1 << 7) - xs[9] >> 3;
        
        graphics.setClip(xs[9] >> 7, ys[9] >> 7, 32, 32);
        graphics.drawImage(images[8], xs[9] >> 7, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
        
        if (getFrameCounter() % 2 == 0) {
          effects.add(new Projectile(xs[9] >> 7, ys[9] >> 7, 0));
        }
        
        if (xs[9] >> 7 >= (screenWidth >> 1) - 8)
        {
          phase += 1;
          
          AnimatedFrame.setBounds(2, 80, 80, screenHeight - 80);
          TextRenderer.initBounds();
          texts[0] = new StringBuffer(readSection("/rpg", 2));setFrameCounter(0);
        }
        break;
      case 4: 
        graphics.setClip(xs[9] >> 7, ys[9] >> 7, 32, 32);
        graphics.drawImage(images[8], xs[9] >> 7, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        TextRenderer.drawText(texts[0], graphics, images[10]);
        if (getFrameCounter() >= 48)
        {
          phase += 1;
          
          AnimatedFrame.setBounds(screenWidth - 127, 90, 125, screenHeight - 90);
          TextRenderer.initBounds();
          texts[0] = new StringBuffer(readSection("/rpg", 3));setFrameCounter(0);
        }
        break;
      case 5: 
        graphics.setClip(xs[9] >> 7, ys[9] >> 7, 32, 32);
        graphics.drawImage(images[8], xs[9] >> 7, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        TextRenderer.drawText(texts[0], graphics, images[10]);
        if (getFrameCounter() >= 48)
        {
          phase += 1;
          setFrameCounter(0);
        }
        break;
      case 6: 
        if ((getFrameCounter() % 3 == 0) && (stage < 100)) {
          stage += 1;
        }
        
        // Leaving: each frame the x value grows by an eighth of its distance beyond half the
        // screen width, so the flyer speeds up to the right. The step ends once its pixel x
        // reaches twice the screen width minus 8, and y is reset to 11520, which is 90 px.
        xs[9] += xs[9] - (screenWidth >> 1) >> 3;
        
        graphics.setClip(xs[9] >> 7, ys[9] >> 7, 32, 32);
        graphics.drawImage(images[8], xs[9] >> 7, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
        
        if (getFrameCounter() % 2 == 0) {
          effects.add(new Projectile(xs[9] >> 7, ys[9] >> 7, 0));
        }
        
        if (xs[9] >> 7 >= (screenWidth << 1) - 8)
        {
          phase += 1;
          
          ys[9] = 11520;
        }
        break;
      
      case 7: 
        if ((getFrameCounter() % 3 == 0) && (stage < 100)) {
          stage += 1;
        }
        // The flyer waits until the scroll passes stage 64, then eases back from the right toward
        // centre, drawn as a different 16 by 16 frame of the sheet.
        if (stage > 64) {
          xs[9] -= xs[9] - (screenWidth >> 1 << 7) >> 3;
          
          graphics.setClip(xs[9] >> 7, ys[9] >> 7, 16, 16);
          graphics.drawImage(images[8], (xs[9] >> 7) - 32, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
          
          if (getFrameCounter() % 2 == 0) {
            effects.add(new Projectile(xs[9] >> 7, ys[9] >> 7, 0));
          }
          if (xs[9] >> 7 <= (screenWidth >> 1) + 8)
          {
            phase += 1;
            
            AnimatedFrame.setBounds(4, 8, screenWidth - 8, 64);
            TextRenderer.initBounds();
            texts[0] = new StringBuffer(readSection("/rpg", 4));
            
            // Eight items are stacked under the flyer, 16 px apart, ready to fall in step 8.
            for (int l = 8; --l >= 0;)
            {
              xs[l] = (xs[9] >> 7);
              ys[l] = (ys[9] >> 7) + 12 + (l << 4);
            }
            setFrameCounter(0);
          }
        }
        
        break;
      
      case 8: 
        graphics.setClip(xs[9] >> 7, ys[9] >> 7, 16, 16);
        graphics.drawImage(images[8], (xs[9] >> 7) - 32, ys[9] >> 7, Graphics.TOP | Graphics.LEFT);
        // Items fall 8 px per frame. An item that leaves the bottom goes back to the flyer's y
        // while the frame counter is below 64; after that it is parked at -99 and skipped.
        for (int l = 8; --l >= 0;) {
          if (ys[l] != -99)
          {
            graphics.setClip(xs[l], ys[l], 16, 16);
            graphics.drawImage(images[8], xs[l] - 32, ys[l] - 16, Graphics.TOP | Graphics.LEFT);
            ys[l] += 8;
            if (ys[l] > screenHeight)
            {
              if (getFrameCounter() < 64) {
                ys[l] = (ys[9] >> 7);
                continue;
              }
              ys[l] = -99;
            }
          }
        }
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        TextRenderer.drawText(texts[0], graphics, images[10]);
        if (getFrameCounter() > 72) {
          phase += 1;
        }
        break;
      // After the scripted steps the scroll keeps rising every third frame, and play setup (state
      // 52) follows once stage reaches 100.
      default: 
        if ((getFrameCounter() % 3 == 0) && (stage < 100)) {
          stage += 1;
        } else if (stage >= 100) {
          screenState = 52;
        }
        break;
      }
      // This check ends the cutscene from any step once the scroll reaches 100, not only from the
      // final one.
      if (stage == 100) {
        screenState = 52;
      }
      int barY = screenHeight - defaultFont.getHeight();
      graphics.setColor(255, 255, 255);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
      
      for (int m = (screenWidth >> 4) + 1; --m >= 0;)
      {
        graphics.setClip(m << 4, barY, 16, 3);
        graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
      }
      
      graphics.setClip(0, 0, screenWidth, screenHeight);
      
      ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, -1, 5, null, texts[7], -1, 0, TextList.getCursor() > 0, TextList.getCursor() < TextList.getCount());
      // The right soft key skips the rest of the cutscene straight to play setup.
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        screenState = 52;
        
        return;
      }
      break;
    }
    case 58: 
      return;
    case 59: 
    {
      if (active)
      {
        drawBackdrop(false);
        AnimatedFrame.drawFrame(graphics, backdrop);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        drawCenteredText(texts[8].toString(), -1, 4);
        int rowY = (screenHeight >> 1) - 64;
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int row = 0; row < 5; row++)
        {
          graphics.setColor(255, 255, 255);
          graphics.drawString(scoreNames[row], 2, rowY - 1, Graphics.TOP | Graphics.LEFT);
          
          // Each value is zero-padded to 8 digits; insert(0, 0) adds the character for 0 at the
          // front, so 450 becomes 00000450. The string is right-aligned 4 px from the screen edge.
          texts[0] = new StringBuffer();
          texts[0].append(scoreValues[row]);
          while (texts[0].length() < 8)
          {
            texts[0].insert(0, 0);
          }
          
          int valueX = screenWidth - (4 + defaultFont.stringWidth(texts[0].toString()));
          
          graphics.drawString(texts[0].toString(), valueX, rowY - 1, Graphics.TOP | Graphics.LEFT);
          
          rowY += defaultFont.getHeight();
          // With row below 5 this is true on every row, so each row, the last included, gets a
          // divider.
          if (row < 5)
          {
            graphics.setColor(64, 64, 64);
            graphics.drawLine(1, rowY - 1, screenWidth - 2, rowY - 1);
          }
        }
        
        texts[0] = new StringBuffer();
        texts[0].append(highScore);
        while (texts[0].length() < 8)
        {
          texts[0].insert(0, 0);
        }
        
        graphics.setColor(255, 255, 255);
        int scoreY = screenHeight - (defaultFont.getHeight() << 1);
        
        drawCenteredText(texts[0].toString(), -1, scoreY);
        
        int barY = screenHeight - defaultFont.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
        
        for (int m = (screenWidth >> 4) + 1; --m >= 0;)
        {
          graphics.setClip(m << 4, barY, 16, 3);
          graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, 3, 0, texts[10], texts[1], -1, 0, TextList.getCursor() > 0, TextList.getCursor() < TextList.getCount());
      }
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        active = true;
        
        resetToMenu();
      }
      if ((softLeftHeld) && (!softLeftBlocked))
      {
        softLeftBlocked = true;
        
        active = true;
        // Asks the score service for the table and waits in state 97. The reply, when command 2
        // arrives, refills the rows and comes back here.
        SoundPlayer.requestScores(0);
        screenState = 97;
        return;
      }
      break;
    }
    case 94: 
    {
      if (active)
      {
        drawBackdrop(true);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        
        TextRenderer.drawText(texts[11], graphics, images[10]);
        
        int barY = screenHeight - defaultFont.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
        
        for (int m = (screenWidth >> 4) + 1; --m >= 0;)
        {
          graphics.setClip(m << 4, barY, 16, 3);
          graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (TextRenderer.hasPending()) {
          ScrollIndicators.drawSoftKeys(graphics, sheet, 4, 5, texts[2], texts[1], -1, 0);
        } else {
          ScrollIndicators.drawSoftKeys(graphics, sheet, 4, 5, texts[12], texts[13], -1, 0);
        }
        active = false;
      }
      if ((softLeftHeld) && (!softLeftBlocked))
      {
        softLeftBlocked = true;
        
        active = true;
        // Pages through the result text first. Only on the last page does the left soft key open
        // name entry, prefilled with the saved player name.
        if (TextRenderer.hasPending())
        {
          TextRenderer.push();
        }
        else
        {
          NameEntry.reset();NameEntry.name = new StringBuffer(playerName);
          NameEntry.show();
          
          screenState = 95;
        }
      }
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        active = true;
        if (TextRenderer.canPop())
        {
          TextRenderer.pop();
          return;
        }
        
        resetToMenu();
        
        return;
      }
      
      break;
    }
    case 95: 
    {
      if (active)
      {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawBackdrop(true);
        graphics.setColor(255, 255, 255);
        
        drawCenteredText(texts[14].toString(), -1, 60);
        
        int lineY = 60 + defaultFont.getHeight();
        drawCenteredText(texts[15].toString(), -1, lineY);
        
        lineY += (defaultFont.getHeight() << 1);
        
        AnimatedFrame.setBounds(2, lineY - 4, screenWidth - 4, defaultFont.getHeight() + 8);
        AnimatedFrame.drawFrame(graphics, backdrop);
        
        // text cursor behind the entered name
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(90, 90, 90);
        int nameX = (screenWidth >> 1) - (defaultFont.stringWidth(NameEntry.name.toString()) >> 1);
        
        int cursorX = nameX + defaultFont.stringWidth(NameEntry.name.toString().substring(0, NameEntry.getCursor()));
        
        graphics.fillRect(cursorX, lineY, defaultFont.charWidth('w'), defaultFont.getHeight());
        
        graphics.setColor(255, 255, 255);
        drawCenteredText(NameEntry.name.toString(), -1, lineY);
        
        int barY = screenHeight - defaultFont.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, barY, screenWidth, defaultFont.getHeight());
        
        for (int m = (screenWidth >> 4) + 1; --m >= 0;)
        {
          graphics.setClip(m << 4, barY, 16, 3);
          graphics.drawImage(sheet, (m << 4) - 60, barY - 28, Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Soft-key labels change with the name: a non-empty name offers submit and erase, an empty
        // one offers only leaving to the menu.
        if (NameEntry.name.length() > 0) {
          ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, 4, 0, texts[3], texts[1], -1, 0, false, false);
        } else {
          ScrollIndicators.drawSoftKeysAndArrows(graphics, sheet, 5, -1, texts[9], null, -1, 0, false, false);
        }
        active = false;
      }
      
      if (anyKeyDown)
      {
        active = true;
        
        NameEntry.handleKey(lastKey);
      }
      if ((softLeftHeld) && (!softLeftBlocked))
      {
        softLeftBlocked = true;
        
        active = true;
        // Submitting stores the name as the new default, saves it, sends the name with score and
        // scoreText, then waits for the reply in state 97. An empty name just returns to the menu.
        if (NameEntry.name.length() > 0)
        {
          playerName = NameEntry.name.toString();
          
          saveScores();
          
          SoundPlayer.submit(NameEntry.name.toString(), score, scoreText.toString());
          
          screenState = 97;
        }
        else
        {
          resetToMenu();
        }
      }
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        // The right soft key deletes one character while there is any text, and leaves to the menu
        // once the name is empty.
        if (NameEntry.name.length() > 0)
        {
          NameEntry.erase();
          
          return;
        }
        resetToMenu();
        
        return;
      }
      
      break;
    }
    case 97: 
    {
      // Nothing changes until the service state is 1. Then command 1 returns to the menu and
      // command 2 loads the fetched table; both end with poll and finish.
      if (SoundManager.state == 1)
      {
        switch (SoundManager.command)
        {
        case 1: 
          SoundManager.poll();
          SoundManager.finish();
          
          texts[0] = new StringBuffer();
          resetToMenu();
          return;
        case 2: 
          if (SoundManager.result == 0)
          {
            // Rows are copied in order, names upper-cased and cut to 6 characters. If a score
            // fails to parse, the exception ends the loop silently, leaving earlier rows updated
            // and later rows as before.
            try
            {
              for (int i = 0; i < 5; i++)
              {
                scoreValues[i] = Integer.parseInt(SoundPlayer.getScore(i));
                
                scoreNames[i] = SoundPlayer.getName(i).toUpperCase();
                if (scoreNames[i].length() > 6)
                {
                  scoreNames[i] = scoreNames[i].substring(0, 6);
                }
              }
            }
            catch (Exception e) {}
          }
          
          saveScores();
          
          active = true;
          AnimatedFrame.setBounds(2, 2, screenWidth - 4, defaultFont.getHeight() + 8);
          screenState = 59;
          
          SoundManager.poll();
          SoundManager.finish();
          break;
        default: 
          break;
        }
        return;
      }
      drawBackdrop(true);
      
      // While waiting, a small icon blinks at screen centre: shown for 4 frames, hidden for 4.
      if (getFrameCounter() % 8 < 4)
      {
        int iconX = (screenWidth >> 1) - 4;
        int iconY = screenHeight >> 1;
        graphics.setClip(iconX, iconY, 8, 15);
        
        graphics.drawImage(images[0], iconX - 48, iconY, Graphics.TOP | Graphics.LEFT);
      }
      graphics.setColor(255, 255, 255);
      drawCenteredText("games.example", -1, screenHeight - 56);
      
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(255, 255, 255);
      
      ScrollIndicators.drawSoftKeys(graphics, sheet, -1, 5, null, texts[9], -1, 0);
      // Cancelling returns to the menu first, then poll and finish close the pending request.
      if ((softRightHeld) && (!softRightBlocked))
      {
        softRightBlocked = true;
        
        resetToMenu();
        
        SoundManager.poll();
        SoundManager.finish();
      }
      
      break;
    }
    default: 
      break;
    }
  }
  
  public final void onLayout()
  {
    // Splash: a white screen with the splash image; the offsets of 50 and 22 centre an image 100
    // by 44 px. A missing image leaves the screen white because the IOException is ignored.
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(0, 0, 0);
    try
    {
      graphics.drawImage(Image.createImage("/spl"), (screenWidth >> 1) - 50, (screenHeight >> 1) - 22, Graphics.TOP | Graphics.LEFT);
    }
    catch (IOException e) {}
  }
  
  public final void paintOverlay()
  {
    // The right soft key quits play by setting suspended; resetToMenu then runs the same frame and
    // clears the flag itself.
    if ((softRightHeld) && (!softRightBlocked))
    {
      softRightBlocked = true;
      suspended = true;
    }
    if (suspended) {
      resetToMenu();
    }
    if (active)
    {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      try
      {
        boolean left = leftHeld;
        boolean right = rightHeld;
        int areaWidth = screenWidth;
        int floor = groundY;
        ObjectList fx = effects;
        
        // Restores the normal 24x48 box every frame. The shrinkTimer branch below shrinks it to
        // 8x15 for that frame only.
        Hero.width = 24;Hero.height = 48;Hero.stunned = false;Hero.grounded = false;
        
        // Speeds are in 1/128 px per frame. Held keys add 64 per frame up to 1024, which is 8 px
        // per frame. With no key held, speed halves each frame: 1024, 512, 256 and so on.
        if (Hero.stunTimer <= 0)
        {
          if (Hero.reverseTimer > 0)
          {
            // controls are reversed while this timer runs
            Hero.reverseTimer -= 1;
            if ((right) && (Hero.speedX > -1024)) {
              Hero.speedX -= 64;
            } else if ((left) && (Hero.speedX < 1024)) {
              Hero.speedX += 64;
            }
          }
          else if ((left) && (Hero.speedX > -1024)) {
            Hero.speedX -= 64;
          } else if ((right) && (Hero.speedX < 1024)) {
            Hero.speedX += 64;
          }
          
          if ((!right) && (!left))
          {
            if (Hero.speedX < 0) {
              Hero.speedX -= (Hero.speedX >> 1);
            }
            if (Hero.speedX > 0) {
              Hero.speedX -= (Hero.speedX >> 1);
            }
          }
          
          // During the game-over banner the hero can still fall and bounce but cannot move
          // sideways.
          if (bannerTimer == 0) {
            Hero.posX += Hero.speedX;
          }
          Hero.posY += Hero.speedY;
          if (Hero.groundTimer > 0)
          {
            // The fall speed grows toward a cap of about 9.5 px per frame. The shrinkTimer state
            // falls faster, with a larger step and a 12.5 px cap.
            if (Hero.speedY < 1224) { Hero.speedY += 128;
            }
            
          } else if (Hero.shrinkTimer > 0)
          {
            if (Hero.speedY < 1600) { Hero.speedY += 176;
            }
            
          } else if (Hero.speedY < 1224) {
            Hero.speedY += 96;
          }
          // This window is the top of the jump, where speedY is near zero. stunTimer -1 is the
          // mark set by pickup state 2, turned into a 64-frame stun here. A pending combo starts a
          // 16-frame combo only if none is running.
          if ((Hero.speedY > -256) && (Hero.speedY < 256))
          {
            if (Hero.stunTimer == -1)
            {
              Hero.stunTimer = 64;
            }
            
            if ((Hero.comboPending) && (Hero.combo == 0))
            {
              Hero.combo = 16;
            }
          }
        }
        else
        {
          // While stunned the hero freezes in place, any shrink ends, and the chain count and
          // points value reset, so a stun also breaks a scoring chain.
          Hero.stunned = true;
          Hero.shrinkTimer = 0;
          Hero.speedY = 0;
          Hero.speedX = 0;
          Hero.stunTimer -= 1;
          Hero.bounces = 0;
          Hero.points = 5;
        }
        
        if (Hero.combo > 1) {
          Hero.combo -= 1;
        }
        // positions are fixed point with 7 fractional bits
        Hero.heroY = (Hero.posY >> 7);
        if ((Hero.heroX = Hero.posX >> 7) < 0)
        {
          // The hero is kept between 0 and areaWidth - 24, the 24 px body width. Hitting either
          // edge also zeroes sideways speed.
          Hero.heroX = 0;Hero.posX = 0;Hero.speedX = 0;
        }
        
        if (Hero.heroX > areaWidth - 24)
        {
          Hero.posX = (Hero.heroX = areaWidth - 24) << 7;
          Hero.speedX = 0;
        }
        
        if (Hero.shrinkTimer > 0)
        {
          Hero.shrinkTimer -= 1;
          // Landing happens only while falling. The hero snaps to the floor line and bounce is
          // called, a dust effect is added, and the chain count and points value reset to 0 and 5.
          if ((Hero.heroY > floor - 15) && (Hero.speedY > 0))
          {
            Hero.posY = (Hero.heroY = floor - 15) << 7;
            
            Hero.bounce();
            
            fx.add(new Projectile(Hero.heroX, floor - 16, 1));
            
            Hero.bounces = 0;Hero.points = 5;
            
            // A landing with a combo pending turns into a ground pound: grounded is set, the phone
            // vibrates and eight dust puffs appear. grounded was cleared at the top of the frame,
            // so the stomp-everything branch in updateActors sees it only for this one frame.
            if (Hero.comboPending)
            {
              Hero.combo = 0;
              Hero.comboPending = false;
              Hero.grounded = true;
              vibrate();
              for (int m = 8; --m >= 0;)
              {
                fx.add(new Projectile(randomRange(0, screenWidth), floor - (24 + randomRange(0, 32)), 1));
              }
            }
          }
          
          // Smaller box while shrinkTimer runs, matching the lower landing height floor-15 used in
          // this branch.
          Hero.width = 8;Hero.height = 15;
        }
        else
        {
          if ((Hero.heroY > floor - 39) && (Hero.speedY > 0))
          {
            Hero.posY = (Hero.heroY = floor - 39) << 7;
            
            Hero.bounce();
            
            fx.add(new Projectile(Hero.heroX, floor - 16, 1));
            
            Hero.bounces = 0;Hero.points = 5;
            
            if (Hero.comboPending)
            {
              Hero.combo = 0;
              Hero.comboPending = false;
              Hero.grounded = true;
              vibrate();
              for (int m = 8; --m >= 0;)
              {
                fx.add(new Projectile(randomRange(0, screenWidth), floor - (24 + randomRange(0, 32)), 1));
              }
            }
          }
          
          if (Hero.heroY >= floor - 46) {
            // Example: with floor 200 and heroY 170, the hero sits 16 px below floor-46, so
            // legHeight is 17-16=1. Above that line it stays at 17.
            Hero.legHeight = (17 - (Hero.heroY - (floor - 46)));
          } else {
            Hero.legHeight = 17;
          }
        }
        // Actors spawn every 40 - 4*mode frames, unless a freeze runs or the banner is up. In mode
        // 1 the type is randomRange(0, 1). In modes 2 and 3 a type 1 flyer is chosen when the
        // cooldown is 0 and randomRange(0, 8) is below 4, otherwise a type 0 actor.
        if (freezeTimer > 0)
        {
          freezeTimer -= 1;
        }
        else if ((getFrameCounter() % (40 - (getMode() << 2)) == 0) && (bannerTimer == 0))
        {
          switch (getMode())
          {
          case 1: 
            actors.add(new Actor(randomRange(0, getMode()), randomRange(0, 16), 0, 3, screenWidth, groundY));
            break;
          case 2: 
            if ((flyerCooldown == 0) && (randomRange(0, 8) < 4))
            {
              actors.add(new Actor(1, randomRange(0, 16), 0, 3, screenWidth, groundY));
              
              flyerCooldown = 4;
            }
            else
            {
              if (flyerCooldown > 0) flyerCooldown -= 1;
              
              actors.add(new Actor(0, randomRange(0, 16), 0, 3, screenWidth, groundY));
            }
            
            break;
          case 3: 
            if ((flyerCooldown == 0) && (randomRange(0, 8) < 4))
            {
              actors.add(new Actor(1, randomRange(0, 16), 0, 3, screenWidth, groundY));
              
              flyerCooldown = 4;
            }
            else
            {
              if (flyerCooldown > 0) flyerCooldown -= 1;
              actors.add(new Actor(0, randomRange(0, 16), 0, 3, screenWidth, groundY));
            }
            break;
          default: 
            break;
          }
        }
        
        // The update pass runs after the hero has moved and landed, so collisions use this frame's
        // hero box and grounded flag. The draw pass comes later, after the scenery and hero are
        // drawn.
        updateActors(false);
        if (spawnTimer > 0)
        {
          spawnTimer -= 1;
        }
        else if (bannerTimer == 0)
        {
          // A pickup (type 10) drops every 129 frames outside the banner. Its state, from 0 to 6,
          // selects the effect applied in updateActors.
          spawnTimer = 128;
          
          actors.add(new Actor(10, randomRange(4, screenWidth - 24), groundY - 32, randomRange(0, 7), screenWidth, groundY));
        }
        
        Palette.drawColorBands(graphics, screenHeight, screenWidth, stage);
        drawScenery(stage);
        // While stunTimer is positive the hero is drawn from images[7] instead of the normal
        // sheet.
        if (Hero.stunTimer <= 0)
        {
          Hero.drawHero(graphics, images[0]);
        }
        else
        {
          Hero.drawHero(graphics, images[7]);
        }
        // During a combo a picture is drawn near the top with four random white lines across it,
        // clipped to a 125 by 61 box.
        if (Hero.combo > 1)
        {
          int flashX = (screenWidth >> 1) - 63;
          graphics.setClip(0, 0, screenWidth, screenHeight);
          graphics.drawImage(images[8], flashX, 16, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(255, 255, 255);
          flashX++;
          graphics.setClip(flashX, 17, 125, 61);
          for (int i = 4; --i >= 0;)
          {
            int lineY = 17 + randomRange(0, 63);
            
            graphics.drawLine(randomRange(0, screenWidth), lineY, randomRange(8, 90), lineY);
          }
        }
        
        updateActors(true);
        updateEffects();
        
        for (int n = pops.size; --n >= 0;) {
          Cell cell;
          if ((cell = (Cell)pops.items[n]) != null)
          {
            // Each popup moves by delay per frame while delay rises by one toward 0, so a negative
            // start gives a decelerating rise; a start of -4, for example, moves it 4, 3, 2 and 1
            // px up. The first frame with delay at 0 or above marks it done and it is removed.
            cell.col += cell.delay;
            if (cell.delay < 0) {
              cell.delay += 1;
            } else {
              cell.done = true;
            }
            
            if (cell.done)
            {
              pops.items[n] = null;
            }
            else
            {
              int digitX = cell.row;
              int digitY = cell.col;
              int value = cell.index;
              // Digits are drawn right to left: value % 10 picks the 8 px cell at x digit*8 in the
              // sheet, and each next digit is 8 px further left. A value of 0 draws nothing.
              while (value != 0) {
                graphics.setClip(digitX, digitY, 8, 16);
                graphics.drawImage(sheet, digitX - (value % 10 << 3), digitY, Graphics.TOP | Graphics.LEFT);
                value /= 10;
                digitX -= 8;
              }
            }
          }
        }
        
        // From two chained bounces on, a counter floats above the floor, rising one pixel per
        // bounce, with its digits taken from a sheet row 46 px lower.
        if (Hero.bounces > 1)
        {
          int tickX = screenWidth >> 1;
          int tickY = groundY - 32 - Hero.bounces;
          graphics.setClip(tickX, tickY, 32, 8);
          graphics.drawImage(images[1], tickX, tickY - 32, Graphics.TOP | Graphics.LEFT);
          
          int value = Hero.bounces;
          tickX -= 9;
          while (value != 0)
          {
            graphics.setClip(tickX, tickY, 8, 8);
            graphics.drawImage(sheet, tickX - (value % 10 << 3), tickY - 46, Graphics.TOP | Graphics.LEFT);
            value /= 10;
            tickX -= 8;
          }
        }
        
        if (bannerTimer > 0)
        {
          bannerTimer -= 1;
          graphics.setClip(0, 0, screenWidth, screenHeight);
          // The banner image slides down as the countdown falls: it is drawn at y -15 on the first
          // frame and reaches 64 when the timer hits 0.
          graphics.drawImage(images[6], (screenWidth >> 1) - 26, 64 - bannerTimer, Graphics.TOP | Graphics.LEFT);
          if (getFrameCounter() % 4 == 0)
          {
            actors.add(new Actor(0, randomRange(0, 16), 0, 3, screenWidth, groundY));
          }
          
          // When the banner ends, the game closes out: ready is cleared so the next start replays
          // the cutscene, the high score and scoreText are updated and saved, and the result text
          // frame is set up. resetToMenu runs first because it sets titleY and screenState, which
          // the lines after it overwrite.
          if (bannerTimer == 0)
          {
            ready = false;
            resetToMenu();
            
            titleY = 4;if (score > highScore) highScore = score;
            
            scoreText.delete(0, scoreText.length());
            scoreText.append(score);
            while (scoreText.length() < 8) scoreText.insert(0, 0);
            saveScores();
            
            if (screenHeight > 128) {
              AnimatedFrame.setBounds(0, 69, screenWidth, screenHeight - (defaultFont.getHeight() + 56));
            } else {
              AnimatedFrame.setBounds(0, 4, screenWidth, screenHeight - (defaultFont.getHeight() + 4));
            }
            // The text area is set by hand from the frame rectangle with an 8 px margin on each
            // side, and icon 0 is picked for the result text.
            TextRenderer.current = 0;
            TextRenderer.depth = 0;
            TextRenderer.left = AnimatedFrame.frameBounds[0] + 8;
            TextRenderer.top = AnimatedFrame.frameBounds[1] + 8;
            TextRenderer.width = AnimatedFrame.frameBounds[2] - 16;
            TextRenderer.height = AnimatedFrame.frameBounds[3] - 16;
            
            TextRenderer.iconIndex = 0;active = true;
            
            screenState = 94;
          }
        }
        int meterX = screenWidth - 12;
        int meterY = (screenHeight >> 1) + 32;
        graphics.setClip(meterX, meterY, 14, 14);
        
        graphics.drawImage(images[0], meterX - 24, meterY - 17, Graphics.TOP | Graphics.LEFT);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        meterY -= 68;
        // The fill grows as power drains: power 128 gives 0 px, 64 gives 32 px and 0 gives the
        // full 64 px, drawn upward from the bottom of the 64 px outline.
        int fill = 64 - (power >> 1);
        int fillY = meterY + 64 - fill;
        
        graphics.setColor(179, 97, 159);
        
        graphics.fillRect(meterX, fillY, 8, fill);
        fillY -= 4;
        graphics.setClip(meterX + 1, fillY, 8, 4);
        
        graphics.drawImage(images[4], meterX - 71, fillY - waveOffset, Graphics.TOP | Graphics.LEFT);
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (getFrameCounter() % 4 == 0)
        {
          if ((waveOffset += 4) > 12) {
            waveOffset = 0;
          }
        }
        
        graphics.setColor(255, 255, 255);
        
        graphics.drawLine(meterX + 2, meterY + 1, meterX + 2, meterY + 63);
        
        graphics.setColor(0, 0, 0);
        
        graphics.drawRect(meterX, meterY, 8, 64);
        
        // The eight score digits run right to left from x 64, so digits[7] sits at x 64 and
        // digits[0] at x 8, each an 8 by 16 cell from the sheet.
        int digitX = 64;
        for (int i = 8; --i >= 0;)
        {
          graphics.setClip(digitX, 2, 8, 16);
          graphics.drawImage(sheet, digitX - (digits[i] << 3), 2, Graphics.TOP | Graphics.LEFT);
          digitX -= 8;
        }
      }
      catch (Exception e)
      {
        // Any exception in the frame is printed and the rest of that frame is skipped; the next
        // frame runs normally.
        System.out.println("GAMELOOP_ERROR_RENDERING: " + e);
      }
    }
  }
  
  public static void shutdown()
  {
    stop();
    
    releaseMemory();
  }
  
  private static void releaseMemory()
  {
    // The lists are emptied rather than replaced, so the same ObjectList objects stay in use for
    // the next game.
    effects.clear();
    actors.clear();
    pops.clear();
    System.gc();
  }
  
  private static void drawCenteredText(String text, int x, int y)
  {
    // Always centred on the screen width using defaultFont. The clip is reset first so a sprite
    // clip left by earlier drawing cannot cut the text.
    int textWidth = defaultFont.stringWidth(text);
    int textX = (screenWidth >> 1) - (textWidth >> 1);
    
    graphics.setClip(0, 0, screenWidth, screenHeight);
    
    graphics.drawString(text, textX, y, Graphics.TOP | Graphics.LEFT);
  }
  
  private static void loadScores()
  {
    // Record layout: the high score as an int, then five pairs of an int score and a UTF name,
    // then the player name as UTF. Names are lower-cased as they are read.
    Storage storage = new Storage("cptpogo");
    try
    {
      if (storage.readRecord())
      {
        highScore = storage.in.readInt();
        for (int i = 0; i < 5; i++)
        {
          scoreValues[i] = storage.in.readInt();
          scoreNames[i] = storage.in.readUTF().toLowerCase();
        }
        playerName = storage.in.readUTF();
      }
      else
      {
        // No saved record: the defaults are written at once, so the store exists for later saves.
        highScore = 0;
        for (int i = 0; i < 5; i++)
        {
          scoreValues[i] = 0;
          scoreNames[i] = "pixel";
        }
        playerName = "";
        saveScores();
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    
    // The buffers are dropped after reading; every later save builds a fresh Storage.
    storage.bytes = null;
    storage.out = null;
    storage.in = null;
  }
  
  private static void saveScores()
  {
    Storage storage = new Storage("cptpogo");
    try
    {
      // Writes into an in-memory buffer first, in the same order loadScores reads, and only then
      // copies the bytes into the record store.
      storage.out.writeInt(highScore);
      for (int i = 0; i < 5; i++)
      {
        storage.out.writeInt(scoreValues[i]);
        storage.out.writeUTF(scoreNames[i]);
      }
      storage.out.writeUTF(playerName);
      try
      {
        try
        {
          // The store is opened without create and record 1 is replaced. If that fails, for
          // example because no store exists yet, the catch creates the store and adds the record,
          // which in a new store receives id 1.
          byte[] bytes = storage.bytes.toByteArray();RecordStore recordStore = RecordStore.openRecordStore(storage.recordName, false);
          try
          {
            recordStore.setRecord(1, bytes, 0, bytes.length);
          }
          finally
          {
            recordStore.closeRecordStore();
          }
        }
        catch (Exception e)
        {
          // no record yet: create it
          try
          {
            byte[] bytes = storage.bytes.toByteArray();RecordStore recordStore = RecordStore.openRecordStore(storage.recordName, true);
            recordStore.addRecord(bytes, 0, bytes.length);
            recordStore.closeRecordStore();
          }
          catch (Exception e1) {}
        }
      }
      finally
      {
        // The streams are closed in a finally block whether or not the store write succeeded.
        // Close errors are ignored.
        try
        {
          storage.out.close();
          storage.bytes.close();
        }
        catch (Exception e) {}
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  
  private void resetToMenu()
  {
    // Returns to the main menu from any screen. It resets the menu frame and list, restarts the
    // title slide, recomputes the floor line and clears suspended.
    System.gc();
    setFrameCounter(300);
    System.gc();
    
    // The menu frame is centred in the area below the top 64 px and raised three font lines. With
    // a 208 px screen and a 16 px font its y is 64 + 72 - 48 = 88.
    AnimatedFrame.setBounds(0, 64 + (screenHeight - 64 >> 1) - defaultFont.getHeight() * 3, screenWidth, (defaultFont.getHeight() << 1) + 8);
    
    active = true;
    
    TextList.clear();TextList.layout();
    
    TextList.add(new StringBuffer(readSection("/mnu", 1)));
    TextList.add(new StringBuffer(readSection("/mnu", 2)));
    TextList.add(new StringBuffer(readSection("/mnu", 3)));
    TextList.add(new StringBuffer(readSection("/mnu", 4)));
    TextList.add(new StringBuffer(readSection("/mnu", 5)));
    
    titleY = -256;
    setFrameCounter(0);
    screenState = 1;
    
    // The floor sits 32 px above the bottom on screens taller than 128 px, otherwise 11 px; 208
    // gives 176 and 128 gives 117.
    if (screenHeight > 128) {
      groundY = (screenHeight - 32);
    } else {
      groundY = (screenHeight - 11);
    }
    suspended = false;
  }
  
  private static void updateEffects()
  {
    // Walked backwards, and null slots are skipped. Every live effect moves by its velocity each
    // frame, whether or not its frame advanced.
    for (int n = effects.size; --n >= 0;) {
      Projectile projectile;
      if ((projectile = (Projectile)effects.items[n]) != null)
      {
        projectile.frameTimer -= 1;
        if (projectile.frameTimer == 0)
        {
          // An effect frame advances each time frameTimer counts down to 0, then the countdown
          // restarts from frameDelay. Kind 0 ends after frame 48, kind 1 after 72, and any other
          // kind after its first advance.
          projectile.frameTimer = projectile.frameDelay;
          projectile.frame += projectile.frameStep;
          switch (projectile.kind)
          {
          case 0: 
            if (projectile.frame > 48) projectile.dead = true; break;
          case 1: 
            if (projectile.frame > 72) { projectile.dead = true;
            }
            break;
          default: 
            projectile.dead = true;
            break;
          }
        }
        
        // Kind 4 effects end once they are more than 16 px past either side of the screen.
        if ((projectile.kind == 4) && ((projectile.x < -16) || (projectile.x > screenWidth + 16))) {
          projectile.dead = true;
        }
        // Kind 3 (the bonus marker) first eases toward its targetX, then late in its life eases
        // off past the right edge. Each step halves the remaining distance.
        if ((projectile.kind == 3) && (projectile.frameTimer > 20) && (projectile.x < (screenWidth >> 1) - 25)) {
          projectile.x += (projectile.targetX - projectile.x >> 1);
        }
        if ((projectile.kind == 3) && (projectile.frameTimer < 10) && (projectile.x < screenWidth + 4)) {
          projectile.x += (screenWidth + 4 - projectile.x >> 1);
        }
        projectile.x += projectile.velocityX;
        projectile.y += projectile.velocityY;
        
        if (projectile.dead)
        {
          effects.items[n] = null;
        }
        else
        {
          int drawX = projectile.x;
          int drawY = projectile.y;
          // The clip is the effect's size and the sheet is shifted by frame and sheetY, so frame
          // doubles as the x offset of the current cell. Effects above y -24 or below the screen
          // are not drawn.
          graphics.setClip(drawX, drawY, projectile.width, projectile.height);
          
          if ((drawY >= -24) && (drawY < screenHeight)) {
            graphics.drawImage(images[projectile.imageIndex], drawX - projectile.frame, drawY - projectile.sheetY, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
    }
  }
  
  /**
   * With draw false this moves actors, checks collisions, scores hits and removes finished actors,
   * then continues before reaching the drawing code. With draw true it only draws the actors that
   * are active.
   */
  private static void updateActors(boolean draw)
  {
    for (int n = actors.size; --n >= 0;) {
      Actor actor;
      if ((actor = (Actor)actors.items[n]) != null)
      {
        if (!draw)
        {
          ObjectList fx = effects;
          int areaWidth = screenWidth;
          int floor = groundY;
          
          actor.hit = false;
          if (bannerTimer == 0)
          {
            // A hit only counts while the hero falls at speedY of at least 128 and is not
            // stunned, so contact from below or at the apex does nothing.
            if ((actor.mode < 99) && (!Hero.stunned) && (Hero.speedY >= 128) && (Hero.heroX <= actor.x + actor.width) && (Hero.heroX + Hero.width >= actor.x)
                && (Hero.heroY + Hero.height - 16 < actor.y + actor.height) && (Hero.heroY + Hero.height >= actor.y))
            {
              // Type 10 actors are pickups. Their state picks the effect: 0 sets groundTimer, 1
              // shrinks the hero, 2 marks a stun that starts at the next jump top, 3 freezes
              // actors, 4 reverses controls, 5 queues a combo and 6 clears groundTimer.
              if (actor.type >= 10)
              {
                fx.add(new Projectile(actor.x, actor.y, 1));
                
                switch (actor.state)
                {
                case 0: 
                  Hero.groundTimer = 128;break;
                case 1: 
                  // 3968 is 31<<7, a one-time 31 px drop applied only when shrinkTimer was not
                  // already running.
                  if (Hero.shrinkTimer == 0) Hero.posY += 3968;
                  Hero.shrinkTimer = 128;
                  break;
                case 2: 
                  Hero.stunTimer = -1;break;
                case 3: 
                  freezeTimer = 128;break;
                case 4: 
                  Hero.reverseTimer = 128;break;
                case 5: 
                  Hero.comboPending = true;break;
                case 6: 
                  Hero.groundTimer = 0;break;
                default: 
                  break;
                }
              }
              
              // The stomp bounces the hero only when no combo is running; during a combo the hero
              // keeps falling through actors.
              if (Hero.combo == 0) {
                Hero.bounce();
              }
              
              actor.stomp(fx);
            }
            else if ((actor.mode != 99) && (Hero.grounded))
            {
              actor.stomp(fx);
            }
          }
          
          // Sway animation: every 4 frames offsetX steps by offsetY and reverses at range or
          // baseOffset. This relies on offsetX landing exactly on those bounds.
          if (actor.phase > 0) {
            actor.phase -= 1;
          } else {
            actor.phase = 3;actor.offsetX += actor.offsetY;
            if (actor.offsetX == actor.range) {
              actor.offsetY = (-actor.offsetY);
            } else if (actor.offsetX == actor.baseOffset) {
              actor.offsetY = (-actor.offsetY);
            }
          }
          // A running freezeTimer freezes every actor except thrown ones (mode 99), which keep
          // flying.
          if ((freezeTimer == 0) || (actor.mode == 99)) {
            switch (actor.type)
            {
            case 0: 
              switch (actor.mode)
              {
              // Mode 1 is a pause of counter frames, after which the actor walks again. Mode 2
              // pins the actor to the hero, using its velocity fields as the offset from the hero.
              case 1: 
                if (actor.counter > 0) {
                  actor.counter -= 1;
                } else {
                  actor.mode = 0;
                }
                break;
              case 2: 
                actor.x = (Hero.heroX + actor.velocityX);
                actor.y = (Hero.heroY + actor.velocityY);
                break;
              case 99: 
                // Thrown actor: it falls under gravity capped at 1024, bounces off the floor at
                // -1024, and horizontal speed is pulled toward zero by 16 per frame, down to 16
                // either way. Leaving the sides by more than 32 or 24 px removes it.
                actor.posX += actor.velocityX;actor.posY += actor.velocityY;
                actor.x = (actor.posX >> 7);
                actor.y = (actor.posY >> 7);
                if (actor.velocityY < 1024) actor.velocityY += 128;
                if (actor.velocityX > 16) actor.velocityX -= 16;
                else if (actor.velocityX < -16) actor.velocityX += 16;
                if (actor.y > floor - actor.height)
                {
                  actor.y = (floor - actor.height);
                  actor.velocityY = -1024;
                  actor.posY = (actor.y << 7);
                }
                if ((actor.x < -32) || (actor.x > areaWidth + 24))
                {
                  actor.done = true;
                }
                break;
              default: 
                actor.posX += actor.velocityX;actor.posY += actor.velocityY;
                actor.x = (actor.posX >> 7);
                actor.y = (actor.posY >> 7);
                // A walking actor may pause when counter is 1 and its sway offset is 0: with
                // randomRange(0, 24) below 12 it stops for 16 + randomRange(0, 8) frames.
                if ((actor.counter == 1) && (actor.offsetX == 0) && (randomRange(0, 24) < 12))
                {
                  actor.mode = 1;
                  
                  actor.counter = (16 + randomRange(0, 8));
                }
                break;
              }
              break;
              
            case 1: 
              actor.posX += actor.velocityX;actor.posY += actor.velocityY;
              actor.x = (actor.posX >> 7);
              actor.y = (actor.posY >> 7);
              // Flyers bob: timer is added to vertical speed each frame, and its sign flips once
              // the speed passes 96 up or down.
              actor.velocityY += actor.timer;
              if ((actor.velocityY > 96) && (actor.timer > 0)) {
                actor.timer = (-actor.timer);
              } else if ((actor.velocityY < -96) && (actor.timer < 0)) {
                actor.timer = (-actor.timer);
              }
              break;
            case 10: 
              actor.posX += actor.velocityX;actor.posY += actor.velocityY;
              actor.x = (actor.posX >> 7);
              actor.y = (actor.posY >> 7);
              // Pickups fall with 80 of gravity per frame and bounce with timer halved on each
              // floor contact. A timer of 64 gives bounces of 32 and 16, then 8 is below 16 and
              // becomes 0. After that the pickup stays on the floor blinking until phase runs down
              // to 0, and is removed.
              if (actor.velocityY < 1224) actor.velocityY += 80;
              if (actor.y > floor - 16)
              {
                actor.y = (floor - 16);
                if (actor.timer > 0)
                {
                  actor.timer >>= 1;
                  if (actor.timer < 16)
                  {
                    actor.timer = 0;
                  }
                  
                  actor.velocityY = (-actor.timer);
                  actor.phase = 32;
                }
                else
                {
                  // blink before disappearing
                  if (actor.phase % 4 < 2) {
                    actor.active = false;
                  } else {
                    actor.active = true;
                  }
                  if (actor.phase == 0) {
                    actor.done = true;
                  }
                }
              }
              // The pixel y may have been snapped to the floor, so the fixed-point y is rebuilt
              // from it.
              actor.posY = (actor.y << 7);
              break;
            default: 
              break;
            }
            
            // Walking off the side in the direction of travel marks the actor done: past areaWidth
            // going right, or past -20 going left.
            if ((actor.x > areaWidth) && (actor.velocityX > 0)) {
              actor.done = true;
            }
            else if ((actor.x < -20) && (actor.velocityX < 0)) {
              actor.done = true;
            }
          }
          
          if (actor.hit)
          {
            int popX = actor.x;
            int popY = actor.y;
            int points = Hero.points;
            int remaining = points;
            int multiplier = 1;
            // add the points digit by digit to the score display
            for (int digit = 7; digit > 0;)
            {
              digits[digit] += remaining % 10;
              if ((remaining /= 10) == 0) { digit = 0;
              } else {
                digit--;
              }
            }
            // Carries are settled from the lowest digit up. A 14 at digits[7] becomes 4 with 1
            // carried to digits[6], and an overflow at digits[0] is zeroed.
            for (int digit = 8; --digit >= 0;) {
              while (digits[digit] > 9) {
                digits[digit] -= 10;
                if (digit > 0) {
                  digits[(digit - 1)] += 1;
                } else {
                  digits[digit] = 0;
                }
              }
            }
            // The integer score is rebuilt from digits[7] down to digits[1], weighted 1 up to a
            // million.
            score = 0;for (int digit = 7; digit > 0; digit--)
            {
              score += digits[digit] * multiplier;
              multiplier *= 10;
            }
            
            if ((score > 300) && (lastScore <= 300)) {
              addBonus();
            }
            if ((score > 800) && (lastScore <= 800)) {
              addBonus();
            }
            lastScore = score;
            pops.add(new Cell(popX, popY, points));
          }
          if (actor.done)
          {
            // Every finished actor that is not a pickup, not thrown and not type 1 costs 8 power.
            // Reaching below 0 clamps power to 0 and starts the 80-frame banner unless one is
            // already running.
            if ((actor.type != 10) && (actor.mode != 99) && (actor.type != 1))
            {
              if ((power -= 8) < 0)
              {
                power = 0;
                if (bannerTimer == 0) {
                  bannerTimer = 80;
                }
              }
            }
            actors.items[n] = null;
          }
          continue;
        }
        
        Image image = images[actor.imageIndex];
        if (actor.active)
        {
          if (actor.type == 0)
          {
            // During a combo, type 0 actors are drawn from a fixed 15 px wide cell at sheet x 112
            // instead of their sway frame.
            if (Hero.combo > 1)
            {
              graphics.setClip(actor.x, actor.y, 15, actor.height);
              graphics.drawImage(image, actor.x - 112, actor.y - actor.flip, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
              graphics.setClip(actor.x, actor.y, actor.width, actor.height);
              graphics.drawImage(image, actor.x - actor.offsetX, actor.y - actor.flip, Graphics.TOP | Graphics.LEFT);
            }
            // State 1 actors get a 16 by 16 overlay drawn above them, bobbing with the sway
            // offset. actor.y is shifted only for this drawing and restored from posY afterward,
            // so the update pass never sees the shift.
            if (actor.state == 1)
            {
              if (actor.velocityX < 0) {
                actor.y -= 10 - (actor.offsetX >> 2);
              } else {
                actor.y -= actor.offsetX >> 2;
              }
              graphics.setClip(actor.x, actor.y, 16, 16);
              graphics.drawImage(image, actor.x - 96, actor.y - actor.flip, Graphics.TOP | Graphics.LEFT);
              actor.y = actor.posY >> 7;
            }
            continue;
          }
          graphics.setClip(actor.x, actor.y, actor.width, actor.height);
          graphics.drawImage(image, actor.x - actor.offsetX, actor.y - actor.flip, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }
  
  private static void drawBackdrop(boolean title)
  {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    
    int r = 120;
    int g = 202;
    int b = 232;
    
    // 16 px bands are painted from the bottom up. The bottom band gets (120, 202, 232), and each
    // higher band is darker by amounts that shrink with the band index; blue drops only on even
    // bands. On a 208 px screen red goes 120, 94, 70, 48, 28, 10, 0.
    for (int band = (screenHeight >> 4) + 1; --band >= 0;)
    {
      graphics.setColor(r, g, b);
      g -= band;if (g < 0) g = 0;
      if (band % 2 == 0) b -= band;
      if (b < 0) b = 0;
      r -= (band << 1);if (r < 0) r = 0;
      
      graphics.fillRect(0, band << 4, screenWidth, 16);
    }
    
    if (title)
    {
      // Halves the gap to y 4 each frame, using integer shifts. From -256 the title passes -126,
      // -61, -29, -13, -5, -1, 1, 2 and 3, after which the half-step is 0.
      titleY += 4 - titleY >> 1;
      
      graphics.drawImage(titleImage, (screenWidth >> 1) - 63, titleY, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  private static void addBonus()
  {
    // Raises the spawn mode by one and shows the bonus marker, an effect of kind 3 that slides in
    // from the screen centre.
    setMode(getMode() + 1);
    effects.add(new Projectile((screenWidth >> 1) - 24, screenHeight >> 1, 3));
  }
  
  private static void drawScenery(int stage)
  {
    // The ground sits at groundY + 100 - stage, so it starts 100 px below the floor and reaches
    // groundY at stage 100. With groundY 176 at stage 0 the line is at 276, off a 208 px screen,
    // and is not drawn.
    int groundLine = 100 + groundY - stage;
    if (groundLine < screenHeight)
    {
      for (int tile = (screenWidth >> 6) + 1; --tile >= 0;)
      {
        graphics.setClip(tile << 6, groundLine - 32, 64, 32);
        
        graphics.drawImage(images[2], (tile << 6) - 13, groundLine - 32, Graphics.TOP | Graphics.LEFT);
      }
    }
    
    if (stage < 100)
    {
      // During the cutscene all six decor items scroll up with the stage until step 7. At stage
      // 100 only the hour decides: slots 2 to 5 are drawn at night, hours 0 to 5 and 21 to 23, and
      // slots 0 and 1 drift left between 8 and 16.
      if (phase < 7)
      {
        for (int i = 6; --i >= 0;)
        {
          int y = ys[i] - stage;
          if ((y > -32) && (y < screenHeight))
          {
            graphics.setClip(xs[i], y, 16, 13);
            
            graphics.drawImage(images[4], xs[i] - 80, y, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
    }
    else
    {
      if ((hour < 6) || (hour > 20)) {
        for (int i = 6; --i >= 2;) {
          int y = ys[i] - stage;
          
          if ((y > -32) && (y < screenHeight))
          {
            graphics.setClip(xs[i], y, 16, 13);
            
            graphics.drawImage(images[4], xs[i] - 80, y, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
      if ((hour > 7) && (hour < 17)) {
        for (int i = 2; --i >= 0;)
        {
          int y = ys[i] - stage;
          if ((y > -32) && (y < screenHeight))
          {
            graphics.setClip(xs[i], y, 64, 24);
            
            graphics.drawImage(images[2], xs[i], y - 32, Graphics.TOP | Graphics.LEFT);
          }
          
          xs[i] += speeds[i];
          
          // A drifting item more than 64 px past the left edge respawns just off the right side,
          // at a new random height and speed.
          if (xs[i] < -64)
          {
            xs[i] = (screenWidth + randomRange(0, 48));
            ys[i] = (stage + randomRange(0, screenHeight >> 1));
            speeds[i] = (-(1 + randomRange(0, 4)));
          }
        }
      }
    }
    
    int y = 100 + groundY - 32 - stage;
    
    // Posts are built from 32 px segments stacked upward from the ground line: four on the left at
    // x 32, and on the right at width - 48 only the first two, which are the lowest.
    for (int segment = 4; --segment >= 0;)
    {
      if (y < screenHeight)
      {
        graphics.setClip(32, y, 13, 32);
        
        graphics.drawImage(images[2], 32, y, Graphics.TOP | Graphics.LEFT);
        
        if (segment > 1)
        {
          int rightX = screenWidth - 48;
          graphics.setClip(rightX, y, 13, 32);
          
          graphics.drawImage(images[2], rightX, y, Graphics.TOP | Graphics.LEFT);
        }
      }
      
      y -= 32;
    }
    
    y = 100 + groundY - stage;
    if (y < screenHeight)
    {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      // The ground strip is tiled with 32 px images, with two extra tiles so the row covers the
      // full width.
      for (int tile = (screenWidth >> 5) + 2; --tile >= 0;)
      {
        graphics.drawImage(images[1], tile << 5, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
  
  private static void initScoreService()
  {
    // The service objects are reused when they already exist: the manager is reset and the player
    // is created only once. init, setKey and load are called on every run.
    if (soundManager == null) {
      soundManager = new SoundManager();
    } else {
      soundManager.reset();
    }
    SoundManager.init();
    SoundManager.setKey("YOUR_SERVICE_KEY");
    SoundManager.load();
    
    if (soundPlayer == null) {
      soundPlayer = new SoundPlayer(soundManager);
    }
    // Defaults for all six slots. loadScores overwrites the first five from the saved record or
    // its own defaults.
    scoreNames = new String[6];
    scoreValues = new int[6];
    for (int i = 6; --i >= 0;)
    {
      scoreNames[i] = "Pixel";
      scoreValues[i] = 0;
    }
  }
}
