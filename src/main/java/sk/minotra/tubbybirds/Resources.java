/*
 * Keeps the game's images, sprites, bitmap fonts and text bundles in static arrays, each slot
 * picked by one of the ID constants below. initGraphicsDirs and initLangDirs must run first,
 * because every load method builds its file path from the directory fields when it is called. A
 * load method maps an ID to a file, creates the object and stores it only if the slot is still
 * null, so a resource that is already loaded keeps its old directory even if the directories
 * change. The free methods null slots so the object can be garbage collected and loaded again
 * later.
 */
package sk.minotra.tubbybirds;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.text.ResourceBundle;

public class Resources {
	
	//base dir
	private static String graphicsBaseDir = "/";
	
	//dir named after the actual screen size
	private static String graphicsDisplayDir = "/";
		
	/**
	 * Public flag; initLangDirs resets it to false every time the language is set.
	 */
	public static boolean sysFont;
	
	//
	// graphics
	//
	public static final int IMG_ROTATE = 0;
	public static final int IMG_LOGO_INLOGIC = 1;
	public static final int IMG_LOGO = 2;
	public static final int IMG_LOGO_TILE = 3;
	public static final int IMG_BTN_PAUSE = 4;
	public static final int IMG_BTN_OK = 5;
	public static final int IMG_BTN_CANCEL = 6;
	public static final int IMG_BTN_BACK = 7;
	public static final int IMG_BTN_QUIT = 8;
	public static final int IMG_BG_DAY = 9;
	public static final int IMG_BG_NIGHT = 10;
	public static final int IMG_BG_STARS = 11;
	public static final int IMG_TUBE = 12;
	public static final int IMG_TUBE_UP = 13;
	public static final int IMG_TUBE_DOWN = 14;
	public static final int IMG_MEDAL_NONE = 15;
	public static final int IMG_MEDAL_BRONZE = 16;
	public static final int IMG_MEDAL_SILVER = 17;
	public static final int IMG_MEDAL_GOLD = 18;
	public static final int IMG_GROUND = 19;
	
	/**
	 * Must stay above the largest IMG_ ID (19), because loadImage indexes resImgs with the ID
	 * directly.
	 */
	public static final int TOTAL_IMGS = 20;
	public static Image resImgs[] = new Image[TOTAL_IMGS];
	
	//
	// sprites
	//
	public static final int SPR_DIALOG = 1;
	public static final int SPR_BIRD_1 = 2;
	public static final int SPR_BIRD_2 = 3;
	public static final int SPR_BIRD_3 = 4;
	public static final int SPR_BIRD_4 = 5;
	public static final int SPR_BIRD_5 = 6;
	public static final int SPR_BIRD_6 = 7;
	public static final int SPR_BUTTON = 9;
	public static final int SPR_BIRD_SELECTOR = 10;
	public static final int SPR_ARROW = 11;
		
	/**
	 * Any new sprite ID must be below 20 to fit in resSprs.
	 */
	public static final int TOTAL_SPRS = 20;
	public static Sprite resSprs[] = new Sprite[TOTAL_SPRS];
	
	//
	// fonts
	//
	public static final int GFONT_MAIN_1 = 0;
	public static final int GFONT_MAIN_2 = 1;
	public static final int GFONT_NUMBERS = 2;
	public static final int GFONT_NUMBERS_BIG = 3;
		
	public static final int TOTAL_GFONTS = 4;
	public static GFont resGFonts[] = new GFont[TOTAL_GFONTS];
	
	//
	// texts
	//
		
	public static final int TEXT_MAIN = 0;

	/**
	 * resTexts has only TOTAL_TEXTS = 1 slot, and loadText handles only TEXT_MAIN, so these values
	 * are not slots in resTexts.
	 */
	public static final int TEXT_MAIN_ENABLE_MUSIC_QUESTION = 2;
	public static final int TEXT_MAIN_YES = 3;
	public static final int TEXT_MAIN_NO = 4;
	public static final int TEXT_MAIN_MENU = 5;
	public static final int TEXT_MAIN_BACK = 6;
	public static final int TEXT_MAIN_PLAY = 7;
	public static final int TEXT_MAIN_INSTRUCTIONS = 8;
	public static final int TEXT_MAIN_SOUND = 9;
	public static final int TEXT_MAIN_ABOUT = 10;
	public static final int TEXT_MAIN_MORE_GAMES = 11;
	public static final int TEXT_MAIN_QUIT = 12;
	public static final int TEXT_MAIN_QUIT_TO_MENU = 13;
	public static final int TEXT_MAIN_QUIT_TO_MENU_QUESTION = 14;
	public static final int TEXT_MAIN_ON = 15;
	public static final int TEXT_MAIN_OFF = 16;
	public static final int TEXT_MAIN_VERSION = 17;
	public static final int TEXT_MAIN_EXIT_APP_QUESTION = 18;
	public static final int TEXT_MAIN_CONTINUE = 19;
	public static final int TEXT_MAIN_PAUSE = 20;
	public static final int TEXT_MAIN_GAME_OVER = 21;
	public static final int TEXT_MAIN_MEDAL = 22;
	public static final int TEXT_MAIN_SCORE = 23;
	public static final int TEXT_MAIN_BEST = 24;
	public static final int TEXT_MAIN_INSTRUCTIONS_TEXT = 25;
	public static final int TEXT_MAIN_CONTROLS_TEXT_TOUCH = 26;
	public static final int TEXT_MAIN_CONTROLS_TEXT_KEYBOARD = 27;
		
