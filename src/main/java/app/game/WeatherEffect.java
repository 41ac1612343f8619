/*
 * Runs a particle overlay in four styles: short streaks (0), animated sprite frames (1),
 * sprite-sheet frames that drain away over time (2) and sprite rows (3). The constructor seeds
 * every particle's position, size class and timers. update moves each particle with a shared wind
 * and recycles those past a cutoff line. draw paints only particles inside the camera rectangle.
 * Positions are stored times ten, so dividing by 10 gives pixels. particleCount must stay equal to
 * the vector size because both loops index up to it.
 */
package app.game;

import java.util.Vector;

import app.graphics.CanvasPainter;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import game.GameData;
import game.GameMap;
import game.MenuScreen;

import com.TeaM.Avatar.GameView;

/** Particle-based weather system rendered as an overlay. */
public final class WeatherEffect extends GameEntity {
    private byte style = 0;
    /**
     * Counts the whole seconds already handled by style 2's draining, compared against time since
     * startTime.
     */
    public int fallCounter;
    private int	particleCount = 0;
    private Vector	particles = new Vector();
    /**
     * Static and shared by every instance; 5 is the calm baseline that gusts start from and decay
     * back to.
     */
    private static int windStrength = 5; // wind
    /**
     * Picked once when the class loads, so every instance and every gust blows the same way.
     */
    private static int windScale = GameUtil.randomChoice(1,-1);
    private static int windTimer = 0;
    /**
     * Static but set per construction: styles 0 and 3 reload it every time, while style 1 loads
     * only when it is null or still holds the sprite left by style 0 or 3.
     */
    private static FrameImage flakeSprite;
    /**
     * Set only by styles 0 and 3 and drawn only by style 3; style 1 compares against it to tell
     * whether flakeSprite still holds that sprite.
     */
    private static FrameImage flakeSpriteRef;
    /**
     * Wall-clock seconds at construction, used by style 2 to measure elapsed time.
     */
    private int startTime;

    public WeatherEffect(int p0, int p1)
    {
        this.style = (byte)p0;
        // Base count from p1, halved when MenuScreen.scale is 1; styles 0, 1 and 3 replace it
        // below, so only style 2 keeps it.
        this.particleCount = p1 * 10;
        if(MenuScreen.scale==1)
            this.particleCount = p1 *5;
        this.startTime = (int) (System.currentTimeMillis()/1000);
        switch(p0) {
            case 0://Mua
                // Scales with screen area, e.g. 480 by 800 gives 384 particles.
                this.particleCount = GameView.width*GameView.screenHeight/1000;
                this.flakeSprite = this.flakeSpriteRef=new FrameImage(GameUtil.loadAssetBitmap(GameStrings.getBasePath()+"/effect/tuyet.png"), MenuScreen.scale*5, MenuScreen.scale*5);
                break;
            case 1:
                this.particleCount = 30;
                if(this.flakeSprite==null || this.flakeSprite==this.flakeSpriteRef)
                    this.flakeSprite = new FrameImage(GameUtil.loadAssetBitmap(GameStrings.getBasePath()+"/effect/cobay.png"), MenuScreen.scale*16, MenuScreen.scale*10);
                break;
            case 2:
                break;
            case 3:
                this.particleCount = GameView.width*GameView.screenHeight/1000;
                this.flakeSprite = this.flakeSpriteRef=new FrameImage(GameUtil.loadAssetBitmap(GameStrings.getBasePath()+"/effect/tuyet.png"), MenuScreen.scale*5, MenuScreen.scale*5);
                break;
            default:
                break;
        }
        for (int v = 0; v < this.particleCount; v++)
        {
            // Start y falls anywhere in the two screen heights above the camera top, times ten.
            EntityProxy part = new EntityProxy(0,
                (int)((Camera.getInstance().targetY - (GameView.screenHeight << 1) + GameUtil.randomBelow(GameView.screenHeight << 1)) * 10.0F));
            // Start x covers the map width plus half a screen on each side, so particles can drift
            // in from beyond either edge.
            part.x = (
                (-GameView.width / 2) + GameUtil.randomBelow(GameMap.mapWidth * GameMap.tileSize  + (GameView.width))
            ) * 10;

            // frameY is a depth class: 0 to 2 for styles 2 and 3, 0 to 3 otherwise, and it sets
            // speed, size and cutoff height.
            if(p0==3 || this.style==2)
                part.frameY=GameUtil.randomBelow(3);
            else
                part.frameY=GameUtil.randomBelow(4);
            // hitPoints is 16, 20 or 24, always a multiple of 4, which keeps style 1's frame index
            // between 0 and 3.
            part.hitPoints = (GameUtil.randomBelow(3) << 2) + 16;
            // lastY is only used as a plus or minus one horizontal drift in style 1.
            part.lastY = GameUtil.randomChoice(-1, 1);
            part.lifeTicks=GameUtil.randomBelow(part.hitPoints);
            part.state = (byte) GameUtil.randomBelow(20);
            this.particles.addElement(part);
        }
        // An exchange sort that puts ascending frameY in place, so deeper particles are drawn
        // first and, in update, removed first from the front.
        if(p0==2){
            // sort particles by frameY, smallest first
            for (int v = 0; v < this.particles.size()-1; v++)
            {
                EntityProxy part = (EntityProxy)this.particles.elementAt(v);
                for(int t = v+1; t < this.particles.size(); t++)
                {
                    EntityProxy part2 = (EntityProxy)this.particles.elementAt(t);
                    if(part.frameY>part2.frameY)
                    {
                        this.particles.setElementAt(part, t);
                        this.particles.setElementAt(part2, v);
                        part=part2;
                    }
                }
            }

        }
    }

