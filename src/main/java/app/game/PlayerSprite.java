package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.net.PetRacePacketHandler;
import game.Hud;
import game.GameData;
import game.GameMap;
import game.MenuScreen;
import game.Mode;

/**
 * Follows a path of segments: segment i lasts stepCounts[i] updates and moves x by stepSpeeds[i]
 * on each one.
 */
public final class PlayerSprite extends Walker {

    public byte segment;
    /**
     * pendingCharge 10 means no counter value has been taken yet, and a timer at -1 hides its
     * icon. flashPhase 6 shows the last flash frame for the first three updates.
     */
    private byte blinkFrame, pendingCharge = 10, shieldTimer = -1, slowTimer = -1, flashPhase = 6;

    public int bubbleValue;
    public byte pathIndex;
    public short spriteId;
    public short next;

    public short[] stepCounts;
    public short[] stepSpeeds;
    private int bobPhase = 0;
    /* ENTITY UPDATE: advances the animation counters and moves along the path. */
    @Override
    public final void update() {
        // advance blink animation (10-frame pattern, resets on wrap)
        if(++blinkFrame>=10) blinkFrame=0;

        // advance flash animation (from 6 to 9 then stops)
        if(flashPhase<9) flashPhase++;

        // advance idle bob animation (0–5 loop)
        if(++bobPhase>=6) bobPhase=0;

        // advance movement frame counter
        if(++frame==12) frame=0;

        // boundary check: still within walkable map bounds
        if(this.x<(GameMap.mapWidth+1)*GameMap.tileSize) {
            // While freezeTimer is positive this falls to the else branch, so the sprite shows
            // state 0 and does not drift. stepSpeeds must be at least as long as stepCounts.
            if(stepCounts!=null && segment<stepCounts.length && Mode.getInstance().freezeTimer<=0){
                this.x+=stepSpeeds[segment];
                if(stepSpeeds[segment]==0){
                    // state picks the row of Mode.animFrames: 2 standing, 1 walking, 0 idle.
                    this.state=2;
                }else{
                    this.state=1;
                }
                // The counts are used up in place, and a count of 0 still lasts one update.
                stepCounts[segment]--;
                if(stepCounts[segment]<=0){
                    segment++;
                    // segment may now equal the length, so it is checked before the next speed is
                    // read.
                    if(segment<stepSpeeds.length){
                        // flash when the next segment has speed 0
                        if(flashPhase==9 && stepSpeeds[segment]==0) flashPhase=0;
                        // show the shield icon when the next segment has speed 2
                        else if(shieldTimer==-1 && stepSpeeds[segment]==2) shieldTimer=20;
                        // show the slow icon when the next segment has speed 5
                        else if(slowTimer==-1 && stepSpeeds[segment]==5) slowTimer=20;
                    }
                }
            }else{
                this.state = 0;
                // idle drift at end of path
                if(stepSpeeds!=null && Mode.getInstance().freezeTimer<=0){
                    // Keeps moving at the last segment's speed, which needs a non-empty
                    // stepSpeeds.
                    this.x+=stepSpeeds[stepSpeeds.length-1];
                }
                // take the next counter value once the path is complete
                if(pendingCharge==10 && stepCounts!=null && segment>=stepCounts.length){
                    // The post-increment gives each sprite its own value. A value of 10 leaves the
                    // mark unset, so another value is taken on the next update.
                    pendingCharge=Mode.getInstance().chargeCounter++;
                }
            }
            // A timer set to 20 drops to 19 in the same update, so its icon shows for 20 updates.
            // Timers only count down while inside map bounds.
            if(shieldTimer>=0) shieldTimer--;
            if(slowTimer>=0) slowTimer--;
        }
    }

    public PlayerSprite(PetRacePacketHandler data) {
    }
    /* RENDER: full player sprite with effects overlays. */
    @Override
    public final void paint(CanvasPainter Code) {
        BitmapHolder DrawInfo=GameData.getImage(spriteId);

        if(DrawInfo.frameIndex!=-1){
            // The sheet stacks five frames vertically, e.g. height 200 gives 40-pixel frames.
            // animFrames rows need 12 entries because frame runs 0 to 11.
            int fh=DrawInfo.height/5;

            // Base sprite frame
            Code.drawBitmapTransformed(
                DrawInfo.bitmap,
                0,
                Mode.animFrames[state][this.frame]*fh,
                DrawInfo.width,
                fh,
                0,
                super.x*gameMode,
                super.y*gameMode,
                33
            );

            // Bubble number display
            if(Mode.getInstance().showBubbles && this.bubbleValue>0){
                TextRenderer.defaultFont.drawString(
                    Code,
                    ""+this.bubbleValue,
                    super.x*gameMode-DrawInfo.width/2-10*gameMode,
                    super.y*gameMode-MenuScreen.softkeyLeft/2,
                    1
                );
            }

            // Shield icon overlay (right side)
            if(shieldTimer>=0){
                Code.drawBitmapAligned(
                    Mode.shieldIcon,
                    super.x*gameMode+DrawInfo.width/2,
                    super.y*gameMode-fh,
                    33
                );
            }

            // Flash overlay (3 frames, 3 ticks each)
            if(flashPhase<9){
                Code.drawBitmapAligned(
                    Mode.flashFrames[flashPhase/3],
                    super.x*gameMode,
                    super.y*gameMode,
                    3
                );
            }

            // Slow icon overlay (right side) + slow blink (left side)
            if(slowTimer>=0){
                // Drawn at the same spot as the shield icon, so slow covers shield when both are
                // running.
                Code.drawBitmapAligned(
                    Mode.slowIcon,
                    super.x*gameMode+DrawInfo.width/2,
                    super.y*gameMode-fh,
                    33
                );
                // blinkFrame runs 0..9, so halving it selects blinkFrames 0..4.
                Code.drawBitmapAligned(
                    Mode.blinkFrames[blinkFrame/2],
                    super.x*gameMode-DrawInfo.width/2,
                    super.y*gameMode,
                    3
                );
            }

            // Selection marker on "me" entity
            if(itemId==Camera.getInstance().target.itemId){
                // bobPhase/2 lifts the marker 0 to 2 pixels over a six-update loop.
                Code.drawBitmapAligned(
                    Hud.selectMarker,
                    this.x*gameMode,
                    this.y*gameMode-fh-bobPhase/2-10*gameMode,
                    3
                );
            }
        }
    }

}