	public static final int TOTAL_TEXTS = 1;
	/**
	 * Set by initLangDirs and read by loadText when it builds the bundle path.
	 */
	private static String langDir = "/";
	public static String langCode = "";
	public static ResourceBundle resTexts[] = new ResourceBundle[TOTAL_TEXTS];
		
	//
	// handlers
	//
	public static void initGraphicsDirs(int screenWidth, int screenHeight) {
		int wRatio = screenHeight * 10 / screenWidth;
		// Only two asset sets exist: at least 480 wide and 640 high gives "/480x800/", and every
		// smaller screen falls back to "/240x320/". For example, 480x854 picks the large set and
		// 320x480 picks the small one. A width of 0 makes the division above throw
		// ArithmeticException.
		if(screenHeight >= 640 && screenWidth >= 480) {
			graphicsBaseDir = "/480x800/";
		} else if(screenHeight >= 320 && screenWidth >= 240) {
			graphicsBaseDir = "/240x320/";
		} else {
			graphicsBaseDir = "/240x320/";
		}
		// Built from the activity's reported screen size, not from the arguments, so a 480x800
		// screen gives "/480x800/".
		graphicsDisplayDir = "/"+ InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenWidth()+"x"+InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenHeight()+"/";
	}
	
	/**
	 * Prints the path and loads it. Any Throwable, such as a missing file, is swallowed, so the
	 * result is null and "null" is printed. Every caller must check for null.
	 */
	public static Image createImage(String name) {
		Image image = null;
		try {
        	 System.out.println(name);
             image = Image.createImage(name);
        } catch (Throwable e) {
        }
        if(image == null) System.out.println("null");
        return image;
	}
	
    /**
     * Cuts the image into a grid of equal frames, so a 3x3 split of a 90x60 image gives 30x20
     * frames. A null image, zero slices, or a size that is not an exact multiple (the MIDP Sprite
     * constructor rejects these) throws, is caught, and returns null.
     */
    public static Sprite createSprite(Image image, int numOfXSlices, int numOfYSlices) {
        Sprite sprite = null;
    	try {
            int iSliceWidth = image.getWidth() / numOfXSlices;
            int iSliceHeight = image.getHeight() / numOfYSlices;
            sprite = new Sprite(image, iSliceWidth, iSliceHeight);
        } catch (Exception e) {
        }
        return sprite;
    }
    
