/*
 * Runs a tap-to-fly game as a two-level state machine: screen selects intro, menu or game, and
 * subScreen selects the dialog or phase inside it. update takes elapsed milliseconds and advances
 * timers, bird physics, scrolling and animations for the current state; paint draws it; the key
 * and pointer handlers switch states. Apart from beforeShow, every state change goes through
 * nextScreen, which plays the navigation sound, restarts the dropping logo where needed, runs
 * per-state setup and then setTexts to rebuild the strings the painters read. Loading runs in
 * order initGraphics, initIntro, then init, which derives all layout from the screen size, and
 * bLoading suspends update while these or the instruction text preparation run.
 */
package sk.minotra.tubbybirds.screen;

import android.graphics.Bitmap;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.tubbybirds.MainCanvas;
import sk.minotra.tubbybirds.Profile;
import sk.minotra.tubbybirds.Resources;
import sk.minotra.tubbybirds.Sounds;
import sk.minotra.tubbybirds.X;
import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.text.PreparedText;
import sk.minotra.tubbybirds.util.Keys;
import sk.minotra.tubbybirds.util.Particles;
import sk.minotra.tubbybirds.util.RandomNum;
import sk.minotra.tubbybirds.util.Rectangle;

/**
 * Implements IScreen; all state is held in instance fields except numOfGames, which is static and
 * so shared by every instance.
 */
public class ScreenMain implements IScreen {

	/**
	 * Milliseconds the splash logo stays before the intro moves on; a key press or tap cuts what
	 * remains to 100 ms.
	 */
	private static final int	DELAY_TIME	= 3000;

	/**
	 * Values of screen; each screen numbers its own subScreens below, so a subScreen value only
	 * has meaning together with the screen it belongs to.
	 */
	final byte	SCREEN_INTRO		= 0;
	final byte	SCREEN_MENU			= 1;
	final byte	SCREEN_GAME			= 2;

	/**
	 * INTRO_INIT_GRAPHICS and INTRO_INIT are loading steps run from update; only the splash logo
	 * and the enable-music prompt are drawn by paint.
	 */
	final byte	INTRO_INIT_GRAPHICS		= 0;
	final byte	INTRO_INIT				= 1;
	final byte	INTRO_LOGO_INLOGIC		= 2;
	final byte	INTRO_LANGUAGE			= 3;
	final byte	INTRO_ENABLE_MUSIC		= 4;

	/**
	 * Menu substates; MENU_MORE_GAMES and MENU_QUIT are yes/no prompts drawn under the same
	 * dropping logo as MENU_MAIN.
	 */
	final byte	MENU_MAIN				= 0;
	final byte	MENU_INSTRUCTIONS		= 1;
	final byte	MENU_ABOUT				= 2;
	final byte	MENU_MORE_GAMES			= 3;
	final byte	MENU_QUIT				= 4;
	final byte	MENU_SELECT_BIRD		= 5;

	/**
	 * Game phases: READY counts down with the bird hovering, MAIN runs physics, OVER animates the
	 * result table; INSTRUCTIONS and QUIT_TO_MENU are opened only from the pause menu.
	 */
	final byte	GAME_READY				= 0;
	final byte	GAME_MAIN				= 1;
	final byte	GAME_OVER				= 2;
	final byte	GAME_PAUSE				= 3;
	final byte	GAME_INSTRUCTIONS		= 4;
	final byte	GAME_QUIT_TO_MENU		= 5;

	/**
	 * Indices into sTextMenu and rectMenuItems and the values iSelectedMenuItem takes in the main
	 * menu; ID_MENU_ITEMS_TOTAL sizes sTextMenu, while the count actually shown is
	 * iMenuItemsTotal.
	 */
	final byte	ID_MENU_PLAY				= 0;
	final byte	ID_MENU_INSTRUCTIONS		= 1;
	final byte	ID_MENU_SOUND				= 2;
	final byte	ID_MENU_ABOUT				= 3;
	final byte	ID_MENU_MORE_GAMES			= 4;
	final byte	ID_MENU_ITEMS_TOTAL			= 5;

	/**
	 * Pause-menu indices; they share sTextMenu with the main menu, and setTexts overwrites its
	 * first three entries when GAME_PAUSE opens.
	 */
	final byte	ID_PAUSE_SOUND				= 0;
	final byte	ID_PAUSE_INSTRUCTIONS		= 1;
	final byte	ID_PAUSE_QUIT_TO_MENU		= 2;
	final byte	ID_PAUSE_ITEMS_TOTAL		= 3;

	
	/**
	 * Call counter that lets updateShift move only on every second update.
	 */
	private int			updateCounter 					= 0;
	/**
	 * Updates left before updateScore may award another point; set to 20 after a point so one tube
	 * pair cannot score several times.
	 */
	private int			iHitDelay						= 0;
	
	/**
	 * Set by init when the extra menu entry is enabled; setTexts then fills its label.
	 */
	boolean				bMoreGames						= false;

	private int			subScreen;
	private int			screen;
	private int			delay;
	
	/**
	 * When set, the next paint covers the whole screen in white once and clears the flag.
	 */
	boolean				bFlash							= false;

	/**
	 * While true, update does nothing and paintInstructions skips the text; it brackets the
	 * loading steps and the preparation of the instruction text.
	 */
	boolean				bLoading						= false;


	/**
	 * Sky fill color, indexed by iBgType.
	 */
	final int[]			BG_COLORS				= { 0xB4E4F9, 0x018592 };

	final int			GROUND_COLOR			= 0xF7A535;

	Image				imgLogoInlogic;


	Image				imgLogo;
	Image				imgLogoTile;
	/**
	 * iLogoY is the rest position of the dropping logo and iLogoYShowed its current position;
	 * iLogoStep counts landings, iLogoSpeed is pixels per update and iLogoDirection is 1 while
	 * falling, -1 while rising.
	 */
	private int			iLogoY;
	private int			iLogoYShowed;
	private int			iLogoStep				= 0;
	private int			iLogoSpeed				= 0;
	private int			iLogoDirection			= 1;
	
	Image				imgBtnOk, imgBtnPause, imgBtnBack, imgBtnCancel, imgBtnQuit;

	Image[]				imgBg					= new Image[2];

	Image				imgStars;

	Image				imgTube, imgTubeUp, imgTubeDown;

	/**
	 * Indexed by medal number 0 to 3, the value getMedal returns.
	 */
	Image[]				imgMedal				= new Image[4];

	Image				imgGround;
	/**
	 * Left x of each ground tile; updateGround scrolls them and wraps any tile that leaves the
	 * left edge.
	 */
	private int			iGroundTilesX[];
	private int			iGroundHeight;

	Sprite				sprDialog;
	Sprite				sprButton;
	Sprite				sprBirdSelector;

	Sprite				sprArrow;

	/**
	 * Horizontal wobble offset, its direction and its step; paintMenuButton adds the offset when
	 * asked to draw a button as selected.
	 */
	private int			iShiftX, iShiftDirection, iShiftStep;

	GFont				fontMain1, fontMain2, fontNumbers, fontNumbersBig;

	PreparedText		prepText;

	/**
	 * Length of the GAME_READY countdown in milliseconds.
	 */
	final int			COUNTDOWN				= 3000;

	/*********************************************************
	**	Menu
	********************* ************************************/

	private int				iMenuItemsTotal;

	/**
	 * Label buffers reused per state: setTexts fills them differently for the main menu, pause
	 * menu, about screen, result table and instructions, so a painter must only read them in the
	 * state they were filled for.
	 */
	String[] sTextMenu				= new String[ID_MENU_ITEMS_TOTAL];
	String[] sTextPom 				= new String[3];


	Rectangle 			rectTitle, rectTitleCenter;

	Rectangle[] 		rectMenuItems, rectPauseItems;

	private int 		iMenuSpaceY;
	/**
	 * Index of the last touched menu entry; reset to 0 whenever a menu is entered again.
	 */
	private int 		iSelectedMenuItem;


	/*********************************************************
	**	Game
	*********************************************************/

	Sprite[]			sprBird					= new Sprite[6];
	private int			iSelectedBird;

	Rectangle			rectBird;
	/**
	 * Vertical motion is fixed point: each update adds iSpeedYStep to iSpeedYBuffer, and every
	 * whole iSpeedYDivisor moves into iSpeedY. iSpeedX is the scroll speed of ground and tubes,
	 * iBirdJumpY the upward speed a jump sets.
	 */
	private int			iSpeedY, iSpeedYBuffer, iSpeedYDivisor, iSpeedYStep, iSpeedX, iBirdJumpY;
	
	private int			iBirdFrameCounter		= 0;
	private int			iBirdFrame;

	/**
	 * Same buffer-and-divisor scheme as the speed fields, used to bob the bird up and down by at
	 * most iMaxFluctuationY pixels while the countdown runs.
	 */
	private int			iFluctuationY, iFluctuationYDirection, iFluctuationYBuffer, iFluctuationYDivisor, iFluctuationYStep, iMaxFluctuationY;

	final byte			MAX_BIRDS				= 6;
	/**
	 * Best-score thresholds for bronze, silver and gold; generateTubeY also uses them as score
	 * bands that widen the gap's vertical range.
	 */
	final int[]			MEDAL_LIMIT 			= {10,20,30};


	final byte			MAX_TUBES				= 5;

	/**
	 * Center x of each tube pair and center y of its gap; the five pairs form a ring and are
	 * reused as they scroll off the left edge.
	 */
	private int[]		iTubesX = new int[MAX_TUBES], iTubesY = new int[MAX_TUBES];
	/**
	 * Horizontal distance between pairs, gap height, x of the first pair, base gap y and the
	 * largest random y offset of a gap.
	 */
	private int			iTubeSpaceX, iTubeSpaceY, iTubeInitX, iTubeInitY, iMaxTubeShiftY;

	/**
	 * Tile counts, set by init, that cover the screen width with sky, stars and ground.
	 */
	private int			iBgTilesXCount, iStarsTilesXCount, iGroundTilesXCount;

	/**
	 * iScore is the live score and iScoreShowed the value counted up on the result table;
	 * iBestScore and iMedal are local copies of the profile values that updateResult lets lag
	 * behind so it can reveal a new record.
	 */
	private int			iCountdown, iScore, iScoreShowed, iBestScore, iMedal;
	private String		sCountdown;

	private int			iBgType					= 0; // 0 ... day,1... night
	
	
	boolean				bGameOver				= false;


	/**
	 * Scratch rectangles rebuilt by checkCollisions for every tube pair it tests.
	 */
	Rectangle[]			rectBirdPom				= new Rectangle[2], rectTubes = new Rectangle[4];

	/*********************************************************
	**	Results
	*********************************************************/

	private int			iResultTableHeight, iResultTableWidth, iResultTableCenterY;

	/**
	 * Result animation phase from 0 to 5 and the milliseconds gathered toward its next 500 ms
	 * step.
	 */
	private int			iResultStep				= 0;		
	private int			iResultCounter			= 0;

	/*********************************************************
	**	Play
	********************* ************************************/

	Rectangle			rectPlayButton;

	/**
	 * Hit areas of the bird choices, two columns by three rows, filled by init.
	 */
	Rectangle[]			rectSelectBird			= new Rectangle[MAX_BIRDS];

	private int			iSelectBirdDialogY, iSelectBirdDialogWidth, iSelectBirdDialogHeight, iSelectBirdItemWidth, iSelectBirdItemHeight;


	/*********************************************************
	**	Instructions
	********************* ************************************/

	String				sTextTitle, sTextButton, sTextInfo;

	private int			iAboutCenterY, iAboutHeight, iAboutWidth;
	
	/**
	 * Scroll velocity of the instruction text in pixels per update, fed by pointerDragged and
	 * decayed by updateInstructions.
	 */
	private int			iTextShiftY				= 0;
	/**
	 * Current scroll offset and its upper limit, the text height minus the visible height; the
	 * limit is negative when the text fits.
	 */
	private int			iInstructionsShiftY		= 0, iInstructionsMaxShiftY = 0;
	private int			iInstructionsCenterY, iInstructionsHeight, iInstructionsWidth;
	boolean				bDragInstructions		= false;

	/**
	 * Number of prepared text lines; shared by the instructions list and the centered prompt
	 * boxes, whichever setTexts or setTitleCenter prepared last.
	 */
	private int			iTextLines				= 1;

	/**
	 * Limits MainCanvas.fullad calls to one per game over or pause visit; cleared while GAME_READY
	 * is painted.
	 */
	boolean				fullAdWasShown			= false;

	MainCanvas 			mainCanvas;

	public ScreenMain(MainCanvas mc) {
		mainCanvas = mc;
	}

