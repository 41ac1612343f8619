/*
 * Tracks a card's on-screen position as it eases from its current point towards a target, along
 * with display flags and a frame mapping, and hands all drawing to GameView.layout. setTarget
 * records the target and the starting distance. step is then called once per frame and reports
 * progress through its return code. isTouched tests the pointer against a slot-sized box around
 * the current point.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;

public final class PositionTracker {
	private int maxStep;
	private int fractionY;
	private int stepY;
	private int fractionX;
	private int stepX;
	public boolean mirrored;
	public boolean blinking;
	public boolean locked;
	public int currentX;
	public int currentY;
	public int targetX;
	public int targetY;
	public byte state;
	public byte frame;
	public int[] frameMap;
	private int column;
	private int row;
	private int halfWidth;

	/**
	 * column and row split frame into a grid four wide; for example, frame 6 gives column 2, row 1
	 * and halfWidth 1, since only columns 2 and 3 set it.
	 */
	public PositionTracker(final byte frame) {
		this.frame = frame;
		this.state = 0;
		this.column = this.frame % 4;
		this.row = this.frame / 4;
		this.halfWidth = ((this.column >= 2) ? 1 : 0);
		this.frameMap = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	}

	/**
	 * When the flag is set, the map is rotated right by two, so index 0 maps to 11 and index 2
	 * maps to 0.
	 */
	public PositionTracker(final byte b, final boolean b2) {
		this(b);
		if (b2) {
			this.frameMap = new int[] { 11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		}
	}

	/**
	 * Copies all state except position, target and stepping values from the second tracker into
	 * the first. The first tracker's frameMap must be at least as long as the second's, because
	 * elements are copied in place.
	 */
	public static void copyFrom(final PositionTracker positionTracker, final PositionTracker positionTracker2) {
		positionTracker.state = positionTracker2.state;
		positionTracker.frame = positionTracker2.frame;
		positionTracker.mirrored = positionTracker2.mirrored;
		positionTracker.blinking = positionTracker2.blinking;
		positionTracker.locked = positionTracker2.locked;
		for (int i = 0; i < positionTracker2.frameMap.length; ++i) {
			positionTracker.frameMap[i] = positionTracker2.frameMap[i];
		}
		positionTracker.column = positionTracker2.column;
		positionTracker.row = positionTracker2.row;
		positionTracker.halfWidth = positionTracker2.halfWidth;
	}

	/**
	 * Returns -1 when already at the target, 0 when it snaps there, 2 when within half the
	 * starting distance after moving, and 1 otherwise.
	 */
	public final int step() {
		int n = 1;
		if (this.currentX == this.targetX && this.currentY == this.targetY) {
			n = -1;
		} else if (Math.abs((this.targetX - this.currentX) / 2) <= 1 && Math.abs((this.targetY - this.currentY) / 2) <= 1) {
			this.currentY = this.targetY;
			this.currentX = this.targetX;
			n = 0;
		} else {
			if (this.currentY != this.targetY) {
				// Each move covers a quarter of the remaining gap in sixteenths: the gap times 4
				// is added to a fraction, whole sixteenths move the position and the low 4 bits
				// carry over. For example, a gap of 20 adds 80, moving 5 px and leaving 0.
				this.stepY = this.targetY - this.currentY << 2;
				this.fractionY += this.stepY;
				this.currentY += this.fractionY >> 4;
				this.fractionY &= 0xF;
			}
			if (this.currentX != this.targetX) {
				this.stepX = this.targetX - this.currentX << 2;
				this.fractionX += this.stepX;
				this.currentX += this.fractionX >> 4;
				this.fractionX &= 0xF;
			}
			// maxStep is the distance measured in setTarget, so a return of 2 means the tracker is
			// past halfway.
			if (GameUtil.distance(this.currentX, this.currentY, this.targetX, this.targetY) <= this.maxStep / 2) {
				n = 2;
			}
		}
		return n;
	}

	/**
	 * Must be called before step, because step compares against the distance stored here.
	 */
	public final void setTarget(final int n, final int n2) {
		this.targetX = n;
		this.targetY = n2;
		this.maxStep = GameUtil.distance(this.currentX, this.currentY, this.targetX, this.targetY);
	}

	public final void draw(final CanvasPainter canvasPainter) {
		GameView.layout.drawCard(canvasPainter, this);
	}

	public final void drawMirrored(final CanvasPainter canvasPainter, final boolean b) {
		GameView.layout.drawCardPlainFace(canvasPainter, this);
	}

	public final void drawOverlay(final CanvasPainter canvasPainter) {
		GameView.layout.drawCardSelected(canvasPainter, this);
	}

	/**
	 * The hit box is one slot wide and high, centred on the current position, with edges
	 * inclusive.
	 */
	public final boolean isTouched() {
		return GameView.pointerX >= this.currentX - BattleScreen.slotWidth / 2 && GameView.pointerX <= this.currentX + BattleScreen.slotWidth / 2 && GameView.pointerY >= this.currentY - BattleScreen.slotHeight / 2 && GameView.pointerY <= this.currentY + BattleScreen.slotHeight / 2;
	}

	public final void drawShadow(final CanvasPainter canvasPainter) {
		GameView.layout.drawCardFace(canvasPainter, this);
	}
}