	//
	// IMAGES
	//
	public static void loadImage(int iResID) {
		String imgPath = null;

		// Each ID maps to one file under graphicsBaseDir, so the same names must exist in both
		// asset directories.
		switch(iResID) {
			case Resources.IMG_ROTATE:
				imgPath = graphicsBaseDir + "rot.png";
				break;
			case Resources.IMG_LOGO_INLOGIC:
				imgPath = graphicsBaseDir + "logo_inlogic.png";
				break;
			case Resources.IMG_LOGO:
				imgPath = graphicsBaseDir + "nazov_01.png";
				break;
			case Resources.IMG_LOGO_TILE:
				imgPath = graphicsBaseDir + "nazov_tile_01.png";
				break;
			case Resources.IMG_BTN_PAUSE:
				imgPath = graphicsBaseDir + "pauza.png";
				break;
			case Resources.IMG_BTN_OK:
				imgPath = graphicsBaseDir + "fajka.png";
				break;
			case Resources.IMG_BTN_CANCEL:
				imgPath = graphicsBaseDir + "zrusit.png";
				break;
			case Resources.IMG_BTN_BACK:
				imgPath = graphicsBaseDir + "spet.png";
				break;
			case Resources.IMG_BTN_QUIT:
				imgPath = graphicsBaseDir + "vypnut.png";
				break;
			case Resources.IMG_BG_DAY:
				imgPath = graphicsBaseDir + "pozadie_05.png";
				break;
			case Resources.IMG_BG_NIGHT:
				imgPath = graphicsBaseDir + "pozadie_04.png";
				break;
			case Resources.IMG_BG_STARS:
				imgPath = graphicsBaseDir + "hviezdy_01.png";
				break;
			case Resources.IMG_TUBE:
				imgPath = graphicsBaseDir + "stlp_04.png";
				break;
			case Resources.IMG_TUBE_UP:
				imgPath = graphicsBaseDir + "stlp_06.png";
				break;	
			case Resources.IMG_TUBE_DOWN:
				imgPath = graphicsBaseDir + "stlp_05.png";
				break;	
			case Resources.IMG_MEDAL_NONE:
				imgPath = graphicsBaseDir + "medaila_01.png";
				break;
			case Resources.IMG_MEDAL_BRONZE:
				imgPath = graphicsBaseDir + "medaila_02.png";
				break;
			case Resources.IMG_MEDAL_SILVER:
				imgPath = graphicsBaseDir + "medaila_03.png";
				break;
			case Resources.IMG_MEDAL_GOLD:
				imgPath = graphicsBaseDir + "medaila_04.png";
				break;
			case Resources.IMG_GROUND:
				imgPath = graphicsBaseDir + "zem_02.png";
				break;
		}
		
		// An unknown ID leaves imgPath null and returns without touching the array, so it cannot
		// throw. A failed load stores null, so the next call tries again.
		if(imgPath != null){				
			if(Resources.resImgs[iResID] == null) {			
				Resources.resImgs[iResID] = createImage(imgPath);
			}
		}
	}

	/**
	 * An ID outside 0 to 19 throws ArrayIndexOutOfBoundsException.
	 */
	public static void freeImage(int iResID) {
		Resources.resImgs[iResID] = null;
	}
	
