/*
 * Full-panel profile card for a member, drawn as one grid item. The constructor loads five icons,
 * a shadow, a portrait box and three bar images from the asset folder, and measures the widest
 * caption and value texts. drawLabel draws a column of five values beside icons, then the portrait
 * box with one avatar, or two avatars with a label, item icon and bonus text. Below a divider it
 * draws three rows of paired progress bars. Every size scales with MenuScreen.scale.
 */
package game;

import android.graphics.Bitmap;
import app.game.Player;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

final class MemberInfoItem extends MenuItem {
	/**
	 * Widest left caption in pixels, less 4 per scale unit; the left bars start at margin plus
	 * this width.
	 */
	private int leftColumnWidth;
	/**
	 * Widest value text among statPercents[2..4]; the right bars end this far in from the right
	 * margin.
	 */
	private int rightColumnWidth;
	private Bitmap[] iconImages;
	private Bitmap shadowImage;
	private Bitmap backImage;
	private Bitmap[] barImages;
	private Player partner;
	private String label3;
	/**
	 * Copied from GridMenu.areaWidth and areaHeight at construction, so later changes to those
	 * sizes are not seen here.
	 */
	private int panelWidth, screenHeight;
	private int contentOffset;
	/**
	 * Height of one bar row: the height of frame image 2 plus 10 per scale unit.
	 */
	private int barHeight;
	/**
	 * Top of the portrait box, 25 per scale unit; the constructor lowers it to 20 at scale 1.
	 */
	private int offsetY = 25 * MenuScreen.scale;
	private Player member;
	/**
	 * Drawn as "bonusA+bonusB%" under the item icon, only when a partner is present.
	 */
	private byte bonusA, bonusB;
	private short itemId;

	public MemberInfoItem(Hud hud, String text, Action action, Player member, Player partner,
			String label3, byte bonusA, byte bonusB, short itemId) {
		super(text, action);
		this.member = member;
		this.partner = partner;
		this.itemId = itemId;
		this.label3 = label3;
		this.bonusA = bonusA;
		this.bonusB = bonusB;
		this.panelWidth = GridMenu.areaWidth;
		this.screenHeight = GridMenu.areaHeight;
		// At scale 1 the initializer gives 25; this replaces it with 20.
		if (MenuScreen.scale == 1) {
			this.offsetY = 20;
		}
		this.iconImages = new Bitmap[5];
		int i;
		for (i = 0; i < 5; ++i) {
			this.iconImages[i] = GameUtil
					.loadAssetBitmap(GameStrings.getBasePath() + "/myinfo/icon"
							+ i + ".png");
		}

		this.shadowImage = GameUtil.loadAssetBitmap(GameStrings.getBasePath()
				+ "/myinfo/shadow.png");
		this.backImage = GameUtil.loadAssetBitmap(GameStrings.getBasePath()
				+ "/myinfo/back.png");
		this.barImages = new Bitmap[3];
		for (i = 0; i < 3; ++i) {
			this.barImages[i] = GameUtil.loadAssetBitmap(GameStrings
					.getBasePath() + "/myinfo/thanh" + i + ".png");
		}

		// Frame image 2 sets the row height; images 0 and 1 are drawn over it in drawLabel, so all
		// three are loaded before this line.
		this.barHeight = this.barImages[2].getHeight() + 10 * MenuScreen.scale;
		if (MenuScreen.scale == 1) {
			// contentOffset is the y where the bar section starts: the panel height minus three
			// rows and a fixed gap, 40 at scale 1 and 84 otherwise. With areaHeight 300 and
			// barHeight 20 at scale 1 it is 300-(60+40) = 200.
			this.contentOffset = this.screenHeight - (this.barHeight * 3 + 40);
		} else {
			this.contentOffset = this.screenHeight - (this.barHeight * 3 + 84);
		}
		
		// measure the widest caption on each side of the bars
		for (i = 0; i < 3; ++i) {
			// Row 0's caption is "Lv NT n" when ntLevel is not -1, else friendshipLevels[0]
			// followed by level; rows 1 and 2 use friendshipLevels[1] and [2] alone. These are the
			// same texts drawLabel draws on the left.
			String caption = i == 0
					&& this.member.ntLevel != -1 ? "Lv NT "
					+ ((int) this.member.ntLevel) : GameStrings.friendshipLevels[i]
					+ (i == 0 ? ((int) this.member.level) + "" : "");
			int textWidth = TextRenderer.defaultFont.measure(caption);
			if (textWidth > this.leftColumnWidth) {
				this.leftColumnWidth = textWidth;
			}

			// The right width is measured from statPercents[2..4], the values drawn right of the
			// right bars.
			textWidth = TextRenderer.defaultFont
					.measure(String.valueOf(this.member.statPercents[i + 2]));
			if (textWidth > this.rightColumnWidth) {
				this.rightColumnWidth = textWidth;
			}
		}
		// Shrinks the measured width by 4 per scale unit, so the left bars start slightly inside
		// the widest caption's measured span.
		this.leftColumnWidth -= 4 * MenuScreen.scale;
	}