	/**
	 * Runs the logic of the current substate: the intro loading steps and splash timer,
	 * instruction scrolling, or game physics and animations by phase. Nothing runs while the
	 * canvas is interrupted or bLoading is set. The logo animation advances on every screen but
	 * the intro, and a repaint is requested after each step.
	 */
	public void update(long lTick) {
		// lTick is time in ms
		if (!mainCanvas.isInterrupted() && !bLoading) {

			switch (screen) {

				case SCREEN_INTRO :
					// Each loading step runs once: it ends in nextScreen, which moves subScreen
					// on, so the next update sees the following step.
					switch (subScreen) {
						case INTRO_INIT_GRAPHICS :
							initGraphics();
						break;
						case INTRO_INIT :
							initIntro();
						break;
						case INTRO_LOGO_INLOGIC :
							// delay counts down by elapsed ms and may overshoot below zero; the
							// first update that finds it at or below zero leaves the splash. Going
							// to INTRO_ENABLE_MUSIC may, through nextScreen, jump straight to the
							// menu when the profile is not new.
							if (delay > 0) {
								delay -= lTick;
							}
							else {
								nextScreen(SCREEN_INTRO, INTRO_ENABLE_MUSIC, -1);
							}
						break;
						default :
						break;
					}
				break;

				case SCREEN_MENU :

					switch (subScreen) {
						case MENU_INSTRUCTIONS :
							updateInstructions();
						break;

						default :
						break;
					}
				break;

				case SCREEN_GAME :

					switch (subScreen) {

						case GAME_READY :
							updateBirdFluctuation();
							updateBirdFrame();
							updateCountdown(lTick);
						break;

						// Collisions are tested before the bird moves, so a hit cancels climbing
						// before this update's step; ground, tubes and score then stop changing
						// once bGameOver is set.
						case GAME_MAIN :
							checkCollisions();
							updateBird();
							updateBirdFrame();
							updateGround();
							updateTubes();
							updateScore();
						break;

						case GAME_OVER :
							updateResult(lTick);
						break;

						case GAME_PAUSE :
							updateShift();
						break;

						case GAME_INSTRUCTIONS :
							updateInstructions();
						break;

						default :
						break;
					}
				break;

				default :
				break;
			}

			if (screen != SCREEN_INTRO) {
				updateLogo();
			}
			
			mainCanvas.repaint();
		}
	}

