/*
 * Draws every screen of a four-seat mahjong game on one full-screen canvas and turns key presses
 * into latched flag fields. The integer `state` chooses what paint draws, and switchScreen moves
 * to the static `nextScreen`, freeing one screen's images before loading the next set through
 * loadPicture. Game logic calls startTable, refreshMenu, setGroups, setRegistered, nextRound,
 * showBanner and showResult; each updates shared fields and then forces a blocking redraw with
 * repaint followed by serviceRepaints. keyPressed only records presses as 1, or as 2 while the
 * pause panel shows; handleAction reads them for popup states 200 to 205, and clearInput resets
 * them. Popups remember the state to go back to in savedState or pausedState.
 */
package unnamed;

import game.MJGame;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MahjongCanvas extends Canvas 
{
	/**
	 * When not null, drawOwnHand draws an extra tile back at the lower right and drawActionBar
	 * adds a small icon beside the action strip.
	 */
	public Tile drawnTile=null;

    /**
     * Set to a value from 2 to 6 when the intro reaches animStage 13; later stages redraw the same
     * value.
     */
    private int diceA=1;//掷骰子时的骰子一
    private int diceB=1;//掷骰子时的骰子二

	public boolean keyDown=false;
	public int scrollPos=0;//滚动位置
	public int linesPerPage=10;//每页行数
	/**
	 * Room for 120 wrapped lines. wrapText appends to these entries character by character, so
	 * clearText seeds each one with a single space before a new text is wrapped.
	 */
	public String[ ] textLines=new String[120];
	/**
	 * Source text for wrapText. A '\n' forces a new line, as in the help, about and rule strings
	 * below.
	 */
	public String textBody="";
	public String helpKeysText="上下左右键选择\n确定键选定操作\n9键看所有桌面牌\n左软键确定\n右软键返回";
	public String aboutText="运营商\n示例运营\n开发商\n示例开发\n客服电话\n 4000000000 \n客服邮箱\n  service@mail.example \n";
	public String ruleText="规则\n本款麻将以台湾16张麻将为游戏规则。\n如果要详细了解请查阅相关资料。\n";
	public int textStart=0;
	/**
	 * Read position in textBody. It is kept between wrapText calls, so wrapping resumes where it
	 * stopped, and only setText moves it back to 0.
	 */
	public int textCharIdx=0;
	public int textLineCount=0;
    /**
     * Static, so every canvas sees the same value; nextRound clears it on each new turn.
     */
    public static boolean showHint;
	public int roundCount=0;
	public int animStage=0;//动画阶段
	public  int score;//当前分数
	/**
	 * Index into menuItems, 0 to 9. switchScreen also reads it to decide which image set to free
	 * when the main menu (13) comes back, and loadGameImages picks a random background when it is
	 * 8.
	 */
	public int menuCursor=0; //游戏模式
	public boolean paused=false;
	public boolean waitInput=false;
	public boolean exitRequested=false;//退出状态
	/**
	 * Set to 1 by keyPressed and reset to 0 by clearInput.
	 */
	public int keyFlag=0;
	public int lastMode=3;
	/**
	 * Each key field below holds 0 when idle, 1 once pressed, and 2 once pressed while
	 * game.table.pauseShown is true. The value stays until clearInput runs.
	 */
	public int softLeftState = 0;
	public int softRightState = 0;
	public int key2State = 0;
	public int key4State = 0;
	public int key5State = 0;
	public int key6State = 0;
	public int key8State = 0;
	public int key9State = 0;
	public int leftState = 0;
	public int rightState=0;
	public int upState = 0;
	public int downState = 0;
	public int fireState = 0;
    private Image titleImage=null;
    /**
     * Screen code read by paint, switchScreen and handleAction. Values used here: 1 play, 2
     * ranking, 4 table tiles, 9 loading, 13 menu, 16, 17, 18, 19 menu pages, 37 round end, 44 dice
     * intro, 98, 99, 100, 101, 103 other screens, and 200 to 205 popups. The constructor sets it
     * to 200 through initIntro.
     */
    public int state=11;
	public boolean gameActive = true;
    public boolean fromResult=false;
    /**
     * 2, 3 or 4 makes paint draw one back tile for the left, top or right seat. showBanner sets it
     * for only one blocking repaint.
     */
    private int hintKind=0;
    /**
     * Remembers that refreshMenu offered the win option on its last call, so the next call can
     * clear game.rules.locked.
     */
    private boolean wasLocked=false;
    /**
     * Fixed at 240 by 320. Many drawing coordinates in this class are literals that assume this
     * size.
     */
    public int screenW =240;
    public int screenH =320;
    private Font smallFont;
    public MJGame game;
    private MatchRules table;
	public int menuState;
	public Vector rankList;
	/**
	 * Per-seat score change for the round, index 0 being this player. showResult sets it and
	 * drawRanking reads it.
	 */
	private int[ ] scores;
	public Tile selectedTile;
	public boolean ready;
	/**
	 * Static tile most recently pointed at by nextRound. showBanner clears it, while lastTile
	 * keeps a copy for the result screens to fall back on.
	 */
	public static Tile pointedTile;
    public static Tile lastTile;
    /**
     * Zero-based seat taken from the one-based seat passed to nextRound; drawPointer uses it to
     * place the star.
     */
    public int seatIndex;
	/**
	 * Zero-based seat for drawCenterMark; bannerIndex -1 means no centre mark is drawn.
	 */
	private int bannerSeat;
	public int bannerIndex=-1;
    public boolean showContinue;
	/**
	 * Five action slots. Indices 0 to 3 are icons in the action strip, and the constructor sets
	 * index 4 to true. resetFlags and startTable clear only 0 to 3, so index 4 keeps its value.
	 */
	public boolean[ ] menuFlags;
	/**
	 * Slot the arrow points to in the current action menu. In menuState 1 it runs 0 to 4, in
	 * menuState 2 it selects one of three groups, and in menuState 3 one pending tile.
	 */
	public int choiceIndex;
    /**
     * Up to three choices shown by menuState 2. A null entry is drawn from the second row of
     * eatActionsImage.
     */
    public Tile[ ][ ] groups;
    public int groupCount;
    public int lastGroup;
    public Vector pendingList;
    public boolean allRegistered;
	/**
	 * Tiles already handled by setRegistered this table, kept without duplicates by kind and rank;
	 * startTable empties it.
	 */
	private CardList registered;
    public static Image scoreImage;
    private static Image leftCardImage;
    public static Image numImage;//数字
    private static Image actionsImage;
    private static Image eatActionsImage;//吃碰杠选项
    private static Image goldImage;
    private static Image cardsLeftImage;//左边的牌
    private static Image cardsRightImage;//右边的牌
    public static Image word1Image;
    public static Image fanImage1;
    private static Image arrowImage;//箭头
    private static Image cardsImage;//牌面
    private static Image starImage;
    public static Image word2Image;
    public static Image dealerImage;//庄家
    private static Image cardBackImage;//牌背面
    private static Image drawDealerImage;
    /**
     * Ten slots, but loadGameImages fills only 0 to 2, from sz1 to sz3.
     */
    private static Image szImages[];//骰子
    private static Image bgImage;//背景
    private static Image windImage;//风圈
    public static Image numSmallImage;
    public String[ ] rankNames;
    /**
     * Image row keys for the first six ranking lines, filled by drawRanking from the fan names.
     */
    private int[ ] fanIds;
    /**
     * Count of middle scroll pieces drawn by drawMenuItem. It grows by one per frame up to 3.
     */
    public int introLineCount;
    /**
     * Frames counted by the help and rules pages. When it reaches 13 it is reset and tickDone is
     * set.
     */
    public int tickCount;
    public boolean tickDone;
    /**
     * Opponent chosen on the select screen, 1 to 4. It indexes game.levels as levelPick-1 and
     * picks a portrait column.
     */
    public int levelPick;
    public int trainingStep;
    public int autoTimer;
    public int flashTick;
    public boolean markerShown;
    public boolean discardMarked;
    private int flashFrame;
    /**
     * Frames of the score page slide, 0 to 25; each step raises the stick by 10 px and moves the
     * pen left by 5 px.
     */
    public int slideStep;
    /**
     * 1 or 2 chooses which of the two result frames drawWinAnim shows; the constructor sets 0.
     */
    public int winKind;
    public boolean flashing;
    private static Image inkImage;//墨迹
    private static Image smmImage;
    private static Image stickImage;//筷子
    private static Image penImage;//毛笔
    private static Image scoreBackImage;//分数的背景
    private static Image roleImage;
    private static Image pauseImage;//暂停
    private static Image introImage;
    private static Image resultImage;
    private static Image birdImage;//鸟
    private static Image flower3Image;//花
    private static Image girlImage;
    /**
     * fxStep drives the win animation's path up to 60; fxFrame cycles the bird frames 0 to 7.
     */
    public int fxStep;
    public int fxFrame;
    public int spare;
    public Image moodImageA;
    public Image moodImageB;
    public Image moodImageC;
    public Image moodImageD;
    public Image ruleImage;
    public Image ruleLineImage;
    public Image ruleEndImage;
    public Image birdStrip;
    public Image bottomBarImage;
    public Image frameImage;
    public Image bgSmallImage;
    public Image bgBigImage;
    public Image dimImage;
    public Image flowerImage;
    public Image[ ] starImages;
    public Sprite starAnim;
    /**
     * Static target for switchScreen, set before the loading state so the switch happens later.
     */
    public static int nextScreen;
    public ScrollText taglineScroll;
    public static String tagline = "手握杀人剑，醉卧美人膝，用你精湛的牌技俘获她们的芳心把！";
    public static String[ ] menuItems={ "自由模式", "剧情模式", "更多游戏", "游戏设置", "积分榜", "红颜画卷","游戏帮助",  "游戏规则", "关于我们", "退出游戏"};
    /**
     * Alternates 0 and 1 on each opponent-select frame to pick one of the two 49 px bird frames.
     */
    public int birdFrame;
    public int flowerFrame;
    /**
     * State to return to when the sound, return or exit popup closes; -1 until a popup opens.
     */
    public int savedState;
    public SplashScreen splash;
    public ScrollText musicMenu;
    public ScrollText backMenu;
    public ScrollText exitMenu;
    public ScrollText moreGamesMenu;
    /**
     * State saved by pauseGame and restored when the pause popup closes.
     */
    public int pausedState;
    public ScrollText pauseMenu;

    static
    {
        //PNG文件头与IEND块字节
        byte[] pngSignature={-119,80,78,71,13,10,26,10};
        byte[] pngEnd={73,69,78,68,-82,66,96,-126};
    }

	/**
	 * The loop stops one short of the last index, so menuFlags[4] keeps its value while the other
	 * four are cleared.
	 */
	public final void resetFlags()//重置标志位
	{
		for(int i=0;i<menuFlags.length-1;i++)
			menuFlags[i]=false;
		menuState=0;
	}
	
	/**
	 * menuFlags[4] starts true, so the fifth action icon shows whenever an action menu is drawn.
	 * initIntro runs last because it builds the splash screen with this canvas and sets state 200.
	 */
	public MahjongCanvas(MJGame mjGame,Display display)
    {
        boolean[] flags=new boolean[5];
        flags[4]=true;
        menuFlags=flags;
        winKind=0;
        savedState=-1;
		setFullScreenMode(true);
        groups=new Tile[3][];
        pendingList = new Vector();
		registered=new CardList();
        game = mjGame;
        rankNames = new String[6];
        fanIds = new int[6];	
        initIntro();
    }	

	/**
	 * Shows one cell of a sprite sheet. The clip limits drawing to the cell and the image is
	 * shifted back by the source offset; for a tile face with key 5, srcX 65 puts pixels 65 to 77
	 * of the strip inside a 13 px clip. The clip stays set afterwards, so callers reset it before
	 * full drawing.
	 */
	private void drawClipped(Graphics g,Image img,int destX,int destY,int width,int height,int srcX,int srcY)
    {
        g.setClip(destX, destY, width, height);
    	g.drawImage(img, destX-srcX, destY-srcY, 0);
    }

	/**
	 * These load and unload pairs only set and drop references, so a screen's pictures can be
	 * reclaimed once its pair is unloaded; switchScreen calls them in matching pairs.
	 */
	public final void loadIntroImages()//加载片头图片
	{
		ruleImage = loadPicture("res1","xianduan.png");
		ruleLineImage = loadPicture("res1","xian.png");//线
        ruleEndImage = loadPicture("res1","bitou.png");
        titleImage = loadPicture("res1","gamelogo.png");//游戏图标
	}
	
	public final void unloadIntroImages()//卸载片头图片
	{
		ruleImage=null;
		ruleLineImage=null;
		ruleEndImage=null;
		titleImage=null;
    }

    public final void loadTableImages()//加载记分图片
    {
    	stickImage = loadPicture("res1","stick.png");//筷子
        penImage = loadPicture("res1","maobi.png");//毛笔
    	scoreBackImage = loadPicture("res1","scoreback.png");//记分背景
    	roleImage = loadPicture("res1","role.png");
        numImage = loadPicture("res1","num.png");//数字
    }
    
    public final void unloadTableImages()//卸载记分图片
    {
    	stickImage=null;
        penImage=null;
        scoreBackImage=null;
    	roleImage=null;
        numImage=null;
    }
    
    public final void loadNameImages()//加载名字图片
    {
    	loadPicture("res1","name.png");
    	moodImageA = loadPicture("res1","aa.png");
        moodImageB = loadPicture("res1","bb.png");
        moodImageC = loadPicture("res1","cc.png");
        moodImageD = loadPicture("res1","dd.png");
    }
    
    public final void unloadNameImages()//卸载名字图片
    {
        moodImageA=null;
        moodImageB=null;
        moodImageC=null;
        moodImageD=null;
    }
    
    public final void loadInkImage()//加载墨迹图片
    {
        inkImage = loadPicture("res1","ink3.png");
    }
    
    public final void unloadInkImage()//卸载墨迹图片
    {
        inkImage=null;
    }
    
    public final void loadSmmImages()
    {
        smmImage = loadPicture("res1","smm.png");
        introImage = loadPicture("res1","intro.png");
        birdStrip = loadPicture("res1","bird2.png");//小鸟
    }
    
    public final void unloadSmmImages()
    {
        smmImage=null;
        introImage=null;
    	birdStrip=null;
    }
    
    public final void loadBgImages()//加载背景图片
    {
        bottomBarImage = loadPicture("res1","di.png");
        frameImage = loadPicture("res1","kuang.png");//框框
        bgSmallImage = loadPicture("res1","bgsmall.png");//背景小图
        bgBigImage = loadPicture("res1","bgbig.png");//背景大图
        dimImage = loadPicture("res1","diming.png");
    }
    
    public final void unloadBgImages()//卸载背景图片
    {
        bottomBarImage=null;
        frameImage=null;
        bgSmallImage=null;
        bgBigImage=null;
        dimImage=null;
    }
    
    /**
     * Loads everything the table, intro animation and result screens draw. starImages are read
     * from the resource root rather than /pic/, and a failed read leaves that slot null after
     * printing the trace. starAnim must be built after starImages, and its y position follows
     * game.table.menuCursor at 20 px per row.
     */
    public final void loadGameImages()//加载游戏时图片
    {
    	smmImage=loadPicture("res1","smm.png");
        windImage=loadPicture("res1","fengquan.png");//风圈
        starImage=loadPicture("res1","star.png");
        arrowImage=loadPicture("res1","arrow.png");//箭头
        drawDealerImage=loadPicture("res1","drawdealer.png");
        szImages=new Image [10];
        for(int i=1;i<=3;i++)
        	szImages[i-1]=loadPicture("res1","sz"+i+".png");
        goldImage=loadPicture("res1","goldback.png");
        //加载星星
        starImages = new Image [3];
        for(int i=1;i<4 ;++i)
        {
            try {
				starImages[i-1] = Image.createImage("/xing"+i+".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        numSmallImage = loadPicture("res1","num2.png");
        word1Image = loadPicture("res1","word1.png");
        // The sprite's vertical position is 112 plus 20 px per pause-menu row, matching the flower
        // cursor that drawPauseButton draws.
        starAnim = new Sprite(starImages,10,50,50,79,(112+20*(game.table.menuCursor)),(byte)4,(byte)3);
        // With menu item 8 the background file number is this random value; otherwise it is the
        // chosen background index plus one, so index 0 loads bg1.
        int num= Sprite.randomInt(1,4);
        if(menuCursor==8){
             bgImage = loadPicture("res1","bg"+num+".png");
        }else{
             bgImage = loadPicture("res1","bg"+(GameThread.selectedIndex+1)+".png");
        }
        actionsImage = loadPicture("res1","actions3.png");
        cardBackImage = loadPicture("res1","cardsBack3.png");
        leftCardImage = loadPicture("res1","leftcard3.png");
        cardsLeftImage = loadPicture("res1","cards_left.png");
        cardsRightImage = loadPicture("res1","cards_right.png");
        cardsImage = loadPicture("res1","cards.png");
        girlImage = loadPicture("res1","girl.png");
        eatActionsImage = loadPicture("res1","eatActions.png");
        dealerImage = loadPicture("res1","dealer.png");
        numImage = loadPicture("res1","num.png");
        flower3Image = loadPicture("res1","flower3.png");
        resultImage = loadPicture("res1","result.png");
        pauseImage = loadPicture("res1","pause.png");//加载暂停
		birdImage = loadPicture("res1","bird.png");
        word2Image = loadPicture("res1","word2.png");
        flowerImage = loadPicture("res1","hehua.png");
    }
    
    public final void unloadGameImages()//卸载游戏时图片
    {
    	smmImage=null;
        numSmallImage=null;
        word1Image=null;
        windImage=null;
        starImage=null;
        arrowImage=null;
        drawDealerImage=null;
        // A fresh ten-slot array replaces the old one, which drops every dice reference; the loop
        // that follows then nulls the first three slots again.
        szImages=new Image [10];
        for(int i=1;i<=3;i++)
        	szImages[i-1]=null;
        goldImage=null;
        bgImage=null;
        actionsImage=null;
        cardBackImage=null;
        leftCardImage=null;
        cardsLeftImage=null;
        cardsRightImage=null;
        cardsImage=null;
        girlImage=null;
        eatActionsImage=null;
        dealerImage=null;
        numImage=null;
        flower3Image=null;
        resultImage=null;
        pauseImage=null;
        birdImage=null;
        word2Image=null;
        flowerImage=null;
    }
    
    /**
     * Centers the label by measuring it in the small system font. The font is stored in smallFont,
     * which the help text wrapping and the music prompt also use.
     */
    public final void drawLoading(Graphics g)//加载中
    {
        g.setColor(0x0);
        g.fillRect(0, 0, screenW,screenH);
        g.setColor(0xffffff);
        smallFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        g.setFont(smallFont);
        g.drawString("加载...",(screenW-smallFont.stringWidth("加载..."))/2,(screenH-smallFont.getHeight())/2, 0);
    }
    
    /**
     * Each case frees the images of the screen being left before loading the next, so both sets
     * are never held at once. For 13, what is freed depends on the menu item (menuCursor) left
     * from.
     */
    public final void switchScreen (){//切换屏幕
    	switch(nextScreen){
          case 1:
              unloadInkImage();//卸载墨水
              loadGameImages();
              state=1;
              break;
          case 13:
              // Items 6 and 7 used the ink picture, 4 the score pictures, 5 the name pictures, 0
              // the game pictures and 1 the portrait pictures; any other item frees nothing before
              // the intro set loads.
              if (menuCursor==6|| menuCursor==7){
                  unloadInkImage();//卸载墨水
              }else if(menuCursor ==4){
                  unloadTableImages();
              }else if(menuCursor ==5){
                  unloadNameImages();//卸载名字
              }else if(menuCursor ==0){
                  unloadGameImages();
              }else if(menuCursor ==1){
                  unloadSmmImages();
              }
    			loadIntroImages();
                state=13;
                break;
          case 16:
              // When opened from the pause flow, the game pictures are still loaded instead of the
              // intro set, so those are the ones freed.
              if(!paused){
                  unloadIntroImages();
               }else{
                  unloadGameImages();//卸载游戏图
              }
              loadInkImage();//加载墨水
              state= 16;
              break;
          case 17:
              if(!paused){
                  unloadIntroImages();
              }else{
                  unloadGameImages();
              }
              loadInkImage();
              state = 17;
              break;
          case 18:
              unloadIntroImages();
              loadTableImages();
              state=18;
              break;
          case 19:
              unloadIntroImages();
              loadInkImage();
              state=19;
              break;
          case 44:
              // Menu item 8 reaches the dice intro straight from the main menu, while other paths
              // come from the opponent select screen holding the portrait pictures.
              if(menuCursor==8 ){
                  unloadIntroImages();
              }else {
                  unloadSmmImages();
              }
               loadGameImages();
               state=44;
               break;
          case 98:
              unloadSmmImages();
              loadBgImages();
              state=98;
              break;
          // The tagline screen needs no pictures, so only the state changes.
          case 99:
              state=99;
              break;
          case 100:
              // The portraits are loaded without freeing anything first.
              loadSmmImages();
              state=100;
              break;
          case 101:
                unloadIntroImages();
              loadNameImages();
              state=101;
              break;
      }
    }
	
    /**
     * Draws the current state, then the centre mark during play, then the menu pages, and finally
     * drawOverlay, so popups always appear on top. The whole body is in one try block, so an
     * exception while drawing is printed and that frame simply ends.
     */
    public final void paint(Graphics g)//开始画
    {
    	try{
    		// In state 4 the background goes down first; the drawTableTiles branch below then
    		// draws over it.
    		if(state==4){
    			g.drawImage(bgImage, 0, 0, 0x14);
    		}
    		if(state == 44){
    			drawIntro(g);
    		}else if( state== 99){
                // The tagline scroller is built once on first paint and reused afterwards.
                if(taglineScroll==null){
                  taglineScroll=new ScrollText();
                  taglineScroll.setText(tagline);
                  taglineScroll.setTitles("继续", "返回");
                }
                taglineScroll.paint(g);
    		}else if( state== 98){
                g.setColor(0);
                g.fillRect(0, 0, screenW, screenH);
                drawSelectBg(g);
            }else if(state == 9) {
            	drawLoading(g);
            }else if(state == 1){
            	g.drawImage(bgImage, 0, 0, 0x14);
            	drawTableInfo(g);//桌面信息
                drawHand(g);
            	drawActionBar(g);
            	// The pause panel and its flower cursor are drawn over the table only while
            	// game.table.pauseShown is true.
            	if(game.table.pauseShown)
            	{
            	drawPauseButton(g);//暂停按钮
            	}
            	if(hintKind==2||hintKind==3||hintKind==4)
            	drawBanner(g);
            	if(pointedTile!=null)
            	drawPointer(g);
            }else if(state==4)
            {
            	drawTableTiles(g);
            }else if(state!=5){
                if(state==2){
                    waitInput=false;
                    if(!waitInput)
                         drawRanking(g);
                    else
                         g.setClip(0, 0, screenW, screenH);
                }else if(state == 37){
                    try{
                    g.drawImage(bgImage, 0, 0, 0x14);
                    drawHand(g);
                    drawTableInfo(g);
                    // A winner exists: the prompt is printed four times in blue at one-pixel
                    // offsets and once in white on top, giving outlined text. The win animation
                    // follows for winKind 1 or 2.
                    if( showContinue)
                    {
                        g.setClip(0, 0, screenW, screenH);
                        g.setColor(0x06FF);
                        g.drawString("按确定键继续！", screenW/2-58+1, screenH/2+59, 20);
                        g.drawString("按确定键继续！", screenW/2-58-1, screenH/2+59, 20);
                        g.drawString("按确定键继续！", screenW/2-58, screenH/2+59+1, 20);
                        g.drawString("按确定键继续！", screenW/2-58, screenH/2+59-1, 20);
                        g.setColor( 0xFFFFFF);
                        g.drawString("按确定键继续！", screenW/2-58,screenH/2+59, 20);
                        if(winKind == 1 || winKind == 2)
                        {drawWinAnim(g);}
                    }else if(!showContinue){
                        // No winner (showResult was given seat 0): the draw picture is shown at
                        // the centre instead.
                        g.setClip(0, 0, screenW, screenH);
                        for(int i=0;i<4;i++)
                        for(int j=0;j<4;j++)
                            g.drawImage(drawDealerImage, screenW/2-55, screenH/2-29, 0x14);
                    }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        	// The centre mark set by showResult or setBannerIndex is drawn only while the table
        	// itself is showing.
        	if(bannerIndex!=-1&&state==1) 
        		drawCenterMark(g,bannerSeat,bannerIndex);
        	smallFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
            g.setFont(smallFont);
        	if(state>=13&&state<=21)
        	{
            	// Help, rules and about pages get a white page with a back label before their
            	// text.
            	if(state==16||state==17||state==19)
            	{
                	g.setClip(0, 0, screenW, screenH);
                	drawBackMenu(g);
            	}
            	// Page states from 15 to 21 move the origin to (32, 56), so their drawing code
            	// uses offsets from that corner; drawScoreSlide moves it back.
            	if(state==15||state==16||state==17||state==18||state==19||state==20||state==21)
            	{
                	g.setClip(0, 0, screenW, screenH);                	
                    g.translate(32, 56);
            	}
        	}
        	// States 11 and 12 draw no menu page.
        	if(state!=11&&state!=12)
        	{
                switch(state){
                    case 13:
                        drawMenuItem(g);//画菜单项
                        break;
                    case 16:
                        drawHelpPage(g);
                        break;
                    case 17:
                        drawRulesPage(g);
                        break;
                    case 18:
                        drawScoreSlide(g);//记分
                        break;
                    case 19:
                        drawAboutPage(g);
                        break;
                    case 101:
                        drawGallery(g);
                        break;
                    case 100:
                        drawOpponentSelect(g);
                        break;
                    case 102:
                        break;
                    case 103:
                        drawMusicPrompt(g);//音乐提示
                        break;
                }
        	}
            drawOverlay(g);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Taps are mapped onto soft-key codes: the bottom-left 30 by 24 px corner acts as -6 and the
     * bottom-right corner as -7, which assumes the 240 by 320 screen.
     */
    public final void pointerPressed (int x,int y){//点击
        if(x>0&&x<30&&y>296&&y<320){//按了左下
            keyPressed(-6);
        }else if(x>210&&x<240&&y>296&&y<320){
            keyPressed(-7);//按了右下
        }
    }

    public final void keyPressed(int keyCode)//按键按下
    {
    	// During play with no action menu open, keys are ignored until refreshMenu has set ready.
    	if(menuState==0&&state==1&&!ready)
    		return;
    	keyDown = true;
    	int key =keyCode;//记录按键
    	this.keyFlag=1;
    	// The soft keys return here, so they never reach the digit or game-action mapping below.
    	if ( key==-6 )
	    {if ( game.table.pauseShown )
		softLeftState=2;
	    else
		softLeftState=1;
	    return;
	    }
	if ( key==-7 )
	    {
	    if ( game.table.pauseShown )
		softRightState=2;
	    else
		softRightState=1;
	    return;
	    }

	    // Digit keys fall through to getGameAction as well, so on a device that maps 2, 4, 5, 6 or
	    // 8 to a game action, one press sets both the digit field and the direction or fire field.
	    switch ( key )
    {
		case KEY_NUM9:
		    if ( game.table.pauseShown )
    			key9State=2;
	    	    else
    			key9State=1;
    		    break;
		case KEY_NUM8:
    		    if ( game.table.pauseShown )
    			key8State=2;
    		    else
    			key8State=1;
    		    break;
        case KEY_NUM6:
       		    if ( game.table.pauseShown )
    			key6State=2;
    		    else
    			key6State=1;
    		    break;
        case KEY_NUM5:
       		    if ( game.table.pauseShown )
    			key5State=2;
    		    else
    			key5State=1;
    		    break;
        case KEY_NUM4:
    		    if ( game.table.pauseShown )
    			key4State=2;
    		    else
    			key4State=1;
    		    break;
        case KEY_NUM2:
    		    if ( game.table.pauseShown )
    			key2State=2;
    		    else
    			key2State=1;
    		    break;
        default:
    		    break;
    }
    	// Each game action sets the state of the same name.
    	switch ( getGameAction(key) )
   {
	case UP:
	    if ( game.table.pauseShown )
		upState=2;
	    else
		upState=1;
	    return;

	case DOWN:
		if ( game.table.pauseShown )
		downState=2;
	    else
		downState=1;
	    return;

	case LEFT:
		if ( game.table.pauseShown )
		leftState=2;
	    else
		leftState=1;
	    return;

	case FIRE:
	    if ( game.table.pauseShown )
		fireState=2;
	    else
		fireState=1;
	    break;

	case RIGHT:
	    if ( game.table.pauseShown )
		rightState=2;
	    else
		rightState=1;
	    return;

	}
}
	
    public final void keyReleased(int keyCode)//按键释放
    {
        if(keyCode == -6)
            return;
        if(keyCode == -7)
            return;
        getGameAction(keyCode);
    }
	
    /**
     * Only one frame shows the banner: serviceRepaints blocks until paint has run with hintKind
     * set, and the value is cleared right after. The tile argument is not read.
     */
    public final void showBanner(int kind,Tile tile)
    {
    	pointedTile=null;
    	hintKind=kind;
    	repaint();
    	serviceRepaints();
    	hintKind=0;
    }
    
    /**
     * seat is one-based and 0 means nobody won. A winner's mark is shown first while still in the
     * play state, since paint draws bannerIndex only in state 1; after a one-second pause the
     * state becomes 37. bannerIndex is GameThread.frameCount for a self-drawn win and 0 otherwise.
     */
    public final void showResult(int seat,boolean selfDrawn,Vector [ ] groupLists,Vector ranks,int [ ] newScores)//结果
    {
    	if(seat!=0)
    	{
    		bannerIndex=selfDrawn?(GameThread.frameCount):0;
    		bannerSeat=seat-1;
    		showContinue=true;
    	}
    	else
    		showContinue=false;
    	repaint();
    	serviceRepaints();
    	try
    	{
    		Thread.sleep(1000);//暂停1秒
    	}catch(Exception e)
    	{}
        state=37;
        // The ring plays only when sound is on and game.paused is set.
        if(MJGame.soundOn==1&&(game.paused)){
            MJGame.sound.playRing();
        }
    	// Ranks and score changes are stored after the switch to 37 but before the second blocking
    	// repaint, ready for drawRanking.
    	rankList=ranks;
    	scores=newScores;
    	repaint();
    	serviceRepaints();
    }
    
    /**
     * A marked tile is the selected one: it is raised 3 px with an arrow above it. Suit
     * 5 is never drawn. Open tiles show only their face (type 9) except on the result screen.
     */
    private void drawTile(Graphics g,Tile tile,int x,int y,boolean noArrow,int type)
    {
    	if(tile!=null&&!noArrow&&tile.marked)
    	{
    		y-=3;
            g.setClip(0, 0, screenW, screenH);
            g.drawImage(arrowImage,x+3,y-6,0x14);
    	}
    	if(tile!=null)
    	{
	    	int index = tile.index;
	    	if(tile.suit != 5)
	    	{
		    	if(!tile.open||state==37)
		    		drawTileFace(g,x,y,type,index);
		        else
		        	drawTileFace(g,x,y,9,index);
	    	}
    	}
    }
    
    /**
     * Draws the face straight from the tile index, without the selection arrow or the open-tile
     * rule drawTile applies; the last argument is not read.
     */
    public final void drawTileAt(Graphics g,Tile tile,int x,int y,int type,int unused)
    {
    	drawTileFace(g,x,y,type,tile.index);
    }
    
    /**
     * seat is one-based and stored zero-based in seatIndex. The pointed tile is also copied to
     * lastTile, because showBanner may clear pointedTile before the result screens need it.
     */
    public final void nextRound(int seat,Tile tile)//下轮
    {
		roundCount++;
    	if(showHint)
    		showHint=false;
        bannerIndex=-1;
        seatIndex=seat-1;
        pointedTile=tile;
        lastTile=pointedTile;
        hintKind=0;
        if(MJGame.soundOn==1)
        	MJGame.sound.playPlay();
    	repaint();
    	serviceRepaints();
    }
    
    /**
     * Adds each listed tile whose kind and rank are not yet in registered. allRegistered stays
     * true only if every listed tile was already there; for example, two tiles with one new gives
     * false, which opens the action menu with the arrow on slot 1. menuFlags[1] is set in every
     * case.
     */
    public final void setRegistered(Vector list)
    {
    	pendingList=list;
    	allRegistered=true;
    	for(int i=0;i<list.size();i++)
    	{
    		Tile tile=(Tile)list.elementAt(i);
    		if(FanCalculator.findTileIn(registered,tile.kind,tile.rank)==null)
    		{
    			allRegistered=false;
    			registered.addElement(tile);
    		}
    	}
    	menuFlags[1]=true;
    	if(!allRegistered)
    	{
    		menuState=1;
    		choiceIndex=1;
    	}
    	repaint();
    	serviceRepaints();
    }
    
    /**
     * The focus moves to the newest tile in the hand. The win option is offered for one refresh
     * only: wasLocked clears rules.locked on the next call, so this check has to come before the
     * locked test. A kong option then takes the cursor even if a win was offered. ready is set last,
     * after the menu is in place.
     */
    public final void refreshMenu()
    {
    	if(selectedTile!=null)
    		selectedTile.marked=false;
    	// The hand must not be empty, since lastElement throws on an empty Vector.
    	selectedTile=(Tile)table.hand.lastElement();
    	selectedTile.marked=true;
    	if(wasLocked)
    	{game.rules.locked=false;
    	wasLocked=false;}
    	if( game.rules.locked)
    	{
    		menuFlags[0]=true;
    		menuState=1;
    		choiceIndex=4;
    		wasLocked=true;
    	}
    	// An offer in game.rules.matches opens slot 1 and moves the arrow there, even when the win
    	// slot was just offered.
    	if(game.rules.matches.size()>0)
    	{
    		menuFlags[1]=true;
    		menuState=1;
    		choiceIndex=1;
    	}
    	repaint();
    	serviceRepaints();
    	ready=true;
    }
    
    /**
     * Binds the rules object whose hand and discards this canvas draws, and resets the per-table
     * menu state; only flags 0 to 3 are cleared, so menuFlags[4] keeps its value. ready is false
     * until refreshMenu runs.
     */
    public final void startTable(MatchRules rules)//开始游戏
    {
    	this.table=rules;
    	state=1;//游戏中
    	menuState=0;
    	ready=false;
    	pointedTile=null;
    	bannerIndex=-1;
    	int i=0;
    	do
    	{
    		this.menuFlags[i]=false;
    	}
    	while(++i<4);
    	this.registered.removeAllElements();
    	this.repaint();
    	this.serviceRepaints();
    }
    
    /**
     * Turns on one action slot and opens the menu. The arrow moves to the new slot only when the
     * win slot (0) is not already offered, so a win keeps the cursor.
     */
    public final void setMenuFlag(int flag)
    {
    	boolean init=menuFlags[0];
    	menuFlags[flag]=true;
    	menuState=1;
    	if(!init)
    		choiceIndex=flag;
    }
	
    /**
     * Expects at least three entries. It counts the non-null ones and records the highest such
     * index; for example {a, null, b} gives groupCount 2 and lastGroup 2. The arrow moves to slot
     * 3 only when neither slot 0 nor slot 2 is offered.
     */
    public final void setGroups(Tile[ ][ ] newGroups)
    {
    	groupCount=0;
    	int i=0;
    	do
    	{
    		if(newGroups[i]!=null)
    		{
    			lastGroup=i;
    			++groupCount;
    		}
    	}
    	while(++i<3);
    	groups=newGroups;
    	menuFlags[3]=true;
    	menuState=1;
    	if(!menuFlags[0]&&!menuFlags[2])
    		choiceIndex=3;
    }
    
    public final void setBannerIndex(int seat,int index)
    {
    	bannerIndex=index;
    	bannerSeat=seat-1;
    	repaint();
    	serviceRepaints();
    }

    /**
     * Drawing order is own, left, right, top, so later hands overlap earlier ones where they meet.
     */
    private void drawHand(Graphics g)
    {
        drawOwnHand(g);
        drawLeftHand(g);
    	drawRightHand(g);
        drawTopHand(g);
    }
	
    /**
     * type picks the tile body from cardBackImage and the face from the matching strip. Upright
     * faces are 13 px apart across cardsImage, and side faces 13 px apart down cardsLeftImage;
     * cardsRightImage is read from 533 - key*13, so key 3 uses row 494. Types 2, 3, 4, 11, 12 and
     * 13 draw only a body and ignore key. The clip is reset at the end, so callers start from the
     * full screen.
     */
    private void drawTileFace(Graphics g,int destX,int destY,int type,int key)
    {
    	switch(type)
    	{
            case 0:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 0, 0);
                drawClipped(g, cardsImage, destX + 2, destY + 5, 13, 16, key * 13, 0);
                break;
            case 1:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 17, 0);
                drawClipped(g, cardsImage, destX + 2, destY + 2, 13, 16, key * 13, 0);
                break;
            case 2:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 34, 0);
                break;
            case 3:
                drawClipped(g, cardBackImage, destX, destY, 14, 25, 51, 0);
                break;
            case 4:
                drawClipped(g, cardBackImage, destX, destY, 14, 25, 65, 0);
                break;
            case 5:
                drawClipped(g, cardBackImage, destX, destY, 20, 20, 79, 0);
                drawClipped(g, cardsLeftImage, destX + 2, destY + 1, 16, 13, 0, key * 13);
                break;
            case 7:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 17, 0);
                drawClipped(g, cardsImage, destX + 2, destY + 2, 13, 16, key * 13, 0);
                break;
            case 8:
                drawClipped(g, cardBackImage, destX, destY, 20, 20, 79, 0);
                drawClipped(g, cardsRightImage, destX + 2, destY + 1, 16, 13, 0, 533 - key * 13);
                break;
        	case 9:
                drawClipped(g, cardsImage, destX + 2, destY + 5, 13, 16, key * 13, 0);
                break;
            case 10:
                drawClipped(g, cardsImage, destX + 2, destY + 2, 13, 16, key * 13, 0);
                break;
        	case 11:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 119, 0);
                break;
        	case 12:
                drawClipped(g, cardBackImage, destX, destY, 20, 20, 99, 0);
                break;
        	case 13:
                drawClipped(g, cardBackImage, destX, destY, 17, 23, 0, 0);
                break;
        	}
        g.setClip(0, 0, screenW, screenH);
    }
	
    /**
     * Meld tiles come first in a nine-wide grid of 17 px columns starting at x 64, rows at y 276
     * and 296; for example meld 1, tile 2 is slot 5, giving x 149 and y 276. Their selection marks
     * are cleared so no arrow is drawn over them.
     */
    private void drawOwnHand(Graphics g)
    {
    	try
    	{
		 for(int j=0;j<MatchRules.piles[0].size();j++)
		 {
			Vector group=(Vector )MatchRules.piles[0].elementAt(j);
			for(int k=0;k<3;k++)
			{
				Tile tile=((Tile)(group.elementAt(k)));
				boolean claimed=tile.claimed;
				if(tile.marked)
					tile.marked=false;
    		int x=(j*3+k)%9 * 17 + 64;
    		int y=(j*3+k)/9 * 20 + 259 + 17;
    		// A group whose size leaves 1 mod 3, such as four tiles, still draws three positions;
    		// the middle one is drawn again 2 px higher to show the stacked tile, and claimed
    		// tiles show only the back.
    		if(group.size()%3==0)
    			drawTile(g,tile,x,y,false,1);
    		else if(group.size()%3==1)
    		{
    			if(claimed)
    			drawTileFace(g,x,y,11,-1);
    			else
    			drawTile(g,tile,x,y,false,1);
    			if(k==1)
    			drawTile(g,tile,x,y-2,false,1);
    		}
			}
		 }
	    }catch(Exception e)
	    {e.printStackTrace();}
	    try
	    {
	    	// Hand tiles continue in the grid after the meld slots. With one meld, tiles 0 to 5
	    	// sit on the y 276 row and the rest on y 296; tile 0 lands at x 115 and tile 6, slot
	    	// 9, wraps to x 77, since the second row is shifted 13 px right.
	    	int size=table.hand.size();
		  for(int j=0;j<size;j++)
		 {
			Tile tile=(Tile)table.hand.elementAt(j);
    		int y;
    		if(MatchRules.piles[0].size()<3)
    			y=j<9-MatchRules.piles[0].size()*3?276:296;
    		else
    			y=296;
    		int x;
    		if((j+MatchRules.piles[0].size()*3)/9==0)
    		x=(j+MatchRules.piles[0].size()*3)%9 * 17 + 64;
    		else
    		x=(j+MatchRules.piles[0].size()*3)%9 * 17 + 64 + 13;
    		// A hand of 2 mod 3 tiles holds a freshly drawn tile, which is set apart at (199,
    		// 297).
    		if(size%3==2&&j+1==size)
    		{
    			//摸到的牌
    			x=screenW-41;
    			y=screenH-38+15;
    		}
    		// Face-up tiles use type 0 during play and type 1 on the round-end screen.
    		if(state==1)
    		{
                drawTile(g, tile, x, y, false, 0);
            }
    		else if(state==37)
    		{
    			drawTile(g,tile,x,y,false,1);
        		// winnerSeat is one-based: 1 is this seat, and 2, 3, 4 match piles 1, 2, 3 as
        		// drawn by drawLeftHand, drawTopHand and drawRightHand. With 1 mod 3 tiles the
        		// winning tile is not in the hand, so the pointed tile, or the last one, is drawn
        		// in the drawn-tile spot.
        		if(game.table.winnerSeat==1&&j+1==size&&size%3==1)
        		{
        			int winX=screenW-35;
        			int winY=screenH-38+15;
                    Tile winTile;
                    if(pointedTile!=null)
                    	winTile=pointedTile;
                    else
                    	winTile=lastTile;
        			drawTile(g,winTile,winX,winY,false,1);
        		}
    		}
		 }
	    }catch(RuntimeException e)
	    {e.printStackTrace();}
	    // The extra back sits at (194, 299); type 13 ignores the index passed.
	    if(drawnTile!=null)
            drawTileFace(g,screenW-46,screenH-38+17,13,drawnTile.index);
    }
	
    /**
     * Left seat, pile 1. Meld tiles run down a column at 15 px steps from y 95, with each further
     * column of nine 21 px to the left of x 44.
     */
    private void drawLeftHand(Graphics g)
    {
    	 CardList[ ] handSlots=game.getHands();
         int offCount=MatchRules.piles[1].size();
         for(int j=0;j<offCount;j++)
         {
             Vector group=(Vector )MatchRules.piles[1].elementAt(j);
             for(int k=0;k<3;k++)
             {
            	 Tile tile=((Tile)(group.elementAt(k)));
            	 if(tile.marked)
                     tile.marked=false;
            	 boolean claimed=tile.claimed;
        		int x=17 - (j*3+k)/9 * 21 + 17 + 10;
        		int y=(j*3+k)%9 * 15 + screenH/2 - 60 - 5;
        		if(group.size()%3==0)
        			drawTileAt(g,tile,x,y,5,1);
        		else if(group.size()%3==1)
        		{
        			if(claimed&&state==1)
        			{
        			drawTileFace(g,x,y,12,-1);
        			if(k==1)
        			drawTileFace(g,x,y-5,12,-1);
        			}
        			else
        			{
                        drawTile(g, tile, x, y, false, 5);
                        if(k==1)
                        drawTile(g,tile,x,y-5,false,5);
        			}
        		}
                }
         }
              // Hand tiles follow the meld slots in the same column order. During play only backs
              // are drawn, and only while the slot is below 16; with one meld the first six stand
              // at x 34 and the rest at x 10.
              for(int k=0;k<handSlots[1].size();k++){
                  int x=0;
        		int y;
        		if((k+offCount*3)/9==0)
        			y=(k+offCount*3)%9 * 15 + screenH/2 - 60 + 3 - 5;
        		else
                    y=(k+offCount*3)%9 * 15 + screenH/2 - 60 + 3 + 8 - 5;
                  if(state==1) {
                      if (k + offCount * 3 < 16) {
                          if(offCount<3){
                               x=k<9-offCount*3?34:10;
                          }else if(offCount>=3){
                              x=10;
                          }
                          drawTileFace(g,x,y,3,0);
                      }
                  } else if (state == 37&&(k + offCount * 3 <18||MJGame.phase==2)) {
                          // At round end the faces are shown; slots from 18 on appear only when
                          // MJGame.phase is 2. When this seat won (winnerSeat 2), its drawn tile,
                          // or the pointed or last tile, is drawn at (54, 240).
                          Tile tile = (Tile) handSlots[1].elementAt(k);
                          if(offCount<3){
                                 x=k<9-offCount*3?37:17;
                            }else if(offCount>=3){
                                   x=17;
                            }
                          if(game.table.winnerSeat==2&&(handSlots[1]).size()%3==2&&k+1==handSlots[1].size()){
                                      x=54;
                                      y=240;
                                  }
                          drawTileAt(g, tile, x, y, 5, 1);
                          if(game.table.winnerSeat==2&&(k+1)==(handSlots[1]).size()&&(handSlots[1]).size()%3==1)
                          {
                              if(pointedTile!=null) {
                            	  drawTileAt(g, pointedTile, 54,240, 5, 1);
                              }
                              else {
                            	  drawTileAt(g, lastTile, 54, 240, 5, 1);
                              }
                          }
                  }
              }
         }

    /**
     * Right seat, pile 3. The hand is walked from last to first, so lower indices are drawn later
     * and overlap higher ones. Slot 0 on the first row lands at y 194 and each slot is 15 px
     * higher; backs show while the slot is below 18, at x 223 or 199.
     */
    private void drawRightHand(Graphics g){
        CardList[ ] handSlots=game.getHands();
        int offCount=MatchRules.piles[3].size();
       for(int k=handSlots[3].size()-1;k>=0;k--){
          int x=0;
          int y;
       	if((k+offCount*3)/9==0)
       		y=screenW/2+66-(k+offCount*3)%9 * 15+18-10;
       	else
            y=screenW/2+66-(k+offCount*3)%9 * 15+15-20;
      if(state==1) {
          if (k + offCount * 3 < 18) {
              if(offCount<3){
                   x=k<9-offCount*3?screenW-29-12-5:screenW-11-12;
              }else if(offCount>=3){
                  x=screenW-11-12;
              }
              drawTileFace(g,x,y,4,0);
          }
      }else if (state == 37&&(k + offCount * 3 <18||MJGame.phase==4)) {
              Tile tile = (Tile) handSlots[3].elementAt(k);
              if(offCount<3){
                 x=k<9-offCount*3?screenW-34-12-10:screenW-17-12-5;
                }else if(offCount>=3){
                       x=screenW-17-12-5;
                }
              // A right-seat win (winnerSeat 4) puts the winning tile at (207, 62).
              if(game.table.winnerSeat==4&&(handSlots[3]).size()%3==2&&k+1==(handSlots[3]).size()){
                      x=207;
                      y=62;
                  }
              drawTileAt(g,tile,x,y,8,3);
              if(game.table.winnerSeat==4&&(k+1)==(handSlots[3]).size()&&(handSlots[3]).size()%3==1)
              {
                  if(pointedTile!=null) {
                	  drawTileAt(g, pointedTile,207,62, 8, 3);
                  }
                  else {
                	  drawTileAt(g, lastTile,207,62, 8, 3);
                  }
              }
      }
       }

          // Right-seat melds are drawn after the hand, also in reverse order, stacking upward from
          // y 196 with each later column of nine 21 px further right.
          for(int j=offCount-1;j>=0;j--)
              {
                  Vector group=(Vector )MatchRules.piles[3].elementAt(j);
                  for(int k=2;k>=0;k--)
                  {
                      Tile tile=((Tile)(group.elementAt(k)));
                      if(tile.marked)
                          tile.marked=false;
                      boolean claimed=tile.claimed;
                      int x=screenW-34+(j*3+k)/9*21-12-6;
                      int y=screenH/2+46-(j*3+k)%9 * 15+15-5;

                       if(group.size()%3==0)
                           drawTileAt(g,tile,x,y,8,3);
                       else if(group.size()%3==1)
                       {
                           if(claimed&&state==1) {
                               drawTileFace(g, x, y, 12, -1);
                               if (k == 1)
                                   drawTileFace(g, x, y-5, 12, -1);
                           }else {
                               drawTile(g, tile,x,y, false, 8);
                               if (k == 1)
                                   drawTile(g, tile,x,y-5, false, 8);
                           }
                       }
                  }
              }
           }

    /**
     * Top seat, pile 2. Tiles run leftward in 17 px steps; slot i on the first row sits at x 170 -
     * 17i and on the second at 155 - 17i. Unlike the side hands, every back is drawn during play,
     * with no slot limit.
     */
    private void drawTopHand(Graphics g)
    {
            CardList[ ] handSlots=game.getHands();
          int offCount=MatchRules.piles[2].size();
          for(int k=handSlots[2].size()-1;k>=0;k--){
          int y=0;
          int x;
         if((k+offCount*3)/9==0)
            x=screenW/2+35-(k+offCount*3)%9 * 17+15;
         else
            x=screenW/2+35-(k+offCount*3)%9 * 17-15+15;
         if(state==1) {
             if (offCount<3) {
                 y=k<9-offCount*3?20:7;
             }
             else if(offCount>=3){
                     y=7;
             }
             drawTileFace(g,x,y,2,0);
          } else if (state == 37) {
              Tile tile = (Tile) handSlots[2].elementAt(k);
              if(offCount<3){
                 y=k<9-offCount*3?27:7;
                }else if(offCount>=3){
                       y=12;
                }
              // A top-seat win (winnerSeat 3) puts the winning tile at (10, 11).
              if(game.table.winnerSeat==3&&(handSlots[2]).size()%3==2&&k+1==(handSlots[2]).size()){
                  	x=10;
                  	y=11;
                  }
              drawTileAt(g,tile,x,y,7,2);
              if(game.table.winnerSeat==3&&(k+1)==(handSlots[2]).size()&&(handSlots[2]).size()%3==1)
              {
                  if(pointedTile!=null) {
                	  drawTileAt(g, pointedTile,10,11, 7, 2);
                  }
                  else {
                	  drawTileAt(g, lastTile,10,11, 7, 2);
                  }
              }
          }
          }
          // Top melds go right to left from x 170, each further row of nine 23 px higher.
          for(int j=offCount-1;j>=0;j--)
          {
              Vector group=(Vector )MatchRules.piles[2].elementAt(j);
              for(int k=2;k>=0;k--)
              {
            	  Tile tile=(Tile)(group.elementAt(k));
            	  if(tile.marked)
                      tile.marked=false;
            	  boolean claimed=tile.claimed;
        		int x=screenW/2+46-(j*3+k)%9 * 17- 11 +15;
        		int y=17-(j*3+k)/9 * 23+12;
        		if(group.size()%3==0)
        			drawTileAt(g,tile,x,y,7,2);
        		else if(group.size()%3==1)
        		{
        			if(claimed&&state==1)
        			{
        			drawTileFace(g,x,y,11,-1);
        			if(k==1)
        			drawTileFace(g,x,y-2,11,-1);
        			}
        			else
        			{
                        drawTile(g, tile, x, y, false, 7);
                        if(k==1)
                            drawTile(g, tile, x, y - 2, false, 7);
        			}
        		}
                }
            }
        }
    
    /**
     * Seats 1 to 4 put the mark near the bottom right, bottom left, top left and top right; any
     * other value draws it at (0, 0).
     */
    private void drawDealerMark(Graphics g)//画庄家标志
    {
        int  originX=0;
        int  originY=0;
        switch(MJGame.dealerSeat)
        {
            case 0x1:
                originX=screenW-28;
                originY=screenH-59;
                break;
            case 0x2:
                originX=17;
                originY=screenH-65;
                break;
            case 0x3:
                originX=18;
                originY=23;
                break;
            case 0x4:
                originX=screenW-28;
                originY=30;
                break;
        }
        g.setClip(0, 0, screenW, screenH);
		g.drawImage(dealerImage,originX,originY, 0x14);
    }
    
    private void drawCornerMarks(Graphics g)//画风圈
    {
        // The first draw shows icon 0 at the dealer's corner, because the image is placed at the
        // clip's own x.
        int destX=0;
        int destY=0;
        switch(MJGame.dealerSeat)
        {
           case 0x1:
               destX=15;
               destY=286;
               break;
           case 0x2:
                destX=2;
                destY=46;
                break;
            case 0x3:
                destX=222;
                destY=5;
                break;
            case 0x4:
                destX=222;
                destY=213;
                break;
        }
        // windImage holds 15 px icons side by side. Each corner shows a different icon depending
        // on dealerSeat. Example: for 1, the corners at (15,286), (222,213), (222,5) and (2,46)
        // show icons 0, 1, 2 and 3.
        g.setClip(destX, destY, 15, 15);
        g.drawImage(windImage,destX,destY,0);
        if(MJGame.dealerSeat == 1){
        g.setClip(222, 213, 15, 15);
        g.drawImage(windImage, 207, 213, 0);
        g.setClip(222, 5, 15, 15);
        g.drawImage(windImage, 192, 5, 0);
        g.setClip(2, 46, 15, 15);
        g.drawImage(windImage, -43, 46, 0);
        return;
        }
        if(MJGame.dealerSeat == 2){
        g.setClip(15, 286, 15, 15);
        g.drawImage(windImage, 0, 286, 0);
        g.setClip(222, 213, 15, 15);
        g.drawImage(windImage, 192, 213, 0);
        g.setClip(222, 5, 15, 15);
        g.drawImage(windImage, 177, 5, 0);
        return;
        }
        if(MJGame.dealerSeat == 3){
        g.setClip(2, 46, 15, 15);
        g.drawImage(windImage,-13,46,0);
        g.setClip(15, 286, 15, 15);
        g.drawImage(windImage, -15, 286, 0);
        g.setClip(222, 213, 15, 15);
        g.drawImage(windImage, 177, 213, 0);
        return;
        }
        if(MJGame.dealerSeat == 4){
        g.setClip(222, 5, 15, 15);
        g.drawImage(windImage, 207, 5, 0);
        g.setClip(2, 46, 15, 15);
        g.drawImage(windImage, -28, 46, 0);
        g.setClip(15, 286, 15, 15);
        g.drawImage(windImage, -30, 286, 0);
        }
    }
    
    /**
     * Discards go in a seven-wide grid from (65, 64) with 17 by 20 px cells; discard 10 is column
     * 3, row 1, at (116, 84). From index 49 on, the position restarts at 0, so later discards draw
     * over the first ones.
     */
    private void drawTableInfo(Graphics g)//桌面信息
    {
        g.setClip(0, 0, screenW, screenH);
        g.setColor(0xffff00);
        for(int j=0;j<table.waste.size();j++)
        {
    		Tile tile=(Tile)table.waste.elementAt(j);
    		int pos=j>48?j-49:j;
    		drawTileFace(g,screenW/4+pos%7 * 17 + 5,screenH/5+pos/7 * 20,7,tile.index);
        }
        g.setClip(0, 0, screenW, screenH);
        drawGoldBack(g);
        if(game.table.storyMode)
        {
            // In story mode the opponent's portrait is the 39 px column levelPick-1 of smmImage,
            // so levelPick must be 1 to 4 for a portrait to show.
            if(levelPick == 1){
                drawClipped(g, smmImage, 186,11,39, 39,0, 0 );
            }else if(levelPick == 2){
                drawClipped(g, smmImage, 186,11,39, 39, 39, 0);
            }else if(levelPick == 3){
                drawClipped(g, smmImage, 186,11,39, 39, 78, 0);
            }else if(levelPick == 4){
                drawClipped(g, smmImage, 186,11,39, 39, 117, 0);
            }
            drawClipped(g, girlImage, 0,57,39, 39, 0, 0 );
            drawClipped(g, girlImage, 187,225,39, 39, 39, 0);
        }
        g.setClip(0, 0, screenW, screenH);
        drawClipped(g, goldImage,40,screenH-70+7,18,51,72,0);
        g.drawImage(leftCardImage,40+3,screenH-70+10+7,0);
        // The wall count always takes two digits; 37 shows digit cells 24 and 56, and 5 shows as
        // 05.
        int totalTiles = game.wallLeft();
        int tensDigit = totalTiles / 10;
        int onesDigit = totalTiles % 10;
        drawClipped(g,numImage,40+2,screenH-45+7,8,13,tensDigit*8,0);
        drawClipped(g,numImage,40+9,screenH-45+7,8,13,onesDigit*8,0);
        drawCornerMarks(g);
    }
    
    /**
     * The empty action strip is row 17 of actionsImage at (75, 253). In menuState 1 each offered
     * slot i copies icon i from row 0 into place, 18 px apart.
     */
    private void drawActionBar(Graphics g)
    {
        int h1=screenH-80+13;
        drawClipped(g, actionsImage,screenW/2-45,h1,110, 17,0, 17 );
        if(drawnTile!=null)
            drawClipped(g, actionsImage,screenW-51,h1,18, 17,110, 0 );

        switch(menuState)
        {
            case 1:
                for(int i=0;i<4;i++)
                    if(menuFlags[i])
                    {
                        drawClipped(g, actionsImage,screenW/2-45+18*i,h1,18, 17,i * 18, 0 );
                    }
                // The fifth icon sits one slot past the fourth, at x 165.
                if(menuFlags[4])
                    drawClipped(g, actionsImage,screenW/2-45+72+18,h1,18, 17,90, 0 );
                g.setClip(0, 0, screenW, screenH);
                // The arrow sits 5 px into the chosen slot; choiceIndex 2 puts it at x 116, and
                // slot 4 adds 15 px more, so it lands at x 167.
                if(choiceIndex!=4)
                    g.drawImage(arrowImage,screenW/2-45+5+18*choiceIndex,h1-6,0x14);
                if(choiceIndex ==4)
                    g.drawImage(arrowImage,screenW/2-45+5+18*choiceIndex+15,h1-6,0x14);
                markerShown=true;
                break;
            case 2:
                for(int i=0;i<3;i++)
                {
                    // Three 28 px group choices sit 17 px above the strip; unavailable ones take
                    // the second row of the sheet.
                    int imageStartY=(groups[i]==null)?17:0;
                    drawClipped(g, eatActionsImage,screenW/2-45+7+28*i,h1-17,28, 18,i*28,imageStartY);
                }
                g.setClip(0, 0, screenW, screenH);
                g.drawImage(arrowImage,screenW/2-45+7+9+25*choiceIndex,h1-17-6,0x14);
                break;
            // One 18 px gold icon per pending tile, spaced 22 px apart 28 px above the strip, each
            // from the column for the current level; the arrow follows choiceIndex.
            case 3:
            {
                int size=pendingList.size();
                for(int i=0;i<size;i++)
                {
                    g.setClip(0, 0, screenW, screenH);
                    g.drawImage(arrowImage,screenW/2-45+choiceIndex*22+8,h1-28-6,0x14);
                    drawClipped(g, goldImage,screenW/2-45+i*22,h1-28,18, 51,(MJGame.getLevel()-1)*18, 0 );
                }
                break;
            }
        }
        g.setClip(0, 0, screenW, screenH);
        drawBlinkTick(g);//闪烁标记
    }
    
    /**
     * A star and the pointed tile's face are placed beside the seat that produced the tile:
     * seatIndex 0 gives the star at (121, 236) with the face at (135, 244), and seats 1 to 3 use
     * the left, top and right spots.
     */
    private void drawPointer(Graphics g)
    {
    	g.setClip(0, 0, screenW, screenH);
        g.setClip(0, 0, screenW, screenH);
        if(seatIndex == 0){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, screenW/2+7-6,screenH-60-24, 0x14 );
        drawTileFace(g, screenW/2+7-6+14,screenH-60-24+8,1, pointedTile.index);
        return;
        }
        if(seatIndex == 1){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, 25,screenH/2, 0x14 );
        drawTileFace(g, 39,screenH/2+8,1, pointedTile.index);
        if(markerShown)
            return;
        }else if(seatIndex == 2){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, screenW/2-6,27, 0x14 );
        drawTileFace(g, screenW/2-6+14,35,1, pointedTile.index);
        if(markerShown)
            return;
        }else if(seatIndex == 3){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, screenW-33-24,screenH/2+10, 0x14 );
        drawTileFace(g, screenW-33-24+14,screenH/2+10+8,1, pointedTile.index);
        }
    }
    
	/**
	 * While flashing, the counter rises once per frame; when it reaches 4, flashing stops and the
	 * counter returns to 0.
	 */
	private void drawBlinkTick(Graphics g)//闪烁
	{
        g.setClip(0, 0, screenW, screenH);
		if (flashing)
		flashFrame++;
		if (flashFrame==4)
		{
			flashing=false;
			flashFrame=0;
		}
    }
    
    /**
     * Draws the fan list, the score changes, the winner's tiles and the totals. At most six fan
     * names are listed, each turned into an image row key from 2 to 41.
     */
    private void drawRanking(Graphics g)//结算番数与分数
    {
    	g.setClip(0, 0, screenW, screenH);
    	g.drawImage(scoreImage,0,0,0);
        g.setClip(0, 0, screenW, screenH);
        if(rankList!=null&&rankList.size()!=0)
        {
        for(int i=0;i<rankList.size()&&i<6;++i)
        {
        	Hashtable item=(Hashtable )rankList.elementAt(i);
        	rankNames[i]=(String)item.get("name");

        	// A name not in this list leaves fanIds[i] as it was from an earlier row or call.
        	if(rankNames[i].equals("莊家一台"))
        		fanIds[i]=2;
        	else if(rankNames[i].equals("連拉"))
        		fanIds[i]=3;
        	else if(rankNames[i].equals("風一台"))
        		fanIds[i]=4;
        	else if(rankNames[i].equals("風兩台"))
        		fanIds[i]=5;
        	else if(rankNames[i].equals("搶槓一台"))
        		fanIds[i]=6;
        	else if(rankNames[i].equals("門清自摸三台"))
        		fanIds[i]=7;
        	else if(rankNames[i].equals("門清一台"))
        		fanIds[i]=8;
        	else if(rankNames[i].equals("自摸一台"))
        		fanIds[i]=9;
        	else if(rankNames[i].equals("斷么九一台"))
        		fanIds[i]=10;
        	else if(rankNames[i].equals("槓上開花一台"))
        		fanIds[i]=11;
        	else if(rankNames[i].equals("海底撈月一台"))
        		fanIds[i]=12;
        	else if(rankNames[i].equals("全求人兩台"))
        		fanIds[i]=13;
        	else if(rankNames[i].equals("混一色四台"))
        		fanIds[i]=14;
        	else if(rankNames[i].equals("清一色八台"))
        		fanIds[i]=15;
        	else if(rankNames[i].equals("字一色八台"))
        		fanIds[i]=16;
        	else if(rankNames[i].equals("天胡十六台"))
        		fanIds[i]=17;
        	else if(rankNames[i].equals("天听八台"))
        		fanIds[i]=18;
        	else if(rankNames[i].equals("小四喜八台"))
        		fanIds[i]=19;
        	else if(rankNames[i].equals("大四喜十六台"))
        		fanIds[i]=20;
        	else if(rankNames[i].equals("小三元四台"))
        		fanIds[i]=21;
        	else if(rankNames[i].equals("大三元八台"))
        		fanIds[i]=22;
        	else if(rankNames[i].equals("紅中一台"))
        		fanIds[i]=23;
        	else if(rankNames[i].equals("青發一台"))
        		fanIds[i]=24;
        	else if(rankNames[i].equals("白板一台"))
        		fanIds[i]=25;
        	else if(rankNames[i].equals("花一色兩台"))
        		fanIds[i]=26;
        	else if(rankNames[i].equals("花一台"))
        		fanIds[i]=27;
        	else if(rankNames[i].equals("花兩台"))
        		fanIds[i]=28;
        	else if(rankNames[i].equals("一盃口一台"))
        		fanIds[i]=29;
        	else if(rankNames[i].equals("二盃口二台"))
        		fanIds[i]=30;
        	else if(rankNames[i].equals("混老頭四台"))
        		fanIds[i]=31;
        	else if(rankNames[i].equals("清老頭八台"))
        		fanIds[i]=32;
        	else if(rankNames[i].equals("混全帶么兩台"))
        		fanIds[i]=33;
        	else if(rankNames[i].equals("純全帶么四台"))
        		fanIds[i]=34;
        	else if(rankNames[i].equals("三色同順一台"))
        		fanIds[i]=35;
        	else if(rankNames[i].equals("三色同刻一台"))
        		fanIds[i]=36;
        	else if(rankNames[i].equals("一條龍一台"))
        		fanIds[i]=37;
        	else if(rankNames[i].equals("三暗刻兩台"))
        		fanIds[i]=38;
        	else if(rankNames[i].equals("四暗刻六台"))
        		fanIds[i]=39;
        	else if(rankNames[i].equals("五暗刻八台"))
        		fanIds[i]=40;
        	else if(rankNames[i].equals("碰碰胡四台"))
        		fanIds[i]=41;
        	g.setClip(0, 0, screenW, screenH);
        	// Keys below 24 use fanImage1 row key-2, and keys from 24 use word1Image row key-24;
        	// for example key 9 reads from y 98 of fanImage1. Key 3 also draws MJGame.streak twice
        	// in small digits.
        	if(fanIds[i]<24)
        	{drawClipped(g, fanImage1,103, 188+i*14, 52, 14,0,14 * (fanIds[i]-2));//番数
        	 if(fanIds [i]==3){
        		 drawClipped(g, numSmallImage,117,188+i*13, 13, 13,13*MJGame.streak, 0);
        		 drawClipped(g, numSmallImage,143,188+i*13, 13, 13,13*MJGame.streak, 0); 
        	 }
        	}
        	if(fanIds[i]>23)
        		drawClipped(g, word1Image,173,188+i*14, 52, 14, 0, 14 * (fanIds[i]-24) );
        }
        }
        // Seats 1 to 3 get columns at x 97, 150 and 203. A sign glyph, cell 88 for minus and 80
        // for plus, goes 35 px left of the number. winner ends as the last of these seats with a
        // positive change, and stays 0, meaning this player, when none has one.
        int winner=0;
        for(int i=1;i<4;i++)
        {
            if(scores[i]<0)
            {
                drawClipped(g, numImage,67+(i-1)*53-35+30,98,8, 13,88, 0);
                drawNumber(g,67+(i-1)*53+30,98,-scores[i]);
            }
            else if(scores[i]>0)
            {
                drawClipped(g, numImage,67+(i-1)*53-35+30,98,8, 13,80, 0);
                drawNumber(g,67+(i-1)*53+30,98,scores[i]);
                winner=i;
            }
            else if(scores[i]==0)
            {
                drawNumber(g,67+(i-1)*53+30,98,scores[i]);
            }

              // The running totals are drawn 17 px above the changes, with the same minus
              // handling.
              if(game.highScores[i]>=0)
                  drawNumber(g,67+(i-1)*53+30,81,game.highScores[i]);
              else
              {
                  drawClipped(g, numImage,67+(i-1)*53-35+30,81,8, 13,88, 0);
                  drawNumber(g,67+(i-1)*53+30,81,-game.highScores[i]);
              }
        }
    	CardList[] handSlots=game.getHands();
    	// The winner's melds and hand start at x 85, on rows y 138 and 161, using the same slot
    	// arithmetic as the table view; a drawn or winning tile goes to (215, 163).
    	int size=MatchRules.piles[winner].size();
        for(int j=0;j<MatchRules.piles[winner].size();j++)
        {
            Vector group=(Vector )MatchRules.piles[winner].elementAt(j);
            for(int k=0;k<3;k++)
            {
            	Tile tile=((Tile)(group.elementAt(k)));
        		int x=(j*3+k)%9 * 17 + 85;
        		int y=138 + (j*3+k)/9 * 23;
        		if(group.size()%3==0)
        			drawTileAt(g,tile,x,y,7,2);
        		else if(group.size()%3==1)
        			drawTile(g,tile,x,y,false,7);
                if(MJGame.phase==3&&(j+1)==(handSlots[winner]).size()&&(handSlots[winner]).size()%3==1)
                {
                    if(pointedTile!=null) {
                    	drawTileAt(g, pointedTile,85,138, 7, 2);
                    }
                    else {
                    	drawTileAt(g, lastTile,85,138, 7, 2);
                    }
                }
            }
        }
        for(int k=(handSlots[winner]).size()-1;k>=0;k--){
            int y=0;
         int x;
         if((k+size*3)/9==0)
         {
             x=(k+size*3)%9 * 17 + 85;
         }
        else
        {
         x=(k+size*3)%9 * 17 + 85;
        }
         Tile tile=((Tile)(handSlots[winner].elementAt(k)));
           if(size<3){
               y=k<9-size*3?138:161;
           }else if(size>=3){
        	   y=161;
           }
           if((handSlots[winner]).size()%3==2&&k+1==(handSlots[winner]).size()){
               x=215;
               y=163;//抓牌位置
           }
           drawTileAt(g,tile ,x ,y,7,2);
           if(k+1==(handSlots[winner]).size()&&(handSlots[winner]).size()%3==1)
           {
               if(pointedTile!=null) {
            	   drawTileAt(g, pointedTile,215,163, 7, 2);
               }
               else {
            	   drawTileAt(g, lastTile,215,163, 7, 2);
               }
           }
        }
    	// This player's change is at x 212 and total at x 164 on y 248; the large digits at (212,
    	// 269) show score.
    	if(scores[0]<0)
        {drawClipped(g, numImage,176,248,8, 13,88, 0 );
        drawNumber(g,212,248,-scores[0]);}
    	else if(scores[0]>0)
         {drawClipped(g, numImage,176,248,8, 13,80, 0 );
        drawNumber(g,212,248,scores[0]);}
    	else if(scores[0]==0)
    	drawNumber(g,212,248,scores[0]);
	    if(game.highScores[0]>=0)
            drawNumber(g,164,248,game.highScores[0]);
        else
        {
            drawClipped(g, numImage,125,248,8, 13,88, 0 );
            drawNumber(g,164,248,-game.highScores[0]);
        }
        drawBigNumber(g,212,269,score);
    }

    public final void requestExit()
    {
    	exitRequested=true;
    }
    
    /**
     * Discards fill a nine-wide grid inside the outlined box, and each seat's flowers from
     * game.getFlowers are laid out by drawMeld.
     */
    private void drawTableTiles(Graphics g)
    {
    	g.setColor(0);
    	g.drawRect((screenW-130)/2-15,(screenH-164)/2,158,164);
    	for(int j=0;j<table.waste.size();j++)
		{
			Tile tile=(Tile)table.waste.elementAt(j);
            drawTileFace(g,(screenW-130)/2+2+(j)%9 * 17-15,(screenH-164)/2+2+(j)/9 * 20,7,tile.index);
		}
    	CardList [] handSlots;
    	if((handSlots=game.getFlowers())!=null)
    		for(int j=0;j<4;j++)
    		{
    			for(int k=0;k<handSlots[j].size();k++)
			drawMeld(g,j,k,((Tile)handSlots[j].elementAt(k)).index);
    		}
    }

    
    /**
     * Seats 0 and 2 use upright faces in a row; seats 1 and 3 use the side strips in a column 18
     * px apart, offset by index-34. The left strip starts at row 442, so index 35 reads from 455,
     * while the right strip reads from 13.
     */
    private void drawMeld(Graphics g,int seat,int group,int index)
    {
        g.setClip(0, 0, screenW, screenH);
        g.setColor(0xffff00);
        switch(seat)
        {
            case 0:
                drawClipped(g, cardBackImage,30+group*17+40,248,17, 23, 17, 0);
                drawClipped(g, cardsImage,30+group*17+42,250,13, 16, index * 13, 0 );
                return;
            case 1:
                drawClipped(g, cardBackImage,6,40+group*18+50,20, 20,79, 0);
                drawClipped(g, cardsLeftImage,8,40+group*18+52,16, 13,0,442+(index-34)*13);
                return;
            case 2:
                drawClipped(g, cardBackImage,30+group*17+40,50,17, 23, 17, 0);
                drawClipped(g, cardsImage,30+group*17+42,52,13, 16, index * 13, 0 );
                return;
            case 3:
                drawClipped(g, cardBackImage,213,40+group*18+50,20, 20,79, 0);
                drawClipped(g, cardsRightImage,215,40+group*18+52,16, 13,0,(index-34)*13);
                break;
        }
    }
    
    /**
     * Right-aligns digits so the last one ends at x, 7 px apart, for up to seven digits. For 305,
     * leading zeros are skipped until the first non-zero digit, then 3 goes at x-14, 0 at x-7 and
     * 5 at x. Callers pass the magnitude and draw any minus sign themselves.
     */
    public final void drawNumber(Graphics g,int x,int y,int number)
    {
    	if(number < 10)
    	{
    		drawClipped(g, numImage, x,y,8, 13, number * 8, 0 );
    		return;
    	}
        int digitIndex = 6;
        long i9 = 1000000;
        boolean flag = false;
        do
        {
        	if(number / i9 == 0&&flag)
        		drawClipped(g, numImage, x - digitIndex * 7,y,8, 13, 0, 0);
        	else if(number / i9 > 0)
        	{
        		drawClipped(g, numImage, x - digitIndex * 7,y,8, 13, (int)(number / i9 * 8), 0);
        		number=(int)(number%i9);
            	flag = true;
        	}
            i9 /= 10;
            digitIndex--;
        }
        while(i9 >= 1);
    }
    
    /**
     * Same digit walk as drawNumber, but with 13 px glyphs from numSmallImage 12 px apart; 42 puts
     * 4 at x-12 and 2 at x.
     */
    private void drawBigNumber(Graphics g,int x,int y,int number)
    {
        if(number<10)
        {
            drawClipped(g, numSmallImage, x,y,13, 13,number*13, 0);
        return;
        }
        int d=6;
        long digit=1000000;
        boolean drawed=false;
        do
        {
        	if(number/digit == 0&&drawed)
        		drawClipped(g, numSmallImage, x-(d*12),y,13, 13,0, 0 );
        	else if(number/digit > 0){
                drawClipped(g, numSmallImage, x-(d*12),y,13, 13,(int)(number/digit*13), 0 );
        		number=(int)(number%digit);
        		drawed=true;
        		}
             digit /= 10;
            d--;
        }
        while(digit >= 1);
    }

    /**
     * Intro before a hand. The origin is moved to (32, 56), so the positions below are relative to
     * that corner. Each animStage adds one wall side, then a throw of dice, then the dice results.
     */
    private void drawIntro(Graphics g)//开局动画
    {
    		g.setClip(0, 0, screenW, screenH);
        	g.drawImage(bgImage, 0, 0, 0x14);
            g.translate(32,56);

        int intros[][]={{39,71}, {68, 72}, {62, 75}, {56, 76}, {53, 80}, {50, 83}, {52, 87}, {50, 92}, {51, 93},{102,102}};
        if(animStage>4&&animStage<13)
        {

            int lens[][]={{12,7}, {14, 8}, {18, 9}, {23, 11}, {29, 11}, {36, 11}, {44, 11}, {49, 10}};
            int duorens[][]={	
            		{15, 14}, 
            		{15, 14},
            		{15, 13},
            		{15,14},
            		{15,14},
            		{16, 15}, 
            		{16, 16}, 
            		{18, 17}, 
            		{16, 16}, 
            		{17, 18}, 
            		{17, 14}, 
            		{18, 16}, 
            		{16, 16}, 
            		{15, 18}, 
            		{16, 18}, 
            		{16, 18}};
            // Stages 5 to 12 show two dice frames from sz1. The source x is the sum of the widths
            // of all earlier frames; at stage 6, idx 1 gives x 30, a 15 by 13 cell at (68, 72) and
            // a second cell from x 45, offset by (14, 8).
            int idx=animStage-5;
            int x=0;
            for(int i=0;i<idx*2;i++)
            	x+=duorens[i][0];
            drawClipped(g, szImages[0],intros[idx][0],intros[idx][1], duorens[idx*2][0],duorens[idx*2][1], x, 0);
            drawClipped(g, szImages[0],intros[idx][0]+lens[idx][0],intros[idx][1]+lens[idx][1], duorens[idx*2+1][0],duorens[idx*2+1][1], x+duorens[idx*2][0], 0);
        }
        else if(animStage==13)
        {
            // Stage 13 rolls new values on every repaint, each from 2 to 6, showing face column
            // 15*(value-1); from stage 14 the last roll stays on screen.
            Random random=new Random();
        diceA=Math.abs(random.nextInt())%5+2;
        diceB=Math.abs(random.nextInt())%5+2;
                drawClipped(g, szImages[1],intros [8][0],intros [8][1], 15, 18, 15 * (diceA-1), 0 );
                drawClipped(g, szImages [2],intros[9][0],intros[9][1], 15, 18, 15 * (diceB-1), 0 );
        }
        else if(animStage>=14)
        {
                drawClipped(g, szImages [1],intros[8][0],intros[8][1], 15, 18, 15 * (diceA-1), 0 );
                drawClipped(g, szImages [2],intros[9][0],intros[9][1], 15, 18, 15 * (diceB-1), 0 );

        }
        // Each wall side appears once its stage is passed: left above 1, top above 2, right above
        // 3, bottom above 4. Two layers are drawn, the second 15 or 10 px offset, to look stacked.
        for(int j=0;j<8;j++)
        {
        	if(animStage>1)
        	drawTileFace(g,2,47+j * 15,3,0);
        	if(animStage>2)
        	drawTileFace(g,25+j * 17,2,2,0);
        	if(animStage>3)
        	{
            g.setClip(149, 49, 10, 12);
        	drawTileFace(g,149,47+j * 15,4,0);
        	}
            if(animStage>4)
            {
            drawClipped(g, cardBackImage,25+j * 17,183,17, 23, 119, 0);
            drawClipped(g, cardBackImage,127,183,17, 23, 119, 0);
            }
            
        }
    	for(int j=0;j<8;j++)
        {
    		if(animStage>1)
        	drawTileFace(g,17,47+j * 15,3,0);
        	if(animStage>2)
        	drawTileFace(g,25+j * 17,12,2,0);
        	if(animStage>3)
        	drawTileFace(g,164,47+j * 15,4,0);
        if(animStage>4)
        drawClipped(g, cardBackImage,25+j * 17,193,17, 23, 119, 0);
    	}
      // The dealer mark shows only until the walls are complete.
      if(animStage<=4)
          drawDealerMark(g);
    }
    
    /**
     * A star is placed for the seat, then marks 0 to 3 come from 13 px rows of word2Image and
     * marks 4 to 8 from word1Image row mark+2; mark 5 reads from y 91. Any other mark shows the
     * star alone.
     */
    private void drawCenterMark(Graphics g,int seat,int mark)
    {
        if(seat == 0){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, 64,146, 0x14 );
        if(mark>=0&&mark<=3)
        {
        drawClipped(g, word2Image,80,158,13, 13, 0, 13*mark);
        return;
        }
        if(mark>=4&&mark<=8)
        {
        drawClipped(g, word1Image,74, 158,25, 13, 0, 13*(mark+2));
        return;
        }
        }else if(seat == 1){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, 26,92, 0x14 );
        if(mark>=0&&mark<=3)
        {
        drawClipped(g, word2Image,42,104,13, 13, 0, 13*mark);
        return;
        }
        if(mark>=4&&mark<=8)
        {
        drawClipped(g, word1Image,36, 104,25, 13, 0, 13*(mark+2));
        return;
        }
        }else if(seat == 2){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, 93,18, 0x14 );
        if(mark>=0&&mark<=3)
        {
        drawClipped(g, word2Image,109,30,13, 13, 0, 13*mark);
        return;
        }
        if(mark>=4&&mark<=8)
        {
        drawClipped(g, word1Image,103, 30,25, 13, 0, 13*(mark+2));
        return;
        }
        }else if(seat == 3){
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(starImage, 112,85, 0x14 );
        if(mark>=0&&mark<=3)
        {
        drawClipped(g, word2Image,128,97,13, 13, 0, 13*mark);
        return;
        }
        if(mark>=4&&mark<=8)
        drawClipped(g, word1Image,122, 97,25, 13, 0, 13*(mark+2));
        }
    }

    /**
     * Shows a single back tile at the left, top or right seat, for hintKind 2, 3 or 4
     * respectively.
     */
    private void drawBanner(Graphics g)
    {
    	if(hintKind==2)
    	{
            drawTileFace(g,2,140,3,0);
            return;
    	}
    	if(hintKind==3)
    	{
            drawTileFace(g,20,2,2,0);
    		return;
    	}
    	if(hintKind==4)
    	{
            drawTileFace(g,164,21,4,0);
    	}
    }

    private void drawBackMenu(Graphics g)
    {
        g.setClip(0, 0, screenW, screenH);
    	g.setColor(0xFFFFFF);
    	g.fillRect(0, 0, screenW, screenH);
    	TextUtil.drawFooter(g,"","返回",0);
    }

    /**
     * Called after handling a popup or opening one, so that each press acts only once.
     */
    public final void clearInput()
    {
        this.keyDown = false;
        this.keyFlag = 0;
        softLeftState = 0;
        softRightState = 0;
        key2State = 0;
        key4State = 0;
        key5State = 0;
        key6State = 0;
        key8State = 0;
        key9State = 0;
        leftState = 0;
        rightState = 0;
        upState = 0;
        downState = 0;
        fireState = 0;
    }
    
	/**
	 * Stops at 0; scrollDown has no limit here, because drawTextLines pulls an oversized position
	 * back.
	 */
	public final void scrollUp()
    {
		if(this.scrollPos>0)
			--this.scrollPos;
    }
	
	public final void scrollDown()
	{
		++this.scrollPos;
	}
	
    /**
     * The single space gives wrapText a start string to append to on every line; System.gc only
     * requests a collection.
     */
    public final void clearText()
    {
        for(int x=0;x<this.textLines.length;x++)
        	textLines[x]=" ";
        System.gc();
    }
    
    /**
     * Resets the wrapping position and line count, but not the stored lines, so clearText is
     * needed too for a fresh page.
     */
    public final void setText(String connect)
    {
    	this.textBody=connect;
        this.textStart=0;
        this.textCharIdx=0;
        this.textLineCount=0;
        System.gc();
    }
    
    public final void drawTextLines(Graphics g,int x,int y)
    {
    	String line=null;
    	if((this.scrollPos*this.linesPerPage)>this.textLineCount)
    		this.scrollPos=this.textLineCount/this.linesPerPage;
    	for(int i=(this.scrollPos*this.linesPerPage);i<(this.scrollPos+1)*this.linesPerPage;i++)
    	{
    		if(i>this.textLineCount)
    			return;
    		line=this.textLines[i];
            g.setClip(0, 0, screenW, screenH);
    		g.setColor(0);
    		g.drawString(line, x, y+(i-this.scrollPos*this.linesPerPage)*(15), 0x14);
    	}
    }
	
    /**
     * Appends characters to the current line until its width in smallFont exceeds maxWidth; the
     * character that overflows stays on that line and the next one starts a new line. A '\n' right
     * after such a wrap is skipped so it does not add a blank line. smallFont must already be set,
     * which paint does, and the second argument is not read.
     */
    public final void wrapText(int maxWidth,int unused)
    {
    	for(;this.textCharIdx<this.textBody.length();this.textCharIdx++)
    	{
    		if(this.textBody.charAt(this.textCharIdx)=='\n')
    			this.textLineCount++;
    		else
    		{
    			this.textLines[this.textLineCount]=this.textLines[this.textLineCount]+this.textBody.charAt(this.textCharIdx);
    			if(this.smallFont.stringWidth(this.textLines[this.textLineCount])>maxWidth)
    			{
    				this.textLineCount++;
    				if(this.textCharIdx+1<this.textBody.length())//回车
    				{
    					if(this.textBody.charAt(this.textCharIdx+1)=='\n')
    						this.textCharIdx++;
    				}
    			}
    		}
    	}
    }

    /**
     * The scroll unrolls by one middle piece per frame until three are shown, and the end piece
     * follows the last one. The chosen item is written vertically, in red when it is the
     * more-games item.
     */
    private void drawMenuItem(Graphics g)//画菜单项
    {
    	g.setClip(0, 0, screenW, screenH);
        g.drawImage(titleImage,0,0,0);
    	g.drawImage(ruleImage,10,170,0);
        for(int i=0;i<this.introLineCount;++i)
        	g.drawImage(ruleLineImage,23,196+i*ruleLineImage.getHeight(),0);
        g.drawImage(ruleEndImage,21,196+this.introLineCount*ruleLineImage.getHeight(),0);//结尾
        if(this.introLineCount<3)
        ++this.introLineCount;
        int color=0x000000;
        String s;
        if((s=menuItems[menuCursor]).equals("更多游戏"))
        {
            color=0xff0000;
        }
        drawText(s,40, 180, g, color);
    } 

    /**
     * Writes the string top to bottom, one character per font height plus 1 px; with a 14 px font
     * the third character sits at difY+30. An empty or null string draws nothing.
     */
    public final void drawText(String wordStr,int difX,int difY,Graphics g,int colorCode)//竖排文字
    {
        g.setColor(colorCode);
        if(wordStr==null||wordStr.equals(""))
            return;
        for(int i=0;i<wordStr.length() ;i++)
        {
            char text=wordStr.charAt(i);
            g.drawChar(text, difX, i*(g.getFont().getHeight()+1)+difY, 0);
        }
    }

    /**
     * The ink mark moves 20 px down per scroll page, starting at y 64 in the translated origin.
     */
    public final void drawHelpPage(Graphics g)
    {
    	++this.tickCount;
    	this.drawTextLines(g,30,54);
        g.drawImage(inkImage,166,120+20*this.scrollPos-56,0);
    	if(this.tickCount==13)
    	{
    		this.tickCount=0;
    		this.tickDone=true;
    	}
    }
    
    public final void drawRulesPage(Graphics g)
    {
    	++this.tickCount;
    	this.drawTextLines(g,27,60);
        // On the rules page the mark moves only 6 px per page, starting at y 56.
        g.drawImage(inkImage,166,120+6*this.scrollPos-64,0);
    	if(this.tickCount==13)
    	{
    		this.tickCount=0;
    		this.tickDone=true;
    	}
    }
    
    public final void drawAboutPage(Graphics g)
    {
    	this.drawTextLines(g,27,60);
        g.drawImage(inkImage,166,120+6*this.scrollPos -64,0);
    }
    
    /**
     * Cancels the translation paint applies to pages, then grows the slide by one step per frame
     * up to 25. At step 10 the stick is at y 147 and the clip shows 100 px of the score background
     * below it. The four totals appear only once the step passes 23.
     */
    public final void drawScoreSlide(Graphics g)//画记分
    {
        g.translate(-32,-56);
        g.setColor(0xffffff);
    	g.fillRect(0, 0, screenW, screenH);
    	if(this.slideStep<25)
    	this.slideStep++;
        g.setClip(0, 0, screenW, screenH);
    	g.drawImage(stickImage,0,screenH-68-5-this.slideStep*10,0);
        g.setClip(13, screenH- 68-this.slideStep * 10+10, 215,this.slideStep * 10);
        g.drawImage(scoreBackImage,13,8,0);
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(roleImage,0,screenH-68,0);
        g.drawImage(penImage,275-this.slideStep*5,33,0);
        if(this.slideStep>23)
        	for(int i=0;i<4;i++)
        	{
                if(game.highScores[i]<0) {
                    drawClipped(g, numImage,107,66+i*30+3-10+40,8, 8,88, 0 );//负号
                    drawNumber(g,154,66+i*30+3-10+40,-game.highScores[i]);
                }
                else
                drawNumber(g,154,66+i*30+3-10+40,game.highScores[i]);
        	}
    }

    /**
     * Uses smallFont, which paint sets before reaching this page.
     */
    public final void drawMusicPrompt(Graphics g)//音乐提示
    {
        g.setColor(0);
        g.fillRect(0, 0, screenW, screenH);
        g.setColor(0xffffff);
        g.setFont(smallFont);
        g.drawString("是否开启音乐?",(screenW-smallFont.stringWidth("是否开启音乐?"))/2,(screenH-smallFont.getHeight())/2,0);
        g.drawString("是",0,screenH-smallFont.getHeight(),0);
        g.drawString("否",screenW-smallFont.stringWidth("否"),screenH-smallFont.getHeight(),0);
    }
    
    /**
     * bgSmallImage holds four thumbnails side by side; each of the four positions shows its own
     * one by shifting the image left by a multiple of the thumbnail width. The chosen one,
     * GameThread.selectedIndex, is redrawn from bgBigImage in its frame.
     */
    public final void drawSelectBg(Graphics g)//选择背景图
    {
       int imageWidth = bgSmallImage.getWidth() / 4;
       int imageHeight = bgSmallImage.getHeight();
    	g.setColor(0xffffff);
    	g.fillRect(0, 0, screenW, screenH);
    	g.setColor(0);
    	g.drawString("选择背景", screenW/2, 5, Graphics.TOP | Graphics.HCENTER);
    	TextUtil.drawFooter(g,"选择","返回");
        g.setClip((screenW-imageWidth)/2,screenH/3-imageHeight, imageWidth, imageHeight);
        g.drawImage(bgSmallImage,(screenW-imageWidth)/2, screenH/3-imageHeight,0);

        g.setClip((screenW-imageWidth)/2-4,screenH/3-imageHeight-6, 59, 81);
        g.drawImage(frameImage,(screenW-imageWidth)/2-59-4,screenH/3-imageHeight-6,0);

        g.setClip(screenW/3*2, (screenH-imageHeight)/2,imageWidth, imageHeight);
        g.drawImage(bgSmallImage,screenW/3*2-imageWidth, (screenH-imageHeight)/2,0);

        g.setClip(screenW/3*2-4, (screenH-imageHeight)/2-6,59, 81);
        g.drawImage(frameImage,screenW/3*2-4-59, (screenH-imageHeight)/2-6,0);

        g.setClip((screenW-imageWidth)/2, screenH/4*3-imageHeight/2,imageWidth, imageHeight);
        g.drawImage(bgSmallImage,(screenW-imageWidth)/2-2*imageWidth, screenH/4*3-imageHeight/2,0);

        g.setClip((screenW-imageWidth)/2-4, screenH/4*3-imageHeight/2-6,59, 81);
        g.drawImage(frameImage,(screenW-imageWidth)/2-4-59, screenH/4*3-imageHeight/2-6,0);

        g.setClip(screenW/3-imageWidth,(screenH-imageHeight)/2, imageWidth, imageHeight);
        g.drawImage(bgSmallImage,screenW/3-imageWidth*3-imageWidth, (screenH-imageHeight)/2,0);

        g.setClip(screenW/3-imageWidth-4, (screenH-imageHeight)/2-6,59, 81);
        g.drawImage(frameImage,screenW/3-imageWidth-4-59, (screenH-imageHeight)/2-6,0);

        // dimImage holds four stacked rows; the chosen index shifts it up by that many rows, so
        // index 2 raises it two row heights and row 2 falls inside the clip.
        int imageWidthBig = bgBigImage.getWidth() / 4;
        int imageHeightBig = bgBigImage.getHeight();
        int bottomBarWidth=dimImage.getWidth();
        int bottomBarHeight=dimImage.getHeight()/4;
        if(GameThread.selectedIndex==0){
            g.setClip((screenW-imageWidthBig)/2, screenH/3-imageHeightBig,imageWidthBig, imageHeightBig);
            g.drawImage(bgBigImage, (screenW-imageWidthBig)/2, screenH/3-imageHeightBig,0);

            g.setClip((screenW-imageWidthBig)/2-4, screenH/3-imageHeightBig-6,59, 81);
            g.drawImage(frameImage,(screenW-imageWidthBig)/2-4, screenH/3-imageHeightBig-6,0);
            g.setClip((screenW-bottomBarWidth)/2,(screenH-bottomBarHeight)/2,bottomBarWidth, bottomBarHeight);
            g.drawImage(dimImage, (screenW - bottomBarWidth) / 2,(screenH-bottomBarHeight)/2,0);
        }else if (GameThread.selectedIndex==1){
              g.setClip(screenW/3*2, (screenH-imageHeightBig)/2,imageWidthBig, imageHeightBig);
              g.drawImage(bgBigImage, screenW/3*2-imageWidthBig, (screenH-imageHeightBig)/2,0);

              g.setClip(screenW/3*2-4, (screenH-imageHeightBig)/2-6,59, 81);
              g.drawImage(frameImage, screenW/3*2-4, (screenH-imageHeightBig)/2-6,0);

              g.setClip((screenW-bottomBarWidth)/2,(screenH-bottomBarHeight)/2,bottomBarWidth, bottomBarHeight);
              g.drawImage(dimImage, (screenW - bottomBarWidth) / 2,(screenH-bottomBarHeight)/2-bottomBarHeight,0);
           }else if (GameThread.selectedIndex==2){
                g.setClip((screenW-imageWidthBig)/2,screenH/4*3-imageHeightBig/2, imageWidthBig, imageHeightBig);
                g.drawImage(bgBigImage, (screenW-imageWidthBig)/2-2*imageWidthBig, screenH/4*3-imageHeightBig/2,0);

                g.setClip((screenW-imageWidthBig)/2-4,screenH/4*3-imageHeightBig/2-6, 59, 81);
                g.drawImage(frameImage, (screenW-imageWidthBig)/2-4, screenH/4*3-imageHeightBig/2-6,0);

                g.setClip((screenW-bottomBarWidth)/2,(screenH-bottomBarHeight)/2,bottomBarWidth, bottomBarHeight);
                g.drawImage(dimImage, (screenW - bottomBarWidth) / 2,(screenH-bottomBarHeight)/2-bottomBarHeight*2,0);
           }else if (GameThread.selectedIndex==3){
                g.setClip(screenW/3-imageWidthBig,(screenH-imageHeightBig)/2, imageWidthBig, imageHeightBig);
                g.drawImage(bgBigImage, screenW/3-imageWidthBig*3-imageWidthBig, (screenH-imageHeightBig)/2,0);

                g.setClip(screenW/3-imageWidthBig-4, (screenH-imageHeightBig)/2-6,59, 81);
                g.drawImage(frameImage, screenW/3-imageWidthBig-4, (screenH-imageHeightBig)/2-6,0);

                g.setClip((screenW-bottomBarWidth)/2,(screenH-bottomBarHeight)/2,bottomBarWidth, bottomBarHeight);
                g.drawImage(dimImage, (screenW - bottomBarWidth) / 2,(screenH-bottomBarHeight)/2-bottomBarHeight*3,0);
          }
        g.setClip((screenW-bottomBarWidth)/2-10,(screenH-bottomBarHeight)/2+bottomBarHeight,78, 14);
        g.drawImage(bottomBarImage,(screenW-bottomBarWidth)/2-10,(screenH-bottomBarHeight)/2+bottomBarHeight,0);
    }
    
    /**
     * Each portrait normally comes from the second 39 px row of smmImage; the chosen one is
     * redrawn from the first row with the bird animation beside it and its intro card at (0, 95).
     */
    private void drawOpponentSelect(Graphics g)//选择佳丽
    {
       g.setColor(0xffffff);
       g.fillRect(0, 0, screenW, screenH);
       g.setColor(0);
       g.drawString("选择佳丽", screenW/2, 5, Graphics.TOP | Graphics.HCENTER);
       g.setClip(14, 44, 39, 39);
       g.drawImage(smmImage,14,5,0);
       g.setClip(120, 67, 39, 39);
       g.drawImage(smmImage,81, 28,0);
       g.setClip(129, 150, 39, 39);
       g.drawImage(smmImage,51, 111,0);
       g.setClip(39, 206, 39, 39);
       g.drawImage(smmImage,-78, 167,0);

        if(levelPick==1){
            g.setClip(14, 44, 39, 39);
            g.drawImage(smmImage, 14, 44, 0);
            g.setClip(-25, 44, 49, 34);
            g.drawImage(birdStrip,-25-birdFrame*49, 44, 0);
         }else if(levelPick==2){
            g.setClip(120, 67, 39, 39);
            g.drawImage(smmImage,81,67,0);
            g.setClip(71, 67, 49, 34);
            g.drawImage(birdStrip,71-birdFrame*49, 67, 0);
        }else if(levelPick==3){
            g.setClip(129, 150, 39, 39);
            g.drawImage(smmImage,51,150,0);
            g.setClip(80, 150, 49, 34);
            g.drawImage(birdStrip,80-birdFrame*49, 150, 0);
        }else if(levelPick==4){
            g.setClip(39, 206, 39, 39);
            g.drawImage(smmImage,-78,206,0);
            g.setClip(-10, 206, 49, 34);
            g.drawImage(birdStrip,-10-birdFrame*49, 206, 0);
        }

        ++birdFrame;
        birdFrame=birdFrame%2;

        if(levelPick==1){
            drawClipped(g, introImage, 0, 95, 115, 93, 0, 0);
        }else if(levelPick==2){
            drawClipped(g, introImage, 0, 95, 115, 93, 115, 0);
        }else if(levelPick==3){
            drawClipped(g, introImage, 0, 95, 115, 93, 0, 93);
        }else if(levelPick==4){
            drawClipped(g, introImage, 0, 95, 115, 93, 115, 93);
        }
        
        // The prompt depends on game.levels for the chosen opponent: 1 allows the challenge and
        // any other value shows the locked text.
        if(game.levels[levelPick-1]==1) {
            g.setClip(0, 0, screenW, screenH);
            g.setColor(0x0);
            g.drawString("按确定键挑战",100,37, 0x0 );
        }else{
            g.setClip(0, 0, screenW, screenH);
            g.setColor(0x0);
            g.drawString("未能达到挑战条件",100,37, 0x0 );
        }

        if(flashTick>120){
            flashTick=0;
        }
    }
    
    /**
     * Only the first unlocked picture, in the order A to D, is shown; with none unlocked a text
     * line appears instead.
     */
    private void drawGallery(Graphics g)//红颜画卷
    {
       g.setColor(0xffffff);
       g.fillRect(0, 0, screenW, screenH);
       g.setColor(0);
       g.drawString("撼动人心", screenW/2, 5, Graphics.TOP | Graphics.HCENTER);
    	if(game.gallery[0]!=0){
           g.drawImage(moodImageA,0, 162, 0x0);
       }else if(game.gallery[1]!=0){
           g.drawImage(moodImageB,116, 37, 0x0);
       }else if(game.gallery[2]!=0){
           g.drawImage(moodImageC,0, 40, 0x0);
       }else if(game.gallery[3]!=0){
           g.drawImage(moodImageD,73, 157, 0x0);
       }else{
        g.setClip(0, 0, screenW, screenH);
        g.setColor(0x0);
        g.drawString("未开启",100,37, 0x0 );
       }
    }
    
    /**
     * The frame counter advances on every call, and flowerFrame/2%3 picks one of three 33 px
     * frames, each held for two calls; flowerFrame 5 shows the frame at offset 66. The star
     * animation is painted afterwards, with a full-screen clip.
     */
    private void drawFlower(Graphics g,int xPos,int yPos,int anchor)//荷花光标
    {
        ++flowerFrame;
        g.setClip(xPos, yPos, 33, 31);
        g.drawImage(flowerImage,xPos-(flowerFrame/2%3*33),yPos, anchor);
        g.setClip(0, 0, screenW, screenH);
        starAnim.paint(g);
    }
	
    private void drawPauseButton(Graphics g)//暂停菜单
    {
        g.drawImage(pauseImage,50, 95, 0x0);
    	// The flower cursor moves 20 px per pause-menu row, starting at y 112.
    	this.drawFlower(g,62,112+20*(game.table.menuCursor),0);
    }
    
    public final void drawGoldBack(Graphics g)
    {
        // The gold background is the 18 px column for the current level from MJGame.getLevel.
        drawClipped(g, goldImage,15,screenH-70-20,18,51,(MJGame.getLevel()-1)*18,0);
    }
	
	private void drawWinAnim(Graphics g)//胡牌动画
	{
		if(fxStep<60)
		fxStep++;
		fxFrame++;
		// Path of the flying group: before step 20 it moves 10 px right and 5 px down per step,
		// from 20 to 30 it holds at (200, 100), and after 30 x is 7*step and y is (50-step)*3, so
		// step 40 gives (280, 30).
		int deltX;
        if(fxStep<20)
            deltX=fxStep*10;
        else if(fxStep>30)
            deltX=fxStep*7;
		else deltX=200;
		int deltY;
		if(fxStep<20)
		deltY=fxStep*5;
		else  if(fxStep>30)
			deltY=(50-fxStep)*3;
		else deltY=100;
		// fxFrame picks the bird row, 30 px per row, in pairs: frames 0 to 1 use row 0 and 2 to 3
		// row 30. At 7 it draws the last row and restarts from 0.
		if(fxFrame<2)
		{
			drawClipped(g, birdImage, -148+deltX,36+deltY,35, 30, 0, 0);
			drawClipped(g, birdImage, -32+deltX,33+deltY,35, 30, 35, 0);
        }
		else if(fxFrame<4)
		{
			drawClipped(g, birdImage, -148+deltX,36+deltY,35, 30, 0, 30);
			drawClipped(g, birdImage, -32+deltX,33+deltY,35, 30, 35, 30);
        }
		else if(fxFrame<6)
		{
			drawClipped(g, birdImage, -148+deltX,36+deltY,35, 30, 0, 60);
			drawClipped(g, birdImage, -32+deltX,33+deltY,35, 30, 35, 60);
        }
        else if(fxFrame<7)
		{
			drawClipped(g, birdImage, -148+deltX,36+deltY,35, 30, 0, 90);
			drawClipped(g, birdImage, -32+deltX,33+deltY,35, 30, 35, 90);
        }
		if(fxFrame==7){
			fxFrame=0;
			drawClipped(g, birdImage, -148+deltX,36+deltY,35, 30, 0, 90);
			drawClipped(g, birdImage, -32+deltX,33+deltY,35, 30, 35, 90);
		}
		if(winKind==1){
		drawClipped(g, resultImage,-111+deltX,28+deltY,69, 51, 0, 0);
                } else if(winKind==2){
		drawClipped(g, resultImage,-111+deltX,28+deltY,69, 51,69,0);
                }
		g.setClip(0, 0, screenW, screenH);
        g.drawImage(flower3Image,-116+deltX,45+deltY,0);
	}

    /**
     * The folder argument is not read; every picture comes from /pic/. When the resource cannot be
     * read the trace is printed and null is returned.
     */
    public final Image loadPicture(String picFolder,String picName){//加载图片
        Image image=null;
        try {
            image=Image.createImage("/pic/"+picName);
        } catch ( IOException e) {
            e.printStackTrace();
        }
        System.out.println("/pic/"+picName);
        return image;
        }

    /**
     * Starts or stops the music to match the setting, then shows the loading screen with the main
     * menu queued as the next screen.
     */
    public final void openMusicSetting (){
        if(MJGame.soundOn==1) {
            MJGame.sound.playMusic();//音乐开
        }else{
            MJGame.sound.stopMusic();
        }
        state=9;
        nextScreen=13;
        GameThread.frameRate=10;
    }

    /**
     * The splash is also updated on each paint, so its animation advances only as repaints happen.
     */
    public final void drawOverlay(Graphics g){//画弹出层
         switch(state )
        {
            case 200:
                if (splash!=null)
                {
                    splash.paint(g);
                    splash.update();
                }
                break;
            case 201:
                if (musicMenu!=null)
                    musicMenu.paint(g);
                break;
            case 202:
                if (backMenu!=null)
                    backMenu.paint(g);
                break;
            case 203:
                if (exitMenu!=null)
                    exitMenu.paint(g);
                break;
            case 204:
                if (moreGamesMenu!=null)
                    moreGamesMenu.paint(g);
                break;
            case 205://暂停
                if (pauseMenu!=null)
                    pauseMenu.paint(g);
                break;
        }
    }

    /**
     * Acts on the latched key fields for whichever popup is open, and each case ends with
     * clearInput so one press acts once.
     */
    public final void handleAction (){
        switch(state){
            case 200:
                if (splash!=null){
                    splash.onKey(0);
                }
                break;
            case 201:
                // Any of soft-left, left, right or fire toggles the sound. Music starts or stops at
                // once only when returning to the main menu (13).
                if (softLeftState==1||leftState==1||rightState==1||fireState==1||softLeftState==2||leftState==2||rightState==2||fireState==2){
                    if (MJGame.soundOn==1){
                        MJGame.soundOn=0;
                        if(savedState==13){
                            MJGame.sound.stopMusic();
                        }
                    }else{
                        MJGame.soundOn=1;
                        if(savedState==13){
                            MJGame.sound.playMusic();
                        }
                    }

                    // The label is rebuilt after the toggle so the popup shows the new setting.
                    String label="音乐      <开>";
                    if (MJGame.soundOn==0)
                        label="音乐      <关>";
                    musicMenu.setText(label);
                }
                else if (softRightState==1||softRightState==2){
                    state=savedState;
                    musicMenu=null;
                }
                clearInput();
                break;
            case 202:
                if (softLeftState==1||softLeftState==2){
                     // Confirming hands control to game.table.returnToMenu; the popup stays open
                     // until that changes the state.
                     game.table.returnToMenu();
                }
                else if (softRightState==1||softRightState==2){
                    state=savedState;
                    backMenu=null;
                }
                clearInput();
                break;
            case 203:
                if (softLeftState==1||softLeftState==2){
                    openMoreGames();
                }
                else if (softRightState==1){
                    state=savedState;
                    exitMenu=null;
                }
                clearInput();
                break;
            case 204:
                if (softLeftState==1||softLeftState==2){
                    TextUtil.openWebsite();
                }
                else if (softRightState==1){
                    // The right soft key on the more-games popup exits the application.
                    game.exit();
                    moreGamesMenu=null;
                }
                clearInput();
                break;
            case 205:
                // The left soft key does nothing on the pause popup; only the right soft key
                // resumes, restoring pausedState and restarting music when that is the main menu.
                if (softLeftState==1||softLeftState==2){
                }else if (softRightState==1||softRightState==2){
                    state=pausedState;
                    pauseMenu=null;
                    if(state==13){
                        if(MJGame.soundOn==1)
                        {
                            MJGame.sound.playMusic();//播放音乐
                        }
                    }
                }
                clearInput();
                break;
        }
    }

    /**
     * The splash screen is the first state after construction.
     */
    public final void initIntro (){
        splash=new SplashScreen(screenW,screenH,this);
        state=200;
    }

    /**
     * savedState lets the right soft key return to the screen that opened the popup. The label
     * shows the current sound setting.
     */
    public final  void openSoundMenu (){
        savedState=state;
        state=201;//音乐开关
        String label="音乐      <开>";
        if (MJGame.soundOn==0)
            label="音乐      <关>";
        musicMenu=new ScrollText(label);
        musicMenu.setTitles("","返回");
        clearInput();
    }

    public final  void openReturnMenu (){
        savedState=state;
        state=202;
        backMenu=new ScrollText("是否返回主菜单");
        backMenu.setTitles("是","否");
        clearInput();
    }

    public final void openExitMenu(){
        savedState=state;
        state = 203;
        exitMenu=new ScrollText("是否退出游戏");
        exitMenu.setTitles("是","否");
        clearInput();
    }

    /**
     * Unlike the other popups it does not save the state to return to; its right soft key leaves
     * the application instead.
     */
    public final void openMoreGames(){
        state=204;
        moreGamesMenu=new ScrollText("更多精彩游戏|尽在游戏频道| Wap.games.example|");
        moreGamesMenu.setImage("/glogo/last.png");
        moreGamesMenu.setTitles("确认","退出");
        if(MJGame.soundOn==1)
        {
            MJGame.sound.stopMusic();
        }
        clearInput();
    }

    public final void pauseGame(){
        // The guard keeps a second call from overwriting pausedState with the pause state itself.
        if (state!=205){
            pausedState=state;
            state=205;
            pauseMenu=new ScrollText("暂停");
            pauseMenu.setTitles("","返回");
            if(MJGame.soundOn==1)
            {
                MJGame.sound.stopMusic();//暂停
            }
        }
        clearInput();
    }

    /**
     * MIDP calls this when the canvas leaves the screen, so the game pauses and music stops
     * whenever another display takes over.
     */
    public final void hideNotify(){
        pauseGame();
    }

}