	/**
	 * Duplicate IDs are harmless, because loadImage skips slots that are already filled.
	 */
	public static void loadImages(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.loadImage(iResIDs[i]);
		}
	}
	
	public static void freeImages(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.resImgs[iResIDs[i]] = null;
		}
	}
	
	//
	// SPRITES
	//
	public static void loadSprite(int iResID) {
		String imgPath = null;
		// The 1x1 defaults apply only to IDs with no case, and those never reach createSprite.
		int numOfXSlices = 1, numOfYSlices = 1;

		// Dialog and button images are cut into a 3x3 grid of nine cells. The birds, the selector
		// and the arrows have two frames side by side.
		switch(iResID) {
			case Resources.SPR_DIALOG:
				imgPath = graphicsBaseDir + "dialogove_okno.png";
				numOfXSlices = 3;
				numOfYSlices = 3;
				break;
			case Resources.SPR_BIRD_1:
				imgPath = graphicsBaseDir + "vtacik_07.png";
				numOfXSlices = 2;
				numOfYSlices = 1;
				break;
			case Resources.SPR_BIRD_2:
				imgPath = graphicsBaseDir + "vtacik_02.png";
				numOfXSlices = 2;
				numOfYSlices = 1;	
				break;
			case Resources.SPR_BIRD_3:
				imgPath = graphicsBaseDir + "vtacik_03.png";
				numOfXSlices = 2;
				numOfYSlices = 1;
				break;
			case Resources.SPR_BIRD_4:
				imgPath = graphicsBaseDir + "vtacik_04.png";
				numOfXSlices = 2;
				numOfYSlices = 1;	
				break;
			case Resources.SPR_BIRD_5:
				imgPath = graphicsBaseDir + "vtacik_05.png";
				numOfXSlices = 2;
				numOfYSlices = 1;
				break;
			case Resources.SPR_BIRD_6:
				imgPath = graphicsBaseDir + "vtacik_06.png";
				numOfXSlices = 2;
				numOfYSlices = 1;	
				break;
			case Resources.SPR_BUTTON:
				imgPath = graphicsBaseDir + "tlacidlo.png";
				numOfXSlices = 3;
				numOfYSlices = 3;
				break;
			case Resources.SPR_BIRD_SELECTOR:
				imgPath = graphicsBaseDir + "stvorcek_fajka_01.png";
				numOfXSlices = 2;
				numOfYSlices = 1;
				break;
			case Resources.SPR_ARROW:
				imgPath = graphicsBaseDir + "sipky_01.png";
				numOfXSlices = 2;
				numOfYSlices = 1;
				break;	
		}
		
		// If createImage returns null, createSprite catches the resulting exception and stores
		// null, so the slot stays empty and a later call retries.
		if(imgPath != null){				
			if(Resources.resSprs[iResID] == null) {			
				Image img = createImage(imgPath);
				Resources.resSprs[iResID] = createSprite(img, numOfXSlices, numOfYSlices);
			}
		}
	}

	/**
	 * The next loadSprite for this ID reads the file again.
	 */
	public static void freeSprite(int iResID) {
		Resources.resSprs[iResID] = null;
	}
	
	public static void loadSprites(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.loadSprite(iResIDs[i]);
		}
	}
	
	public static void freeSprites(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.resSprs[iResIDs[i]] = null;
		}
	}
	
	//
	// FONTS
	//
	
	private static GFont createGFontMain(Image gFontImg) {
		// Glyph order must match the order of glyphs in the font image. A character's width is
		// looked up by the same index in fontCharsWidth.
		char[] chars = new char[] {
			'A','Æ','B','C','D','Ð','E','F','G','H','I','J','K','L','M',
	        'N','O','P','Q','R','S','T','U','V','W','X','Y','Z','Á','À',
	        'Ä','Å','Â','Ã','Ç','Č','Ď','É','È','Ë','Ê','Í','Ì','Ï','Î',
	        'Ľ','Ň','Ñ','Ó','Ò','Ö','Ô','Õ','Ú','Ù','Ü','Û','Ů','Ý','Ŕ',
	        'Ř','Ś','Š','Ť','Ž','ß','&','@','\\','%','+','=','÷','-','.',
	        ',',':','\'','\u201c','!','?','¡','¿','_','0','1','2','3','4','5',
	        '6','7','8','9','|','©','(',')','/','Ğ','Ş','İ'
		};

		// Stays null when the image height matches no case, and then fontCharsWidth[0] below
		// throws NullPointerException.
		short [] fontCharsWidth = null;
		short spaceBetweenChars = 0;
		
		// The image height selects the scale: 11 is the base table with 1 pixel spacing, 22
		// doubles widths and spacing, 44 quadruples them. For example, 'A' is 5 wide at 11 and 20
		// wide at 44.
		switch(gFontImg.getHeight()) {
			case 11:
				spaceBetweenChars = 1;
				fontCharsWidth = new short[] { 5,7,5,5,5,6,4,4,5,4,1,3,4,3,7,5,5,4,5,5,4,5,5,5,7,5,5,4,5,5,5,5,5,5,4,5,
						                       5,4,5,4,5,2,3,3,3,3,5,6,5,6,5,5,6,5,6,5,6,5,5,5,5,4,4,5,4,4,4,7,2,4,3,3,3,2,1,1,1,1,3,1,4,1,2,
						                       5,4,2,4,4,4,3,4,3,4,4,1,5,2,2,2,5,4,3,3 };
				break;
			case 22:
				spaceBetweenChars = 2;
				fontCharsWidth = new short[] { 5,7,5,5,5,6,4,4,5,4,1,3,4,3,7,5,5,4,5,5,4,5,5,5,7,5,5,4,5,5,5,5,5,5,4,5,
			                                   5,4,5,4,5,2,3,3,3,3,5,6,5,6,5,5,6,5,6,5,6,5,5,5,5,4,4,5,4,4,4,7,2,4,3,3,3,2,1,1,1,1,3,1,4,1,2,
			                                   5,4,2,4,4,4,3,4,3,4,4,1,5,2,2,2,5,4,3,3 };
				// The array is scaled in place. A fresh literal is created for each call, so the
				// doubling never adds up across fonts.
				for(int i = 0; i < fontCharsWidth.length; i++){
					fontCharsWidth[i] *= 2;
				}
				break;
		    case 44:
				spaceBetweenChars = 4;
				fontCharsWidth = new short[] { 5,7,5,5,5,6,4,4,5,4,1,3,4,3,7,5,5,4,5,5,4,5,5,5,7,5,5,4,5,5,5,5,5,5,4,5,
                                               5,4,5,4,5,2,3,3,3,3,5,6,5,6,5,5,6,5,6,5,6,5,5,5,5,4,4,5,4,4,4,7,2,4,3,3,3,2,1,1,1,1,3,1,4,1,2,
                                               5,4,2,4,4,4,3,4,3,4,4,1,5,2,2,2,5,4,3,3 };
				for(int i = 0; i < fontCharsWidth.length; i++){
					fontCharsWidth[i] *= 4;
				}
				break;	
		}
		// The last argument is the width of the first glyph, 'A': 5, 10 or 20 depending on scale.
		return new GFont(gFontImg, chars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}
	
	private static GFont createGFontNumbers(Image gFontImg) {
		char[] chars = new char[] {
			'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'
		};
		
		short [] fontCharsWidth = null;
		short spaceBetweenChars = 0;
		
		// Heights 8, 16, 32 and 64 give widths of 1, 2, 4 and 8 times the height-8 table, with the
		// same spacing factor. For example, '1' is 4, 8, 16 and then 32 wide.
		switch(gFontImg.getHeight()) {
			case 8:
				spaceBetweenChars = 1;
				fontCharsWidth = new short[] { 4,6,6,6,5,6,5,6,6,6,6 };
				break;	
			case 16:
				spaceBetweenChars = 2;
				fontCharsWidth = new short[] { 8,12,12,12,10,12,10,12,12,12,12 };
				break;	
			case 32:
				spaceBetweenChars = 4;
				fontCharsWidth = new short[] { 8,12,12,12,10,12,10,12,12,12,12 };
				for(int i = 0; i < fontCharsWidth.length; i++){
					fontCharsWidth[i] *= 2;
				}
				break;
			case 64:
				spaceBetweenChars = 8;
				fontCharsWidth = new short[] { 8,12,12,12,10,12,10,12,12,12,12 };
				for(int i = 0; i < fontCharsWidth.length; i++){
					fontCharsWidth[i] *= 4;
				}
				break;
		}
		return new GFont(gFontImg, chars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}
	
	public static void loadGFont(int iResID) {
		Image gFontImg = null;
			
		// Only an empty slot is loaded. If the image fails, the slot stays null and is retried
		// next time.
		if(resGFonts[iResID] == null) {
			switch(iResID) {
				case Resources.GFONT_MAIN_1:
					// Both main fonts share one character table and are told apart only by their
					// image.
					gFontImg = createImage(graphicsBaseDir + "font_01.png");
					
					if(gFontImg != null) {
						resGFonts[iResID] = createGFontMain(gFontImg);
					}
				break;
			case Resources.GFONT_MAIN_2:
				gFontImg = createImage(graphicsBaseDir + "font_02.png");
			
				if(gFontImg != null) {
					resGFonts[iResID] = createGFontMain(gFontImg);
				}
			break;
			case Resources.GFONT_NUMBERS:
				gFontImg = createImage(graphicsBaseDir + "font_cisla_01.png");
				
				if(gFontImg != null) {
					resGFonts[iResID] = createGFontNumbers(gFontImg);
				}
				break;
			case Resources.GFONT_NUMBERS_BIG:
				gFontImg = createImage(graphicsBaseDir + "font_cisla_velke_01.png");
			
				if(gFontImg != null) {
					resGFonts[iResID] = createGFontNumbers(gFontImg);
				}
				break;
			}
		}	
	}
	
	public static void freeGFont(int iResID) {
		resGFonts[iResID] = null;
	}
	
	public static void loadGFonts(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.loadGFont(iResIDs[i]);
		}
	}
	
	public static void freeGFonts(int iResIDs[]) {
		for(int i = 0; i < iResIDs.length; i++) {
			Resources.resGFonts[iResIDs[i]] = null;
		}
	}
	
	//
	// LANGUAGE
	//
	public static void initLangDirs(String lang) {
		// For example, "en" gives langDir "/lang/en/".
		langCode = lang;
		langDir = "/lang/" + lang +"/";
		sysFont = false;
		
	}
	/**
	 * Unlike the other loaders, this one has no null check, so each call builds a new bundle and
	 * replaces the old one. An ID other than TEXT_MAIN leaves strPath null, and null is still
	 * passed to the constructor.
	 */
	public static void loadText(int iResID) {
		String strPath = null;
		switch(iResID) {
			case TEXT_MAIN:
				strPath = langDir + "m.csr";
				break;
		}
		
		resTexts[iResID] = new ResourceBundle(X.singleton, strPath);
	}
	
	public static void freeText(int iResID) {
		resTexts[iResID] = null;

	}
	
	/**
	 * Clears images, sprites and fonts, but leaves resTexts and the directory fields as they are.
	 */
	public static void freeAllResources(){
		for(int i = 0; i < resImgs.length; i++){
			resImgs[i] = null;
		}
				
		for(int i = 0; i < resSprs.length; i++){
			resSprs[i] = null;	
		}
		
		for(int i = 0; i < resGFonts.length; i++){
			resGFonts[i] = null;
		}
	}
}
