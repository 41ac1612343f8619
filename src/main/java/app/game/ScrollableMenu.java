/*
 * Shows a centred popup list of icons with labels that scrolls by drag, fling or held keys, and
 * closes when a press on its top-right corner is released there. In this class scrollPos is the
 * drawn offset and scrollTarget the goal it eases toward; dragStartScroll carries the fling speed
 * and selectedIndex the offset at the start of a drag. update handles the close button first, so a
 * press it consumes does not start a drag, and then handles drag, keys, fling and easing in turn;
 * paint reads scrollPos.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameUtil;
import app.net.PetRacePacketHandler;
import com.TeaM.Avatar.GameView;
import game.GameData;
import game.ScreenBase;

/**
 * Màn hình danh sách có cuộn (scrollable list).
 *
 * <p>Hiển thị danh sách {@code itemIds[i]} với nhãn {@code itemNames[i]}.
 * Hỗ trợ kéo cảm ứng (momentum scroll) và phím mũi tên để cuộn.
 * Chạm vào nút ở góc trên phải rồi thả ra sẽ đặt {@code GameView.dialog = null}.</p>
 */
public final class ScrollableMenu extends ScreenBase {
    /**
     * Fling speed in tenths of a pixel per frame; zero means no fling.
     */
    private int dragStartScroll;
    private int frameCounter;
    /**
     * touchX and dragStartTime sample the pointer y and frame on every third frame while the
     * pointer is held, giving the fling distance and time at release.
     */
    private int dragStartTime;
    private int touchX;
    private int scrollTarget;

    private int scrollPos;
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * scrollPos saved when a drag begins; the drag offset is added to it.
     */
    private int selectedIndex = 0;
    private boolean dragging = false;
    private boolean active = false;

    /** 0 = bình thường, 5 = đang nhấn nút góc trên phải */
    private byte pressState = 0;

    /** Mã tài nguyên của từng mục. */
    private short[] itemIds;
    /** Nhãn của từng mục. */
    private String[] itemNames;

    private int viewHeight;
    /**
     * Widest label plus 40·scale for the icon, plus a 10·scale margin.
     */
    private int maxTextWidth;
    private int rowHeight;
    /** Scroll tối đa cho phép ({@code (số mục × rowHeight) - (viewHeight - 10×scale)}, tối thiểu 0). */
    private int maxScroll;

    /**
     * Tạo menu cuộn với danh sách mục cho trước.
     * @param itemIds  mảng mã tài nguyên cho từng mục
     * @param itemNames mảng nhãn tương ứng
     */
    public ScrollableMenu(PetRacePacketHandler previousScreen, short[] itemIds, String[] itemNames) {
        this.itemIds = itemIds;
        this.itemNames = itemNames;
        this.viewHeight = scale * 140;

        for(int i = 0; i < itemNames.length; ++i) {
            // Only a label wider than the stored width, margin included, raises it: labels 100 and
            // 105 at scale 1 give 150, and then 145 does not exceed 150.
            int textWidth = TextRenderer.defaultFont.measure(itemNames[i]) + scale * 40;
            if (textWidth > this.maxTextWidth) {
                this.maxTextWidth = textWidth + scale * 10;
            }
        }

        this.rowHeight = softkeyRight + scale * 5;
        // With 10 rows of 25 at scale 1 the limit is 250 - (140 - 10) = 120.
        this.maxScroll = itemIds.length * this.rowHeight - (this.viewHeight - scale * 10);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

    }

    @Override
    public final void paint(CanvasPainter g) {
        GameView.applyViewport(g);
        // The frame is 10·scale wider and taller than the list area plus margins; pressState/3 is
        // 1 while the close button is held and 0 otherwise.
        GameView.layout.drawPopupFrame(g, (GameView.width - (this.maxTextWidth + scale * 10)) / 2,
                (GameView.getCanvasHeight() - (this.viewHeight + scale * 10)) / 2,
                scale * 20 + this.maxTextWidth, this.viewHeight + scale * 20, this.pressState / 3, false);
        g.translate((GameView.width - this.maxTextWidth) / 2,
                (GameView.getCanvasHeight() - this.viewHeight) / 2);
        // Clipping keeps the rows inside the frame; every row is still drawn on every frame.
        g.setClipRect(0, scale * 7, this.maxTextWidth, this.viewHeight - scale * 10);
        g.translate(0, -this.scrollPos);

        for(int i = 0; i < this.itemIds.length; ++i) {
            GameData.drawIcon(g, this.itemIds[i], scale * 15, scale * 15 + this.rowHeight * i, 3);
            // The label is raised by half of softkeyRight relative to the icon's centre line.
            TextRenderer.defaultFont.drawString(g, this.itemNames[i], scale * 30, scale * 15 + this.rowHeight * i - softkeyRight / 2, 0);
        }

        super.paint(g);
    }

