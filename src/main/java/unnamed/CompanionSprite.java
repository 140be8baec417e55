/*
 * Drives a pet that trails its owner across the map, with idle animation and hovering for floating
 * pets. Each update checks how far the owner has moved, queues waypoints beside the owner, and
 * either counts down a rest or walks toward the current target. followWaypoints moves the next
 * queued point into target, and beginRest decides whether to rest or start walking again.
 * moveTowardsTarget advances the pet along the heading set by aimAtTarget and calls beginRest once
 * the pet passes range. Whether the pet floats is found while rendering its frame, and that flag
 * then changes both the bobbing and the resting action.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class CompanionSprite extends Entity {

    /**
     * The entity whose position the pet follows; its petId selects the pet's sprite data.
     */
    public Player owner;
    /**
     * Queue of Point destinations, consumed first-in first-out by followWaypoints.
     */
    private Vector waypoints = new Vector();
    /**
     * Owner position at the last waypoint that was queued; new waypoints are only added once the
     * owner is more than 40 units from it.
     */
    private int lastTargetX;
    private int lastTargetY;
    /**
     * Level of the pet's sprite; it sets the animation rate, the walking speed and how often the
     * special rest action is chosen.
     */
    private int speedLevel;
    /**
     * Vertical hover offset added to the drawn y; it swings between -4 and 4.
     */
    private int bobOffset;
    private int bobDirection;
    /**
     * Set once in render when the frame sits well above the ground; it stays set for the life of
     * the pet.
     */
    private boolean floating;
    /**
     * Shared shadow images, slot 0 for a floating pet and slot 1 for a standing one.
     */
    public static Image[] images = new Image[2];
    // Frame slots per action, indexed by animation step.
    private static final byte[][] animFrames;

    static {
        // Row index is the action (0 rest, 1 walking, 2 special rest) and column is animStep
        // 0..11; each entry picks an index into the sprite's imageIds and offset arrays, so
        // walking alternates slots 0 and 1 every three steps.
        animFrames = new byte[][]{
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
            {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}
        };
        // The shadows under a floating (0) and a standing (1) pet
        images[0] = shadow(6 * Config.scale, 2 * Config.scale);
        images[1] = shadow(10 * Config.scale, 3 * Config.scale);
    }

    // A dark ellipse of w x h pixels on a transparent ground.
    private static Image shadow(int w, int h) {
        // Tests each pixel centre against the ellipse equation in doubled integer coordinates, so
        // no fractions are needed.
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            // dx and dy are twice the distance from the image centre; a pixel is inside when
            // (dx/w)^2 + (dy/h)^2 <= 1, multiplied through by w*w*h*h. For w=10, h=3 the corner
            // pixel gives dx=-9, dy=-2, and 81*9 + 4*100 = 1129 > 900, so it stays transparent.
            int dx = 2 * (i % w) + 1 - w;
            int dy = 2 * (i / w) + 1 - h;
            argb[i] = dx * dx * h * h + dy * dy * w * w <= w * w * h * h ? 0xFF303030 : 0;
        }
        // The final argument enables alpha processing, so the zero pixels outside the ellipse are
        // see-through.
        return Image.createRGBImage(argb, w, h, true);
    }

    /**
     * Spawns the pet at a random spot near the owner, with start, position and target all equal,
     * so it is standing still.
     */
    public CompanionSprite(Player owner) {
        this.kind = 4;
        this.owner = owner;
        this.target = new Point();
        // The offset is MathUtil.random(80) minus 40 horizontally and random(40) minus 20
        // vertically, centring the spawn area on the owner.
        this.target.x = this.owner.posX - 40 + MathUtil.random(80);
        this.target.y = this.owner.posY - 20 + MathUtil.random(40);
        this.startX = this.posX = this.target.x;
        this.startY = this.posY = this.target.y;
        // Assumes the sprite for the owner's petId is a TileSprite; a different type fails the
        // cast.
        this.speedLevel = ((TileSprite) ItemDb.getSprite(this.owner.petId)).level;
    }

    /**
     * Sets the next walking target: the oldest queued waypoint if there is one, otherwise a small
     * horizontal wander at the current height. It then pulls the target back inside the map, which
     * is 24 units per tile.
     */
    public final void followWaypoints() {
        if (this.waypoints.size() > 0) {
            Point destination = (Point) this.waypoints.elementAt(0);
            this.target.x = destination.x;
            this.target.y = destination.y;
            this.waypoints.removeElementAt(0);
        } else {
            // Wander offset from -10 to 9, kept only if the result stays within 35 units of the
            // global player.
            int xOffset = MathUtil.random(20) - 10;
            if (MathUtil.abs(this.target.x + xOffset - GameMidlet.player.posX) < 35) {
                this.target.x += xOffset;
            }
            // Holding y at the current position keeps wandering horizontal.
            this.target.y = this.posY;
        }
        // Each bound returns after it corrects the target, so one call fixes at most one
        // out-of-range coordinate.
        if (this.target.x < 0) {
            this.target.x = 5;
            return;
        }
        // For a 10-tile-wide map the limit is 240, and a target of 250 becomes 235.
        if (this.target.x > WorldState.mapWidth * 24) {
            this.target.x = WorldState.mapWidth * 24 - 5;
            return;
        }
        if (this.target.y < 0) {
            this.target.y = 5;
            return;
        }
        // The bottom row of tiles is excluded, so y stays above mapHeight*24 - 24.
        if (this.target.y > WorldState.mapHeight * 24 - 24) {
            this.target.y = WorldState.mapHeight * 24 - 30;
        }
    }

    @Override
    public final void tick() {
        this.followWaypoints();
    }

    @Override
    public final void update() {
        // The animation advances every (3 - speedLevel) frames: every third frame at level 0,
        // every second at level 1 and every frame at level 2.
        if (Game.frameCount % (3 - this.speedLevel) == 0) {
            this.animStep++;
        }
        // Bob up and down while floating in place.
        if (this.action == 1 && this.posY == this.startY && this.floating) {
            // The hover only runs while walking at the starting height; the offset flips direction
            // after passing 3 or -3, so it reaches 4 and -4.
            if (this.bobDirection == 1) {
                this.bobOffset++;
                if (this.bobOffset > 3) {
                    this.bobDirection = -1;
                }
            } else {
                this.bobOffset--;
                if (this.bobOffset < -3) {
                    this.bobDirection = 1;
                }
            }
        }
        // Wraps the step to stay inside the 12 columns of animFrames.
        if (this.animStep >= 12) {
            this.animStep = 0;
        }
        CompanionSprite selfRef = this;
        // Compares against the last queued owner position, not the pet's own position, so
        // waypoints trace the owner's path.
        if (selfRef.lastTargetX != selfRef.owner.posX || selfRef.lastTargetY != selfRef.owner.posY) {
            int distance = MathUtil.distance(selfRef.lastTargetX, selfRef.lastTargetY, selfRef.owner.posX, selfRef.owner.posY);
            if (distance > 40) {
                int offset = 10 + MathUtil.random(20);
                // The waypoint lands 10 to 29 units to one side of the owner; when the owner's
                // transform is 0 the offset is negative.
                if (selfRef.owner.transform == 0) {
                    offset = -(10 + MathUtil.random(20));
                }
                // If the tile at the offset spot is not type 80, the offset is dropped and the
                // waypoint sits exactly on the owner.
                if (WorldState.tileAt(selfRef.owner.posX + offset, selfRef.owner.posY) != 80) {
                    offset = 0;
                }
                selfRef.waypoints.addElement(new Point(selfRef.owner.posX + offset, selfRef.owner.posY));
                selfRef.lastTargetX = selfRef.owner.posX + offset;
                selfRef.lastTargetY = selfRef.owner.posY;
            }
        }
        // Any action other than 1 counts as resting: the timer counts down and new idle actions
        // are chosen.
        if (this.action != 1) {
            if (this.timer > 0) {
                if (this.animStep == 0) {
                    // Chooses only at the start of each 12-step cycle. A roll of 2 keeps the
                    // special action and a random facing; every other roll falls back to 0, so
                    // higher levels get the special action less often.
                    this.action = (byte) MathUtil.random(3 + (this.speedLevel << 1));
                    if (this.action != 2) {
                        this.action = 0;
                    } else {
                        this.transform = (byte) MathUtil.randomBetween(0, SpriteTransform.MIRROR);
                    }
                    // Floating pets always use the special action while resting.
                    if (this.floating) {
                        this.action = 2;
                    }
                }
                this.timer--;
                // Straying more than 35 units from the owner cuts the rest short. It uses Entity's
                // beginRest rather than this override and sets speed 4, so the next update starts
                // walking.
                if (MathUtil.distance(this.posX, this.posY, this.owner.posX, this.owner.posY) > 35) {
                    super.beginRest();
                    this.timer = 0;
                    this.speed = 4;
                }
                return;
            }
            // Rest is over: pick the next target, face it (unmirrored when it lies to the right)
            // and switch to walking.
            this.followWaypoints();
            this.transform = this.target.x > this.posX ? (byte) 0 : SpriteTransform.MIRROR;
            super.aimAtTarget();
            this.action = 1;
            return;
        }
        this.moveTowardsTarget();
    }

    @Override
    public final void beginRest() {
        // Rests for 50 to 149 updates unless waypoints are waiting.
        super.beginRest();
        this.timer = 50 + MathUtil.random(100);
        // Queued waypoints skip the rest: the pet sets off at once with step 1 and speed 2 +
        // speedLevel, faster than a wander.
        if (this.waypoints.size() > 0) {
            CompanionSprite selfRef = this;
            selfRef.followWaypoints();
            selfRef.transform = selfRef.target.x > selfRef.posX ? (byte) 0 : SpriteTransform.MIRROR;
            Entity copy = selfRef;
            copy.aimAtTarget();
            copy.action = 1;
            this.timer = 0;
            this.step = 1;
            this.speed = 2 + this.speedLevel;
        } else {
            // Wander speed is 1 plus MathUtil.random(speedLevel).
            this.speed = 1 + MathUtil.random(this.speedLevel);
        }
    }

    @Override
    public final void render(Graphics canvas) {
        SpriteFrame frame;
        // Skips drawing when the pet is more than 15 units outside the camera's horizontal view,
        // when the owner is hidden, or when overlays cover the menu screen.
        if ((this.posX + 15) * Config.scale < Camera.getInstance().x || (this.posX - 15) * Config.scale > Camera.getInstance().x + Game.screenWidth || this.owner.hidden || (Game.overlayCount > 0 && Game.currentScreen == MenuScreen.getInstance())) {
            return;
        }
        TileSprite info;
        // A frameId of -1 means the pet has no drawable sprite.
        if ((info = (TileSprite) ItemDb.getSprite(this.owner.petId)).frameId == -1) {
            return;
        }
        // frameId below 2000 means the frames come from a sprite sheet region; otherwise each
        // frame is a standalone ImageFrame.
        if (info.frameId < 2000) {
            frame = ItemDb.frames[info.imageIds[animFrames[this.action][this.animStep]]];
            // The pet counts as floating if the first frame's bottom edge sits more than 10 units
            // above the anchor, for example offsetY[0] = -30 with a 16-high frame gives -14.
            if (!this.floating && info.offsetY[0] + frame.regionHeight < -10 && frame.regionHeight > 0) {
                this.floating = true;
                this.bobDirection = 1;
            }
            // Anchor 3 centres the shadow horizontally and vertically just above the pet's feet.
            canvas.drawImage(images[this.floating ? 0 : 1], this.posX * Config.scale, (this.posY - 1) * Config.scale, 3);
            // When mirrored, x becomes posX - offsetX - width, which mirrors the frame about posX.
            // With posX 100, offsetX -8, width 16 and scale 1, both facings cover x 92 to 108.
            canvas.drawRegion(ItemDb.getSheet((int) frame.sheetIndex).image, frame.regionX * Config.scale, frame.regionY * Config.scale, frame.regionWidth * Config.scale, frame.regionHeight * Config.scale, this.transform, this.posX * Config.scale + info.offsetX[animFrames[this.action][this.animStep]] * Config.scale - (this.transform == SpriteTransform.MIRROR ? (info.offsetX[animFrames[this.action][this.animStep]] * Config.scale << 1) + frame.regionWidth * Config.scale : 0), (this.posY + this.bobOffset) * Config.scale + info.offsetY[animFrames[this.action][this.animStep]] * Config.scale, 0);
        } else {
            ImageFrame extFrame = ItemDb.getImageFrame(info.imageIds[animFrames[this.action][this.animStep]]);
            if (extFrame.id == -1) {
                return;
            }
            if (!this.floating && info.offsetY[0] + extFrame.height < -10 && extFrame.height > 0) {
                this.floating = true;
                this.bobDirection = 1;
            }
            canvas.drawImage(images[this.floating ? 0 : 1], this.posX * Config.scale, (this.posY - 1) * Config.scale, 3);
            canvas.drawRegion(extFrame.image, 0, 0, extFrame.width, extFrame.height, this.transform, this.posX * Config.scale + info.offsetX[animFrames[this.action][this.animStep]] * Config.scale - (this.transform == SpriteTransform.MIRROR ? (info.offsetX[animFrames[this.action][this.animStep]] * Config.scale << 1) + extFrame.width * Config.scale : 0), (this.posY + this.bobOffset) * Config.scale + info.offsetY[animFrames[this.action][this.animStep]] * Config.scale, 0);
        }
    }

    /**
     * Draws the pet at a fixed screen point (cx, cy) with a 20-wide progress bar above it, filled
     * to percent.
     */
    public final void renderTarget(Graphics canvas, int cx, int cy, int percent) {
        TileSprite info;
        if ((info = (TileSprite) ItemDb.getSprite(this.owner.petId)).frameId != -1) {
            int drawY = cy + info.offsetY[animFrames[this.action][this.animStep]];
            // The bar sits 10 units above the frame's top offset: a filled background, then an
            // outline.
            Config.fillRect(cx - 10, drawY - 10, 20, 3, 11381824, canvas);
            canvas.setColor(11072024);
            canvas.drawRect(cx - 10, drawY - 10, 20, 3);
            // The fill width is percent*20/100, so 45 gives 9 pixels and 100 fills the whole bar.
            Config.fillRect(cx - 9, drawY - 9, percent * 20 / 100, 2, 16644608, canvas);
            if (info.frameId < 2000) {
                SpriteFrame shortFrame = ItemDb.frames[info.imageIds[animFrames[this.action][this.animStep]]];
                canvas.drawImage(images[this.floating ? 0 : 1], cx, cy - 1, 3);
                canvas.drawRegion(ItemDb.getSheet((int) shortFrame.sheetIndex).image, shortFrame.regionX * Config.scale, shortFrame.regionY * Config.scale, shortFrame.regionWidth * Config.scale, shortFrame.regionHeight * Config.scale, this.transform, cx + info.offsetX[animFrames[this.action][this.animStep]] * Config.scale - (this.transform == SpriteTransform.MIRROR ? (info.offsetX[animFrames[this.action][this.animStep]] * Config.scale << 1) + shortFrame.regionWidth * Config.scale : 0), drawY + this.bobOffset, 0);
            } else {
                ImageFrame extFrame;
                if ((extFrame = ItemDb.getImageFrame(info.imageIds[animFrames[this.action][this.animStep]])).id != -1) {
                    canvas.drawImage(images[this.floating ? 0 : 1], cx, cy - 1, 3);
                    canvas.drawRegion(extFrame.image, 0, 0, extFrame.width, extFrame.height, this.transform, cx + info.offsetX[animFrames[this.action][this.animStep]] * Config.scale - (this.transform == SpriteTransform.MIRROR ? (info.offsetX[animFrames[this.action][this.animStep]] * Config.scale << 1) + extFrame.width * Config.scale : 0), drawY + this.bobOffset, 0);
                }
            }
        }
    }

    public final void moveTowardsTarget() {
        int distance;
        int stepSize;
        int dx;
        int dy;
        // Speed scales with the owner's energy in percent and is full at 70 or more: speed 4 at
        // energy 50 gives 2.
        stepSize = this.speed * this.owner.energy / 100;
        if (this.owner.energy >= 70) {
            stepSize = this.speed;
        }
        // Low energy can round down to 0 (speed 4 at energy 20), so the step is raised to 1 and
        // the pet keeps moving.
        if (stepSize <= 0) {
            stepSize = 1;
        }
        // The offset is step times stepSize along the heading, divided by 1024 by the shift; dy is
        // negated because screen y grows downward.
        dx = stepSize * (this.step * MathUtil.cos(MathUtil.normalizeAngle(this.heading))) >> 10;
        dy = -stepSize * (this.step * MathUtil.sin(MathUtil.normalizeAngle(this.heading))) >> 10;
        // Position is rebuilt from the start point each step, so rounding does not add up over a
        // walk.
        this.posX = this.startX + dx;
        this.posY = this.startY + dy;
        distance = MathUtil.distance(this.startX, this.startY, this.posX, this.posY);
        this.step++;
        // Passing range ends the walk and hands control to beginRest, which may start the next
        // waypoint at once.
        if (distance > this.range) {
            this.beginRest();
        }
    }
}
