package app.game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.Position;
import app.net.FriendService;
import app.net.NetClient;
import game.Hud;
import game.GameMap;
import game.MenuScreen;

/**
 * Scene transition overlay — an image drifts across the screen with a
 * small bounce while the player is moved to the spawn position.
 *
 * <ul>
 *   <li>{@code direction==1}: the camera is placed before the spawn position first</li>
 *   <li>{@code direction==-1}: the server is notified and the help screen follows</li>
 * </ul>
 *
 * <p>The speed drops by the phase (+1) until it reaches 0, then the phase
 * turns to -1 and the speed grows again.
 */
public final class SceneTransition {
    /** Slide-off-screen active flag. */
    public static boolean		active		= false;
    /** Player position — x used for slide start offset, y for the player move. */
    public static Position spawnData;
    /**
     * These are static while position and speed belong to each instance, so all instances share
     * one phase, direction, active flag and completed flag.
     */
    private static byte			phase, direction;	// bounce phase (+1/-1), move direction
    private static boolean		completed	= false;	// event already fired this cycle
    private int		screenX;				// current x position of the image
    private Bitmap			image;				// image loaded from "/home/839"
    private int		targetY;				// y position of the image
    private int		speed, holdTime;			// current speed, base value of the counter step
    private int		tickCounter;					// bounce cycle counter, resets at 20


    public final void update() {
        // Only direction -1 acts here, and only after speed has reached 0 and phase has turned -1.
        // completed limits this to once per start.
        if((this.phase==1&&this.direction==1)||(this.phase==-1&&this.direction==-1)){
            if(this.direction==-1&&!this.completed){
                FriendService.getInstance().sendEvent(8);
                GameMidlet.player.inTransition=true;
                this.completed=true;
            }
        }
        this.screenX-=this.speed;
        // Starting from holdTime 15 and speed 15, the counter grows 8 per update, so speed drops
        // by 1 every third update. On the way back holdTime is 8, and once speed reaches 16 the
        // step becomes 0, so speed stays at 16.
        this.tickCounter+=GameUtil.abs(this.holdTime -(this.speed/2));
        // change the speed each time the counter reaches 20
        if(this.tickCounter>=20){
            this.tickCounter=0;
            this.speed=this.speed-this.phase;
            if(this.speed==0){
                this.phase=-1;
                this.holdTime =8;
                // The player is placed at the image's x at the moment it stops.
                GameMidlet.player.moveTo(this.screenX, spawnData.posY);
                GameMidlet.player.state = 0;
                Camera.shakeEnabled =false;
                GameMidlet.player.inTransition=false;
                // The levels are checked in order. Levels 25 and 23 need direction 1, and level 13
                // needs finaleIndex below 8.
                if(GameView.hidden && NetClient.getInstance().connected){
                    if(GameMap.levelIndex==9){
                        GameView.guide = new DialogScreen();
                        GameView.guide.startBonusStage();
                    }else if(direction==1&&GameMap.levelIndex==25){
                        GameView.guide = new DialogScreen();
                        GameView.guide.startStage(Hud.screen);
                    }else if(GameMap.levelIndex==13&& DialogScreen.finaleIndex<8){
                        GameView.guide = new DialogScreen();
                        GameView.guide.showNextTutorial();
                    }else if(direction==1&&GameMap.levelIndex==23){
                        GameView.guide = new DialogScreen();
                        GameView.guide.startLevelSequence();
                    }
                }
            }
        }

        // Ends once the scaled x plus 58 lies left of the camera.
        if(((this.screenX+58)*GameView.scale)<Camera.getInstance().targetX){
            this.active=false;
            if(direction==-1){
                //show help screen
                GameView.showPleaseWait();
            }
        }

    }
    /* START: initializes scene transition in given direction, loads
     the image, and positions camera if direction is 1. */
    public final void start(byte dir)
    {
        // Ignored while running. start sets screenState to -1 and, in this class, only the speed-0
        // step resets it, so another start waits until then.
        if(!this.active&&GameMidlet.player.state!=-1){
            this.image=	GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/home/839"+".png");
            direction=dir;
            if(dir==1){
                // Sets target and current camera x together, 300 pixels left of a view centred on
                // the spawn.
                Camera.getInstance().targetX=Camera.getInstance().cameraX=((spawnData.posX*GameView.scale)-GameView.centerX)-300;
            }
            this.targetY=((GameMap.animType* GameMap.tileSize)+(GameView.stripHeight-MenuScreen.keyStateAlt)/GameView.scale);
            this.screenX=spawnData.posX+300;
            this.holdTime =15;
            speed=15;
            this.tickCounter=0;
            this.phase=1;
            this.active=true;
            GameMidlet.player.state = -1;
            this.completed=false;
            if(direction==1)
                GameMidlet.player.inTransition=true;
        }
    }

    /* RENDER: draws the image at its current position. */
    public final void render(CanvasPainter Code) {
        // bob by one pixel while the speed is above 1
        int speedOffs = this.speed>1&&GameView.frameCount %6<3?1:0;
        // Subtracting the image height lifts the image by its full height. speedOffs lowers it one
        // pixel for 3 of every 6 frames while speed is above 1.
        Code.drawBitmapAligned(this.image, this.screenX*GameView.scale, (speedOffs+this.targetY)*GameView.scale-this.image.getHeight(), 17);
    }

}