	/**
	 * While falling the speed grows by 2 each update; on reaching iLogoY the logo snaps to it,
	 * emits particles and counts a landing. Before the third landing it rebounds with 4 less speed
	 * and rises while the speed drops by 5 per update, then falls again. Example: landing at speed
	 * 30 rebounds with 26, rising 21, 16, 11, 6 and 1 px, 55 px in all. Particles advance on every
	 * call.
	 */
	public void updateLogo() {
		// Logo y
		if (iLogoYShowed != iLogoY || iLogoSpeed != 0) {
			if (iLogoDirection > 0) {
				iLogoSpeed += 2;
				iLogoYShowed += iLogoSpeed;
				if (iLogoYShowed >= iLogoY) {
					// The landing sound plays only in the substates whose paint draws the logo.
					if ((screen == SCREEN_MENU && (subScreen == MENU_MAIN || subScreen == MENU_QUIT || subScreen == MENU_MORE_GAMES)) || (screen == SCREEN_GAME && (subScreen == GAME_PAUSE || subScreen == GAME_QUIT_TO_MENU))) {
						SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOGO]);
					}

					initLogoParticles();
					iLogoYShowed = iLogoY;
					iLogoStep++;
					// iLogoStep reaches 3 on the third landing; speed 0 with iLogoYShowed equal to
					// iLogoY makes the outer test false, so the animation stays idle until
					// initLogo resets it.
					if (iLogoStep > 2) {
						iLogoSpeed = 0;
					}
					else {
						iLogoSpeed -= 4;
						iLogoDirection = -1;
					}
				}
			}
			else {
				iLogoSpeed -= 5;
				if (iLogoSpeed <= 0) {
					iLogoSpeed = 0;
				}

				iLogoYShowed -= iLogoSpeed;

				if (iLogoSpeed == 0) {
					iLogoDirection = 1;
				}
			}
		}
		Particles.update();
	}

	/**
	 * Sprays two mirrored bursts from both ends of a span three quarters of the logo's width at
	 * its lower edge. Later landings make weaker bursts: steps drops by an eighth per landing, so
	 * the loop runs 11, 10 and 9 times (22, 20, 18 particles), life loses an eighth per landing
	 * and velocities about a quarter.
	 */
	public void initLogoParticles() {
		// Logo particles
		int iColor = 0x84300E;

		int iWidth = imgLogo.getWidth() - (imgLogo.getWidth() >> 2);
		int steps = 10;
		int iX = (MainCanvas.WIDTH >> 1) - (iWidth >> 1);

		int size = 2;
		// Particle size follows screen classes: at least 480x640 gives 8, at least 240x320 gives
		// 4, smaller gives 2.
		if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640){
			size = 8;
		}else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320){
			size = 4;
		}
		
		int iY = (iLogoY + imgLogo.getHeight()) - (size >> 1);
		int pomLife = 8;

		// iAccY shrinks in magnitude with each landing: with size 4 it is -4, -4 and -3 for
		// iLogoStep 0, 1 and 2.
		int iAccY = -size + (( iLogoStep * size) >> 3);
		int iAccX = (size >> 1) - (( iLogoStep * (size >> 1)) >> 3);

		steps -= (((iLogoStep * steps)) >> 3);

		for (int i = 0; i <= steps; i++) {
			int iSize = (size >> 1) + RandomNum.getRandomUInt(size >> 1);
			int iLife = pomLife + RandomNum.getRandomUInt(4);
			int iVelX = -((size<<3) + RandomNum.getRandomUInt(size<<2));
			int iVelY = -((size<<1) + RandomNum.getRandomUInt(size<<2));

			iLife -= (((iLife * iLogoStep)) >> 3);
			iVelX -= (((iVelX * iLogoStep)) >> 2);
			iVelY -= (((iVelY * iLogoStep)) >> 2);

			Particles.createParticle(iX, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);

			// Negating the x velocity mirrors the second particle, so the left end sprays left and
			// the right end sprays right.
			iVelX = -iVelX;
			iAccX = -iAccX;

			Particles.createParticle(iX + iWidth, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);
		}
	}

	/*********************************************************
	**	Pause
	********************* ************************************/

	public void updateShift() {
		// Moves iShiftX by iShiftStep every second call and reverses at plus or minus two steps,
		// so with step 4 it cycles 4, 8, 4, 0, -4, -8, -4, 0.
		updateCounter++;
		if (updateCounter > 1) {
			updateCounter = 0;

			if (iShiftDirection > 0) {
				iShiftX += iShiftStep;
				if (iShiftX >= (iShiftStep << 1)) {
					iShiftDirection = -1;
				}
			}
			else {
				iShiftX -= iShiftStep;
				if (iShiftX <= -(iShiftStep << 1)) {
					iShiftDirection = 1;
				}
			}
		}
	}
	

	
	/*********************************************************
	**	Game
	********************* ************************************/
	
	public void updateGround(){
		// The ground stops once the bird has crashed. A tile whose right edge passes x 0 jumps
		// forward by the whole strip: with five 64 px tiles, one at -66 goes to 254, right after
		// the tile at 190.
		if(!bGameOver){
			for (int i = 0; i < iGroundTilesXCount; i++) {
				iGroundTilesX[i] -= iSpeedX;

				if (iGroundTilesX[i] + imgGround.getWidth() < 0) {
					iGroundTilesX[i] += iGroundTilesXCount * imgGround.getWidth();
				}
			}
		}
	}
	
	/**
	 * Same ring scheme for tubes: a pair whose right edge has left the screen moves forward by
	 * five spacings and gets a new gap height, so the distance between pairs is kept.
	 */
	public void updateTubes(){
		if(!bGameOver){
			for (int i = 0; i < MAX_TUBES; i++) {
				iTubesX[i] -= iSpeedX;

				if (iTubesX[i] + (imgTubeDown.getWidth() >> 1) < 0) {
					iTubesX[i] += iTubeSpaceX * MAX_TUBES;
					iTubesY[i] = generateTubeY();
				}
			}
		}
	}

	/**
	 * Scores when the bird's right edge lies within iSpeedX*4 pixels past the left edge of a cap
	 * and the bird is fully inside the gap vertically. With iSpeedX 4 that window is 16 px, about
	 * four updates of scrolling, and iHitDelay then blocks scoring for 20 updates (80 px), so one
	 * pair scores once. Only pairs between the left edge and three quarters of the width are
	 * tested.
	 */
	public void updateScore(){
		if(!bGameOver){
			if (iHitDelay > 0) {
				iHitDelay--;
			}
			if (iHitDelay <= 0) {
				for (int i = 0; i < MAX_TUBES; i++) {
					if (iTubesX[i] + (imgTubeDown.getWidth() >> 1) > 0 && iTubesX[i] - (imgTubeDown.getWidth() >> 1) < MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2)) {
						int pomX = iTubesX[i] - (imgTubeUp.getWidth() >> 1);
						int pomY[] = { iTubesY[i] - (iTubeSpaceY >> 1), iTubesY[i] + (iTubeSpaceY >> 1) };

						if (rectBird.getRight() > pomX && rectBird.getRight() < pomX + (iSpeedX << 2) && rectBird.y >= pomY[0] && rectBird.getBottom() <= pomY[1]) {
							SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
							iScore++;
							iHitDelay = 20;
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The bird is tested as a plus-shaped pair of rectangles, a vertical bar one third of its
	 * width and a horizontal bar one third of its height, each trimmed by pomTolerance at its
	 * ends, so the sprite's corners do not collide. A 52 px tall bird gives pomTolerance 2.
	 */
	public void checkCollisions(){
		if(!bGameOver){
			int pomTolerance = sprBird[iSelectedBird].getHeight()/26;
			for (int i = 0; i < MAX_TUBES; i++) {
				if (iTubesX[i] + (imgTubeDown.getWidth() >> 1) > 0 && iTubesX[i] - (imgTubeDown.getWidth() >> 1) < MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2)) {
					int pomX[] = { iTubesX[i] - (imgTubeUp.getWidth() >> 1), iTubesX[i] - (imgTube.getWidth() >> 1) };
					int pomY[] = { iTubesY[i] - (iTubeSpaceY >> 1), iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp.getHeight(), iTubesY[i] + (iTubeSpaceY >> 1),
							iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown.getHeight() };

					// Four solid areas per pair: top cap, bottom cap, top shaft and bottom shaft
					// to the ground line. The top shaft starts one bird height above y 0, so a
					// bird flying over the screen top still hits it.
					rectTubes[0] = new Rectangle(pomX[0], pomY[1], imgTubeUp.getWidth(), imgTubeUp.getHeight());
					rectTubes[1] = new Rectangle(pomX[0], pomY[2], imgTubeUp.getWidth(), imgTubeUp.getHeight());
					rectTubes[2] = new Rectangle(pomX[1], -rectBird.height, imgTube.getWidth(), pomY[1] + rectBird.height);
					rectTubes[3] = new Rectangle(pomX[1], pomY[3], imgTube.getWidth(), MainCanvas.HEIGHT - iGroundHeight - pomY[3]);

					rectBirdPom[0] = new Rectangle(rectBird.getCenterX() - (rectBird.width / 6), rectBird.y + pomTolerance, rectBird.width / 3, rectBird.height - (pomTolerance << 1));
					rectBirdPom[1] = new Rectangle(rectBird.x + pomTolerance, rectBird.getCenterY() - (rectBird.height / 6), rectBird.width - (pomTolerance << 1), rectBird.height / 3);

					for (int j = 0; j < rectTubes.length; j++) {
						for (int k = 0; k < rectBirdPom.length; k++) {
							if (rectBirdPom[k].intersects(rectTubes[j])) {
								SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH2]);
								SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);

								MainCanvas.soundManager.Stop();

								// A hit keeps any downward speed but cancels climbing, so the bird
								// drops; the phase stays GAME_MAIN until updateBird finds the
								// ground and opens GAME_OVER.
								if (iSpeedY < 0) {
									iSpeedY = 0;
								}
								iSpeedYBuffer = 0;
								gameOver();
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the first call has effect: it sets the flag that freezes scrolling, scoring, collision
	 * tests and jumps, and requests one white flash.
	 */
	public void gameOver(){
		if (!bGameOver) {
			bGameOver = true;
			bFlash = true;
		}
	}
	
	/**
	 * Runs only while time remains and starts GAME_MAIN when it runs out. Because setCountdown
	 * follows each subtraction, 3000 ms shows 4 only until the first tick, then 3, 2 and 1.
	 */
	public void updateCountdown(long lTick){
		if (iCountdown > 0) {
			iCountdown -= lTick;
			if (iCountdown <= 0) {
				iCountdown = 0;
				nextScreen(SCREEN_GAME, GAME_MAIN, -1);
			}

			setCountdown();
		}
	}
	/**
	 * With divisor 10, step 10 moves the bird 1 px per update, step 15 moves it 1 and 2 px
	 * alternately, step 5 moves it 1 px every second update. Reaching plus or minus
	 * iMaxFluctuationY clamps the offset and reverses the direction.
	 */
	public void updateBirdFluctuation(){
		iFluctuationYBuffer += iFluctuationYStep;
		if (iFluctuationYBuffer >= iFluctuationYDivisor) {
			if (iFluctuationYDirection > 0) {
				iFluctuationY += iFluctuationYBuffer / iFluctuationYDivisor;
				iFluctuationYBuffer -= (iFluctuationYBuffer / iFluctuationYDivisor) * iFluctuationYDivisor;
				if (iFluctuationY >= iMaxFluctuationY) {
					if (iFluctuationY > iMaxFluctuationY) {
						iFluctuationY = iMaxFluctuationY;
					}

					iFluctuationYDirection = -1;
				}
			}
			else {
				iFluctuationY -= iFluctuationYBuffer / iFluctuationYDivisor;
				iFluctuationYBuffer -= (iFluctuationYBuffer / iFluctuationYDivisor) * iFluctuationYDivisor;
				if (iFluctuationY <= -iMaxFluctuationY) {
					if (iFluctuationY < -iMaxFluctuationY) {
						iFluctuationY = -iMaxFluctuationY;
					}

					iFluctuationYDirection = 1;
				}
			}
		}
	}

	/**
	 * Gravity: with divisor 20, step 20 adds 1 to iSpeedY each update, 40 adds 2 and 10 adds 1
	 * every second update, capped at the bird height. A bird above the screen is pulled back to
	 * one bird height above it at the start of each update. Touching the ground snaps the bird
	 * onto it, ends the round and opens GAME_OVER.
	 */
	public void updateBird(){

		if (rectBird.y < -rectBird.height) {
			rectBird.y = -rectBird.height;
		}

		iSpeedYBuffer += iSpeedYStep;

		if (iSpeedYBuffer >= iSpeedYDivisor) {
			iSpeedY += iSpeedYBuffer / iSpeedYDivisor;
			iSpeedYBuffer -= (iSpeedYBuffer / iSpeedYDivisor) * iSpeedYDivisor;

			if (iSpeedY > rectBird.height) {
				iSpeedY = rectBird.height;
			}
		}

		rectBird.y += iSpeedY;
		
		if (rectBird.getBottom() >= MainCanvas.HEIGHT - iGroundHeight) {
			MainCanvas.soundManager.Stop();
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);

			rectBird.y = (MainCanvas.HEIGHT - iGroundHeight) - rectBird.height;
			gameOver();
			nextScreen(SCREEN_GAME, GAME_OVER, -1);

		}
	}
	
	/**
	 * Advances the flap frame once every third call, wrapping at the sprite's frame-sequence
	 * length.
	 */
	public void updateBirdFrame(){
		final int RUNS = 3;

		if (iBirdFrameCounter < RUNS) {
			iBirdFrameCounter++;
			if (iBirdFrameCounter >= RUNS) {
				iBirdFrameCounter = 0;
				iBirdFrame = (iBirdFrame + 1) % sprBird[iSelectedBird].getFrameSequenceLength();
			}

		}
	}

	/**
	 * Reveals the result in 500 ms steps: reaching step 1 plays the result sound, step 2 shows the
	 * table. At step 2 the shown score climbs by score/8, at least 1, every 500 ms, so 20 takes
	 * ten steps of 2. Then, if the profile best differs from the local copy, one more wait plays a
	 * medal or point sound and syncs the copies. Only then does stepping resume; from step 3 the
	 * play button and input are live, and it stops at 5.
	 */
	public void updateResult(long lTick){
		if (bGameOver && iResultStep < 5) {
			if (iResultStep == 2) {
				if (iScoreShowed != iScore) {
					iResultCounter += lTick;

					if (iResultCounter >= 500) {
						int step = iScore >> 3;
						if (step < 1) {
							step = 1;
						}

						iScoreShowed += step;
						iResultCounter = 0;

						if (iScoreShowed >= iScore) {
							iScoreShowed = iScore;
						}
					}
					return;
				}
				else if (iBestScore != Profile.iBestScore) {
					iResultCounter += lTick;
					if (iResultCounter >= 500) {
						// A differing medal means the new best crossed a MEDAL_LIMIT; values
						// outside 1 to 3 play nothing.
						if (iMedal != Profile.iMedal) {
							switch (Profile.iMedal) {
								case 1 :
									SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_BRONZE]);
								break;
								case 2 :
									SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_SILVER]);
								break;
								case 3 :
									SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_GOLD]);
								break;
								default :
								break;
							}
						}
						else {
							SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
						}
						iResultCounter = 0;

						iBestScore = Profile.iBestScore;
						iMedal = Profile.iMedal;

					}

					return;
				}
			}

			iResultCounter += lTick;
			if (iResultCounter >= 500) {
				iResultCounter = 0;
				iResultStep++;
				if (iResultStep == 1) {
					SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT], true);
				}
			}
		}
	}
	
	/**
	 * Draws back to front: sky and ground, tubes before the ground and the bird after it during
	 * play, then the substate's content, the corner buttons and last the one-frame flash, which
	 * therefore covers everything. Some substates also call MainCanvas.badd or MainCanvas.fullad
	 * here on each paint.
	 */
	public void paint(Graphics g) {
		switch (screen) {

			case SCREEN_INTRO :
				paintBgIntro(g);
				switch (subScreen) {
					case INTRO_LOGO_INLOGIC :
						paintLogoInlogic(g);
					break;

					case INTRO_ENABLE_MUSIC :
						paintEnableMusic(g);
					break;
				}
			break;

			case SCREEN_MENU :
				paintBg(g);
				paintGround(g);
				switch (subScreen) {
					case MENU_MAIN :
						MainCanvas.badd.forceShowAd();
						paintLogo(g);
						paintMainMenu(g);
					break;

					case MENU_INSTRUCTIONS :
						MainCanvas.badd.hideAd();
						paintInstructions(g);
					break;

					case MENU_ABOUT :
						MainCanvas.badd.hideAd();
						paintAbout(g);
					break;

					case MENU_MORE_GAMES :
						MainCanvas.badd.hideAd();
						paintLogo(g);
						paintMoreGames(g);
					break;

					case MENU_QUIT :
						MainCanvas.badd.hideAd();
						paintLogo(g);
						paintQuit(g);
					break;

					case MENU_SELECT_BIRD :
						MainCanvas.badd.forceShowAd();
						paintSelectBird(g);
						paintPlayButton(g);
					break;
				}
			break;

			case SCREEN_GAME :
				MainCanvas.badd.hideAd();
				paintBg(g);
				if (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER) {
					paintTubes(g);
				}
				paintGround(g);
				if (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER) {
					paintBird(g);
				}
				switch (subScreen) {

					case GAME_READY :
						fullAdWasShown = false;
						paintCountdown(g);
						paintBestScore(g);
					break;

					case GAME_MAIN :
						paintBestScore(g);
						paintScore(g);
					break;

					case GAME_OVER :
						// MainCanvas.fullad.showAlways is called at most once per game over, and
						// only when the count of READY entries is a positive multiple of 5.
						if(!fullAdWasShown && numOfGames > 0 && (numOfGames % 5 == 0)){
							MainCanvas.fullad.showAlways();
							fullAdWasShown = true;
						}
						// Elements appear by iResultStep: live scores at 0, the title from 1, the
						// table from 2 and the play button from 3.
						if (iResultStep <= 0) {
							paintBestScore(g);
							paintScore(g);
						}
						if (iResultStep > 0) {
							paintGameOverText(g);
						}
						if (iResultStep > 1) {
							paintResult(g);
						}
						if (iResultStep > 2) {
							paintPlayButton(g);
						}

					break;

					case GAME_PAUSE :
						if(!fullAdWasShown){
							MainCanvas.fullad.show();
							fullAdWasShown = true;
						}
						paintLogo(g);
						paintPauseMenu(g);
					break;

					case GAME_INSTRUCTIONS :
						paintInstructions(g);
					break;

					case GAME_QUIT_TO_MENU :
						paintLogo(g);
						paintQuitToMenu(g);
					break;
				}
			break;

			default :
			break;
		}

		paintControls(g);
		
		paintFlash(g);
	}
	
	/**
	 * Counts entries into GAME_READY, resumes from pause included; static, so the count is kept
	 * across instances.
	 */
	private static int numOfGames	= 0;
	
	/**
	 * Clearing the flag right after filling makes the flash last exactly one paint.
	 */
	public void paintFlash(Graphics g) {
		if (bFlash) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
			bFlash = false;
		}

	}
	
	/**
	 * Chooses the corner buttons per state; pointerPressed tests the same corners, and for
	 * GAME_OVER both wait for result step 3.
	 */
	public void paintControls(Graphics g) {
		switch (screen) {

			case SCREEN_INTRO :
				switch (subScreen) {
					case INTRO_ENABLE_MUSIC :
						paintLeftButton(g);
						paintRightButton(g);
					break;
				}
			break;

			case SCREEN_MENU :
				
				switch (subScreen) {
					
					case MENU_MAIN :
					case MENU_ABOUT :
					case MENU_INSTRUCTIONS :
					case MENU_SELECT_BIRD :
					
						paintRightButton(g);
					break;
					
					case MENU_QUIT :
					case MENU_MORE_GAMES :
						paintLeftButton(g);
						paintRightButton(g);
					break;
	
				}
			break;

			case SCREEN_GAME :
	
				switch (subScreen) {
					case GAME_PAUSE :
					case GAME_MAIN :
					case GAME_READY :
					case GAME_INSTRUCTIONS :

						paintRightButton(g);

					break;

					case GAME_OVER :
						if (iResultStep > 2) {
							paintRightButton(g);
						}
					break;

					case GAME_QUIT_TO_MENU :
						paintLeftButton(g);
						paintRightButton(g);
					break;
				}
			break;

			default :
			break;
		}
	}

	public void paintLeftButton(Graphics g) {
		g.drawImage(imgBtnOk, 0, MainCanvas.HEIGHT - imgBtnOk.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The right-corner image depends on the state: cancel on prompts, quit on the main menu, pause
	 * during READY and MAIN, back elsewhere; each sits flush with the bottom-right corner.
	 */
	public void paintRightButton(Graphics g) {
		switch (screen) {

			case SCREEN_INTRO :
				g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;

			case SCREEN_MENU :
				switch (subScreen) {
					case MENU_MAIN :
						g.drawImage(imgBtnQuit, MainCanvas.WIDTH - imgBtnQuit.getWidth(), MainCanvas.HEIGHT - imgBtnQuit.getHeight(), Graphics.TOP | Graphics.LEFT);
					break;

					case MENU_MORE_GAMES :
					case MENU_QUIT :
						g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);
					break;
					default :
						g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.TOP | Graphics.LEFT);
					break;
				}
			break;

			case SCREEN_GAME :

				if (subScreen == GAME_MAIN || subScreen == GAME_READY) {
					g.drawImage(imgBtnPause, MainCanvas.WIDTH - imgBtnPause.getWidth(), MainCanvas.HEIGHT - imgBtnPause.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				else if(subScreen == GAME_QUIT_TO_MENU){
					g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.TOP | Graphics.LEFT);

				}
				else {
					g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
			break;

			default :
			break;
		}

	}

	public void paintBgIntro(Graphics g) {

		g.setColor(0xffffff);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

	}

	public void paintLogoInlogic(Graphics g) {
		g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), (MainCanvas.HEIGHT >> 1) - (imgLogoInlogic.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}
	
	public void paintEnableMusic(Graphics g) {
		paintButton2(g, rectTitleCenter);
	}
	
	/**
	 * During play the skyline sits on the ground line. At night the stars go above it, kept at
	 * least an eighth of their height from the top, and a sky-colored box sized for the best-score
	 * label followed by seven zeros is filled at the top right under that label. Outside play the
	 * skyline is pushed down by iBgShiftY.
	 */
	public void paintBg(Graphics g) {


		g.setColor(BG_COLORS[iBgType]);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

		if (screen == SCREEN_GAME && (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER)) {
			if (iBgType == 1) {
				int pomY = (MainCanvas.HEIGHT - iGroundHeight) - imgBg[1].getHeight() - imgStars.getHeight() - (imgStars.getHeight() >> 1);
				if (pomY < imgStars.getHeight() >> 3) {
					pomY = imgStars.getHeight() >> 3;
				}

				if (iStarsTilesXCount > 1) {
					for(int i = 0; i < iStarsTilesXCount; i++){
						g.drawImage(imgStars, (imgStars.getWidth()>>3) + i*(imgStars.getWidth()+(imgStars.getWidth()>>2)), pomY, Graphics.TOP | Graphics.LEFT);
					}
				}
				else {
					g.drawImage(imgStars, (MainCanvas.WIDTH >> 1) - (imgStars.getWidth() >> 1), pomY, Graphics.TOP | Graphics.LEFT);
				}

				int iStringWidth = fontMain1.stringWidth((Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST) + "0000000").toCharArray());
				g.fillRect(MainCanvas.WIDTH - iStringWidth, 0, iStringWidth, fontMain1.getHeight() << 1);

			}
			for(int i = 0; i < iBgTilesXCount; i++){
				g.drawImage(imgBg[iBgType], i*imgBg[iBgType].getWidth(), (MainCanvas.HEIGHT - iGroundHeight) - imgBg[iBgType].getHeight(), Graphics.TOP | Graphics.LEFT);
			}


		}
		else {
			// The shift grows with iLogoY; paintGround uses the same formula, so sky and ground
			// stay joined.
			int iBgShiftY = (imgBg[iBgType].getHeight() >> 1) - (imgBg[iBgType].getHeight() >> 4) + (iLogoY << 1);

			for(int i = 0; i < iBgTilesXCount; i++){
				g.drawImage(imgBg[iBgType], i*imgBg[iBgType].getWidth(), (MainCanvas.HEIGHT - iGroundHeight) - imgBg[iBgType].getHeight() + iBgShiftY, Graphics.TOP | Graphics.LEFT);
			}

		}
	}
	
	/**
	 * In play the ground band and its scrolling tiles start iGroundHeight above the bottom;
	 * elsewhere both move down by the same iBgShiftY as the skyline.
	 */
	public void paintGround(Graphics g) {



		g.setColor(GROUND_COLOR);
		if (screen == SCREEN_GAME && (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER)) {

			g.fillRect(0, MainCanvas.HEIGHT - iGroundHeight, MainCanvas.WIDTH, iGroundHeight);

			for(int i = 0; i < iGroundTilesXCount; i++){
				g.drawImage(imgGround, iGroundTilesX[i], MainCanvas.HEIGHT - iGroundHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		else {
			int iBgShiftY = (imgBg[iBgType].getHeight() >> 1) - (imgBg[iBgType].getHeight() >> 4) + (iLogoY << 1);

			g.fillRect(0, MainCanvas.HEIGHT - iGroundHeight + iBgShiftY, MainCanvas.WIDTH, iGroundHeight);

			for(int i = 0; i < iGroundTilesXCount; i++){
				g.drawImage(imgGround, iGroundTilesX[i], MainCanvas.HEIGHT - iGroundHeight + iBgShiftY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Particles are drawn first so the logo covers them. The logo is drawn at 1.3 times
	 * iLogoYShowed, and when iLogoY is positive tile images are stacked above it to fill the space
	 * to the top: iLogoY 40 with 16 px tiles stacks 40/16+1 = 3.
	 */
	public void paintLogo(Graphics g) {
		Particles.paint(g);

		if(iLogoY > 0){
			int count = iLogoY / imgLogoTile.getHeight() + 1;

			for(int i = 0; i < count; i++){
				g.drawImage(imgLogoTile, (MainCanvas.WIDTH >> 1) - (imgLogoTile.getWidth() >> 1), iLogoYShowed + (int) (iLogoYShowed * 0.3f) - (i+1)*imgLogoTile.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		g.drawImage(imgLogo, (MainCanvas.WIDTH >> 1) - (imgLogo.getWidth() >> 1), iLogoYShowed + (int) (iLogoYShowed * 0.3f), Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * The sound entry gets the on or off label appended from the current profile setting.
	 */
	public void paintMainMenu(Graphics g) {
		for (int i = 0; i < iMenuItemsTotal; i++) {
			String s = sTextMenu[i];

			if (screen == SCREEN_MENU && subScreen == MENU_MAIN && i == ID_MENU_SOUND) {
				s += " " + (Profile.bMusic ? sTextPom[0] : sTextPom[1]);
			}

			paintMenuButton(g, rectMenuItems[i], s, false);
		}
	}

	/**
	 * Labels come from sTextMenu, which setTexts refilled for GAME_PAUSE; entry ID_PAUSE_SOUND
	 * gets on or off appended.
	 */
	public void paintPauseMenu(Graphics g) {
		for (int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++) {
			String s = sTextMenu[i];

			if (screen == SCREEN_GAME && subScreen == GAME_PAUSE && i == ID_PAUSE_SOUND) {
				s += " " + (Profile.bMusic ? sTextPom[0] : sTextPom[1]);
			}

			paintMenuButton(g, rectPauseItems[i], s, false);
		}
	}

	/**
	 * Draws a stretched button frame with centered text; bSelected moves both sideways by iShiftX.
	 */
	public void paintMenuButton(Graphics g, Rectangle rect, String s, boolean bSelected) {
		int pomShiftX = 0;
		if (bSelected) {
			pomShiftX = iShiftX;
		}
		paintTable(g, sprButton, rect.getCenterX() + pomShiftX, rect.getCenterY(), rect.width, rect.height);
		fontMain2.drawString(g, s.toCharArray(), rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1) + pomShiftX, rect.getCenterY() - (fontMain2.getHeight() >> 1) - 1,
				Graphics.TOP | Graphics.LEFT);
	}

	public void paintInstructions(Graphics g) {
		paintButton(g, rectTitle, sTextTitle);
		paintTable(g, sprDialog, MainCanvas.WIDTH >> 1, iInstructionsCenterY, iInstructionsWidth, iInstructionsHeight);

		if (!bLoading) {
			paintInstructionsText(g);
		}
	}
	
	/**
	 * Applies iTextShiftY to the scroll offset, clamped to 0 and iInstructionsMaxShiftY. While
	 * dragging, the velocity is used up in one update; otherwise it decays toward zero by
	 * HEIGHT/64 per update, giving a fling. At HEIGHT 640 a release with velocity 30 moves 30, 20
	 * and 10 px, then stops. At either limit the velocity is zeroed.
	 */
	public void updateInstructions(){
		if (iTextShiftY < 0){
			if(iInstructionsShiftY > 0){
				iInstructionsShiftY += iTextShiftY;
				if(iInstructionsShiftY <= 0){
					iInstructionsShiftY = 0;
					iTextShiftY = 0;
				}else if ( bDragInstructions){
					iTextShiftY = 0;
				}else {
					iTextShiftY += MainCanvas.HEIGHT>>6;
					if(iTextShiftY > 0) iTextShiftY = 0;
				}
			}else {
				iTextShiftY = 0;
			}
		}
		if (iTextShiftY > 0){
			if(iInstructionsShiftY < iInstructionsMaxShiftY){
				iInstructionsShiftY += iTextShiftY;
				if(iInstructionsShiftY >= iInstructionsMaxShiftY){
					iInstructionsShiftY = iInstructionsMaxShiftY;
					iTextShiftY = 0;
				}else if ( bDragInstructions){
					iTextShiftY = 0;
				}else {
					iTextShiftY -= MainCanvas.HEIGHT>>6;
					if(iTextShiftY < 0) iTextShiftY = 0;
				}
			}else {
				iTextShiftY = 0;
			}
		}
	}
	
	/**
	 * True only strictly inside the instructions dialog, which is centered horizontally on
	 * iInstructionsCenterY.
	 */
	public boolean isPressedInstructionsText(int x, int y){
		return x > (MainCanvas.WIDTH >> 1) - (iInstructionsWidth >> 1) && x < (MainCanvas.WIDTH >> 1) + (iInstructionsWidth >> 1) && y > iInstructionsCenterY - (iInstructionsHeight >> 1) 
				&& y < iInstructionsCenterY + (iInstructionsHeight >> 1);
	}
	
	/**
	 * The text area is the dialog less three arrow heights at top and bottom; an arrow shows only
	 * where more text lies in that direction. Lines are clipped to the text area and skipped
	 * unless fully inside the dialog, and the clip is reset to the full screen so later painting
	 * is not cut.
	 */
	public void paintInstructionsText(Graphics g){

		int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + sprArrow.getHeight() * 3;
		int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - sprArrow.getHeight() * 3;

		if(iInstructionsShiftY > 0){
			sprArrow.setFrame(1);
			sprArrow.setPosition((MainCanvas.WIDTH >> 1) - (sprArrow.getWidth() >> 1), iTextYUp - sprArrow.getHeight() - (sprArrow.getHeight() >> 1));
			sprArrow.paint(g);
		}
		if(iInstructionsShiftY < iInstructionsMaxShiftY){
			sprArrow.setFrame(0);
			sprArrow.setPosition((MainCanvas.WIDTH >> 1) - (sprArrow.getWidth() >> 1), (sprArrow.getHeight() >> 1) + iTextYDown);
			sprArrow.paint(g);
		}

		g.setClip(0, iTextYUp, MainCanvas.WIDTH, iTextYDown - iTextYUp);

		for(int i = 0; i < iTextLines; i++){
			int lineY = iTextYUp + (fontMain1.getHeight() * i) - iInstructionsShiftY;

			if(lineY > iInstructionsCenterY - (iInstructionsHeight >> 1) && lineY + fontMain1.getHeight() < iInstructionsCenterY + (iInstructionsHeight >> 1)){
				fontMain1.drawString(g, prepText.getText(i).toCharArray(), MainCanvas.WIDTH >> 1, lineY, Graphics.TOP | Graphics.BASELINE);
			}
		}
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	/**
	 * Stacks the splash logo and two centered lines, the name and version set by setTexts, around
	 * iAboutCenterY.
	 */
	public void paintAbout(Graphics g) {
		paintButton(g, rectTitle, sTextTitle);
		paintTable(g, sprDialog, MainCanvas.WIDTH >> 1, iAboutCenterY, iAboutWidth, iAboutHeight);

		int pomHeight = (imgLogoInlogic.getHeight()) + (2 * fontMain1.getHeight()) + (fontMain1.getHeight() >> 1);
		int pomY = iAboutCenterY - (pomHeight >> 1);

		g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), pomY, Graphics.TOP | Graphics.LEFT);
		pomY += imgLogoInlogic.getHeight() + (fontMain1.getHeight() >> 1);

		fontMain1.drawString(g, sTextPom[0].toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);

		pomY += fontMain1.getHeight();

		fontMain1.drawString(g, sTextPom[1].toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);

	}

	public void paintMoreGames(Graphics g) {
		paintButton2(g, rectTitleCenter);
	}

	public void paintQuit(Graphics g) {
		paintButton2(g, rectTitleCenter);
	}
	
	public void paintQuitToMenu(Graphics g){
		paintButton2(g, rectTitleCenter);
	}

	/**
	 * Each pair is drawn from its gap outward: the top cap sits above the gap with shaft tiles
	 * repeated upward past y 0, the bottom cap sits below it with tiles repeated down to the
	 * ground, which paint draws over any overshoot. A top cap at y 100 with 48 px tiles needs
	 * 100/48+1 = 3 tiles.
	 */
	public void paintTubes(Graphics g) {
		for (int i = 0; i < MAX_TUBES; i++) {
			int pomY = iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp.getHeight();

			int count = pomY / imgTube.getHeight() + 1;

			for(int j = 0; j < count; j++){
				g.drawImage(imgTube, iTubesX[i] - (imgTube.getWidth() >> 1), pomY - imgTube.getHeight() * (j+1), Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(imgTubeUp, iTubesX[i] - (imgTubeUp.getWidth() >> 1), pomY, Graphics.TOP | Graphics.LEFT);

			pomY = iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown.getHeight();

			count = ((MainCanvas.HEIGHT - iGroundHeight) - pomY) / imgTube.getHeight() + 1;


			for(int j = 0; j < count; j++){
				g.drawImage(imgTube, iTubesX[i] - (imgTube.getWidth() >> 1), pomY + imgTube.getHeight() * j, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(imgTubeDown, iTubesX[i] - (imgTubeDown.getWidth() >> 1), pomY - imgTubeDown.getHeight(), Graphics.TOP | Graphics.LEFT);

		}
	}
	
	/**
	 * The hover offset applies only during the countdown; in play the bird is drawn exactly at
	 * rectBird, the box used for collisions.
	 */
	public void paintBird(Graphics g){
		int iShiftY = 0;

		if (subScreen == GAME_READY) {
			iShiftY += iFluctuationY;
		}

		sprBird[iSelectedBird].setFrame(iBirdFrame);
		sprBird[iSelectedBird].setPosition(rectBird.x, rectBird.y + iShiftY);
		sprBird[iSelectedBird].paint(g);

	}

	
	/**
	 * Right-aligned label and value near the top; the label font depends on iBgType, the digits
	 * use fontNumbers.
	 */
	public void paintBestScore(Graphics g) {
		if (iBestScore >= 0) {
			String s1 = (sTextInfo + ": ");
			String s2 = "" + iBestScore;

			int x = MainCanvas.WIDTH - fontMain1.getSpaceWidth() - fontMain1.stringWidth(s1.toCharArray()) - fontNumbers.stringWidth(s2.toCharArray());
			int centerY = fontNumbers.getHeight();

			if (iBgType == 0) {
				fontMain1.drawString(g, s1.toCharArray(), x, centerY - (fontMain1.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
			}
			else {
				fontMain2.drawString(g, s1.toCharArray(), x, centerY - (fontMain2.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
			}

			x += fontMain1.stringWidth(s1.toCharArray());
			fontNumbers.drawString(g, s2.toCharArray(), x, centerY - (fontNumbers.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Live score centered horizontally at a quarter of the screen height.
	 */
	public void paintScore(Graphics g) {
		if (iScore >= 0) {
			String s = "" + iScore;
			int x = (MainCanvas.WIDTH >> 1) - (fontNumbersBig.stringWidth(s.toCharArray()) >> 1);
			fontNumbersBig.drawString(g, s.toCharArray(), x, (MainCanvas.HEIGHT>>2) - (fontNumbersBig.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public void paintCountdown(Graphics g) {
		fontNumbers.drawString(g, sCountdown.toCharArray(), (MainCanvas.WIDTH >> 1) - (fontNumbers.stringWidth(sCountdown.toCharArray()) >> 1), (MainCanvas.HEIGHT >> 1) - (fontNumbers.getHeight()),
				Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Draws all six birds at frame 0 in their cells with a selector mark at each cell's right
	 * edge; frame 1 marks the chosen bird. Birds are centered vertically using the height of
	 * rectBird.
	 */
	public void paintSelectBird(Graphics g) {
		paintTable(g, sprDialog, MainCanvas.WIDTH >> 1, iSelectBirdDialogY, iSelectBirdDialogWidth, iSelectBirdDialogHeight);

		for (int i = 0; i < MAX_BIRDS; i++) {
			sprBird[i].setFrame(0);
			sprBird[i].setPosition(rectSelectBird[i].x, rectSelectBird[i].getCenterY() - (rectBird.height >> 1));
			sprBird[i].paint(g);

			if (i == iSelectedBird) {
				sprBirdSelector.setFrame(1);
			}
			else {
				sprBirdSelector.setFrame(0);
			}

			sprBirdSelector.setPosition(rectSelectBird[i].getRight() - sprBirdSelector.getWidth(), rectSelectBird[i].getCenterY() - ((sprBirdSelector.getHeight() >> 1)));
			sprBirdSelector.paint(g);
		}
	}
	
	public void paintPlayButton(Graphics g) {
		paintButton(g, rectPlayButton, sTextButton);
	}
	
	public void paintButton(Graphics g, Rectangle rect, String s) {
		paintTable(g, sprButton, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);
		fontMain2.drawString(g, s.toCharArray(), rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1), rect.getCenterY() - (fontMain2.getHeight() >> 1) - 1,
				Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Multi-line prompt box: centered on the screen in the intro, elsewhere midway between the
	 * logo's rest bottom and the top of the bottom buttons. Only rect's x center and size are
	 * used. Lines come from prepText and iTextLines, stacked from the top of a block centered on
	 * that point.
	 */
	public void paintButton2(Graphics g, Rectangle rect) {
		int iCenterY;

		if(screen == SCREEN_INTRO){
			iCenterY = (MainCanvas.HEIGHT>>1);
		}else {
			iCenterY = (iLogoY + imgLogo.getHeight()) + ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - iLogoY -imgLogo.getHeight()) >> 1);
		}

		paintTable(g, sprButton, rect.getCenterX(), iCenterY, rect.width, rect.height);

		int textHeight = fontMain2.getHeight() * iTextLines;
		int pomY = iCenterY - (textHeight>>1) - 1;

		for(int i = 0; i < iTextLines; i++){
			fontMain2.drawString(g, prepText.getText(i).toCharArray(), rect.getCenterX(), pomY, Graphics.TOP | Graphics.BASELINE);
			pomY += fontMain2.getHeight();
		}
	}

	/**
	 * Nine-slice panel from a sprite whose frames 0 to 8 are laid out in rows: left column 0, 3,
	 * 6, middle 1, 4, 7, right 2, 5, 8. Height is raised to at least two tiles. Middle columns and
	 * rows reach the far edge, overlapping the last tile: width 100 with 16 px tiles gives five
	 * middle columns at 16 to 80 and the right column at 84.
	 */
	public void paintTable(Graphics g, Sprite spr, int centerX, int centerY, int width, int height) {

		if (height < spr.getHeight() << 1) {
			height = spr.getHeight() << 1;
		}

		int left = centerX - (width >> 1);
		int top = centerY - (height >> 1);

		int i, j;
		int countX, countY;

		countX = ((width - (spr.getWidth() << 1)) / spr.getWidth()) + 1;
		countY = ((height - (spr.getHeight() << 1)) / spr.getHeight()) + 1;

		int iX = left;
		int iY = top;

		spr.setFrame(0);
		spr.setPosition(iX, iY);
		spr.paint(g);

		for (i = 0; i < countY; i++) {
			iY += spr.getHeight();
			spr.setFrame(3);
			spr.setPosition(iX, iY);
			spr.paint(g);
		}

		iY = top + height - spr.getHeight();
		spr.setFrame(6);
		spr.setPosition(iX, iY);
		spr.paint(g);

		for (i = 0; i < countX; i++) {
			iX += spr.getWidth();
			iY = top;

			spr.setFrame(1);
			spr.setPosition(iX, iY);
			spr.paint(g);

			for (j = 0; j < countY; j++) {
				iY += spr.getHeight();
				spr.setFrame(4);
				spr.setPosition(iX, iY);
				spr.paint(g);
			}

			iY = top + height - spr.getHeight();
			spr.setFrame(7);
			spr.setPosition(iX, iY);
			spr.paint(g);
		}

		iX = left + width - spr.getWidth();
		iY = top;

		spr.setFrame(2);
		spr.setPosition(iX, iY);
		spr.paint(g);

		for (i = 0; i < countY; i++) {
			iY += spr.getHeight();
			spr.setFrame(5);
			spr.setPosition(iX, iY);
			spr.paint(g);
		}

		iY = top + height - spr.getHeight();
		spr.setFrame(8);
		spr.setPosition(iX, iY);
		spr.paint(g);

	}
	
	
	/**
	 * The left half shows the medal caption with the medal below it, the right half the score and
	 * best captions with their numbers, each column a quarter of the table width from the middle.
	 * The numbers are iScoreShowed and the local iBestScore, so they change as updateResult
	 * reveals them. Spanish and Portuguese get small position adjustments.
	 */
	public void paintResult(Graphics g) {
		paintTable(g, sprDialog, MainCanvas.WIDTH >> 1, iResultTableCenterY, iResultTableWidth, iResultTableHeight);

		int pomX1 = (MainCanvas.WIDTH >> 1) - (iResultTableWidth >> 2) + (sprDialog.getWidth() >> 2);
		int pomX2 = (MainCanvas.WIDTH >> 1) + (iResultTableWidth >> 2) - (sprDialog.getWidth() >> 2);

		int pomHeight1 = fontMain1.getHeight() + imgMedal[iMedal].getHeight() + (fontMain1.getHeight() >> 2);
		int pomHeight2 = 2 * fontMain1.getHeight() + fontMain1.getHeight() + 2 * fontNumbers.getHeight();

		if (Resources.langCode.compareTo("es") == 0) {
			pomX1 -= (fontMain1.getSpaceWidth() >> 1);
			pomX2 -= (fontMain1.getSpaceWidth() >> 1);
			pomHeight1 -= (fontMain1.getHeight() >> 3);
			pomHeight2 += (fontMain1.getHeight() >> 2);
		}
		else if(Resources.langCode.compareTo("pt") == 0){
			pomX1 -= (fontMain1.getSpaceWidth() >> 1);
			pomHeight1 -= (fontMain1.getHeight() >> 3);
			pomHeight2 += (fontMain1.getHeight() >> 2);
		}

		fontMain1.drawString(g, sTextPom[0].toCharArray(), pomX1 - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1), iResultTableCenterY - (pomHeight1 >> 1), Graphics.TOP
				| Graphics.LEFT);


		g.drawImage(imgMedal[iMedal], pomX1 - (imgMedal[iMedal].getWidth() >> 1), iResultTableCenterY + (pomHeight1 >> 1) - imgMedal[iMedal].getHeight(), Graphics.TOP | Graphics.LEFT);

		int pomY = iResultTableCenterY - (pomHeight2 >> 1);

		fontMain1.drawString(g, sTextPom[1].toCharArray(), pomX2 - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);

		pomY += fontMain1.getHeight() + (fontMain1.getHeight() >> 2);

		fontNumbers.drawString(g, ("" + iScoreShowed).toCharArray(), pomX2 - (fontNumbers.stringWidth(("" + iScoreShowed).toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);

		pomY += fontNumbers.getHeight() + (fontMain1.getHeight() >> 1);

		fontMain1.drawString(g, sTextPom[2].toCharArray(), pomX2 - (fontMain1.stringWidth(sTextPom[2].toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);

		pomY += fontMain1.getHeight() + (fontMain1.getHeight() >> 2);

		fontNumbers.drawString(g, ("" + iBestScore).toCharArray(), pomX2 - (fontNumbers.stringWidth(("" + iBestScore).toCharArray()) >> 1), pomY, Graphics.TOP | Graphics.LEFT);
	}
	
	public void paintGameOverText(Graphics g) {
		if (bGameOver) {
			paintButton(g, rectTitle, sTextTitle);
		}
	}
	
	public void paintText(Graphics g, int centerX, int centerY, int width, int height, String s) {
		paintTable(g, sprDialog, centerX, centerY, width, height);
		fontMain1.drawString(g, s.toCharArray(), centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1), centerY - (fontMain1.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Draws the text twice, first in fontMain2 one pixel up and left, then in fontMain1 at the
	 * normal spot on top of it.
	 */
	public void paintText2(Graphics g, int centerX, int centerY, int width, int height, String s) {
		paintTable(g, sprDialog, centerX, centerY, width, height);
		fontMain2.drawString(g, s.toCharArray(), centerX - (fontMain2.stringWidth(s.toCharArray()) >> 1) - 1, centerY - (fontMain2.getHeight() >> 1) - 1 - 1, Graphics.TOP | Graphics.LEFT);
		fontMain1.drawString(g, s.toCharArray(), centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1), centerY - (fontMain1.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
	}
	
	
	/**
	 * After the intro only the right soft key, as judged by Keys.isFKRightCode, acts, matching the
	 * right corner button in pointerPressed; during the splash any key cuts the wait to 100 ms.
	 */
	public void keyPressed(int keyCode) {
		switch (screen) {
			case SCREEN_INTRO :
				switch (subScreen) {
					case INTRO_LOGO_INLOGIC :
						if (delay > 100) {
							delay = 100;
						}
					break;
				}
			break;

			case SCREEN_MENU :
				switch (subScreen) {
					case MENU_MAIN :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_MENU, MENU_QUIT, 1);
						}
					break;

					case MENU_INSTRUCTIONS :
					case MENU_ABOUT :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;

					case MENU_QUIT :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;

					case MENU_MORE_GAMES :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;

					case MENU_SELECT_BIRD :
						if (Keys.isFKRightCode(keyCode)) {
							iSelectedMenuItem = 0;
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;
				}
			break;

			case SCREEN_GAME :
				switch (subScreen) {
					case GAME_MAIN :
						if (Keys.isFKRightCode(keyCode)) {
							pause(true);
						}
					break;

					case GAME_READY :
						if (Keys.isFKRightCode(keyCode)) {
							pause(true);
						}
					break;

					case GAME_OVER :
						if (iResultStep > 2) {
							if (Keys.isFKRightCode(keyCode)) {
								SoundManager.stopSfx();
								nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
								MainCanvas.soundManager.Stop();
								MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
							}
						}
					break;

					case GAME_PAUSE :
						if (Keys.isFKRightCode(keyCode)) {
							unpause();
						}
					break;
					
					case GAME_INSTRUCTIONS :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
						}
					break;
					case GAME_QUIT_TO_MENU :
						if (Keys.isFKRightCode(keyCode)) {
							nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
						}
					break;
				}
			break;

			default :
			break;
		}

	}
	
	public void soundOn() {
		Profile.bMusic = true;
		MainCanvas.soundManager.SetSoundOn(true);
	}

	public void soundOff() {
		Profile.bMusic = false;
		MainCanvas.soundManager.SetSoundOn(false);
	}

	/**
	 * Flips and saves the music setting. The confirm sound plays before switching off and after
	 * switching on, so it is heard either way, and switching on starts the menu music in whichever
	 * menu the toggle was made.
	 */
	public void changeSound() {
		if (Profile.bMusic) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
		}

		Profile.bMusic = !Profile.bMusic;
		Profile.save();

		if (Profile.bMusic) {
			soundOn();
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
		else {
			soundOff();
		}
	}
	
	/**
	 * Has no effect once the round has ended. Opening GAME_PAUSE through nextScreen restarts the
	 * logo drop; bMusic chooses whether menu music replaces the game track.
	 */
	public void pause(boolean bMusic) {
		if (!bGameOver) {
			iSelectedMenuItem = 0;
			nextScreen(SCREEN_GAME, GAME_PAUSE, 1);

			if (bMusic) {
				MainCanvas.soundManager.Stop();
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			}
		}
	}
	/**
	 * Resumes through GAME_READY, so a fresh countdown runs before play and numOfGames counts
	 * again; the day or night track is picked from iBgType.
	 */
	public void unpause() {
		nextScreen(SCREEN_GAME, GAME_READY, 1);

		MainCanvas.soundManager.Stop();
		if (iBgType == 0) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
		}
		else {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
		}
	}
	
	/**
	 * The jump sound plays on every tap before the round ends, but the speed changes only while
	 * some part of the bird is below y 0. Setting iSpeedY to -iBirdJumpY and clearing the buffer
	 * makes each jump the same however fast the bird was falling.
	 */
	public void jump(){
		if (!bGameOver) {


			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);

			if(rectBird.getBottom() > 0){
				iSpeedY = -iBirdJumpY;
				iSpeedYBuffer = 0;
			}

		}
	}
	
	public void keyReleased(int keyCode) {


		if (!bLoading) {
			if (keyCode == -7) {

				keyPressed(17);

			}
		}
	}
	
	/**
	 * Touch counterpart of keyPressed, testing corner buttons first and content rectangles after.
	 * In the enable-music prompt either corner stores the choice and runs init, which builds the
	 * layout and opens the main menu.
	 */
	public void pointerPressed(int x, int y) {
		switch (screen) {

			case SCREEN_INTRO :
				switch (subScreen) {

					case INTRO_LOGO_INLOGIC :
						if (delay > 100) {
							delay = 100;
						}
					break;

					case INTRO_ENABLE_MUSIC :
						if (isLeftButtonPressed(x, y)) {
							soundOn();
							init();
						}else if (isRightButtonPressed(x, y)) {
							soundOff();
							init();
						}
					break;

				}

			break;

			case SCREEN_MENU :
				switch (subScreen) {
					case MENU_MAIN :

						if (isRightButtonPressed(x, y)) {

							nextScreen(SCREEN_MENU, MENU_QUIT, 1);

						}
						else {
							// The first menu rectangle containing the point wins;
							// iSelectedMenuItem records it before its action runs.
							for (int i = 0; i < iMenuItemsTotal; i++) {
								if (rectMenuItems[i].contains(x, y)) {
									iSelectedMenuItem = i;

									switch (iSelectedMenuItem) {
										case ID_MENU_PLAY :
											nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 0);
										break;

										case ID_MENU_INSTRUCTIONS :
											nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS, 0);
										break;

										case ID_MENU_SOUND :
											changeSound();
										break;

										case ID_MENU_ABOUT :
											nextScreen(SCREEN_MENU, MENU_ABOUT, 0);
										break;

										case ID_MENU_MORE_GAMES :
											nextScreen(SCREEN_MENU, MENU_MORE_GAMES, 0);
										break;
									}

									break;
								}
							}
						}
					break;
					case MENU_INSTRUCTIONS :
						if(isRightButtonPressed(x, y)){
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}else if(isPressedInstructionsText(x, y)){
							bDragInstructions = true;
						}
					break;
					case MENU_ABOUT :
						if (isRightButtonPressed(x, y)) {
							SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]);
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;
					case MENU_MORE_GAMES :
						if (isLeftButtonPressed(x, y)) {
							moreGames();
						}
						else if (isRightButtonPressed(x, y)) {
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;
					case MENU_QUIT :
						if (isLeftButtonPressed(x, y)) {
							quit();
						}
						else if (isRightButtonPressed(x, y)) {
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;
					case MENU_SELECT_BIRD :
						// Bird cells are tested before the play button and return at once, so a
						// touch inside a cell only changes the selection.
						for (int i = 0; i < MAX_BIRDS; i++) {
							if (rectSelectBird[i].contains(x, y)) {
								SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
								iSelectedBird = i;
								return;
							}
						}
						if (rectPlayButton.contains(x, y)) {

							play();

						}
						else if (isRightButtonPressed(x, y)) {
							iSelectedMenuItem = 0;
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
						}
					break;
				}
			break;

			case SCREEN_GAME :

				switch (subScreen) {
					case GAME_READY :
						if (isRightButtonPressed(x, y)) {
							pause(true);
						}
					break;

					case GAME_MAIN :
						if (isRightButtonPressed(x, y)) {
							pause(true);
						}
						else {
							jump();
						}
					break;

					case GAME_OVER :

						// Touches are ignored until the play button appears at result step 3.
						if (iResultStep > 2) {
							if (rectPlayButton.contains(x, y)) {
								play();
							}
							else if (isRightButtonPressed(x, y)) {
								SoundManager.stopSfx();
								nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
								MainCanvas.soundManager.Stop();
								MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
							}
						}
					break;

					case GAME_PAUSE :
						if (isRightButtonPressed(x, y)) {
							unpause();
						}
						else {
							for (int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++) {
								if (rectPauseItems[i].contains(x, y)) {
									iSelectedMenuItem = i;

									switch (iSelectedMenuItem) {
										case ID_PAUSE_SOUND :
											changeSound();
										break;

										case ID_PAUSE_INSTRUCTIONS:
											nextScreen(SCREEN_GAME, GAME_INSTRUCTIONS, 0);
										break;
										case ID_PAUSE_QUIT_TO_MENU:
											nextScreen(SCREEN_GAME, GAME_QUIT_TO_MENU, 0);
										break;
									}

									break;
								}
							}
						}
					break;
					case GAME_INSTRUCTIONS :
						if(isRightButtonPressed(x, y)){
							nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
						}else if(isPressedInstructionsText(x, y)){
							bDragInstructions = true;
						}
					break;
					case GAME_QUIT_TO_MENU :
						// Leaving for the menu drops the round; nextScreen's menu setup also
						// resets iBgType to day.
						if (isLeftButtonPressed(x, y)) {
							iSelectedMenuItem = 0;
							nextScreen(SCREEN_MENU, MENU_MAIN, 0);
						}
						else if (isRightButtonPressed(x, y)) {
							nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
						}
					break;
				}
			break;

			default :
			break;
		}
	}
	
	public void moreGames() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
	}
	
	public void quit() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
		X.quitApp();
	}
 
	/**
	 * Both corner hit areas use the OK image's size widened by a quarter: a 64x32 image gives x up
	 * to 80 on the left and y from HEIGHT-40 down.
	 */
	public boolean isLeftButtonPressed(int x, int y) {
		return x <= imgBtnOk.getWidth() + (imgBtnOk.getWidth() >> 2) && y >= (MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));
	}

	public boolean isRightButtonPressed(int x, int y) {
		return x >= (MainCanvas.WIDTH - imgBtnOk.getWidth() - (imgBtnOk.getWidth() >> 2)) && y >= (MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));
	}

	/**
	 * Feeds finger movement into the scroll velocity: moving up by 12 px adds 12, advancing toward
	 * later lines. MainCanvas.lastPointerPressedY is updated here so each event adds only its own
	 * delta. Leaving the text area ends the drag after this last delta, letting updateInstructions
	 * coast.
	 */
	public void pointerDragged(int x, int y) {
		if(screen == SCREEN_MENU && subScreen == MENU_INSTRUCTIONS || screen == SCREEN_GAME && subScreen == GAME_INSTRUCTIONS){
			if(bDragInstructions){
				if(!isPressedInstructionsText(x, y)){
					bDragInstructions = false;
				}
				iTextShiftY += MainCanvas.lastPointerPressedY - y;
				MainCanvas.lastPointerPressedY = y;
			}

		}
	}

	public void pointerReleased(int x, int y) {
		if(screen == SCREEN_MENU && subScreen == MENU_INSTRUCTIONS || screen == SCREEN_GAME && subScreen == GAME_INSTRUCTIONS){
			if(bDragInstructions){
				bDragInstructions = false;
			}
		}
	}

	public void afterHide() {
		MainCanvas.soundManager.Stop();
	}

	/**
	 * Loads the profile and restarts at the first loading step, so the next update runs
	 * initGraphics.
	 */
	public void beforeShow() {
		Profile.load();
		screen = SCREEN_INTRO;
		subScreen = INTRO_INIT_GRAPHICS;
	}

	/**
	 * Silences all sound; outside the intro it restarts the logo drop, turns a READY or MAIN round
	 * that has not ended into the pause menu without a menu sound, and moves MENU_MORE_GAMES back
	 * to the main menu.
	 */
	public void beforeInteruption() {
		MainCanvas.soundManager.Stop();
		SoundManager.stopSfx();
		if (screen != SCREEN_INTRO) {
			initLogo();

			if (screen == SCREEN_GAME && (subScreen == GAME_MAIN || subScreen == GAME_READY)) {
				if (!bGameOver) {
					iSelectedMenuItem = 0;
					nextScreen(SCREEN_GAME, GAME_PAUSE, -1);
				}
			}

			if (screen == SCREEN_MENU && subScreen == MENU_MORE_GAMES) {
				nextScreen(SCREEN_MENU, MENU_MAIN, -1);
			}

			MainCanvas.soundManager.Stop();
			SoundManager.stopSfx();

		}
	}

	/**
	 * Restarts music for the state beforeInteruption left: the game track for READY or MAIN, the
	 * menu track elsewhere, none in the intro or on the result screen.
	 */
	public void afterInteruption() {
		MainCanvas.soundManager.Stop();

		if (screen == SCREEN_INTRO || (screen == SCREEN_GAME && subScreen == GAME_OVER)) {
		}
		else {
			if (screen == SCREEN_GAME && (subScreen == GAME_MAIN || subScreen == GAME_READY)) {
				if (iBgType == 0) {
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
				}
				else {
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
				}
			}

			else {
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);

			}
		}
	}

	/**
	 * Uses the first two letters of the locale property when it starts with one of the five listed
	 * codes, English otherwise: a value starting with pt gives pt, one starting with it gives en.
	 */
	private String getLangCode() {
		// default language
		final String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");

		boolean bSupported = false;

		bSupported |= strDefaultLanguage.startsWith("en");
		bSupported |= strDefaultLanguage.startsWith("de");
		bSupported |= strDefaultLanguage.startsWith("fr");
		bSupported |= strDefaultLanguage.startsWith("es");
		bSupported |= strDefaultLanguage.startsWith("pt");

		return bSupported ? strDefaultLanguage.substring(0, 2) : "en";
	}

	/**
	 * First loading step: picks the language, loads text, fonts, images and sprites through
	 * Resources and keeps references in fields. The image config is ARGB_8888 only around the load
	 * of this table and is set to ARGB_4444 after it, so those three calls must stay in this
	 * order.
	 */
	public void initGraphics() {
		bLoading = true;

		Resources.initLangDirs(getLangCode());
		Resources.loadText(Resources.TEXT_MAIN);
		Resources.loadGFonts(new int[] { Resources.GFONT_MAIN_1, Resources.GFONT_MAIN_2, Resources.GFONT_NUMBERS, Resources.GFONT_NUMBERS_BIG });
		fontMain1 = Resources.resGFonts[Resources.GFONT_MAIN_1];
		fontMain2 = Resources.resGFonts[Resources.GFONT_MAIN_2];
		fontNumbers = Resources.resGFonts[Resources.GFONT_NUMBERS];
		fontNumbersBig = Resources.resGFonts[Resources.GFONT_NUMBERS_BIG];
		
		final int[] ARGB_8888_TABLE	= { Resources.IMG_LOGO_INLOGIC, Resources.IMG_LOGO, Resources.IMG_LOGO_TILE, Resources.IMG_BTN_PAUSE, Resources.IMG_BTN_OK,
				Resources.IMG_BTN_CANCEL, Resources.IMG_BTN_BACK, Resources.IMG_BTN_QUIT, Resources.IMG_BG_DAY, Resources.IMG_BG_NIGHT, Resources.IMG_BG_STARS,
				Resources.IMG_TUBE, Resources.IMG_TUBE_UP, Resources.IMG_TUBE_DOWN, Resources.IMG_MEDAL_NONE, Resources.IMG_MEDAL_BRONZE, Resources.IMG_MEDAL_SILVER,
				Resources.IMG_MEDAL_GOLD, Resources.IMG_GROUND };
		
		Image.setImageConfig(Bitmap.Config.ARGB_8888);
		Resources.loadImages(ARGB_8888_TABLE);
		Image.setImageConfig(Bitmap.Config.ARGB_4444);
		

		imgLogoInlogic = Resources.resImgs[Resources.IMG_LOGO_INLOGIC];
		imgLogo = Resources.resImgs[Resources.IMG_LOGO];
		imgLogoTile = Resources.resImgs[Resources.IMG_LOGO_TILE];

		imgBtnPause = Resources.resImgs[Resources.IMG_BTN_PAUSE];
		imgBtnOk = Resources.resImgs[Resources.IMG_BTN_OK];
		imgBtnCancel = Resources.resImgs[Resources.IMG_BTN_CANCEL];
		imgBtnBack = Resources.resImgs[Resources.IMG_BTN_BACK];
		imgBtnQuit = Resources.resImgs[Resources.IMG_BTN_QUIT];

		imgBg[0] = Resources.resImgs[Resources.IMG_BG_DAY];
		imgBg[1] = Resources.resImgs[Resources.IMG_BG_NIGHT];
		imgStars = Resources.resImgs[Resources.IMG_BG_STARS];

		imgTube = Resources.resImgs[Resources.IMG_TUBE];
		imgTubeUp = Resources.resImgs[Resources.IMG_TUBE_UP];
		imgTubeDown = Resources.resImgs[Resources.IMG_TUBE_DOWN];

		imgMedal[0] = Resources.resImgs[Resources.IMG_MEDAL_NONE];
		imgMedal[1] = Resources.resImgs[Resources.IMG_MEDAL_BRONZE];
		imgMedal[2] = Resources.resImgs[Resources.IMG_MEDAL_SILVER];
		imgMedal[3] = Resources.resImgs[Resources.IMG_MEDAL_GOLD];
		
		imgGround = Resources.resImgs[Resources.IMG_GROUND];
		

		Resources.loadSprites(new int[] { Resources.SPR_DIALOG, Resources.SPR_BIRD_1, Resources.SPR_BIRD_2, Resources.SPR_BIRD_3, Resources.SPR_BIRD_4,
				Resources.SPR_BIRD_5, Resources.SPR_BIRD_6, Resources.SPR_BUTTON, Resources.SPR_BIRD_SELECTOR, Resources.SPR_ARROW });

		sprDialog = Resources.resSprs[Resources.SPR_DIALOG];
		sprBird[0] = Resources.resSprs[Resources.SPR_BIRD_1];
		sprBird[1] = Resources.resSprs[Resources.SPR_BIRD_2];
		sprBird[2] = Resources.resSprs[Resources.SPR_BIRD_3];
		sprBird[3] = Resources.resSprs[Resources.SPR_BIRD_4];
		sprBird[4] = Resources.resSprs[Resources.SPR_BIRD_5];
		sprBird[5] = Resources.resSprs[Resources.SPR_BIRD_6];
		
		sprButton = Resources.resSprs[Resources.SPR_BUTTON];
		
		sprBirdSelector = Resources.resSprs[Resources.SPR_BIRD_SELECTOR];
		
		sprArrow = Resources.resSprs[Resources.SPR_ARROW];
		

		

		Particles.resetParticles();
		
		// bLoading is cleared only after nextScreen, so update does nothing until this step is
		// complete, and the next call runs initIntro.
		nextScreen(SCREEN_INTRO, INTRO_INIT, -1);

		bLoading = false;

	}

	/**
	 * Second loading step: a provisional centered prompt box for the enable-music question and the
	 * wobble step, a 120th of the width or a 160th of the height in landscape (480 wide gives 4),
	 * then the splash starts.
	 */
	public void initIntro() {

		bLoading = true;

		int pomMenuButtonHeight = fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
		int pomMenuButtonWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
		
		rectTitleCenter = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (MainCanvas.HEIGHT >> 1) - (pomMenuButtonHeight >> 1), pomMenuButtonWidth, pomMenuButtonHeight);

		iShiftDirection = 1;
		iShiftX = 0;
		iShiftStep = MainCanvas.WIDTH / 120;
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			iShiftStep = MainCanvas.HEIGHT / 160;
		}

		nextScreen(SCREEN_INTRO, INTRO_LOGO_INLOGIC, -1);

		bLoading = false;
	}

	/**
	 * Builds all gameplay and menu layout from MainCanvas.WIDTH, HEIGHT and the loaded images,
	 * then opens the main menu and applies the music setting. It is called when the intro ends and
	 * needs the images and sprites from initGraphics.
	 */
	public void init() {

		bLoading = true;
		System.gc();

		if (Profile.bFirstTime) {
			Profile.bFirstTime = false;
			Profile.save();
		}

		iScore = 0;
		iScoreShowed = 0;
		iSelectedBird = 0;

		// The first bird box uses bird 0; play rebuilds it from the selected bird.
		rectBird = new Rectangle(MainCanvas.WIDTH >> 2, (MainCanvas.HEIGHT >> 1) - sprBird[0].getHeight(), sprBird[0].getWidth(), sprBird[0].getHeight());
		iBirdFrame = 0;

		// Jump speed is 3/8 of the bird height plus a bonus on larger screens: a 48 px bird on a
		// 320x480 screen jumps at 24 - 6 + 1 = 19 px per update.
		iBirdJumpY = (rectBird.height >> 1) - (rectBird.height >> 3);
		
		if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640){
			iBirdJumpY += 2;
		}else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320){
			iBirdJumpY += 1;
		}

		if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640){
			iSpeedX = 8;
		}else if(MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320){
			iSpeedX = 4;
		}else{
			iSpeedX = 2;
		}
			

		iSpeedY = 0;
		iSpeedYBuffer = 0;
		// With divisor 20, the step sets gravity per update: 40 adds 2 px, 20 adds 1 px, 10 adds 1
		// px every second update.
		iSpeedYDivisor = 20;
		
		if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480){
			iSpeedYStep = 40;
		}else if(MainCanvas.HEIGHT >= 320){
			iSpeedYStep = 20;
		}else{
			iSpeedYStep = 10;
		}
		
		int iOverHeight;
		
		// iOverHeight is half the height beyond the size class's reference height: 800 tall and
		// 480 wide gives (800-640)/2 = 80. It thickens the ground, and half of it, 40, becomes
		// iLogoY.
		if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480){
			iOverHeight =  (MainCanvas.HEIGHT -640) >> 1;
		}else if(MainCanvas.HEIGHT >= 320){
			iOverHeight =  (MainCanvas.HEIGHT -320) >> 1;
		}else{
			iOverHeight =  (MainCanvas.HEIGHT-160) >> 1;
		}

		iGroundHeight = iOverHeight + imgGround.getHeight();

		iLogoY = iOverHeight >> 1;
		
		initLogo();

		// The first pair starts one and a half screen widths out, or heights in landscape, giving
		// a run-up before the first tube.
		iTubeInitX = MainCanvas.WIDTH + (MainCanvas.WIDTH >> 1);
		
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			iTubeInitX = MainCanvas.HEIGHT + (MainCanvas.HEIGHT >> 1);
		}
		
		int pomInitY = (iOverHeight >> 1);
		
		// The base gap center lies halfway between pomInitY and the ground line; iMaxTubeShiftY
		// leaves room above the gap for the cap and half a shaft tile.
		iTubeInitY = pomInitY + ((MainCanvas.HEIGHT - iGroundHeight - pomInitY) >> 1);
		iTubeSpaceX = imgTube.getWidth() * 3;      
		// The gap is 3.5 bird heights, plus a quarter on small screens: a 40 px bird gives 140, or
		// 150.
		iTubeSpaceY = rectBird.height * 3 + (rectBird.height >> 1);                                  
		if(MainCanvas.WIDTH < 240 || MainCanvas.HEIGHT < 320){
			iTubeSpaceY += rectBird.height >> 2;
		}
		iMaxTubeShiftY = iTubeInitY - pomInitY - (imgTube.getHeight() >> 1) - imgTubeUp.getHeight() - (iTubeSpaceY >> 1);
		
		iBgTilesXCount = MainCanvas.WIDTH / imgBg[0].getWidth() + 1;
		// Three tiles beyond the screen width leave spares, so a tile can wrap behind the others
		// while the screen stays covered.
		iGroundTilesXCount = MainCanvas.WIDTH / imgGround.getWidth() + 3;
		
		iGroundTilesX = new int[iGroundTilesXCount];
		for(int i = 0; i < iGroundTilesXCount; i++){
			iGroundTilesX[i] = i*imgGround.getWidth();
		}
		
		iStarsTilesXCount = 1;
		// Stars are tiled only when the screen is wider than one and a half star images.
		if(MainCanvas.WIDTH > imgStars.getWidth() + (imgStars.getWidth()>>1)){
			iStarsTilesXCount = MainCanvas.WIDTH / imgStars.getWidth() + 1;
		}
		
		iFluctuationY = 0;
		iFluctuationYDirection = 1;
		iFluctuationYBuffer = 0;
		iFluctuationYDivisor = 10;
		
		if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480){
			iFluctuationYStep = 15;
			iMaxFluctuationY = 8;
		}else if(MainCanvas.HEIGHT >= 320){
			iFluctuationYStep = 10;
			iMaxFluctuationY = 4;
		}else{
			iFluctuationYStep = 5;
			iMaxFluctuationY = 2;
		}
		
		int pomMenuButtonHeight = fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
		int pomMenuButtonWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);

		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			pomMenuButtonWidth = MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 2);
		}
		
		/*********************************************************
		**	Menu
		********************* ************************************/
		
		iSelectedMenuItem 	= 0;
		// The last menu entry is shown only when the package name contains either of the two
		// checked substrings.
		iMenuItemsTotal 	= ID_MENU_ITEMS_TOTAL - 1;

		if (InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".nook") || InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".kindle")) {
			iMenuItemsTotal 	= ID_MENU_ITEMS_TOTAL;
			bMoreGames = true;
		}

		// Spacing divides the leftover height by the item count plus 5: 480 high, a 100 px logo, a
		// 40 px button and four 30 px items give 220/9 = 24; at least 1.
		iMenuSpaceY = ( MainCanvas.HEIGHT - imgLogo.getHeight() - imgBtnOk.getHeight() - (iMenuItemsTotal * pomMenuButtonHeight)) / (iMenuItemsTotal-1+6);		
		
		if(iMenuSpaceY < 1){
			iMenuSpaceY = 1;
		}
		
		// Centers the menu block between the logo's rest bottom and the top of the bottom buttons.
		int pomShiftY = (iLogoY + imgLogo.getHeight()) + ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - (iLogoY + imgLogo.getHeight()) - (iMenuItemsTotal * pomMenuButtonHeight) - ((iMenuItemsTotal-1) * iMenuSpaceY)) >> 1);
		
		rectMenuItems 		= new Rectangle[iMenuItemsTotal];
		
		for(int i = 0; i < iMenuItemsTotal; i++){
			rectMenuItems[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (iMenuSpaceY + pomMenuButtonHeight) * i + pomShiftY, pomMenuButtonWidth, pomMenuButtonHeight);
		}

		// Pause items reuse the menu positions moved down by a button plus spacing with five menu
		// items, or half a button plus spacing with four; with minimum spacing each row gets one
		// more pixel.
		if(iMenuItemsTotal == (ID_MENU_ITEMS_TOTAL)){
			pomShiftY = pomMenuButtonHeight + iMenuSpaceY;
		}else{
			pomShiftY = (pomMenuButtonHeight >> 1) + iMenuSpaceY;
		}
		int pomShiftY2 = 0;

		if(iMenuSpaceY <= 1){
			pomShiftY2 = 1;
		}

		rectPauseItems = new Rectangle[ID_PAUSE_ITEMS_TOTAL];
		for(int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++){
			rectPauseItems[i] = new Rectangle(rectMenuItems[i].x, rectMenuItems[i].y + pomShiftY + i*pomShiftY2, pomMenuButtonWidth, pomMenuButtonHeight);
		}
		// French and Portuguese widen the pause buttons by an eighth and center them again.
		if (Resources.langCode.compareTo("pt") == 0 || Resources.langCode.compareTo("fr") == 0) {
			for(int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++){
				rectPauseItems[i].width += pomMenuButtonWidth >> 3;
				rectPauseItems[i].x = (MainCanvas.WIDTH >> 1) - (rectPauseItems[i].width >> 1);
			}
		}

		
		int titleY = pomMenuButtonHeight >> 1;
		
		rectTitle = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), titleY, pomMenuButtonWidth, pomMenuButtonHeight);
		
		// Spanish widens the title by a quarter, capped at 15/16 of the screen width.
		if (Resources.langCode.compareTo("es") == 0) {
			rectTitle.width += pomMenuButtonWidth >> 2;
			if (rectTitle.width > MainCanvas.WIDTH - (MainCanvas.WIDTH >> 4)) {
				rectTitle.width = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 4);
			}
			rectTitle.x = (MainCanvas.WIDTH >> 1) - (rectTitle.width >> 1);
		}
		
		// Replaces the intro's prompt box; paintButton2 reads only its x center and size, and
		// setTitleCenter grows its height per text line.
		rectTitleCenter = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), rectMenuItems[0].y + (rectMenuItems[0].height>>1), pomMenuButtonWidth, pomMenuButtonHeight);
		

		/*********************************************************
		**	Select Bird
		********************* ************************************/
		
		iSelectBirdItemWidth = rectBird.width + sprBirdSelector.getWidth() + (sprBirdSelector.getWidth() >> 1);
		iSelectBirdItemHeight = rectBird.height > sprBirdSelector.getHeight() ? rectBird.height : sprBirdSelector.getHeight();
		// Each picker cell holds a bird plus 1.5 selector widths; the dialog is 3.5 cells wide, at
		// least a menu button, and 7.5 cells tall, with two cells per row in three rows centered
		// on iSelectBirdDialogY.
		iSelectBirdDialogWidth = 3 * iSelectBirdItemWidth + (iSelectBirdItemWidth >> 1);

		if (iSelectBirdDialogWidth < pomMenuButtonWidth) {
			iSelectBirdDialogWidth = pomMenuButtonWidth;
		}

		iSelectBirdDialogHeight = ((7 * iSelectBirdItemHeight) + (iSelectBirdItemHeight >> 1));

		
		// pomNewSpaceY splits the leftover height into thirds; the play button sits at twice that
		// spacing plus the dialog height.
		int pomNewSpaceY = (MainCanvas.HEIGHT - imgBtnOk.getHeight() - pomMenuButtonHeight - iSelectBirdDialogHeight) / 3;
		iSelectBirdDialogY = pomNewSpaceY + (pomNewSpaceY >> 2) + (iSelectBirdDialogHeight >> 1);
		
		int pomBirdSpaceX = (iSelectBirdDialogWidth  - (2 * iSelectBirdItemWidth)) / 3;
		int pomBirdSpaceY = (iSelectBirdDialogHeight - (3 * iSelectBirdItemHeight)) / 4;

		int pomX = (MainCanvas.WIDTH >> 1) - iSelectBirdItemWidth - (pomBirdSpaceX >> 1);
		
		int pomY = iSelectBirdDialogY - iSelectBirdItemHeight - (iSelectBirdItemHeight >> 1) - pomBirdSpaceY;

		for (int i = 0; i < 3; i++) {
			rectSelectBird[2 * i]     = new Rectangle(pomX, 							pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
			rectSelectBird[2 * i + 1] = new Rectangle(pomX + iSelectBirdItemWidth + pomBirdSpaceX, pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
			
			pomY += iSelectBirdItemHeight + pomBirdSpaceY;
		}

		rectPlayButton = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (pomNewSpaceY << 1) + iSelectBirdDialogHeight, pomMenuButtonWidth, pomMenuButtonHeight);

		/*********************************************************
		**	Results
		********************* ************************************/

		iResultTableHeight = 2 * fontNumbers.getHeight() + fontMain1.getHeight() * 5;
		iResultTableWidth = iSelectBirdDialogWidth;
		// The result table is centered between the title's bottom and the play button;
		// instructions reuse the about dialog's center and width but span the height between title
		// and bottom buttons less two lines.
		iResultTableCenterY = this.rectTitle.getBottom() + ((rectPlayButton.y - this.rectTitle.getBottom()) >> 1);

		// Local copies start equal to the profile, so updateResult animates only a new record.
		iMedal = Profile.iMedal;
		iBestScore = Profile.iBestScore;

		/*********************************************************
		**	About
		********************* ************************************/

		iAboutCenterY = this.rectTitle.getBottom() + ( (MainCanvas.HEIGHT - imgBtnOk.getHeight() - this.rectTitle.getBottom()) >> 1);
		iAboutWidth = iSelectBirdDialogWidth;
		iAboutHeight = imgLogoInlogic.getHeight() + (fontMain1.getHeight() << 2) + fontMain1.getHeight();

		/*********************************************************
		**	Instructions
		********************* ************************************/

		iInstructionsCenterY = iAboutCenterY;
		iInstructionsWidth = iAboutWidth;
		iInstructionsHeight = MainCanvas.HEIGHT - imgBtnOk.getHeight() - this.rectTitle.getBottom() - (fontMain1.getHeight()<<1);


		nextScreen(SCREEN_MENU, MENU_MAIN, -1);

		mainCanvas.bOk = true;

		if (Profile.bMusic) {
			soundOn();
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
		else {
			soundOff();
		}

		bLoading = false;
	}

	/**
	 * Called at the end of each nextScreen to load the strings the new state paints into the
	 * shared buffers, after resetting iTextLines to 1; prompt states also wrap their text through
	 * setTitleCenter.
	 */
	public void setTexts() {
		iTextLines = 1;
		
		switch (screen) {
			case SCREEN_INTRO :
				switch (subScreen) {
					case INTRO_ENABLE_MUSIC :

						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ENABLE_MUSIC_QUESTION);
						setTitleCenter(sTextTitle);

					break;
				}
			break;

			case SCREEN_MENU :
				switch (subScreen) {
					case MENU_MAIN :
						sTextMenu[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
						sTextMenu[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						sTextMenu[2] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
						sTextMenu[3] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
						
						if (bMoreGames) {
							sTextMenu[4] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MORE_GAMES);
						}
						
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);

					break;

					case MENU_INSTRUCTIONS :
								
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						// bLoading keeps update and paintInstructionsText away from prepText while
						// it is rebuilt. The maximum shift is the text height minus the visible
						// area; when the text fits it is negative, which hides the down arrow and
						// blocks scrolling.
						bLoading = true;

						sTextPom[0] = "" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS_TEXT) + "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTROLS_TEXT_TOUCH);
						
						int textMaxWidth = iInstructionsWidth - (iInstructionsWidth >> 3);

						prepText = new PreparedText(fontMain1);
						prepText.prepareText(sTextPom[0], textMaxWidth);
						iTextLines = prepText.getTextHeight() / fontMain1.getHeight();

						int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + sprArrow.getHeight() * 3;
						int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - sprArrow.getHeight() * 3;
						int iTextHeight = iTextYDown - iTextYUp;
						iTextShiftY = 0;
						iInstructionsShiftY = 0;
						iInstructionsMaxShiftY = prepText.getTextHeight() - iTextHeight;
						bDragInstructions = false;


						bLoading = false;

					break;
					case MENU_ABOUT :
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
						sTextPom[0] = X.singleton.getAppProperty("MIDlet-Name").toUpperCase();
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_VERSION) + " " + (X.singleton.getAppProperty("MIDlet-Version")).toUpperCase();
					break;
					case MENU_MORE_GAMES :
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_EXIT_APP_QUESTION);
						setTitleCenter(sTextTitle);
					break;
					
					case MENU_QUIT :
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT);
						setTitleCenter(sTextTitle);
					break;
					
					case MENU_SELECT_BIRD :
						sTextButton = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
					break;

				}
			break;

			case SCREEN_GAME :
				switch (subScreen) {
				
					case GAME_READY :
						// READY prepares the result-table strings in advance, so GAME_OVER loads
						// none.
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_GAME_OVER);
						sTextButton = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MEDAL);
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SCORE);
						sTextPom[2] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
						
						sTextInfo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
					break;
					
					case GAME_PAUSE :

						sTextMenu[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
						sTextMenu[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						sTextMenu[2] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU);

						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);

					break;
					
					case GAME_INSTRUCTIONS :

						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						bLoading = true;

						sTextPom[0] = "" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS_TEXT) + "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTROLS_TEXT_TOUCH);
						
						int textMaxWidth = iInstructionsWidth - (iInstructionsWidth >> 3);

						prepText = new PreparedText(fontMain1);
						prepText.prepareText(sTextPom[0], textMaxWidth);
						iTextLines = prepText.getTextHeight() / fontMain1.getHeight();

						int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + sprArrow.getHeight() * 3;
						int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - sprArrow.getHeight() * 3;
						int iTextHeight = iTextYDown - iTextYUp;
						iTextShiftY = 0;
						iInstructionsShiftY = 0;
						iInstructionsMaxShiftY = prepText.getTextHeight() - iTextHeight;
						bDragInstructions = false;


						bLoading = false;

					break;
					
					case GAME_QUIT_TO_MENU :
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU_QUESTION);
						setTitleCenter(sTextTitle);
					break;
					
					// Finds nothing to save after nextScreen's GAME_OVER setup, which has already
					// stored a new best before this runs.
					case GAME_OVER :

						if (iScore > Profile.iBestScore) {
							Profile.iBestScore = iScore;
							Profile.iMedal = getMedal();
							Profile.save();
						}
					break;
				}
			break;

			default :
			break;
		}
	}

	/**
	 * The allowed offset widens with score, banded by MEDAL_LIMIT on the score plus 5: scores 0 to
	 * 4 use half of iMaxTubeShiftY, 5 to 14 three quarters, 15 and up all of it. The offset comes
	 * from RandomNum.getRandomInt with that bound.
	 */
	public int generateTubeY(){
		int pomScore = iScore + 5;

		int pomShift;

		if(pomScore < MEDAL_LIMIT[0]){
			pomShift = iMaxTubeShiftY>>1;
		}else if(pomScore < MEDAL_LIMIT[1]){
			pomShift = iMaxTubeShiftY-(iMaxTubeShiftY>>2);
		}else{
			pomShift = iMaxTubeShiftY;
		}

		return iTubeInitY + RandomNum.getRandomInt(pomShift);
	}

	/**
	 * Starts a round with the chosen bird: random day or night, zeroed motion and score, a new
	 * bird box from the selected sprite, and five pairs spaced iTubeSpaceX apart from iTubeInitX
	 * with fresh gap heights. Tubes are placed while iScore is already 0, so generateTubeY uses
	 * the narrowest band.
	 */
	public void play() {
		SoundManager.stopSfx();

		iBgType = RandomNum.getRandomUInt(2) == 0 ? 0 : 1;

		iSpeedY = 0;
		iSpeedYBuffer = 0;
		iScore = 0;
		iScoreShowed = 0;
		rectBird = new Rectangle(MainCanvas.WIDTH >> 2, (MainCanvas.HEIGHT >> 1) - sprBird[iSelectedBird].getHeight(), sprBird[iSelectedBird].getWidth(), sprBird[iSelectedBird]
				.getHeight());
		iBirdFrame = 0;
		for (int i = 0; i < MAX_TUBES; i++) {
			iTubesX[i] = iTubeInitX + (iTubeSpaceX)*i;
			iTubesY[i] = generateTubeY();
		}

		bGameOver = false;
		iResultStep = 0;
		iResultCounter = 0;

		nextScreen(SCREEN_GAME, GAME_READY, 0);

		MainCanvas.soundManager.Stop();
		if (iBgType == 0) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_DAY, -1);
		}
		else {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME_NIGHT, -1);
		}
	}

	/**
	 * Restarts the logo drop from just above the screen, with a starting speed by size class, and
	 * clears particles so old bursts do not linger.
	 */
	public void initLogo(){
		Particles.resetParticles();
		
		iLogoYShowed = -imgLogo.getHeight();
		iLogoStep = 0;
		iLogoDirection = 1;
		if(MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480){
			iLogoSpeed = 20;
		}else if(MainCanvas.HEIGHT >= 320){
			iLogoSpeed = 10;
		}else{
			iLogoSpeed = 5;
		}
	}
	/**
	 * iSound 0 plays the confirm sound, 1 the cancel sound, any other value nothing. The steps run
	 * in order: the enable-music redirect, the logo restart judged from the old state, the
	 * assignment, per-state setup, then setTexts, which reads the new state.
	 */
	public void nextScreen(int nextScreen, int nextSubScreen, int iSound) {

		if (iSound == 0) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
		}
		else if (iSound == 1) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]);
		}

		// A returning player skips the music question: init builds the layout and opens the main
		// menu itself, and this call then repeats the switch to MENU_MAIN.
		if (nextScreen == SCREEN_INTRO && nextSubScreen == INTRO_ENABLE_MUSIC && !Profile.bFirstTime) {
			init();
			nextScreen = SCREEN_MENU;
			nextSubScreen = MENU_MAIN;
		}
			
		boolean bInitLogo = false;

		// The logo drops anew on entering the main or pause menu, except when coming back from a
		// prompt drawn under the same logo (quit, more games, quit to menu), where it keeps its
		// place.
		if (nextScreen == SCREEN_MENU && nextSubScreen == MENU_MAIN) {
			if(screen != SCREEN_MENU || (  subScreen != MENU_QUIT && subScreen != MENU_MORE_GAMES) ){
				bInitLogo = true;
			}
		}else if (nextScreen == SCREEN_GAME  && nextSubScreen == GAME_PAUSE) {
			if(screen != SCREEN_GAME || subScreen != GAME_QUIT_TO_MENU ){
				bInitLogo = true;
			}
		}
		
		if(bInitLogo){
			initLogo();
		}
		
		screen = nextScreen;
		subScreen = nextSubScreen;
		
		switch (screen) {
			case SCREEN_INTRO :
				switch (subScreen) {
					case INTRO_LOGO_INLOGIC :
						delay = DELAY_TIME;
					break;
				}
			break;

			case SCREEN_MENU :
				if (iBgType != 0) {
					iBgType = 0;
				}
			break;
			case SCREEN_GAME :
				switch (subScreen) {
					case GAME_READY :

						// Counted on every entry to READY, resumes included; paint uses the count
						// to pace the MainCanvas.fullad call.
						numOfGames++;
						
						iCountdown = COUNTDOWN;
						setCountdown();
					break;

					// Results restart from zero and a new best is saved here, before setTexts; the
					// local iBestScore keeps the old value so updateResult can reveal the change.
					case GAME_OVER :
						iScoreShowed = 0;
						iResultStep = 0;
						iResultCounter = 0;
						bGameOver = true;
						if (iScore > Profile.iBestScore) {
							Profile.iBestScore = iScore;
							Profile.iMedal = getMedal();
							Profile.save();
						}
					break;
				}
			break;

			default :
			break;
		}
		
		// build all texts into memory
		setTexts();
	
	}

	/**
	 * Returns the highest MEDAL_LIMIT index the profile's best reaches, plus 1, or 0 for none: 25
	 * passes 20 but not 30, giving silver, 2.
	 */
	public int getMedal() {
		int limitIndex, medal = 0;

		for(limitIndex = MEDAL_LIMIT.length - 1; limitIndex >= 0; limitIndex--){
			if(Profile.iBestScore >= MEDAL_LIMIT[limitIndex]){
				medal = limitIndex + 1;
				break;
			}
		}
		return medal;
	}

	/**
	 * Wraps s to seven eighths of the box width and grows the box by one font height per extra
	 * line plus 1 px: font height 20 with three lines gives 30 + 40 + 1 = 71.
	 */
	public void setTitleCenter(String s){
		rectTitleCenter.height = fontMain2.getHeight() + (fontMain2.getHeight() >> 1);

		int textMaxWidth = rectTitleCenter.width - (rectTitleCenter.width >> 3);

		// the painting thread gets the new text only once it is whole
		PreparedText pom = new PreparedText(fontMain2);
		pom.prepareText(s, textMaxWidth);
		prepText = pom;
		iTextLines = prepText.getTextHeight() / fontMain2.getHeight();

		if (iTextLines > 1) {
			rectTitleCenter.height += (iTextLines - 1) * fontMain2.getHeight() + 1;
		}
	}
	
	/**
	 * Shows remaining ms / 1000 + 1: 2500 ms shows 3, 999 shows 1, 0 shows 1.
	 */
	public void setCountdown() {
		sCountdown = "" + (iCountdown / 1000 + 1);
	}
}