	/**
	 * Places the grid's right button under the portrait box: x at the box centre, y below the box
	 * by ShopMenu.frameTick. Above scale 1 the y gets 20 more. Does nothing without that button.
	 */
	@Override
	public final void onSelect() {
		if (GridMenu.getInstance().rightItem != null) {
			// The x is taken from panelWidth's source, GridMenu.areaWidth, so it matches the box
			// position drawLabel uses only while that size is unchanged.
			GridMenu.getInstance().rightItem.bet = GridMenu.offsetX
					+ GridMenu.areaWidth - this.backImage.getWidth()
					/ 2 - (MenuScreen.scale * 20);
			if (MenuScreen.scale != 1) {
				GridMenu.getInstance().rightItem.ratio = GridMenu.offsetY + this.offsetY
						+ this.backImage.getHeight() + ShopMenu.frameTick + 20;
			} else {
				GridMenu.getInstance().rightItem.ratio = GridMenu.offsetY + this.offsetY
						+ this.backImage.getHeight() + ShopMenu.frameTick;
			}
		}
	}

	@Override
	public final void drawLabel(CanvasPainter painter, int x, int y) {
		// Everything below is placed relative to this shifted origin, not to the x and y passed
		// in. The clip then covers the whole panel size.
		painter.translate(-8*MenuScreen.scale, -40*MenuScreen.scale);
		painter.setClipRect(0, 0, this.panelWidth, this.screenHeight);
		// iconStep is the row pitch of the left column, 23 per scale unit; each icon is centred at
		// 16*scale + iconStep/2 across.
		int iconStep = MenuScreen.scale * 23;
		int margin = MenuScreen.scale * 20;
		int i;
		// Icons 0 and 1 fill rows 0 and 1, then icon 4 goes in row 2, icon 2 in row 3 and icon 3
		// in row 4, so the icon files do not follow row order.
		for (i = 0; i < 2; ++i) {
			painter.drawBitmapAligned(this.iconImages[i], 16*MenuScreen.scale + iconStep/2, 20*MenuScreen.scale + iconStep/2 + i * iconStep, 3);
		}
		painter.drawBitmapAligned(this.iconImages[4], 16*MenuScreen.scale + iconStep/2,
				20*MenuScreen.scale + iconStep/2 + iconStep * 2, 3);
		painter.drawBitmapAligned(this.iconImages[2], 16*MenuScreen.scale + iconStep/2,
				20*MenuScreen.scale + iconStep/2 + iconStep * 3, 3);
		painter.drawBitmapAligned(this.iconImages[3], 16*MenuScreen.scale + iconStep/2,
				20*MenuScreen.scale + iconStep/2 + iconStep * 4, 3);

		// Values start at 16*scale + iconStep, just right of the icons, raised by half a line so
		// each sits centred on its icon row. The rows show balances[0], balances[2], points,
		// balances[3], then level+levelPercent%.
		TextRenderer.boldFont.drawString(painter, String.valueOf(this.member.balances[0]),
				16*MenuScreen.scale + iconStep, 20*MenuScreen.scale + iconStep/2 - ((TextRenderer.lineHeight()) / 2), 0);

		TextRenderer.boldFont.drawString(painter, String.valueOf(this.member.balances[2]),
				16*MenuScreen.scale + iconStep, 20*MenuScreen.scale + iconStep/2 + iconStep - ((TextRenderer.lineHeight()) / 2), 0);

		TextRenderer.boldFont.drawString(painter, String.valueOf(this.member.points),
				16*MenuScreen.scale + iconStep, 20*MenuScreen.scale + iconStep/2 + (iconStep << 1) - ((TextRenderer.lineHeight()) / 2), 0);

		TextRenderer.boldFont.drawString(painter, String.valueOf(this.member.balances[3]),
				16*MenuScreen.scale + iconStep, 20*MenuScreen.scale + iconStep/2 + iconStep * 3 - ((TextRenderer.lineHeight()) / 2), 0);

		TextRenderer.boldFont.drawString(painter,
				String.valueOf(this.member.level) + "+"
						+ String.valueOf(this.member.levelPercent) + "%",
				16*MenuScreen.scale + iconStep, 20*MenuScreen.scale + iconStep/2 + (iconStep << 2)
						- ((TextRenderer.lineHeight()) / 2), 0);

		// The box's top-left corner is at panelWidth minus its width minus margin across, and
		// offsetY + 3*scale down.
		painter.drawBitmapAligned(this.backImage, this.panelWidth - this.backImage.getWidth()
				- margin, this.offsetY + 3 * MenuScreen.scale, 0);
		// With one member, the avatar goes 40*scale into the box with the shadow beside it. With a
		// partner, the avatars go at 30*scale and near the right edge with no shadow, and label3,
		// the item icon and the bonus text stack on the box's vertical centre line.
		if (this.partner == null) {
			this.member.drawOverlay(painter,
					(this.panelWidth - this.backImage.getWidth() - margin)
							+ (40 * MenuScreen.scale), this.offsetY
							+ this.backImage.getHeight() - 10 * MenuScreen.scale, true);
			painter.drawBitmapAligned(this.shadowImage,
					this.panelWidth - margin - this.shadowImage.getWidth() / 2 - 20*MenuScreen.scale,
					this.offsetY + this.backImage.getHeight() - 10 * MenuScreen.scale-this.shadowImage.getHeight()/2, 3);
		} else {
			this.member.drawOverlay(painter,
					(this.panelWidth - this.backImage.getWidth() - margin)
							+ (30 * MenuScreen.scale), this.offsetY
							+ this.backImage.getHeight() - 10 * MenuScreen.scale, true);
			this.partner.drawOverlay(painter, this.panelWidth - margin
					- this.shadowImage.getWidth() / 2-10*MenuScreen.scale, this.offsetY
					+ this.backImage.getHeight() - 10 * MenuScreen.scale, true);
			TextRenderer.defaultFont.drawString(painter, this.label3, this.panelWidth - this.backImage
					.getWidth() / 2 - margin, this.offsetY
					+ this.backImage.getHeight() / 2 + 8 * MenuScreen.scale - 10*MenuScreen.scale - TextRenderer.lineHeight()-2*MenuScreen.scale, 2);
			GameData.drawIcon(painter, this.itemId, this.panelWidth - this.backImage.getWidth() / 2 - margin, this.offsetY + this.backImage.getHeight() / 2 + 8*MenuScreen.scale, 3);
			TextRenderer.defaultFont.drawString(painter, this.bonusA+"+"+this.bonusB+"%", this.panelWidth-this.backImage.getWidth()/2 - 20*MenuScreen.scale + TextRenderer.defaultFont.measure("%")/2, this.offsetY+2*MenuScreen.scale + this.backImage.getHeight()/2 + 8*MenuScreen.scale + 10*MenuScreen.scale, 2);
		}

		// Moves the origin to the bar section: contentOffset down, plus 10 more at scale 1. Every
		// y after this line is relative to that origin.
		int offset = this.contentOffset;
		painter.translate(0, offset + (MenuScreen.scale == 1 ? 10 : 0));
		// Two one-pixel lines in different colours form a divider from 20*scale to
		// panelWidth-20*scale.
		painter.setColor(-16748148);
		painter.fillRect(20*MenuScreen.scale, 0, this.panelWidth - 40*MenuScreen.scale, 1);
		painter.setColor(-4521992);
		painter.fillRect(20*MenuScreen.scale, 1, this.panelWidth - 40*MenuScreen.scale, 1);
		// barTop centres the three rows in the height left after contentOffset and
		// ShopMenu.itemHeight, less 2. With areaHeight 300, contentOffset 200, itemHeight 30 and
		// barHeight 20 it is (300-200-30-60)/2-2 = 3.
		int barTop = (screenHeight - this.contentOffset 
				- ShopMenu.itemHeight - this.barHeight * 3) / 2-2;
		int row;
		for (row = 0; row < 3; ++row) {
			// Frame image 2 is drawn first for both bars in each row. The left bar's edge is at
			// margin+leftColumnWidth and the right bar's edge at panelWidth - margin -
			// rightColumnWidth.
			painter.drawBitmapAligned(this.barImages[2], margin+this.leftColumnWidth +
					this.barImages[2].getWidth() / 2, this.barHeight / 2+barTop
					+ this.barHeight * row, 3);
			painter.drawBitmapAligned(this.barImages[2], this.panelWidth - margin-this.rightColumnWidth
					- this.barImages[2].getWidth() / 2, this.barHeight / 2
					+barTop+ this.barHeight * row, 3);
			// Left captions use friendshipLevels[0..2], with row 0 switching to the "Lv NT" text
			// as in the constructor; right captions use friendshipLevels[3..5].
			if (row == 0) {
				if (this.member.ntLevel != -1) {
					TextRenderer.defaultFont.drawString(painter, "Lv NT "
							+ (int) this.member.ntLevel, margin+this.leftColumnWidth
							- 2*MenuScreen.scale, this.barHeight / 2 + barTop - (TextRenderer
							.lineHeight() / 2)
							+ this.barHeight * row - 2*MenuScreen.scale, 1);
				}
				else{
					TextRenderer.defaultFont.drawString(painter, GameStrings.friendshipLevels[row]
							+ (row == 0 ? "" + (int) this.member.level : ""), margin+
							this.leftColumnWidth - 2*MenuScreen.scale, this.barHeight / 2 + barTop
							- (TextRenderer.lineHeight() / 2)+ this.barHeight * row
							- 2*MenuScreen.scale, 1);
				}
			} else {
				TextRenderer.defaultFont.drawString(painter, GameStrings.friendshipLevels[row] 
                                    + (row == 0 ? "" + (int) this.member.level : ""), margin+
						this.leftColumnWidth - 2*MenuScreen.scale, this.barHeight / 2 + barTop 
						- (TextRenderer.lineHeight() / 2)+ this.barHeight * row
						- 2*MenuScreen.scale, 1);
			}

			TextRenderer.defaultFont
					.drawString(
							painter,
							GameStrings.friendshipLevels[row + 3],
							(this.panelWidth - margin) - this.rightColumnWidth
									- this.barImages[2].getWidth()-2*MenuScreen.scale,
							this.barHeight / 2 + barTop
									- (TextRenderer.lineHeight() / 2)
									+ this.barHeight * row-2*MenuScreen.scale, 1);
		}

		// The row-0 left percentage is ntPercent when ntLevel is set, else levelPercent, which
		// matches the row-0 fill below.
		if (this.member.ntLevel != -1) {
			TextRenderer.defaultFont.drawString(painter, this.member.ntPercent + "%", margin+
					this.leftColumnWidth + (2*MenuScreen.scale) + this.barImages[2]
					.getWidth(), this.barHeight / 2 + barTop - (TextRenderer
					.lineHeight() / 2) - (3*MenuScreen.scale), 0);
		}
		else{
			TextRenderer.defaultFont.drawString(painter, this.member.levelPercent + "%", margin+
					this.leftColumnWidth + (2*MenuScreen.scale) + this.barImages[2]
					.getWidth(), this.barHeight / 2 + barTop - (TextRenderer
					.lineHeight() / 2) - (3*MenuScreen.scale), 0);
		}

		// Left values for rows 1 and 2 are statPercents[0] and [1]; right values for rows 0 to 2
		// are statPercents[2..4].
		for (row = 0; row < 3; ++row) {
			if (row > 0) {
				TextRenderer.defaultFont.drawString(painter, String
						.valueOf(this.member.statPercents[row - 1]), margin+
						this.leftColumnWidth + (2*MenuScreen.scale) + this.barImages[2]
						.getWidth(), this.barHeight / 2 + barTop
						+ this.barHeight * row - (TextRenderer
						.lineHeight() / 2) - (2*MenuScreen.scale), 0);
			}

			TextRenderer.defaultFont.drawString(painter, String
					.valueOf(this.member.statPercents[row + 2]),
					(this.panelWidth - margin) - this.rightColumnWidth + 2*MenuScreen.scale,
					this.barHeight / 2 + barTop + this.barHeight * row
							- (TextRenderer.lineHeight() / 2)-2*MenuScreen.scale, 0);
		}

		// The fill image is nudged one pixel up, only at scale 2.
		int barNudge = 0;
		if (MenuScreen.scale == 2) {
			barNudge = 1;
		}

		// clip each bar image to its fill percentage
		for (row = 0; row < 3; ++row) {
			// Fill width is the percent times the fill image width over 100, with integer
			// division, so 37% of an 80 px image gives 29 px. Row 0 on the left uses ntPercent or
			// levelPercent, rows 1 and 2 use statPercents[0..1], and the right side uses
			// statPercents[2..4].
			int fillWidth = row == 0 ? (this.member.ntLevel != -1 ? this.member.ntPercent
					* this.barImages[1].getWidth() / 100 : this.member.levelPercent
					* this.barImages[1].getWidth() / 100)
					: this.member.statPercents[row - 1] * this.barImages[1].getWidth()
							/ 100;
			// The clip starts one pixel inside the bar's left edge and is fillWidth wide, so only
			// that part of the full fill image shows.
			painter.setClipRect(margin+this.leftColumnWidth + 1,
					this.barHeight * row + barTop, fillWidth, this.barHeight);
                        painter.drawBitmapAligned(this.barImages[1], margin+this.leftColumnWidth +
						this.barImages[2].getWidth() / 2+1, this.barHeight / 2
						+ barTop + this.barHeight * row - barNudge, 3);
			fillWidth = this.member.statPercents[row + 2] * this.barImages[1].getWidth() / 100;
			painter.setClipRect(this.panelWidth - margin - this.rightColumnWidth
					- this.barImages[2].getWidth()+2, this.barHeight
					* row + barTop, fillWidth, this.barHeight);
			painter.drawBitmapAligned(this.barImages[1], this.panelWidth - margin - this.rightColumnWidth
							- this.barImages[2].getWidth() / 2+1,
                                                        this.barHeight / 2
						+ barTop + this.barHeight * row - barNudge, 3);	
		}
		
		// Resets the clip to the height of the bar section below this origin before overlay image
		// 0 is drawn over every bar, 2*scale higher than the frame.
		painter.setClipRect(0, 0, this.panelWidth, this.screenHeight
				- ShopMenu.itemHeight - this.contentOffset);
		for (row = 0; row < 3; ++row) {
			painter.drawBitmapAligned(this.barImages[0], margin+this.leftColumnWidth +
					this.barImages[2].getWidth() / 2+1, this.barHeight / 2
					+ barTop + this.barHeight * row -(2*MenuScreen.scale), 3);
			painter.drawBitmapAligned(this.barImages[0], this.panelWidth - margin - this.rightColumnWidth
							- this.barImages[2].getWidth() / 2+1,
                                                        this.barHeight / 2
					+ barTop + this.barHeight * row -(2*MenuScreen.scale), 3);			
		}
	}
}
