/*
 * Map item drawn from a frame record. frameId is looked up through GameMap.findLevel when
 * useDataTable is set, and through GameData.getFrame otherwise. paint culls against the camera's
 * target rectangle, then draws either a whole image from GameData.getImage or a slice from a
 * GameData atlas. getX and getY repeat the same lookup to give the draw position, and update does
 * nothing.
 */
package app.game;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;
import game.GameData;
import game.GameMap;

public final class Sprite extends MapItem {

    public short spriteIndex;
    
    public short frameId;

    public byte layer;
    
    public boolean useDataTable = false;
    
    public int spanX;
    
    public int spanY;

    // Where the item settles; x and y ease towards it
    public int destX;

    public int destY;

    public Sprite() {
    }

    /**
     * objectType keeps only the low byte of type, and spriteIndex keeps the low 16 bits of
     * spriteIndex.
     */
    public Sprite(int type, int x, int y, int spriteIndex, short frameId) {
        this.objectType = (byte) type;
        this.x = x;
        this.y = y;
        this.spriteIndex = (short) spriteIndex;
        this.frameId = frameId;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(CanvasPainter g) {
        SpriteFrame frame;
        if (this.useDataTable) {
            frame = GameMap.findLevel(this.frameId);
        } else {
            frame = GameData.getFrame(this.frameId);
        }
        // The whole-image path is used for the data table and for map levels 68, 69, 70 and 110.
        // Every other case draws an atlas slice.
        if (this.useDataTable || GameMap.levelIndex == 68 || GameMap.levelIndex == 69 || GameMap.levelIndex == 70 || GameMap.levelIndex == 110) {
            short bitmapIndex = (short) frame.imageIndex;
            // Frame width and height act as x/y offsets before scaling. For example, x=10, width=3
            // and gameMode=2 give 26.
            int x = (this.x + frame.width) * gameMode;
            int y = (this.y + (int) frame.height) * gameMode;
            BitmapHolder holder = GameData.getImage(bitmapIndex);
            // Drawn only if the image rectangle overlaps the camera view and the holder's
            // frameIndex is not -1.
            if (holder.width + x >= Camera.getInstance().targetX && x <= Camera.getInstance().targetX + GameView.width && holder.height + y >= Camera.getInstance().targetY && y <= Camera.getInstance().targetY + GameView.screenHeight && holder.frameIndex != -1) {
                g.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, layer, x, y, 0);
            }
        } else {
            SpriteSlice frameData = GameData.slices[frame.imageIndex];
            // width and height are filled from the slice only the first time, while width is still
            // 0.
            if (this.width == 0) {
                this.width = frameData.right;
                this.height = frameData.bottom;
            }
            // The cull test uses right and bottom as extents on both sides of the anchor, measured
            // in scaled map units.
            if ((this.x + frame.width + frameData.right) * gameMode >= Camera.getInstance().targetX && (this.x + frame.width - frameData.right) * gameMode <= Camera.getInstance().targetX + GameView.width && (this.y + frame.height + frameData.bottom) * gameMode >= Camera.getInstance().targetY && (this.y + frame.height - frameData.bottom) * gameMode <= Camera.getInstance().targetY + GameView.screenHeight) {
                // The source rectangle is scaled by densityLevel and the destination by gameMode.
                g.drawBitmapTransformed(GameData.getAtlas(frameData.atlasId).bitmap, frameData.left * GameView.scale, frameData.top * GameView.scale, frameData.right * GameView.scale, frameData.bottom * GameView.scale, layer, (this.x + (int) frame.width) * gameMode, (this.y + 0 + (int) frame.height) * gameMode, 0);
            }
        }
    }

    /**
     * Map x of the drawn sprite before gameMode, matching the x used in paint.
     */
    public final int getX() {
        SpriteFrame frm;
        if (this.useDataTable) {
            frm = GameMap.findLevel(this.frameId);
        } else {
            frm = GameData.getFrame(this.frameId);
        }
        return this.x + frm.width;
    }

    /**
     * Same lookup as getX, giving y plus the frame height.
     */
    public final int getY() {
        SpriteFrame frm;
        if (this.useDataTable) {
            frm = GameMap.findLevel(this.frameId);
        } else {
            frm = GameData.getFrame(this.frameId);
        }
        return this.y + frm.height;
    }
}