    @Override
    public final void update() {
        ++this.frameCounter;

        if (GameView.pointerPressed) {
            // Close button hit area: a 40·scale square starting 8·scale left of the list's right
            // edge and 24·scale above its top.
            int softkeyX = (GameView.width - this.maxTextWidth) / 2 + this.maxTextWidth - scale * 8;
            int softkeyY = (GameView.getCanvasHeight() - this.viewHeight) / 2 - scale * 24;
            if (GameView.isPointerInside(softkeyX, softkeyY, scale * 40, scale * 40)) {
                GameView.pointerPressed = false;
                this.pressState = 5;
                this.active = true;
            }
        }

        if (this.active) {
            if (this.pressState == 5) {
                int softkeyX = (GameView.width - this.maxTextWidth) / 2 + this.maxTextWidth - scale * 8;
                int softkeyY = (GameView.getCanvasHeight() - this.viewHeight) / 2 - scale * 24;
                // Sliding off while held disarms the button, so a release elsewhere does not close
                // the dialog.
                if (GameView.pointerDown
                        && !GameView.isPointerInside(softkeyX, softkeyY, scale * 40, scale * 40)) {
                    this.pressState = 0;
                }
            }

            // While active, every release is consumed here, and only an armed button closes the
            // dialog.
            if (GameView.pointerReleased) {
                if (this.pressState == 5) {
                    this.pressState = 0;
                    GameView.dialog = null;
                }

                GameView.pointerReleased = false;
            }
        }

        // A press on the list area starts a drag and cancels a running fling.
        if (GameView.pointerPressed && GameView.isTouched(
                (GameView.width - this.maxTextWidth) / 2,
                (GameView.getCanvasHeight() - this.viewHeight) / 2, this.maxTextWidth, this.viewHeight)) {
            GameView.pointerPressed = false;
            if (!this.dragging) {
                this.selectedIndex = this.scrollPos;
                this.dragging = true;
                this.dragStartScroll = 0;
            }
        }

        if (this.dragging) {
            int dy = GameView.getDragY();
            if (GameView.pointerDown) {
                if (GameView.frameCount % 3 == 0) {
                    this.touchX = GameView.pointerY;
                    this.dragStartTime = this.frameCounter;
                }

                // Past either end the drag offset is halved: a start of 0 and an offset of -40
                // give -20.
                this.scrollTarget = this.selectedIndex + dy;
                this.dragStartScroll = 0;
                if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.selectedIndex + dy / 2;
                }

                this.scrollPos = this.scrollTarget;
            }

            if (GameView.pointerReleased) {
                this.dragging = false;
                int dt = this.frameCounter - this.dragStartTime;
                int v = this.touchX - GameView.pointerY;
                // A flick of more than 40 pixels in under 10 frames, inside the range, starts a
                // fling of v/dt*10: 60 pixels over 3 frames gives 200.
                if (GameUtil.abs(v) > 40 && dt < 10 && this.scrollTarget > 0 && this.scrollTarget < this.maxScroll) {
                    this.dragStartScroll = v / dt * 10;
                }

                this.dragStartTime = -1;
                // A drag under 10 pixels sets the goal to the start plus the full offset, without
                // halving.
                if (Math.abs(dy) < 10) {
                    this.scrollTarget = dy + this.selectedIndex;
                }
            }
        }

        boolean moved = false;
        // Holding key 2 lowers the goal and holding key 8 raises it, by softkeyRight per frame,
        // clamped to the range.
        if (GameView.keyHeld[2]) {
            this.scrollTarget -= softkeyRight;
            moved = true;
        } else if (GameView.keyHeld[8]) {
            this.scrollTarget += softkeyRight;
            moved = true;
        }

        if (moved) {
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }

            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        }

        // Past an end the fling loses a quarter and moves a twentieth per frame, capped at half of
        // viewHeight of overshoot; inside the range it moves a tenth. A tenth of the speed is
        // removed on every frame, and the goal follows scrollPos.
        if (this.dragStartScroll != 0) {
            if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
                this.dragStartScroll -= this.dragStartScroll / 4;
                this.scrollPos += this.dragStartScroll / 20;
                if (Math.abs(this.dragStartScroll) / 10 <= 1) {
                    this.dragStartScroll = 0;
                }
            }

            if (this.scrollPos < 0) {
                if (this.scrollPos < -this.viewHeight / 2) {
                    this.scrollPos = -this.viewHeight / 2;
                    this.scrollTarget = 0;
                    this.dragStartScroll = 0;
                }
            } else if (this.scrollPos > this.maxScroll) {
                if (this.scrollPos > this.maxScroll + this.viewHeight / 2) {
                    this.scrollPos = this.maxScroll + this.viewHeight / 2;
                    this.scrollTarget = this.maxScroll;
                    this.dragStartScroll = 0;
                }
            } else {
                this.scrollPos += this.dragStartScroll / 10;
            }

            this.scrollTarget = this.scrollPos;
            this.dragStartScroll -= this.dragStartScroll / 10;
            if (this.dragStartScroll / 10 == 0) {
                this.dragStartScroll = 0;
            }
        } else if (this.scrollPos < 0) {
            // Without a fling, an overscrolled list gets the nearest end as its goal, and the
            // easing below pulls it back.
            this.scrollTarget = 0;
        } else if (this.scrollPos > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
        }

        if (this.scrollPos != this.scrollTarget) {
            // Closes about a quarter of the gap per frame: a gap of 40 gives 160, a move of 10,
            // and only the low 4 bits stay as carry.
            this.scrollDelta = this.scrollTarget - this.scrollPos << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollPos += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }

        super.update();
    }
}
