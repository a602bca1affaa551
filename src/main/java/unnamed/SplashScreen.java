/*
 * Runs an opening sequence: a logo (state 0), the logo with a sound prompt (state 1), then an
 * animation of three slots over a background (state 2). update advances the state once per call;
 * onKey acts only in state 1, where the canvas soft-key flags choose sound on or off and start the
 * animation. After the last animation step, leave frees the images and music and hands control to
 * the canvas. paint centres the 176 by 208 board on whatever size the canvas reports.
 */
package unnamed;

import game.MJGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
	public MahjongCanvas canvas;
    public int width=176, height=204;
    public byte state=0;

    /**
     * Counts update calls in state 0; with stateFrames at 20 the plain logo lasts 11 updates.
     */
    private int frameCount, stateFrames = 20;

    public Image logoImage, soundImage, bgImage;
    public Image logo51Image,logo52Image;
    public Image[] logoImages;

    /**
     * Static, so shared by all instances and not reset by reset; frame delays the animation and
     * stepIndex selects the row of animSequence.
     */
    public static byte frame=0;
    public static int stepIndex=0,fillValue=10;
    /**
     * x centre of each of the three slots inside the board; tileValues and tileKinds supply the
     * numbers placed in animSequence.
     */
    public int[] xOffsets = {35, 88, 140};
    public int[] tileValues = {16, 14, 5, 1, -3, -2, 2};
    public int[] tileKinds={18,5+10,-2,0};
    // per step: image index and offset for each of the three slots
    public int[][] animSequence = {
            {2,tileValues[6],0,tileValues[6],1,tileValues[6],500},
            {2,tileValues[2],0,tileValues[2],1,tileValues[2],fillValue},
            {2,tileValues[1],0,tileValues[1],1,tileValues[1],fillValue},
            {2,tileValues[0],0,tileValues[0],1,tileValues[0],fillValue,2},
            {-1,tileKinds[0],-1,tileKinds[0],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[0],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[1],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[2],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[3],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[0],-1,tileKinds[0],fillValue},
            {-1,tileKinds[0],5,tileKinds[1],5,tileKinds[0],fillValue,1},
            {-1,tileKinds[0],5,tileKinds[2],5,tileKinds[1],fillValue},
            {5,tileKinds[0],5,tileKinds[3],5,tileKinds[2],fillValue},
            {5,tileKinds[1],5,tileKinds[0],5,tileKinds[3],fillValue},
            {5,tileKinds[2],5,tileKinds[1],5,tileKinds[0],fillValue},
            {5,tileKinds[3],5,tileKinds[2],5,tileKinds[1],fillValue},
            {5,tileKinds[0],5,tileKinds[3],5,tileKinds[2],fillValue},
            {5,tileKinds[1],5,tileKinds[0],5,tileKinds[3],fillValue},
            {5,tileKinds[2],2,tileValues[0],5,tileKinds[0],fillValue},
            {5,tileKinds[3],2,tileValues[1],5,tileKinds[1],fillValue},
            {5,tileKinds[0],2,tileValues[2],5,tileKinds[2],fillValue},
            {5,tileKinds[1],2,tileValues[3],5,tileKinds[3],fillValue},
            {5,tileKinds[2],2,tileValues[4],5,tileKinds[0],fillValue},
            {5,tileKinds[3],2,tileValues[5],5,tileKinds[1],fillValue},
            {3,tileValues[0],2,tileValues[6],5,tileKinds[2],fillValue},
            {3,tileValues[1],2,tileValues[6],5,tileKinds[3],fillValue},
            {3,tileValues[2],2,tileValues[6],5,tileKinds[0],fillValue},
            {3,tileValues[3],2,tileValues[6],5,tileKinds[1],fillValue},
            {3,tileValues[4],2,tileValues[6],5,tileKinds[2],fillValue},
            {3,tileValues[5],2,tileValues[6],5,tileKinds[3],fillValue},
            {4,tileValues[0],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[1],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[2],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[6],2,tileValues[6],3,tileValues[6],1000},
            {4,tileValues[3],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[4],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[5],2,tileValues[6],3,tileValues[6],fillValue},
            {4,tileValues[6],2,tileValues[6],3,tileValues[6],1000}
    };
    
    public MidiPlayer music;
    /**
     * Loads the images and creates the music player at once, but the music starts only after the
     * player chooses sound on.
     */
    public SplashScreen(int width, int height, MahjongCanvas canvas)	{
        this.width=width;
        this.height=height;
        this.canvas = canvas;
        reset();
        initMusic();
    }

    private void reset() {
        loadImages();
        state=0;
    }
    /* state 0: logo, 1: logo with sound prompt, 2: board animation */
    public final void paint(Graphics g){
        // Width and height are refreshed from the canvas on every paint; on a 240 by 320 canvas
        // the board origin is (32, 56).
        width=canvas.getWidth();
        height=canvas.getHeight();
        g.setColor(0);
        g.fillRect(0,0,width,height);
        switch (state){
            case 0:
                drawLogo(g);
                break;
            case 1:
                drawLogoWithSound(g);
                break;
            case 2:
                paintBoard(g, (width-176)>>1, (height-208)>>1);
                break;
            default:
                break;
        }
    }

    public final void update(){
        switch (state)     {
            case 0: // show the logo for a while
                frameCount ++;
                if (frameCount>stateFrames/2)
                    state = 1;
                break;
            case 1: // wait for the sound choice
                break;
            case 2: // step through the animation
            	// The first eight updates in state 2 only raise frame and hold the first row;
            	// after that each update moves to the next row.
            	if (frame < 8)
            		frame ++;
                if (frame>=8){
                	if (animSequence != null && stepIndex < animSequence.length - 1){
                		stepIndex ++;
                		// On reaching the last row frame drops to 0, so that row is held for eight
                		// more updates before leave is called.
                		if (stepIndex >= animSequence.length - 1)
                			frame = 0;
                	}else
                		leave();
                }
                break;        
        }
    }

    /**
     * Images, tables and music are released before the canvas moves on to the music setting.
     */
    public final void leave(){
           freeImages();
           canvas.openMusicSetting();
    }

    public final void onKey(int keyCode){
     switch (state){
         case 0:
             return;
         case 1:
             handleInput(keyCode);
             break;
         default:
             break;
     }
    }

    public final void loadImages(){
        try{
            // Loads only while logoImage is unset, so repeated calls reuse the images; after a
            // failure the images loaded before it stay set.
            if ( this.logoImage == null ) {
            	 logoImage = Image.createImage("/glogo/gameLogo.png");
                 soundImage = Image.createImage("/glogo/soundAsk.png");
                 bgImage = Image.createImage("/glogo/bg.png");
                 logoImages = new Image[6];
                 for (int i=0; i<6; i++)
                    logoImages[i] = Image.createImage("/glogo/logo"+i+".png");
                 logo51Image = Image.createImage("/glogo/logo51.png");
                 logo52Image = Image.createImage("/glogo/logo52.png");
            }
         }catch(Exception e){
           System.out.println("there is a error when init");
         }
    }

    public final void freeImages(){
     logoImage=soundImage=bgImage=null;
     logoImages=null;
     logo51Image=logo52Image=null;
     // Dropping animSequence makes drawBoard skip every slot from now on.
     xOffsets=tileValues=tileKinds=null;
     animSequence=null;
     stopMusic();     
     System.gc();
    }

    public final void drawLogo(Graphics g){
        g.setColor(0);
        g.fillRect(0,0,width,height);
     g.drawImage(logoImage, width>>1, height>>1, Graphics.VCENTER|Graphics.HCENTER);
    }

    public final void drawLogoWithSound(Graphics g){
     g.setColor(0x000000);
     g.fillRect(0,0,width,height);
     g.drawImage(logoImage, width>>1, height>>1, Graphics.VCENTER|Graphics.HCENTER);
     // The prompt's top edge sits 60 pixels above the logo's bottom edge.
     g.drawImage(soundImage, width>>1, (height>>1)+(logoImage.getHeight()>>1)-60, Graphics.TOP|Graphics.HCENTER);
    }
    /* left soft key turns sound on, right soft key turns it off */
    public final void handleInput(int key) {
        // The key argument is not read; if neither flag is 1 the state stays at 1, and both flags
        // are cleared so the same press is not seen again.
        if (canvas.softLeftState == 1) {
            state = 2;
            playMusic();
            MJGame.soundOn=1;
        } else if (canvas.softRightState == 1) {
            state = 2;
            MJGame.soundOn=0;
        }
        canvas.softLeftState = 0;
        canvas.softRightState = 0;
    }
  
    public final void paintBoard(Graphics g, int xStart, int yStart){
        drawBoard(g, xStart, yStart);
    }

    /**
     * For slot i, column 2i of the row picks the image and column 2i+1 the vertical offset: -1
     * leaves the slot empty, and 3 or 4 draws logoImages[3] or [4] at the first or third slot's x.
     * Code 5 compares the offset with tileKinds: 18 draws logo51Image, 15 draws logoImages[5], -2
     * draws logo52Image, and 0 draws nothing. Other codes draw logoImages[code] centred at offset
     * + 100.
     */
    public final void drawBoard(Graphics g, int xStart, int yStart){
     g.setColor(0);
     g.fillRect(0,0,width,height);
     // The clip keeps drawing inside the board; the full clip is restored at the end.
     g.setClip(xStart, yStart, 176, 208);
        if( bgImage != null ) 
         g.drawImage(bgImage, xStart, yStart, 0);
        for( int i = 0; i < 3; i++ ){
            if(animSequence != null){
                if(animSequence[stepIndex][i*2]==-1)
                   continue;
                int xBase = xOffsets[i];
                if(animSequence[stepIndex][i * 2] == 3)
                    xBase = xOffsets[0];
                else if(animSequence[stepIndex][i*2]==4)
                    xBase = xOffsets[2];
            int xPos = xBase + xStart;
                if (animSequence[stepIndex][i * 2] == 5){
                // Shifts logo51Image and logo52Image one pixel left in slots 1 and 2.
                int[] adjustIndex = {0,-1,-1};
                if (animSequence[stepIndex][i * 2 + 1] == tileKinds[0])
                        g.drawImage(logo51Image, xPos+ adjustIndex[i], 73+yStart, Graphics.HCENTER|Graphics.TOP);
                    else if (animSequence[stepIndex][i * 2 + 1] == tileKinds[1])
                        g.drawImage(logoImages[animSequence[stepIndex][i*2]], xPos, 100+yStart, Graphics.HCENTER|Graphics.VCENTER);
                    else if (animSequence[stepIndex][i * 2 + 1] == tileKinds[2])
                        g.drawImage(logo52Image, xPos + adjustIndex[i], 72+yStart, Graphics.HCENTER|Graphics.TOP);
                } else
                    g.drawImage(logoImages[animSequence[stepIndex][i*2]], xPos, animSequence[stepIndex][i*2+1] + 100+yStart, Graphics.HCENTER|Graphics.VCENTER);
            }
        }
        g.setClip(0,0,width,height);
    }

    public final void initMusic() {
        // Loop count 1 plays the tune once.
        music=new MidiPlayer("/glogo/sound1.mid", 1);
    }

    public final void playMusic() {
        if (music==null) {
            initMusic();
        }
        music.play();
    }

    public final void  stopMusic(){
      if(music!=null)
          music.stop();
    }
}
