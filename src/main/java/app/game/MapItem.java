/*
 * Draws one static map object chosen by objectType, positioned at its grid coordinates times
 * gameMode. paint skips negative types whose horizontal extent misses the camera view, then
 * switches on the type. Several cases draw frames or bitmaps held in FarmScreen statics. The -7
 * and -8 cases pass FarmScreen's bag vectors to drawItems, which also reads FarmScreen.animals to
 * add a second icon.
 */
package app.game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.graphics.CanvasPainter;
import app.model.Monster;
import app.model.Position;
import game.Component;
import game.FarmScreen;
import game.GameData;
import game.GameMap;
import game.Quests;

import java.util.Vector;

/** Static object drawn on the map according to its type. */
public class MapItem extends Component {
    /**
     * Selects the drawing in paint: any value of 0 or above skips the on-screen check, but only 0
     * and the listed negative values draw anything.
     */
    public int objectType;

    public MapItem() {
    }

    public MapItem(int p2, int p3, int p4, int p5, int p6) {
        this.objectType = p2;
        this.x = p3;
        this.y = p4;
        this.width = (short)p5;
        this.height = (short)p6;
    }

    /**
     * Leaves height at its default, which the on-screen check in paint does not read.
     */
    public MapItem(int p2, int p3, int p4, int p5) {
        this.objectType = p2;
        this.x = p3;
        this.y = p4;
        this.width = (short)p5;
    }


    /* Draw items at given screen position.
     Shows the item icon, and a second icon when an animal of that type has pending steps. */
    private static void drawItems(CanvasPainter Code, int screenX, int screenY, Vector items) {
        // Finds positions whose grid cell, scaled by gameMode, equals this item's screen point,
        // e.g. gameMode 2 and position (10,5) match screenX 20, screenY 10; posZ is the item id
        // looked up in Quests.
        for(int i=0;i<items.size();i++){
            Position position = (Position)items.elementAt(i);
            if(screenX == (position.posX * gameMode) && screenY == (position.posY * gameMode)){
                ItemData itemData = Quests.getItemData(position.posZ);
                if(itemData.nextId != -1){
                    GameData.drawIcon(Code, itemData.nextId, screenX, screenY, 3);
                }
                for(int j=0;j<FarmScreen.animals.size();j++){
                    Monster monster = (Monster)FarmScreen.animals.elementAt(j);
                    if(monster.type== position.posZ && monster.pendingSteps > 0){
                        GameData.drawIcon(Code, itemData.prevId, screenX, screenY, 3);
                        // Returning here ends the whole scan, so later matching positions in the
                        // vector are not drawn once one animal icon appears.
                        return;
                    }
                }
            }
        }
    }

    /* RENDER: static object rendering based on objectType.
     Objects with a negative type are only drawn when they are on screen. */
    @Override
    public void paint(CanvasPainter Code) {
        // The extent uses the unscaled half-width, e.g. gameMode 2, x 100, width 40 spans 180 to
        // 220, drawn when targetX is at most 220 and targetX plus the view width is at least 180.
        if(objectType>=0||super.x*gameMode  + (super.width)/2 >= Camera.getInstance().targetX && this.x*gameMode  - (this.width)/2 <= Camera.getInstance().targetX+GameView.width){
            int screenX = gameMode * super.x;
            int screenY = gameMode * super.y;
            switch(objectType){
                case 0:
                    GameData.drawIcon(Code, 243,screenX, screenY, 33);
                    break;
                case -3:
                case -10:
                    Code.drawBitmapAligned(FarmScreen.buyLandImage, screenX, screenY, 40);
                    break;
                case -5:
                    FarmScreen.mImage.drawAt(0, screenX, screenY,0, 3, Code);
                    // Overlays frame 2 only while an exit index is set.
                    if(ExitMarker.exitIndex!=-1)
                        FarmScreen.mImage.drawAt(2, screenX, screenY,0, 3, Code);
                    break;
                case -6:
                    FarmScreen.tcImage.drawAt(0, screenX, screenY,0, 3, Code);
                    // Overlays frame 1 only while a chaser exit index is set.
                    if(Chaser.exitIndex!=-1)
                        FarmScreen.tcImage.drawAt(1, screenX, screenY,0, 3, Code);
                    break;

                case -7:
                    drawItems(Code, screenX, screenY,FarmScreen.bagAnimals);
                    break;
                case -8:
                    drawItems(Code, screenX, screenY,FarmScreen.bagItems);
                    break;
                case -9:
                    //draw banner

                    if(GameView.guide!=null){
                        Code.drawBitmapAligned(GameMap.mapImage, screenX, screenY, 3);
                        // Draws the icon 10 pixels above the banner, shifted down by the guide's
                        // blinkTimer so it moves with that counter.
                        GameData.drawIcon(Code, 900, screenX, GameView.guide.blinkTimer+screenY-10, 33);
                    }
                    break;
                case -2:
                    // Draws the current animFrame only while an action is running, passing 2
                    // instead of 0 as the fourth argument when the player faces right.
                    if(FarmScreen.actionState!=-1)
                        FarmScreen.cutImage.drawAt(FarmScreen.animFrame, screenX, screenY,(GameMidlet.player.facing == Walker.FACING_RIGHT)?2:0, 3, Code);
                    break;
            }
        }
    }
}