    private void recycleParticle(EntityProxy p1){
        // With the active flag set, particles are dropped rather than respawned and the effect
        // drains, removing itself at zero; callers then step their index back one so the element
        // shifted into this slot is not skipped.
        if(this.active){
            this.particles.removeElement(p1);
            this.particleCount = this.particles.size();
            if(this.particles.size()==0)
                super.remove();
        }else{
            // Otherwise respawns from half a screen above the camera top to one and a half screens
            // below it, casting before multiplying by ten.
            p1.y =(int) (Camera.getInstance().targetY - GameView.centerY + GameUtil.randomBelow(GameView.screenHeight << 1))*10;
            p1.x = (
                (-GameView.width / 2)
                    + GameUtil.randomBelow(GameMap.mapWidth * GameMap.tileSize + (GameView.width)
                )) * 10;
        }
    }
    /* REMOVE: deactivates weather overlay. */
    @Override
    public final void remove() {
        super.remove();
    }


    @Override
    public final void draw(CanvasPainter p0)
    {
        GameView.applyViewport(p0);
        // After this translate, particles are drawn in world pixels, matching the camera-rectangle
        // visibility tests below.
        p0.translate(-(int)Camera.getInstance().targetX, -(int)Camera.getInstance().targetY);

        switch(this.style) {
            case 0: // Mua
                // Each visible particle is a one-pixel-wide streak whose height is frameY plus 1,
                // so 1 to 4 pixels.
                p0.setColor(-2236963);
                for (int v = 0; v < this.particleCount; v++){
                    EntityProxy part = (EntityProxy)this.particles.elementAt(v);
                    if((part.x*MenuScreen.scale/10>Camera.getInstance().targetX && part.x*MenuScreen.scale/10< Camera.getInstance().targetX+GameView.width&&part.y*MenuScreen.scale/10>Camera.getInstance().targetY && part.y*MenuScreen.scale/10< Camera.getInstance().targetY+GameView.screenHeight)){
                        p0.fillRect(part.x*MenuScreen.scale/10, part.y*MenuScreen.scale/10, 1, part.frameY+1);
                    }
                }
                break;
            case 3:
                for (int v = 0; v < this.particleCount; v++){
                    EntityProxy part = (EntityProxy)this.particles.elementAt(v);
                    // The row is reversed from depth, so frameY 0 draws row 2 and frameY 2 draws
                    // row 0.
                    if((part.x*MenuScreen.scale/10>Camera.getInstance().targetX && part.x*MenuScreen.scale/10< Camera.getInstance().targetX+GameView.width&&part.y*MenuScreen.scale/10>Camera.getInstance().targetY && part.y*MenuScreen.scale/10< Camera.getInstance().targetY+GameView.screenHeight))
                        flakeSpriteRef.drawRow(2-part.frameY, part.x*MenuScreen.scale/10, part.y*MenuScreen.scale/10,0, p0);
                }
                break;
            case 1:
                for (int i = 0; i < this.particleCount; i++) {
                    final EntityProxy snowParticle = (EntityProxy)this.particles.elementAt(i);
                    if(snowParticle.x*MenuScreen.scale/10>Camera.getInstance().targetX && snowParticle.x*MenuScreen.scale/10< Camera.getInstance().targetX+GameView.width&&snowParticle.y*MenuScreen.scale/10>Camera.getInstance().targetY && snowParticle.y*MenuScreen.scale/10< Camera.getInstance().targetY+GameView.screenHeight){
                        // Splits the lifetime into four frames, e.g. hitPoints 20 gives divisor 5,
                        // so lifeTicks 0 to 19 map to frames 0 to 3.
                        int idx=snowParticle.lifeTicks/(snowParticle.hitPoints/4);
                        flakeSprite.drawAt(idx, snowParticle.x*MenuScreen.scale/10, snowParticle.y*MenuScreen.scale/10, 0, 3, p0);
                    }
                }
                break;
            case 2:
                // depth holds the sprite-sheet id; at -1 nothing is drawn and no frame counters
                // advance.
                if(this.depth!=-1){
                    final SpriteSheet el = GameData.getSpriteSheet(this.depth);
                    for (int u = 0; u < this.particleCount; u++) {
                        final EntityProxy leafParticle = (EntityProxy)this.particles.elementAt(u);
                        // maxHits serves as the frame counter. It only wraps when the particle is
                        // visible and a sheet exists.
                        leafParticle.maxHits++;
                        if(leafParticle.x*MenuScreen.scale/10>Camera.getInstance().targetX && leafParticle.x*MenuScreen.scale/10< Camera.getInstance().targetX+GameView.width&&leafParticle.y*MenuScreen.scale/10>Camera.getInstance().targetY && leafParticle.y*MenuScreen.scale/10< Camera.getInstance().targetY+GameView.screenHeight){
                            if(el!=null){
                                if(leafParticle.maxHits>=el.frameIndexMap.length) leafParticle.maxHits=0;
                                el.drawFrame(p0, leafParticle.x*MenuScreen.scale/10, leafParticle.y*MenuScreen.scale/10, leafParticle.maxHits);
                            }
                            leafParticle.state++;
                            if(leafParticle.state>=20)
                                leafParticle.state=0;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public final void update()
    {
        // Only on frames where frameCount mod 6 is 3 can v be 0, a one-in-fifteen chance, and a
        // gust starts only from the calm value 5.
        int v = GameView.frameCount % 6 == 3? GameUtil.randomBelow(15):1;
        if(v==0 && windStrength==5){
            // A gust sets strength 5 to 24 and holds it for 50 to 149 ticks.
            windStrength=GameUtil.randomBelow(20)+5;
            windTimer=GameUtil.randomBelow(100)+50;
        }
        if(windTimer>0) windTimer--;
        // Once the hold ends, strength drops by one every fourth frame until it is back at 5.
        if(windTimer==0 && windStrength>5 && GameView.frameCount % 4 ==2) windStrength--;
        switch(this.style){
            case 0: // mua
                for (v = 0; v < this.particleCount; v++)
            	{
                    final EntityProxy part2 = (EntityProxy)this.particles.elementAt(v);
                    // Nearer classes fall faster: frameY 0 moves 24 units (2.4 pixels) a tick,
                    // frameY 3 moves 60.
                    part2.y += (part2.frameY + 1)*15+(3-part2.frameY)*3;
                    part2.lastX++;
                    part2.x += (part2.frameY + 1) << 2;
                    // The cutoff sits higher for deeper classes: 200 pixels above the view bottom
                    // for frameY 0, 50 for frameY 3.
                    if (part2.y / 10 > Camera.getInstance().targetY + GameView.screenHeight - ((4 - part2.frameY)*50))
                    {
                        recycleParticle(part2);
                        if(this.active) v--;
                    }
                    // Parallax offset used only in the wrap tests: a third of targetX for frameY
                    // 0, none for 2 and a negative sixth for 3.
                    int shift = (int)(Camera.getInstance().targetX* ((2 - part2.frameY) * 20) / 120.0F);
                    // Wrapping by the view width plus 20 pixels keeps streaks inside the visible
                    // band as the camera scrolls.
                    if( part2.x / 10 + shift < Camera.getInstance().targetX - 10.0F )
                        part2.x += (GameView.width + 20) * 10;
                    if( shift + part2.x / 10 > Camera.getInstance().targetX + GameView.width + 10.0F )
                        part2.x -= (GameView.width + 20) * 10;
            	}
                break;
            case 1:
                for (v = 0; v < this.particleCount; v++)
                {
                    final EntityProxy part2 = (EntityProxy)this.particles.elementAt(v);
                    part2.y += 10;
                    // Sideways motion is the particle's own one-pixel drift plus the shared wind,
                    // in tenths of a pixel.
                    part2.x += part2.lastY*10+ windStrength*windScale;
                    part2.lifeTicks++;
                    // lifeTicks cycles 0 to hitPoints minus 1 and drives the frame index in draw.
                    if(part2.lifeTicks >= part2.hitPoints){
                        part2.lifeTicks = 0;
                    }
                    // The ground line is animType tiles down, raised 20 pixels per depth step,
                    // e.g. 240 for frameY 0 becomes 160.
                    if (part2.y / 10 > ( GameMap.animType* GameMap.tileSize) - ((4 - part2.frameY)* 20))
                    {
                        recycleParticle(part2);
                        if(this.active) v--;
                    }
                }
                break;
            case 2:
                // drop five particles for each second elapsed
                if(System.currentTimeMillis()/1000L-startTime>this.fallCounter){
                    this.fallCounter++;
                    for(int i=0;i<5;i++){
                        // Removes from the front, which after the constructor's sort holds the
                        // lowest frameY.
                        particles.removeElementAt(0);
                        this.particleCount = this.particles.size();
                        if(this.particleCount==0){
                            super.remove();
                            return;
                        }
                    }
                }
                for (v = 0; v < this.particleCount; v++)
                {
                    final EntityProxy part2 = (EntityProxy)this.particles.elementAt(v);
                    // Falls 10 to 20 units a tick by depth and drifts 2 to 6 units plus wind.
                    part2.y += (part2.frameY + 2)*5;
                    part2.x += (part2.frameY + 1) << 1;
                    part2.x += windStrength*windScale;
                    if (part2.y / 10 > ( GameMap.animType* GameMap.tileSize) - ((4 - part2.frameY)* 20))
                    {
                        recycleParticle(part2);
                        if(this.active) v--;
                    }
                }
                break;
            case 3:
                for (v = 0; v < this.particleCount; v++)
                {
                    final EntityProxy part2 = (EntityProxy)this.particles.elementAt(v);
                    // Falls 12 to 18 units a tick by depth, a slower spread than style 0.
                    part2.y += (part2.frameY + 4)*3;
                    part2.x += (part2.frameY + 1) << 1;
                    part2.x += windStrength*windScale;
                    if (part2.y / 10 > ( GameMap.animType* GameMap.tileSize) - ((4 - part2.frameY)* 20))
                    {
                        recycleParticle(part2);
                        if(this.active) v--;
                    }
                }
                break;
        }


    }
}
