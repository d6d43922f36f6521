/*
 * Runs a side-view fighting game on a full-screen canvas, where each paint call both draws a frame
 * and advances the game by one frame. paint checks screenState (splash, credits, game) and then
 * gameState, which steps through menus, prologue, loading, battle waves, walk-off transitions,
 * ending and game over; keyPressed reads and sets the same fields. Enemies live in parallel static
 * arrays rebuilt by initEnemies, drawStage calls drawEnemy for each slot and then drawHero, and
 * enemy actions come from chooseEnemyState through randomChoice. At each walk-off a one-byte
 * record-store value is compared with the last area reached, and a lower value leads to a
 * text-message prompt.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// 主游戏画布类
public class PalaceGameCanvas extends FullCanvas {
    /**
     * Outer screen state, checked first in paint. A key on the splash (3) moves to 4, as the
     * splash's own timer does. Screen 4 ends by its own frame count and hands over to 5, where
     * gameState drives everything.
     */
    int screenState = 3;       // 屏幕状态：3=Java Powered画面，4=制作信息，5=游戏
    /**
     * Help page shown in gameState 3, kept in 0 to 3: the help keys step it with (textPage + 1) %
     * 4 or (textPage + 3) % 4, and opening help or about from the menu sets it back to 0.
     */
    int textPage = 0;     // 当前文本页码
    /**
     * Shared Nokia drawing wrapper, made in paint from the first Graphics it receives and made
     * again in states 29 and 47; drawProjectile draws through it, while drawHero and drawEnemy
     * build local wrappers from the Graphics passed to them.
     */
    static DirectGraphics directGraphics = null;
    /**
     * With splashStartMillis this times the splash: elapsedMillis is nowMillis minus the start
     * time, and both are zeroed when the splash ends by timer or key.
     */
    long nowMillis;         // 当前时间（毫秒）
    long elapsedMillis;        // 已经过的时间
    long startMillis;
    long frameMillis;
    long splashStartMillis;    // splash开始时间
    long lastFrameMillis;
    /**
     * True means the next splash frame records a new start time; paint sets it false right after,
     * and leaving the splash by timer or key sets it true again, so a later splash would time
     * itself from zero.
     */
    boolean splashTimerStarted = true; // 是否需要重新开始splash计时
    boolean canvasReady = true;


    /**
     * Inner state read in paint once screenState is 5: 2 main menu, 3 help, 4 about, 6 to 48
     * battle waves with their walk-offs and wipes, 29 settings, 50 and 60 game over, 51 and 52
     * start of area one, 98 and 99 ending, 101 to 144 fade and loading steps, 150 pause menu, 189
     * prologue, 888 exit screen, 8888 message prompt. A value with no case falls to default and
     * draws nothing.
     */
    public int gameState = 2;         // 游戏逻辑状态
    /**
     * Off-screen buffer holding the stage background, the status image and the soft-key labels.
     * Battle frames copy it whole onto the screen first, then draw the bars and sprites over it.
     */
    static Graphics backBuffer = null; // 主缓冲Graphics
    /**
     * Screen-sized image behind backBuffer; drawBackBuffer copies it to the screen at 0,0 at the
     * start of every battle frame.
     */
    static Image bufferImage = null; // 主缓冲Image
    /**
     * Menu logo, drawn only on the frame it is loaded; showNotify, a menu selection and
     * drawStageBackground set it to null so the next main-menu frame loads and draws it again.
     */
    static Image logoImage = null;      // Logo图片
    /**
     * Background for help, about and the pause menu. The about and pause screens draw it only on
     * the frame it loads, and leaving those screens or showNotify sets it to null so the next
     * visit draws it once more.
     */
    static Image menuBackground = null; // 菜单背景图片
    /**
     * Set true by the listed keys on the exit screen (888); being volatile, a read on another
     * thread sees the change.
     */
    static volatile boolean exitRequested = false;     // 是否退出游戏

    Image javaPoweredImage = null; // “Java Powered”图片
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 小字体
    /**
     * When 4, the spell key starts the strong spell (heroState 1000, eight frames, 12 damage)
     * instead of state 6 (four frames, 7 damage), and each melee hit removes 6 hp instead of 3.
     */
    static int specialLevel = 0;    // 特殊等级
    int menuCursor = 0;     // 菜单光标
    /**
     * 1 while the game is paused: paint then skips gameState and draws only the pause overlay.
     * hideNotify sets it in battle states; in battle the right soft key sets it, and while paused
     * the left soft key clears it and the right soft key goes to the menu.
     */
    static int paused = 0;       // 是否暂停
    /**
     * gameState to restart from when the pause menu's restart entry is chosen; each area's loading
     * step sets it to the state that builds that area, for example 22, whose frames re-create the
     * wave and wipe into the area-two load.
     */
    int stageId = 2;         // 当前关卡ID
    byte endingType = 0;         // 结局类型
    int screenWidth;           // 屏幕宽度
    int screenHeight;          // 屏幕高度
    int halfWidth;             // 屏幕半宽
    /**
     * Kept from 0 to 100. drawHealthBar draws playerHealth / 4 * 2 pixels with integer division
     * first, so 100 gives 50 and 99 gives 24 * 2 = 48. At 0 or below a battle state moves to game
     * over (50).
     */
    static int playerHealth = 100;      // 玩家血量
    /**
     * Each enemy kill adds 3 up to a cap of 25, and the spell needs at least 9 and costs 12. The
     * energy bar is playerPower * 2 pixels wide, 50 when full.
     */
    static int playerPower = 25;       // 能量
    final short hudTop = 60;
    final short hudBottom = 50;
    final short lineSpacing = 18;        // 行间距
    /**
     * Lines are drawn at 50 + index * lineSpacing, so four entries start at y 50, 68, 86 and 104.
     */
    String[] creditLines = {"蓝鲸互动工作室", "", "www.bluewhale.example", ""};    // 制作信息文本
    /**
     * Counts credit frames: paint adds 1 before testing, so values -7 to 0 draw the lines for
     * eight frames and the ninth frame, at 1, switches screenState to 5.
     */
    int creditScroll = -8;     // 制作信息显示计数
    /**
     * 1 while a health pickup lies on the floor; several area loading steps set it and load
     * itemImage, and taking the pickup with the attack key sets it to 0.
     */
    static int itemActive; // 道具激活

    static Image itemImage = null;  // 道具图片
    static int itemX;  // 道具X位置
    /**
     * Floor row of the pickup, set only in the constructor to 100, so the pickup can only be taken
     * from the upper row with the hero within 25 pixels of itemX.
     */
    static int itemY;  // 道具Y位置
    /**
     * Health added when the pickup is taken, capped at 100: 10 from the constructor, 13 from the
     * area-two entry (22) and 25 in the final area (144).
     */
    static int itemPower;      // 道具血量恢复量
    /**
     * Shift added to every sprite, bar and background coordinate; the constructor sets both
     * offsets to 0.
     */
    static int offsetX;   // X偏移
    static int offsetY;   // Y偏移

    /**
     * Row copy used by drawStage: entries 0 to slotCount - 1 take enemy rows and entry slotCount
     * the hero's row, so five entries cover four enemy slots plus the hero.
     */
    static int[] drawY; // 绘制顺序Y

    /**
     * Nine hero frames chosen by heroState in drawHero: 0 standing, 1 alternating with 0 while
     * walking, 3 then 4 for the attack, 5 while hurt, 6 while thrown or hurled, 7 while down and 8
     * for both spells.
     */
    static Image[] heroImages = null; // 主角图像组
    Font font = null;  // 当前字体
    boolean unusedFlag = false; // 保留标志位

    // 帮助页内容：仅首页有简介段落，后续分别按钮键、数字键
    final String[][] helpPages
            = {{"=游戏描述=", "欧洲中世纪是个黑暗的", "时期.阴毒的乱臣害死", "了国王，篡夺了王位。",
                        "王子为父亲报仇铲除乱", "党杀进了王宫…"},
                    {"=使用规则=",
                     "左软键：开始/菜单", "右软键：暂停/退出", "数字键2：向上移动",
                     " 数字键4：向左移动",
                     "数字键5：攻击"},
                    {"数字键6：向右移动", "数字键8：向下移动",
                            "数字键0：法术", " ", " ", " "},
                    {"=产品信息=", "蓝鲸互动：", "", "",
                            "www.bluewhale.example", "游戏版本: Ver 1.0"},};

    Image pageImage = null;

    boolean visible = true;
    boolean ready = true;
    boolean running = true;
    /**
     * Highlighted row of the settings screen (29), 0 or 1; the highlight bar sits at y 52 +
     * optionSelection * 20, so 52 or 72.
     */
    byte optionSelection = 0;     // 设置画面选择项
    int score = 0;
    byte pendingFlag = 0;

    /**
     * gameState to return to when help is closed with the right soft key: the main menu stores 2
     * and the pause menu stores 150.
     */
    int savedState;          // 保存的状态
    /**
     * Drives randomChoice, and through it every enemy decision.
     */
    Random random;           // 敌人行动随机数

    private boolean nullFlag = false;        // 未使用标志
    /**
     * Next gameState recorded by transitionTo after each walk-off. saveProgress writes it as one
     * byte, and a confirmed message in state 8888 resumes play at this state.
     */
    private int savedStage;         // 保存的关卡
    /**
     * First byte of record 1, read by loadProgress as a signed byte. A failed read leaves the
     * previous value, which starts at 0.
     */
    private int loadedStage;       // 加载的关卡

    /**
     * Sprite frames for enemy slots, nine normally and ten in the final area, where index 9 is
     * drawn only by the charge. drawEnemy uses 0 standing, 1 stepping, 2 and 3 for melee, 3 to 5
     * for the heavy attack, 6 struck, 7 thrown, 8 down or dying. Each wave's drawStage call picks
     * which array each slot uses.
     */
    static Image[] samImages = null;   // 敌人图像组
    static Image[] ninImages = null;   // 敌人图像组
    /**
     * Drawn into the back buffer at 3,2 by drawStatusImage, left of the bars that start at x 30.
     */
    static Image statusImage = null;   // 状态栏左上角图片
    static Image effectImage = null;   // 法术特效
    /**
     * Two projectile frames, alternated by frameCounter % 2 as the shot flies.
     */
    static Image[] waterImages = null; // 远程攻击飞行物图像

    /**
     * Per-enemy arrays indexed by slot, all replaced together by initEnemies with the wave's slot
     * count; hero attacks and spells loop over their full lengths, so they must stay the same
     * length.
     */
    static int[] hp; //血量
    static int[] alive; //存活标志
    int[] xPos; //X坐标
    static int[] yPos; //Y坐标
    static int[] damage; //攻击伤害值
    static int[] hitPower; //远程攻击伤害值
    static int[] facingLeft; //朝向（1=左，0=右）
    /**
     * Enemy action: 0 choose, 1 change row, 2 melee, 3 step back, 4 step forward, 6 knocked back,
     * 7 down, 8 struck, 9 frozen by a spell, 10 turn, 22 heavy attack or shot, 23 charge, 100
     * dying.
     */
    static int[] aiState; //AI状态
    /**
     * Which half of a two-frame row change or step the slot is in: 0 first half, 1 second half.
     */
    static int[] toggleState; //动作切换标志
    /**
     * Frame within the melee (0, 1), heavy attack (0 to 2) and charge (0, 1); it survives
     * chooseEnemyState, so a slot that picks the same attack again carries on from this frame.
     */
    static int[] animState; //动画阶段标志
    /**
     * Set to 4 when struck; knockback and each down frame subtract 1 and the slot stands again at
     * -2, so state 6 takes it to 3 and state 7 then lasts five frames, 2 down to -2.
     */
    static int[] hitTimer; //受击帧计数
    /**
     * During a row change, 1 means the slot started on row 100 and lands on 116; while dying it
     * counts blink frames up to 6.
     */
    static int[] flag; //多用途标志（跳跃/死亡闪烁计数）
    static int[] enemyType; //敌人类型（0=最终Boss，会冲锋）
    /**
     * Set to 3 on a hit and counted down by decrementStunTimer each frame the slot is drawn,
     * stopping at 0.
     */
    static int[] stunTimer; //击中硬直计时
    static int[] frameCounter; //循环动画计数
    /**
     * A spell puts any slot at 2 back to 1, which drops its projectile in flight.
     */
    static int[] behaviorType; //行动模式：0=近战，1=可远程，2=飞行物飞行中
    static int[] projX; //子弹X坐标
    static int[] projY; //子弹Y坐标
    /**
     * Copy of facingLeft at launch: 1 flies left at 10 pixels a frame, 0 flies right at 5.
     */
    static int[] projFlag; //子弹方向标志

    /**
     * Knockback moves the enemy by this twice per frame, so 16 pixels in state 6.
     */
    static int moveSpeed = 8;          // 击飞移动速度
    static int tick = 0;
    /**
     * Hero action read by drawHero: 0 stand, 1 walk or row change, 2 thrown, 3 hurt, 5 attack, 6
     * spell, 10 walk off to the right, 22 down, 100 hurled by a charge, 1000 strong spell.
     * keyPressed ignores moves while it is 2, 3, 5, 6, 22, 100 or 1000.
     */
    static int heroState = 0;  // 主角状态
    /**
     * 1 draws hero frames as stored; 0 draws them mirrored with FLIP_HORIZONTAL.
     */
    static int facingDir = 0; // 主角朝向：0=右，1=左
    /**
     * Left edge of the hero's bottom-left anchor; right steps stop once it is 110 or more, left
     * steps once it is 4 or less, and a walk-off ends when it reaches 128.
     */
    static int heroX = 50;            // 主角X
    /**
     * Foot line of the hero, since sprites use anchor 36 (BOTTOM | LEFT): 100 is the upper row,
     * 116 the lower row and 108 appears only during a row change. All hit tests need equal rows.
     */
    static int heroY = 100;            // 主角Y
    /**
     * Frame within the walk (0, 1), the attack (0 to 4) and the walk-off (0, 1).
     */
    static int heroSubState = 0;        // 命令详细状态
    /**
     * Spell frame count: 0 to 3 for the spell and 0 to 7 for the strong spell; damage lands on the
     * call after the last frame, which also resets it to 0.
     */
    static int animIndex = 0;        // 动画索引
    /**
     * Hits taken in a row. The hurt state turns into a throw at 3 or more, and while down (22) it
     * counts the remaining down frames to 0.
     */
    static int hitCount = 0;          // 受击次数计数
    /**
     * Direction of the current move, stored as key codes: -4 right, -3 left, -2 down, -1 up.
     */
    static int moveDir = 0;           // 移动方向
    /**
     * Frames left in the hurt state; every hit sets it to 3.
     */
    static int stateTimer = 0;          // 状态计时器
    /**
     * Height of the closing bars in wipes and game over, grown by 8 each frame and reset to 0 when
     * they finish.
     */
    static int wipeOffset = 0;     // 清屏转场偏移
    /**
     * Shared counter: frame count in the prologue, cut scene and ending text, and in menus the
     * gameState to return to (about, settings, pause menu). The battle pause key works only while
     * it is 0.
     */
    static int timer = 0;             // 通用计时器
    /**
     * Counted down by 10 per frame in the black fade (101); below -100, on the eleventh frame,
     * play moves to the pause menu.
     */
    static int fadeOffset = 0;       // 渐暗效果偏移
    /**
     * Set by most states and loading steps after they draw; the pause overlay clears it.
     */
    static volatile boolean needRedraw = true; // 是否需要刷新
    // 主菜单选择项
    static int menuSelection = 0;
    static long startTime = 0; // 游戏开始时间
    static final int noKey = -999;

    /**
     * Loads the hero, status, spell and projectile images; enemy sprites load later, one area at a
     * time. A failed load is only printed and skips the remaining steps, so drawY stays null if an
     * earlier image is missing.
     */
    public PalaceGameCanvas() {
        try {
            startTime = System.currentTimeMillis();
            screenWidth = getWidth();
            screenHeight = getHeight();
            halfWidth = screenWidth / 2;
            // The back buffer matches the screen size because drawBackBuffer copies it over the
            // whole screen at 0,0.
            bufferImage = Image.createImage(screenWidth, screenHeight);
            backBuffer = bufferImage.getGraphics();
            // Pickup defaults; itemActive stays 0 until a loading step places a pickup.
            itemPower = 10;
            itemActive = 0;
            itemX = 60;
            itemY = 100;

            random = new Random();
            offsetX = 0;
            offsetY = 0;
            // Enemy arrays start empty; their frames load with each area.
            ninImages = new Image[9];
            samImages = new Image[9];
            heroImages = new Image[9];

            // Loads hero_01.png to hero_09.png into indexes 0 to 8.
            for (int i = 0; i < heroImages.length; i++) {
                heroImages[i] = Image.createImage("/images/hero_0" + (i + 1) + ".png");
            }
            statusImage = Image.createImage("/images/ryohei.png");
            javaPoweredImage = Image.createImage("/images/JavaPowered.png");
            effectImage = Image.createImage("/images/sp_0.png");
            waterImages = new Image[2];
            waterImages[0] = Image.createImage("/images/suri_a.png");
            waterImages[1] = Image.createImage("/images/suri_b.png");

            drawY = new int[5];
        } catch (Exception e) {
            System.out.println("initial exception：1" + e.toString());
        }
    }
    //=====================================================>> 图像剪裁绘制方法
    public void drawImageClipped(Image img, int srcX, int srcY, int clipWidth, int clipHeight, int clipXPosition, int clipYPosition, Graphics g) {
        // Clips to the target rectangle and draws the whole image shifted back by the source
        // offset, so only the source region shows: srcX 16, srcY 0 and a 16-pixel width drawn to
        // 40,50 place the image at 24,50 and show its columns 16 to 31. Anchor 20 is TOP | LEFT.
        if (img != null && g != null) {
            g.setClip(clipXPosition, clipYPosition, clipWidth, clipHeight);
            g.drawImage(img, clipXPosition - srcX, clipYPosition - srcY, 20);
            g.setClip(0, 0, clipWidth, clipHeight);
        }
    }
    //=====================================================>> paint()

    public void paint(Graphics g) {
        // The shared wrapper is made once from the first Graphics and then reused.
        if (directGraphics == null) {
            directGraphics = DirectUtils.getDirectGraphics(g);
        }

        switch (screenState) {

            case 3: {
                // For example on a 128 by 128 screen the image is centred at x 64 with its top at
                // y (128 - 59) / 2 - 10 = 24.
                g.drawImage(javaPoweredImage, getHeight() / 2, (getWidth() - 59) / 2 - 10, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x000000);
                g.setFont(smallFont);

                if (splashTimerStarted) {
                    splashTimerStarted = false;
                    splashStartMillis = System.currentTimeMillis();
                }
                nowMillis = System.currentTimeMillis();
                elapsedMillis = nowMillis - splashStartMillis;
                // After more than one second the credits start; zeroing the timer fields and
                // setting splashTimerStarted lets a later splash time itself from zero.
                if (elapsedMillis > 1000) {
                    screenState = 4;
                    elapsedMillis = 0;
                    nowMillis = 0;
                    splashTimerStarted = true;

                }
                needRedraw = true;
            }
            break;

            case 4: {
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // Incremented before the test, so eight frames show the lines and the ninth moves
                // on.
                creditScroll++;
                if (creditScroll < 1) {
                    // 显示制作信息
                    g.setColor(255, 255, 255);
                    g.setFont(smallFont);
                    // Credit lines are drawn at y 50 + i * lineSpacing, from the last line up to
                    // the first.
                    for (int i = creditLines.length - 1; i >= 0; i--) {
                        g.drawString(creditLines[i], screenWidth / 2, 50 + i * lineSpacing, Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
// 显示结束，进入主菜单
                    screenState = 5;
                }

                needRedraw = true;
            }
            break;

            case 5: {

                // Game states run only while not paused; the break after the inner switch leaves
                // the outer switch, so the pause overlay below is reached only when paused is 1.
                if (paused != 1) {
                    try {
                        switch (gameState) {
                            case 2: // 主菜单
                            {
                                g.setClip(0, 0, screenWidth, screenHeight);
                                // Returning to the menu from a battle leaves the hero standing for
                                // the next start.
                                heroState = 0;
                                // The logo is loaded and drawn only on a frame where logoImage is
                                // null; later menu frames redraw just the selection bar, so
                                // anything that must bring the full logo back sets logoImage to
                                // null.
                                if (logoImage == null) {
                                    logoImage = Image.createImage("/images/logo.png");
                                    g.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                }
                                g.setColor(255, 255, 255);
                                // White bar for the current entry, framed by an arrow image at x
                                // 93 and a mirrored copy at x 26.
                                g.fillRect(34, screenHeight - 19, 58, 12);
                                g.drawImage(Image.createImage("/images/1.png"), 93, screenHeight - 17, 0);
                                directGraphics.drawImage(Image.createImage("/images/1.png"), 26, screenHeight - 17, 0, DirectGraphics.FLIP_HORIZONTAL);
                                g.setFont(smallFont);
                                g.setColor(0, 0, 0);
                                switch (menuSelection) {
                                    case 0: {
                                        g.drawString("开始游戏", screenWidth / 2 - 1, screenHeight - 19, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                    case 1: {
                                        g.drawString("游戏帮助", screenWidth / 2 - 1, screenHeight - 19, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                    case 2: {
                                        g.drawString("关于", screenWidth / 2 - 1, screenHeight - 19, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                    case 3: {
                                        g.drawString("退出游戏", screenWidth / 2 - 1, screenHeight - 19, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                }
                                g.setColor(0xFF0000);
                            }
                            break;
                            case 3:  // 帮助画面
                            {
                                // Help draws its background on every frame, so each page's text is
                                // painted over a clean image.
                                if (menuBackground == null) {
                                    menuBackground = Image.createImage("/images/mback.png");
                                }
                                g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                                g.setColor(0xFFFFFF);
                                g.setFont(smallFont);
                                // Six lines per page at y 16 + i * 16 with offsetY 0, from 16 to
                                // 96, and the page number 18 pixels above the bottom.
                                for (int i = 0; i < 6; i++) {
                                    g.drawString(helpPages[textPage][i], screenWidth / 2, 18 + offsetY + i * 16 - 2, Graphics.TOP | Graphics.HCENTER);
                                }
                                g.drawString((textPage + 1) + "/" + helpPages.length, screenWidth / 2, screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                            case 4: // 关于画面
                            {

                                // Background drawn only on its loading frame; the right soft key
                                // sets menuBackground to null on leaving, so the next visit draws
                                // it again.
                                if (menuBackground == null) {
                                    menuBackground = Image.createImage("/images/mback.png");
                                    g.drawImage(menuBackground, 0, 0, 20);
                                }
                                g.setColor(0xFFFFFF);
                                g.setFont(smallFont);
                                g.drawString("蓝鲸互动发行", screenWidth / 2, 18, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("www.bluewhale.example", screenWidth / 2, 18 * 2, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("蓝鲸互动", screenWidth / 2, 18 * 3, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("工作室版权所有", screenWidth / 2, 18 * 4, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("www.bluewhale.example", screenWidth / 2, 18 * 5, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("1/1", screenWidth / 2, screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                            }
                            break;

                            case 6:  // 战斗

                            {
                                // Battle frame order: back buffer, bars, then enemies and hero.
                                // The outcome is tested after drawing and the next wave's slots
                                // are built at once, so the following frame already draws the new
                                // wave.
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                // Two slots, matching the two built in state 52.
                                drawStage(g, samImages, samImages, samImages, samImages, 2);
                                // Health is tested before the wave check, so a hero who dies as
                                // the last enemy falls still gets game over.
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 7;
                                    // Slot 0 of the next wave gets its own enemyType value, is
                                    // melee-only, and has 9 hp against the 10 of the others.
                                    initEnemies(3, 10, 6, 8, 1, 1);
                                    hp[0] = 9;
                                    enemyType[0] = 4;
                                    behaviorType[0] = 0;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 7:  // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, ninImages, ninImages, samImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 8;
                                    // Wave three: three melee-only slots with enemyType 4, after
                                    // which slot 2 becomes a shooter with 10 hp.
                                    initEnemies(3, 10, 6, 8, 4, 0);
                                    hp[2] = 10;
                                    enemyType[2] = 1;
                                    behaviorType[2] = 1;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 8:  // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, samImages, ninImages, samImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 9;
                                    // heroState 10 walks the hero off to the right; state 9 keeps
                                    // drawing that walk through transitionTo.
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 9:  // 主角走出画面后转场

                            {
                                // The walk-off ends when heroX reaches 128; transitionTo then goes
                                // to 10 or to the message prompt.
                                transitionTo(g, 10);
                            }
                            break;

                            case 10: // 初始化敌人并转场

                            {
                                // Runs on every frame of the wipe, so the slots are rebuilt until
                                // wipeToState moves on to 110; the last build is the one played.
                                initEnemies(3, 10, 6, 8, 1, 1);
                                wipeToState(g, 110);
                            }
                            break;

                            case 11: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                // The pickup is drawn before enemies and hero, anchored at its
                                // bottom-left on row itemY.
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }
                                drawStage(g, ninImages, ninImages, ninImages, samImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 12;
                                    initEnemies(3, 9, 6, 8, 4, 0);
                                    enemyType[2] = 1;
                                    behaviorType[2] = 1;
                                    hp[2] = 10;
                                }
                                needRedraw = true;
                            }
                            break;

                            case 12: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX, itemY + offsetY, 36);
                                }
                                drawStage(g, samImages, samImages, ninImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 13;
                                    initEnemies(3, 11, 6, 9, 4, 0);
                                }
                                needRedraw = true;
                            }
                            break;
                            case 13: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }
                                drawStage(g, samImages, samImages, samImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 14;
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 14: // 主角走出画面后转场

                            {
                                transitionTo(g, 15);
                            }
                            break;
                            case 15: // 初始化敌人并转场

                            {
                                initEnemies(3, 11, 6, 9, 1, 1);
                                enemyType[0] = 4;
                                behaviorType[0] = 0;
                                wipeToState(g, 115);
                            }
                            break;

                            case 18: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX, itemY + offsetY, 36);
                                }

                                drawStage(g, samImages, ninImages, ninImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 19;
                                    initEnemies(3, 11, 6, 9, 4, 0);
                                    enemyType[2] = 1;
                                    behaviorType[2] = 1;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 19: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                drawStage(g, samImages, samImages, ninImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 20;
                                    initEnemies(4, 11, 6, 9, 4, 0);
                                    enemyType[3] = 1;
                                    behaviorType[3] = 1;
                                    damage[3] = 2;
                                    hitPower[3] = 4;
                                    hp[3] = 12;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 20: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                drawStage(g, samImages, samImages, samImages, ninImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 21;
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;

                            case 21: // 主角走出画面后转场

                            {
                                transitionTo(g, 22);
                            }
                            break;

                            case 22: // 初始化敌人并转场

                            {
                                initEnemies(3, 12, 8, 10, 1, 1);
                                // Area two's pickup heals 13.
                                itemPower = 13;
                                wipeToState(g, 122);
                                endingType = 0;

                                pendingFlag = 0;
                            }
                            break;

                            case 23: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, ninImages, ninImages, ninImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 24;
                                    initEnemies(4, 12, 8, 9, 4, 0);
                                    enemyType[2] = 1;
                                    behaviorType[2] = 1;
                                    damage[2] = 2;
                                    hitPower[2] = 4;
                                    hp[2] = 15;
                                    enemyType[3] = 1;
                                    behaviorType[3] = 1;
                                    damage[3] = 2;
                                    hitPower[3] = 4;
                                    hp[3] = 15;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 24: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, samImages, ninImages, ninImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 25;
                                    initEnemies(4, 16, 8, 10, 1, 1);
                                }
                                needRedraw = true;
                            }
                            break;
                            case 25: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, ninImages, ninImages, ninImages, ninImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 26;
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 26: // 主角走出画面后转场

                            {
                                transitionTo(g, 27);
                            }
                            break;
                            case 27: // 初始化敌人并转场

                            {
                                initEnemies(3, 16, 8, 10, 4, 0);
                                wipeToState(g, 127);

                            }
                            break;

                            case 29: // 游戏设置

                            {
                                g.drawImage(Image.createImage("/images/mback.png"), 0, 0, 20);
                                g.setColor(219, 242, 13);
                                // Highlight at y 52 for row 0 and 72 for row 1, with the arrow
                                // images 5 pixels lower.
                                g.fillRect(30, 52 + optionSelection * 20, 70, 18);
                                g.setColor(0);
                                g.drawImage(Image.createImage("/images/1.png"), 40, 57 + optionSelection * 20, 0);

                                // Rebuilds the shared wrapper from this frame's Graphics before
                                // drawing the mirrored arrow.
                                directGraphics = DirectUtils.getDirectGraphics(g);

                                directGraphics.drawImage(Image.createImage("/images/1.png"), 17, 57 + optionSelection * 20, 0, DirectGraphics.FLIP_HORIZONTAL);
                                g.setFont(smallFont);
                                g.drawString("=游戏设置=", screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);

                            }
                            break;
                            case 30: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                drawStage(g, ninImages, ninImages, ninImages, ninImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 31;
                                    initEnemies(4, 16, 6, 11, 4, 0);
                                    enemyType[2] = 1;
                                    enemyType[3] = 1;
                                    behaviorType[2] = 1;
                                    behaviorType[3] = 1;
                                }
                                needRedraw = true;

                            }
                            break;
                            case 31: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                drawStage(g, ninImages, ninImages, samImages, samImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 32;
                                    initEnemies(4, 16, 8, 11, 4, 0);
                                    enemyType[3] = 1;
                                    behaviorType[3] = 1;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 32: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                drawStage(g, ninImages, ninImages, ninImages, samImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 33;
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 33: // 主角走出画面后转场

                            {
                                transitionTo(g, 34);
                            }
                            break;
                            case 34: // 初始化敌人并转场

                            {
                                // Slot 0 of this wave becomes enemyType 3 and melee-only, with 18
                                // hp, 4 melee and 6 heavy damage.
                                initEnemies(4, 16, 8, 11, 4, 0);
                                behaviorType[0] = 0;
                                enemyType[0] = 3;
                                hp[0] = 18;
                                damage[0] = 4;
                                hitPower[0] = 6;
                                wipeToState(g, 134);

                            }
                            break;

                            case 35: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, ninImages, ninImages, ninImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 36;
                                    initEnemies(4, 16, 8, 11, 4, 0);
                                    behaviorType[0] = 0;
                                    enemyType[0] = 3;
                                    hp[0] = 20;
                                    damage[0] = 5;
                                    hitPower[0] = 7;
                                    behaviorType[1] = 0;
                                    enemyType[1] = 3;
                                    hp[1] = 20;
                                    damage[1] = 5;
                                    hitPower[1] = 7;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 36: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, samImages, ninImages, ninImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 37;
                                    heroState = 10;
                                }
                                needRedraw = true;
                            }
                            break;

                            case 37: // 主角走出画面后转场

                            {
                                transitionTo(g, 38);
                            }
                            break;

                            case 38: // 初始化敌人并转场

                            {

                                // Area three's wave: four melee-only slots with enemyType 3, 22
                                // hp, 12 melee and 14 heavy damage.
                                initEnemies(4, 22, 12, 14, 3, 0);
                                wipeToState(g, 138);
                                endingType = 1;

                                pendingFlag = 0;
                            }
                            break;

                            case 41: // 战斗

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);

                                drawStage(g, samImages, samImages, samImages, samImages, 4);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 42;
                                    heroState = 10;
                                }
                                needRedraw = true;
                            }
                            break;

                            case 42: // 主角走出画面后转场

                            {
                                transitionTo(g, 43);
                            }
                            break;

                            case 43: // 初始化最后一关

                            {
                                // Final area: three slots with enemyType 0. Only enemies with
                                // enemyType 0 turn their attacks into the charge (state 23). The
                                // charge draws images[9], so these enemies must use the ten-entry
                                // sprite array built in state 144.
                                initEnemies(3, 25, 25, 30, 0, 0);
                                wipeToState(g, 143);
                            }
                            break;

                            case 46: // 最终战

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }
                                // Only slot 0 is drawn and allDefeated is not tested, so the fight
                                // ends when slot 0 dies and drawEnemy's dying branch switches to
                                // 47; slots 1 and 2 stay undrawn and idle.
                                drawStage(g, samImages, samImages, samImages, samImages, 1);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 47:  // 最终战过场

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                // Cut-scene frames draw the hero standing and slot 0 with frame 4,
                                // without running any AI.
                                if (facingDir == 1) {
                                    g.drawImage(heroImages[0], heroX + offsetX,
                                            heroY + offsetY, 36);
                                } else {
                                    directGraphics = DirectUtils.getDirectGraphics(g);
                                    directGraphics.drawImage(heroImages[0], heroX + offsetX,
                                            heroY + offsetY, 36,
                                            DirectGraphics.FLIP_HORIZONTAL);
                                }
                                g.drawImage(samImages[4], xPos[0] + offsetX,
                                        yPos[0] + offsetY, 36);
                                // Slot 1 appears only on odd timer values, so it blinks in over
                                // the 13 frames while timer counts from 0 to 12.
                                if (timer % 2 == 1) {
                                    g.drawImage(samImages[0], xPos[1] + offsetX,
                                            yPos[1] + offsetY, 36);
                                }
                                timer++;
                                // After 13 frames all three slots get 25 hp and aiState 0, which
                                // also takes slot 0 out of its dying state; it never ran the blink
                                // count, so alive[0] is still 1.
                                if (timer == 13) {
                                    gameState = 48;
                                    System.gc();
                                    timer = 0;
                                    hp[0] = 25;
                                    hp[1] = 25;
                                    hp[2] = 25;
                                    for (int i = 0; i < 3; i++) {
                                        aiState[i] = 0;
                                    }

                                }
                                needRedraw = true;
                            }
                            break;
                            case 48:  // 最终战第二阶段

                            {
                                drawBackBuffer(g);
                                drawHealthBar(g);
                                drawEnergyBar(g);
                                if (itemActive == 1) {
                                    g.drawImage(itemImage, itemX + offsetX, itemY + offsetY, 36);
                                }

                                // Three slots now; with gameState 48 the enemyType 0 dying branch
                                // no longer applies, so these slots die normally and allDefeated
                                // ends the fight.
                                drawStage(g, samImages, samImages, samImages, samImages, 3);
                                if (playerHealth <= 0) {
                                    gameState = 50;
                                } else if (allDefeated()) {
                                    gameState = 49;
                                    heroState = 10;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 49:  // 结局

                            {
                                // Walk-off into the ending; transitionTo records 98 as savedStage
                                // when it completes.
                                transitionTo(g, 98);
                                endingType = 2;
                                pendingFlag = 0;
                            }
                            break;
                            case 50:
                            // 游戏结束动画
                            {
                                g.setColor(0);
                                // Closing curtain: a top bar of wipeOffset pixels and a 60-pixel
                                // bottom bar starting wipeOffset above the bottom, both growing 8
                                // pixels a frame. On a 128-high screen wipeOffset reaches 80 > 74
                                // on the tenth frame, which draws the text.
                                g.fillRect(0, 0, screenWidth, wipeOffset);
                                g.fillRect(0, screenHeight - wipeOffset, screenWidth, 60);
                                wipeOffset += 8;
                                if (wipeOffset > screenHeight / 2 + 10) {
                                    wipeOffset = 0;
                                    g.setColor(0xFFFFFF);
                                    g.setFont(smallFont);
                                    g.drawString("游戏结束", screenWidth / 2, screenHeight / 2 + 5, Graphics.BOTTOM | Graphics.HCENTER);
                                    g.setFont(smallFont);

                                    // State 60 does not set needRedraw, and there only the left
                                    // soft key, through onSystemKey, returns to the menu.
                                    gameState = 60;
                                }
                                needRedraw = true;
                            }
                            break;

                            case 51: // 第一关转场
                            {
                                g.setClip(0, 0, screenWidth, screenHeight);
                                g.setColor(0);
                                // Two 8-pixel strips step inward from top and bottom each frame;
                                // heroX is put back to the start position on every frame.
                                g.fillRect(0, wipeOffset, screenWidth, 8);
                                g.fillRect(0, screenHeight - wipeOffset - 8, screenWidth, 8);
                                wipeOffset += 8;
                                heroX = 50;
                                // On a 128-high screen the ninth frame (wipeOffset 72 > 69) shows
                                // the area title and moves on to loading.
                                if (wipeOffset > screenHeight / 2 + 5) {
                                    drawLoadingText(g, "第一关  王宫郊外");
                                    gameState = 52;
                                    wipeOffset = 0;
                                    stageId = 51;  //第一关场景

                                }
                                needRedraw = true;
                            }
                            break;
                            case -3:
                            case 52: // 加载第一关敌人

                            {
                                // First wave: two slots with 9 hp, melee 6, ranged 8, enemyType 4,
                                // melee-only.
                                initEnemies(2, 9, 6, 8, 4, 0);
                                // Loads sam_1 to sam_9 and nin_1 to nin_9 into the empty
                                // nine-entry arrays made when the game started.
                                for (int i = 0; i < samImages.length; i++) {
                                    samImages[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
                                    ninImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
                                }
                                gameState = 6;
                                needRedraw = true;
                            }
                            break;
                            case 60:

                            {
                                // Game over empties both sprite arrays and refills health and
                                // power, so a new start reloads everything.
                                samImages = null;
                                ninImages = null;
                                samImages = new Image[9];
                                ninImages = new Image[9];
                                playerHealth = 100;
                                playerPower = 25;

                            }
                            break;
                            case 98: // 结局过场

                            {

                                // wipeToState switches gameState to 99 on the frame the wipe
                                // completes; that same frame paints the black text box and sets
                                // the scroll start to screenHeight / 2 + 30, which is 94 on a
                                // 128-high screen.
                                wipeToState(g, 99);

                                if (gameState == 99) {
                                    g.setColor(0);
                                    g.fillRect(offsetX + 1, screenHeight / 2 - 25,
                                            screenWidth - offsetX - offsetX - 2, 52);
                                    timer = screenHeight / 2 + 30;
                                }
                            }
                            break;

                            case 99:  // 结局文字

                            {
                                // Clip to the inside of the box, cleared each frame, so text
                                // scrolling past the box edges is cut off.
                                g.setClip(3 + offsetX + 2, screenHeight / 2 - 21, screenWidth - offsetX - offsetX - 10, 44);
                                g.setColor(0);
                                g.fillRect(3 + offsetX + 2, screenHeight / 2 - 21, screenWidth - offsetX - offsetX - 10, 44);
                                g.setColor(0xFFFFFF);
                                g.setFont(smallFont);
                                g.drawString("王子终于铲除乱党，", offsetX + 5, timer, 0);
                                g.drawString("为父报仇重夺王位。", offsetX + 5, timer + 15, 0);
                                g.drawString("从此施行仁政，人民", offsetX + 5, timer + 30, 0);
                                g.drawString("过上幸福的生活！", offsetX + 5, timer + 45, 0);
                                // The text moves up 2 pixels a frame; from 94 it runs 56 frames
                                // until timer drops below -16, then the game-over curtain closes
                                // the game.
                                timer -= 2;
                                if (timer < -16) {
                                    timer = 0;
                                    gameState = 50;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 101: // 黑屏过渡
                            {
                                // Eleven frames of black (0 down to -110) before the pause menu
                                // appears.
                                fadeOffset -= 10;
                                g.setClip(0, 0, screenWidth, screenHeight);
                                g.setColor(0);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                                if (fadeOffset < -100) {
                                    gameState = 150;
                                    fadeOffset = 0;
                                }
                                needRedraw = true;
                            }
                            break;
                            case 110:
                            // 过场加载

                            {
                                // Restart point for this area: restarting runs state 10 again.
                                stageId = 10;
                                // The loading text is painted on this frame and the sprite loading
                                // happens on the next, so the message is already on screen while
                                // the images load.
                                drawLoadingText(g, "");
                                gameState = 112;
                            }
                            break;
                            case 112:

                            {
                                for (int i = 0; i < ninImages.length; i++) {
                                    ninImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
                                    samImages[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");

                                }
                                // Places this area's pickup at the constructor's x 60 on row 100.
                                itemActive = 1;
                                itemImage = Image.createImage("/images/item1.png");

                                gameState = 11;

                                needRedraw = true;
                            }
                            break;
                            case 115:
                            // 过场加载

                            {
                                stageId = 15;
                                drawLoadingText(g, "");
                                gameState = 116;
                            }
                            break;
                            case 116:

                            {
                                for (int i = 0; i < ninImages.length; i++) {
                                    ninImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
                                    samImages[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");

                                }
                                itemActive = 1;
                                itemImage = null;
                                itemImage = Image.createImage("/images/item2.png");
                                // Moves the second pickup to x 20.
                                itemX = 20;
                                gameState = 18;
                                needRedraw = true;
                            }
                            break;
                            case 122:
                            // 第二关过渡

                            {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, screenWidth, screenHeight);

                                // Restarting area two runs state 22 again.
                                stageId = 22;
                                drawLoadingText(g, "第二关  王宫走廊");
                                gameState = 123;

                            }
                            break;
                            case 123:

                            {
                                // Background and status image go into the back buffer on a frame
                                // of their own; sprites load in state 124 on the next frame.
                                clearBackBuffer();
                                // The back buffer now holds bg_2-2 and the status image;
                                // drawStageBackground also clears before it draws.
                                drawStageBackground(2);
                                drawStatusImage();
                                gameState = 124;
                                needRedraw = true;
                            }
                            break;
                            case 124:

                            {
                                for (int i = 0; i < ninImages.length; i++) {
                                    ninImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
                                    samImages[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");

                                }
                                gameState = 23;
                                needRedraw = true;
                            }
                            break;
                            case 127:
                            // 过场加载

                            {
                                stageId = 27;
                                drawLoadingText(g, "");
                                gameState = 128;
                            }
                            break;
                            case 128:

                            {
                                for (int i = 0; i < samImages.length; i++) {
                                    samImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
                                    ninImages[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");

                                }
                                itemActive = 1;
                                itemImage = null;
                                itemImage = Image.createImage("/images/item3.png");

                                // Moves the third pickup to x 80.
                                itemX = 80;
                                gameState = 30;

                                needRedraw = true;
                            }
                            break;
                            case 134:
                            // 过场加载

                            {
                                stageId = 34;
                                drawLoadingText(g, "");
                                gameState = 135;
                            }
                            break;
                            case 135:

                            {
                                for (int i = 0; i < samImages.length; i++) {
                                    // Loads ryo_1 to ryo_9 into samImages; state 35 draws slot 0,
                                    // the enemyType 3 slot set up in 34, from samImages.
                                    samImages[i] = Image.createImage("/images/ryo_" + (i + 1) + ".png");
                                    ninImages[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");

                                }
                                needRedraw = true;
                                gameState = 35;
                            }
                            break;
                            case 138:
                            // 第三关过渡

                            {

                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, screenWidth, screenHeight);

                                stageId = 38;
                                drawLoadingText(g, "第三关  宫殿前");
                                gameState = 139;

                            }
                            break;
                            case 139:

                            {
                                // Only samImages is loaded: state 41 draws all four slots from it,
                                // and ninImages stays empty after transitionTo.
                                for (int i = 0; i < samImages.length; i++) {
                                    samImages[i] = Image.createImage("/images/ryo_" + (i + 1) + ".png");
                                }

                                drawStageBackground(3);
                                drawStatusImage();

                                gameState = 41;
                                needRedraw = true;
                            }
                            break;
                            case 143:
                            // 最后一关过渡

                            {

                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, screenWidth, screenHeight);

                                stageId = 43;
                                drawLoadingText(g, "生死战");
                                gameState = 144;
                                needRedraw = true;

                            }
                            break;
                            case 144:
                            // 加载最后一关资源

                            {

                                // The final area reuses bg_3-3 with the status image.
                                drawStageBackground(3);
                                drawStatusImage();

                                itemPower = 25;

                                // Ten entries: w_1 to w_9 at 0 to 8 and wang.png at 9, which the
                                // charge (aiState 23) draws.
                                samImages = new Image[10];
                                for (int i = 0; i < 9; i++) {
                                    samImages[i] = Image.createImage("/images/w_" + (i + 1) + ".png");
                                }
                                samImages[9] = Image.createImage("/images/wang.png");
                                gameState = 46;
                                itemActive = 1;
                                itemImage = null;
                                itemImage = Image.createImage("/images/item1.png");
                                itemX = 50;
                                needRedraw = true;
                            }
                            break;
                            case 150: // 暂停菜单画面

                            {
                                if (menuBackground == null) {
                                    menuBackground = Image.createImage("/images/mback.png");
                                    g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                                }
                                g.setColor(0xFFFFFF);
                                g.setFont(smallFont);
                                // Selected entry in red, the others white; entries sit at y 30,
                                // 50, 70 and 90 with offsetY 0.
                                if (menuCursor == 0) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString("继续游戏", 40 + offsetX, 10 + offsetY + 20, 0);
                                g.setColor(0xFFFFFF);
                                if (menuCursor == 1) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString("重新开始", 40 + offsetX, 30 + offsetY + 20, 0);
                                g.setColor(0xFFFFFF);
                                if (menuCursor == 2) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString("游戏帮助", 40 + offsetX, 50 + offsetY + 20, 0);
                                g.setColor(0xFFFFFF);
                                if (menuCursor == 3) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString("返回菜单", 40 + offsetX, 70 + offsetY + 20, 0);
                            }
                            break;
                            case 189: // 序章

                            {

                                g.setColor(0);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                                g.setColor(0xFF0000);
                                g.setFont(smallFont);

                                // The skip hint sits in the bottom 30 pixels, outside the clip set
                                // below for the story text.
                                g.drawString("任意键忽略", screenWidth / 2, screenHeight - 30 + offsetY, Graphics.TOP | Graphics.HCENTER);

                                g.setColor(255, 255, 255);
                                g.setFont(smallFont);
                                g.setClip(0, 0, screenWidth, screenHeight - 30);
                                String[] prologueLines = {"欧洲中世纪的王宫里阴",
                                        "毒的大臣为篡夺王位害",
                                        "死了国王。小王子也被",
                                        "赶出了王宫。10年以",
                                        "后小王子已经长大成英",
                                        "俊的小伙，练的一身好",
                                        "本领，踏上了为父亲报",
                                        "仇铲除乱党重夺王位的",
                                        "征途。故事从这里开始"};
                                // Lines start at y 100 + i * 18 and move up 2 pixels per frame; on
                                // the last of 101 frames the bottom line is at 244 - 200 = 44.
                                for (int i = 0; i < prologueLines.length; i++) {
                                    g.drawString(prologueLines[i], 4, 100 + i * 18 - timer * 2, Graphics.TOP | Graphics.LEFT);
                                }
                                timer++;
                                // Any key in keyPressed leaves the same way, with the same reset.
                                if (timer > 100) {
                                    timer = 0;
                                    gameState = 190;
                                    playerHealth = 100;
                                    playerPower = 25;

                                }
                                needRedraw = true;
                            }
                            break;
                            case 190: // 初始化第一关

                            {
                                g.setClip(offsetX, offsetY, 128, 128);
                                // Rebuilds the back buffer for area one: black fill, bg_1-1 and
                                // the status image.
                                clearBackBuffer();
                                drawStageBackground(1);
                                drawStatusImage();

                                gameState = 51;
                                needRedraw = true;
                            }
                            break;
                            case 888: // 退出画面

                            {
                                g.setColor(0);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                                g.setColor(0xFFFFFF);
                                g.setFont(smallFont);

                                g.drawString("感谢使用蓝鲸互动产品", screenWidth / 2, screenHeight / 2 - 30, Graphics.TOP | Graphics.HCENTER);

                                g.drawString("请访问www.bluewhale.example",
                                             screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);

                                g.drawString("获得更多娱乐！", screenWidth / 2, screenHeight / 2 + 10, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("(按任意键退出)",
                                             screenWidth / 2, screenHeight / 2 + 30, Graphics.TOP | Graphics.HCENTER);

                            }
                            break;

                            case 8888:  //提示发短信：

                            {
                                g.setColor(0);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                                g.setColor(0xFF0000);
                                g.setFont(smallFont);
                                g.drawString("进入下一关请短信确认", screenWidth / 2, screenHeight / 2 - 20 + offsetY, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("资费1元/条。", screenWidth / 2, screenHeight / 2 + offsetY, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("按*键确认，#键取消", screenWidth / 2, screenHeight / 2 + 20 + offsetY, Graphics.TOP | Graphics.HCENTER);

                            }
                            break;
                            default:
                                break;

                        }

                        // Leaves the outer switch so the pause overlay is skipped.
                        break;
                    } catch (Exception e) {
                        // An exception is printed and ends the frame; gameState is left unchanged,
                        // so the next paint tries the same state again.
                        System.out.println("Game Exception :  " + e.toString());
                        break;
                    }

                }
                // 暂停画面
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.setColor(0, 0, 0);
                // Paused: the whole screen becomes a black overlay with soft-key labels, continue
                // on the left and exit on the right, matching the battle key handling.
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0x00FFFFFF);
                g.drawString("暂  停", screenWidth / 2, 65 + offsetY, Graphics.TOP | Graphics.HCENTER);
                g.drawString(" 继续                        退出", 0, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);

                needRedraw = false;

            }
            break;
        }
    }

    public void drawLoadingText(Graphics g, String str) {
        g.setColor(0xFFFFFF);
        g.setFont(smallFont);
        // The title ends 8 pixels above the centre line and the loading note 8 pixels below it,
        // both anchored at their bottoms.
        g.drawString(str, screenWidth / 2, screenHeight / 2 - 8, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("加载中....", screenWidth / 2, screenHeight / 2 + 8, Graphics.BOTTOM | Graphics.HCENTER);
        needRedraw = true;

    }
    /**
     * Draws up to four enemy slots, each from its own image array, then the hero. slotCount is
     * the number of slots drawn. It must be from 1 to 4 and no larger than the enemy arrays,
     * because drawY[slotCount] holds the hero's row.
     */
    public void drawStage(Graphics g, Image[] img1, Image[] img2, Image[] img3, Image[] img4, int slotCount) {
        for (int i = 0; i < slotCount; i++) {
            drawY[i] = yPos[i];
        }
        drawY[slotCount] = heroY;

        // Rows 100, 108 and 116 are the only live rows; a slot moved to y 200 after dying is
        // skipped, so it is neither drawn nor updated.
        if (alive[0] == 1 && (drawY[0] == 100 || drawY[0] == 108 || drawY[0] == 116)) {
            drawEnemy(g, img1, 0);
            // Each drawn slot also counts its stunTimer down.
            decrementStunTimer(g, 0);

        }
        if (slotCount > 1) {
            if (alive[1] == 1 && (drawY[1] == 100 || drawY[1] == 108 || drawY[1] == 116)) {
                drawEnemy(g, img2, 1);
                decrementStunTimer(g, 1);

            }
            if (slotCount > 2) {
                if (alive[2] == 1 && (drawY[2] == 100 || drawY[2] == 108 || drawY[2] == 116)) {
                    drawEnemy(g, img3, 2);
                    decrementStunTimer(g, 2);

                }
                if (slotCount > 3) {
                    if (alive[3] == 1 && (drawY[3] == 100 || drawY[3] == 108 || drawY[3] == 116)) {
                        drawEnemy(g, img4, 3);
                        decrementStunTimer(g, 3);
                    }
                }
            }
        }
        // The hero is drawn last, after every enemy update of this frame, so an enemy struck by
        // this frame's attack reacts on the next frame.
        if (drawY[slotCount] == 100 || drawY[slotCount] == 108 || drawY[slotCount] == 116) {
            drawHero(g);
        }
    }
//========================================================================
// 转场状态
//========================================================================
    public void transitionTo(Graphics g, int nextState) {
        // While heroX is below 128 the hero keeps walking off (heroState 10 moves 4 pixels a
        // frame), drawn over the back buffer and bars.
        if (heroX < 128) {
            drawBackBuffer(g);
            drawHealthBar(g);
            drawEnergyBar(g);
            drawHero(g);
        } else {
            // Sprite arrays are emptied for the next area's loading step.
            samImages = null;
            ninImages = null;
            samImages = new Image[9];
            ninImages = new Image[9];
            // loadedStage is compared with savedStage before savedStage takes nextState. With no
            // record loadedStage stays 0: the first walk-off (savedStage 0) goes straight on and
            // stores 10, and the next one, with 0 < 10, opens the message prompt, which resumes at
            // the stored nextState.
            loadProgress();
            if (loadedStage < savedStage) {
                this.gameState = 8888;
            } else {
                this.gameState = nextState;
            }
            // Health refills at every walk-off, whether or not the prompt appears.
            playerHealth = 100;
            savedStage = nextState;

        }
        needRedraw = true;
    }

    public void wipeToState(Graphics g, int nextState) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // Black bars grow from top and bottom by 8 pixels per frame; on a 128-high screen the
        // tenth frame (80 > 74) ends the wipe.
        g.fillRect(0, 0, screenWidth, wipeOffset);
        g.fillRect(0, screenHeight - wipeOffset, screenWidth, screenHeight / 2);
        wipeOffset += 8;
        if (wipeOffset > screenHeight / 2 + 10) {
            this.gameState = nextState;
            // The hero starts each new area standing at x 50.
            heroX = 50;
            heroState = 0;
            wipeOffset = 0;

        }
        needRedraw = true;
    }

    public void drawHero(Graphics g) {

        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        switch (heroState) {
            // Anchor 36 is BOTTOM | LEFT, so heroY is the foot line in every case here.
            case 0:
                heroSubState = 0;
                if (facingDir == 1) {
                    g.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36);
                } else {
                    directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36,
                                             DirectGraphics.FLIP_HORIZONTAL);

                }
                break;

            case 1:
                // First walk frame: step image and another 5 pixels. A left or right walk keeps
                // going frame after frame, because only the edges end it here; a key that changes
                // heroState also stops it.
                if (heroSubState == 0) {
                    if (facingDir == 1) {
                        g.drawImage(heroImages[1], heroX + offsetX, heroY + offsetY, 36);
                    } else {
                        directGraphics.drawImage(heroImages[1], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    switch (moveDir) {
                        case -4:
                            if (heroX < 110) {
                                heroX += 5;
                            } else {
                                // 碰到右边界，停止移动
                                heroState = 0;
                                heroSubState = 0;
                            }
                            break;
                        case -3:
                            if (heroX > 4) {
                                heroX -= 5;
                            } else {
                                // 碰到左边界，停止移动
                                heroState = 0;
                                heroSubState = 0;
                            }
                            break;
                        // Row change: this frame moves heroY from the middle row 108 to the target
                        // row, and the next frame ends the move.
                        case -2:
                            heroY = 116;
                            break;
                        case -1:
                            heroY = 100;
                            break;
                    }
                    heroSubState = 1;
                } else {
                    if (facingDir == 1) {
                        g.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36);
                    } else {
                        directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    switch (moveDir) {
                        case -4:
                            if (heroX < 110) {
                                heroX += 5;
                            } else {
                                // 碰到右边界，停止移动
                                heroState = 0;
                            }
                            break;
                        case -3:
                            if (heroX > 4) {
                                heroX -= 5;
                            } else {
                                // 碰到左边界，停止移动
                                heroState = 0;
                            }
                            break;
                        case -2:
                            // 纵向移动结束
                            heroState = 0;
                            break;
                        case -1:
                            // 纵向移动结束
                            heroState = 0;
                            break;
                    }
                    heroSubState = 0;
                }
                break;
            // Thrown: moves up to 16 pixels backward, away from the facing side, drawn 5 pixels
            // higher, then lies down (22) on the next frame.
            case 2:
                if (facingDir == 1) {
                    if (heroX < 91 ) {
                        heroX += 8;
                    }
                    g.drawImage(heroImages[6], heroX + offsetX, heroY + offsetY - 5, 36);
                    if (heroX < 91 ) {
                        heroX += 8;
                    }
                } else {
                    if (heroX > 7 ) {
                        heroX -= 8;
                    }
                    directGraphics.drawImage(heroImages[6], heroX + offsetX, heroY + offsetY - 5, 36, DirectGraphics.FLIP_HORIZONTAL);
                    if (heroX > 7 ) {
                        heroX -= 8;
                    }
                }
                heroState = 22;
                break;

            // Shown while stateTimer counts down from 3, three frames, then clears hitCount.
            // hitCount 3 or more turns it into a throw instead; shots and heavy attacks set it to
            // 3.
            case 3:
                if (facingDir == 1) {
                    g.drawImage(heroImages[5], heroX + offsetX, heroY + offsetY, 36);
                } else {
                    directGraphics.drawImage(heroImages[5], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }
                if (hitCount >= 3) {
                    heroState = 2;
                }
                stateTimer--;
                if (stateTimer <= 0) {
                    heroState = 0;
                    hitCount = 0;
                }
                break;

            // Five frames: two wind-up frames (sub 0 and 1), the strike (2) that tests for hits, a
            // follow-through (3), then standing again (4).
            case 5:
                if ((heroSubState == 0) || (heroSubState == 1)) {
                    if (facingDir == 1) {
                        g.drawImage(heroImages[3], heroX + offsetX, heroY + offsetY, 36);
                    } else {
                        directGraphics.drawImage(heroImages[3], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    heroSubState++;
                } else if (heroSubState == 2) {

                    if (facingDir == 1) {
                        g.drawImage(heroImages[4], heroX + offsetX - 20, heroY + offsetY, 36);
                        heroSubState = 3;
                        for (int enemy = 0; enemy < xPos.length; enemy++) {
                            // Facing left, a slot is struck when it is 0 to 35 pixels to the left
                            // on the same row, unless already knocked back, down or dying.
                            // Example: heroX 60 strikes a slot at x 30 (difference 30) but not one
                            // at x 20.
                            if (((heroX - xPos[enemy] >= 0) && (heroX - xPos[enemy] <= 35)) && (heroY == yPos[enemy]))
                                if ((aiState[enemy] != 6) && ((aiState[enemy] != 7)) && ((aiState[enemy] != 100))) {
                                    aiState[enemy] = 8;
                                }
                        }
                    } else {
                        directGraphics.drawImage(heroImages[4], heroX + offsetX + 5, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        heroSubState = 3;
                        // Facing right, the same test applies 0 to 35 pixels to the right.
                        for (int enemy = 0; enemy < xPos.length; enemy++) {
                            if (((heroX - xPos[enemy] <= 0) && (heroX - xPos[enemy] >= -35)) && (heroY == yPos[enemy]))
                                if ((aiState[enemy] != 6) && ((aiState[enemy] != 7)) && ((aiState[enemy] != 100))) {
                                    aiState[enemy] = 8;
                                }
                        }
                    }
                } else if (heroSubState == 3) {
                    if (facingDir == 1) {
                        g.drawImage(heroImages[4], heroX + offsetX - 20, heroY + offsetY, 36);

                    } else {
                        directGraphics.drawImage(heroImages[4], heroX + offsetX + 5, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    heroSubState = 4;
                } else {
                    if (facingDir == 1) {
                        g.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36);
                    } else {
                        directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    heroState = 0;
                    heroSubState = 0;
                }
                break;
            case 6:

                // Four frames with the effect at four offsets; on the fifth call every slot not
                // dying is thrown back (6) and loses 7 hp. keyPressed froze them (9) when the
                // spell began.
                if (animIndex < 4) {
                    int action = animIndex % 4;
                    if (facingDir == 1) {
                        switch (action) {
                            case 0:
                                g.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36);
                                g.drawImage(effectImage, heroX - 10 + offsetX, heroY + offsetY + 8, 36);
                                break;
                            case 1:
                                g.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36);
                                g.drawImage(effectImage, heroX + 17 + offsetX, heroY + offsetY + 6, 36);
                                break;
                            case 2:
                                g.drawImage(effectImage, heroX + 12 + offsetX, heroY + offsetY + 1, 36);
                                g.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36);
                                break;
                            case 3:
                                g.drawImage(effectImage, heroX - 16 + offsetX, heroY + offsetY + 2, 36);
                                g.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36);
                                break;
                        }
                    } else {
                        switch (action) {
                            case 0:
                                directGraphics.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                                directGraphics.drawImage(effectImage, heroX + 10 + offsetX, heroY + offsetY + 8, 36, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            case 1:
                                directGraphics.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                                directGraphics.drawImage(effectImage, heroX - 17 + offsetX, heroY + offsetY + 6, 36, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            case 2:
                                directGraphics.drawImage(effectImage, heroX - 12 + offsetX, heroY + offsetY + 1, 36, DirectGraphics.FLIP_HORIZONTAL);
                                directGraphics.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            case 3:
                                directGraphics.drawImage(effectImage, heroX + 16 + offsetX, heroY + offsetY + 2, 36, DirectGraphics.FLIP_HORIZONTAL);
                                directGraphics.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                        }
                    }
                    animIndex++;
                } else {
                    // Hits every slot on any row and at any distance, except slots already dying.
                    for (int enemy = 0; enemy < aiState.length; enemy++) {
                        if (aiState[enemy] != 100) {
                            aiState[enemy] = 6;
                            hp[enemy] -= 7;
                        }
                    }

                    animIndex = 0;
                    if (facingDir == 1) {
                        g.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36);
                        heroState = 0;
                    } else {
                        directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        heroState = 0;
                    }
                }
                break;
            // Walk-off: always faces right and moves 4 pixels a frame; transitionTo stops drawing
            // it once heroX reaches 128.
            case 10:
                if (heroSubState == 0) {
                    directGraphics.drawImage(heroImages[1], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    heroX += 4;
                    heroSubState = 1;
                } else {
                    directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    heroX += 4;
                    heroSubState = 0;
                }
                break;

            case 22:
                if (facingDir == 1) {
                    g.drawImage(heroImages[7], heroX + offsetX, heroY + offsetY, 36);
                } else {
                    directGraphics.drawImage(heroImages[7], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }
                // Counts the down frames: three when hitCount starts at 3 (hurt or shot), four
                // when it starts at 4 (charge).
                hitCount--;
                if (hitCount == 0) {
                    heroState = 0;
                    stateTimer = 0;
                }
                break;

            case 100:   // 玩家被攻击，抛到远处且不可操作
                if (facingDir == 1) {
                    // Moves 8 pixels a frame away from the facing side, then turns into a throw
                    // with hitCount 4 once x passes 96 or drops under 20.
                    if (heroX < screenWidth - 27) {
                        heroX += 8;

                    }
                    g.drawImage(heroImages[6], heroX + offsetX, heroY + offsetY, 36);
                } else {
                    if (heroX > 8) {
                        heroX -= 8;

                    }
                    directGraphics.drawImage(heroImages[6], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }

                if (((facingDir == 1) && (heroX > 96)) || ((facingDir == 0) && (heroX < 20))) {
                    hitCount = 4;
                    heroState = 2;

                }
                break;
            case 1000: // 特殊等级为4时的强化法术

                // Eight frames with effects on the odd ones; then every slot not dying and not at
                // aiState 1000 gets state 6 and loses 12 hp.
                if (animIndex < 8) {
                    if (facingDir == 1) {
                        if (animIndex % 2 == 1) {
                            g.drawImage(effectImage, heroX - 16 + offsetX, heroY + offsetY + 2, 36);
                            g.drawImage(effectImage, heroX + 12 + offsetX, heroY + offsetY + 1, 36);
                        }
                        g.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36);
                        if (animIndex % 2 == 1) {
                            g.drawImage(effectImage, heroX - 10 + offsetX, heroY + offsetY + 8, 36);
                            g.drawImage(effectImage, heroX + 17 + offsetX, heroY + offsetY + 6, 36);
                        }
                    } else {

                        if (animIndex % 2 == 1) {
                            directGraphics.drawImage(effectImage, heroX + 16 + offsetX, heroY + offsetY + 2, 36, DirectGraphics.FLIP_HORIZONTAL);
                            directGraphics.drawImage(effectImage, heroX - 12 + offsetX, heroY + offsetY + 1, 36, DirectGraphics.FLIP_HORIZONTAL);

                        }
                        directGraphics.drawImage(heroImages[8], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        if (animIndex % 2 == 1) {
                            directGraphics.drawImage(effectImage, heroX + 10 + offsetX, heroY + offsetY + 8, 36, DirectGraphics.FLIP_HORIZONTAL);
                            directGraphics.drawImage(effectImage, heroX - 17 + offsetX, heroY + offsetY + 6, 36, DirectGraphics.FLIP_HORIZONTAL);
                        }
                    }

                    animIndex++;
                } else {
                    for (int enemy = 0; enemy < aiState.length; enemy++) {
                        if ((aiState[enemy] != 100) && (aiState[enemy] != 1000)) {
                            aiState[enemy] = 6;
                            hp[enemy] -= 12;
                        }
                    }
                    animIndex = 0;
                    if (facingDir == 1) {
                        g.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36);
                        heroState = 0;
                    } else {
                        directGraphics.drawImage(heroImages[0], heroX + offsetX, heroY + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        heroState = 0;
                    }
                }
                break;

        }
    }
    //========================================================================
    // 敌人相关方法
    //========================================================================
    public boolean allDefeated() {
        // Counts slots with alive 0; true only when every slot is out, and a dying slot still
        // counts as alive until its blink ends.
        int defeated = 0;
        for (int i = 0; i < alive.length; i++) {
            if (alive[i] == 0) {
                defeated++;
            }
        }
        if (defeated == alive.length) {
            return true;
        } else {
            return false;
        }
    }
    public void drawEnemy(Graphics g, Image[] images, int enemy) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        // A slot left on the middle row 108 lands on 116 unless it is still changing rows (1),
        // knocked back (6), down (7) or frozen (9); for example a slot struck mid-jump ends on the
        // lower row.
        if ((aiState[enemy] != 6) && (aiState[enemy] != 7) && (aiState[enemy] != 9) && (aiState[enemy] != 1))
            if (yPos[enemy] == 108) {
                yPos[enemy] = 116;
            }
        switch (aiState[enemy]) {
            case 0:

                if (facingLeft[enemy] == 1) {
                    g.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                } else {
                    directGraphics.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }
                // Cases 0 to 4, 22 and 23 end with chooseEnemyState, which always assigns a new
                // aiState, so the state set inside the case is replaced at once; animState,
                // toggleState and flag carry the animation across frames instead.
                chooseEnemyState(enemy);
                break;
            case 1:
                if (facingLeft[enemy] == 1) {
                    // First half: moves to the middle row 108, noting in flag whether it started
                    // on 100; second half lands on the other row, 116 if flag was set and 100
                    // otherwise.
                    if (toggleState[enemy] == 0) {
                        if (yPos[enemy] == 100) {
                            flag[enemy] = 1;
                        }
                        yPos[enemy] = 108;
                        g.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 1;
                    } else {
                        if (flag[enemy] == 1) {
                            yPos[enemy] = 116;
                            flag[enemy] = 0;
                        } else {
                            yPos[enemy] = 100;
                        }
                        g.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }
                 } else {
                    if (toggleState[enemy] == 0) {
                        if (yPos[enemy] == 100) {
                            flag[enemy] = 1;
                        }
                        yPos[enemy] = 108;
                        directGraphics.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 1;
                    } else {
                        if (flag[enemy] == 1) {
                            yPos[enemy] = 116;
                            flag[enemy] = 0;
                        } else {
                            yPos[enemy] = 100;
                        }
                        directGraphics.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }
                }
                chooseEnemyState(enemy);
                break;
            case 2: // 近战攻击
                if (animState[enemy] == 0) {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[2], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                    } else {
                        directGraphics.drawImage(images[2], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    animState[enemy] = 1;
                    // The hero cannot be hit while thrown, down or hurled; the slot then goes back
                    // to 0.
                    if ((heroState != 2) && (heroState != 22) && (heroState != 100)) {
                        // Facing left, the hero is hit when 0 to 13 pixels to the left on the same
                        // row; heroX 40 against xPos 50 gives -10, a hit. The hero turns toward
                        // the slot (facingDir 0) and is hurt for three frames.
                        if (((-13 <= (heroX - xPos[enemy])) && (facingLeft[enemy] == 1)) && ((heroX - xPos[enemy] <= 0) && (heroY == yPos[enemy]))) {
                            playerHealth -= damage[enemy];
                            facingDir = 0;
                            hitCount++;
                            stateTimer = 3;
                            heroState = 3;

                        }
                        if (((facingLeft[enemy] == 0) && ((heroX - xPos[enemy] <= 13) && (heroX - xPos[enemy] >= 0)) && (heroY == yPos[enemy])))

                        {
                            playerHealth -= damage[enemy];
                            facingDir = 1;

                            stateTimer = 3;
                            hitCount++;
                            heroState = 3;
                        }
                        if (hitCount == 3) {
                            hitCount = 0;
                            aiState[enemy] = 0;
                        }
                    } else {
                        aiState[enemy] = 0;
                    }
                } else {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        animState[enemy] = 0;
                    } else {
                        directGraphics.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    animState[enemy] = 0;
                }
                chooseEnemyState(enemy);
                break;
            case 3:
                if (facingLeft[enemy] == 1) {
                    if (toggleState[enemy] == 0) {
                        // Facing left it steps back to the right by 3 per half, only while x lies
                        // between -100 and 180; facing right it steps left while x lies between
                        // -60 and 200.
                        if (xPos[enemy] > -100 && xPos[enemy] < 180) {
                            xPos[enemy] += 3;
                        }
                        g.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 1;
                    } else {
                        if (xPos[enemy] > -100 && xPos[enemy] < 180) {
                            xPos[enemy] += 3;
                        }
                        g.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }

                } else {
                    if (toggleState[enemy] == 0) {

                        if (xPos[enemy] < 200 && xPos[enemy] > -60) {
                            xPos[enemy] -= 3;
                        }

                        directGraphics.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 1;
                    } else {

                        if (xPos[enemy] < 200 && xPos[enemy] > -60) {
                            xPos[enemy] -= 3;
                        }

                        directGraphics.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }
                }
                chooseEnemyState(enemy);
                break;
            case 4:
                if (facingLeft[enemy] == 1) {
                    if (toggleState[enemy] == 0) {
                        // Steps 3 pixels toward the facing side each half.
                        if (xPos[enemy] < 200) {
                            xPos[enemy] -= 3;
                        }
                        g.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 1;
                    } else {
                        if (xPos[enemy] < 200) {
                            xPos[enemy] -= 3;
                        }
                        g.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }
                } else {
                    if (toggleState[enemy] == 0) {
                        if (xPos[enemy] > -100) {
                            xPos[enemy] += 3;
                        }

                        directGraphics.drawImage(images[1], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 1;
                    } else {
                        if (xPos[enemy] > -100) {
                            xPos[enemy] += 3;
                        }
                        directGraphics.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        toggleState[enemy] = 0;
                        aiState[enemy] = 0;
                    }
                }
                chooseEnemyState(enemy);
                break;

            case 6:
// 击飞
                if (facingLeft[enemy] == 1) {
                    // Pushed 16 pixels away from the side it faces, drawn 5 pixels higher, then
                    // goes down (7) on the next frame.
                    xPos[enemy] += moveSpeed;
                    g.drawImage(images[7], xPos[enemy] + offsetX, yPos[enemy] + offsetY - 5, 36);
                    xPos[enemy] += moveSpeed;
                } else {
                    xPos[enemy] -= moveSpeed;
                    directGraphics.drawImage(images[7], xPos[enemy] + offsetX, yPos[enemy] + offsetY - 5, 36, DirectGraphics.FLIP_HORIZONTAL);
                    xPos[enemy] -= moveSpeed;
                }
                hitTimer[enemy]--;
                aiState[enemy] = 7;
                break;
            case 7:
                // Down slots are held on screen: x below 0 becomes -20, and x beyond screenWidth -
                // 20 becomes that edge.
                if (xPos[enemy] < 0) {
                    xPos[enemy] = -20;
                } else if (xPos[enemy] > screenWidth - 20) {
                    xPos[enemy] = screenWidth - 20;
                }
                if (facingLeft[enemy] == 1) {
                    g.drawImage(images[8], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                } else {
                    directGraphics.drawImage(images[8], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);

                }
                hitTimer[enemy]--;
                // Stands again when hitTimer reaches -2, five down frames after a melee hit.
                if (hitTimer[enemy] <= -2) {
                    aiState[enemy] = 0;
                    hitTimer[enemy] = 0;

                }

                // Death is detected only here, while down, so hp can reach zero earlier and the
                // slot dies when it next lies down. Each kill adds 3 power, capped at 25.
                if (hp[enemy] <= 0) {
                    playerPower += 3;
                    if (playerPower > 25) {
                        playerPower = 25;
                    }
                    aiState[enemy] = 100;
                    flag[enemy] = 0;
                }
                break;

            case 8:
                if (facingLeft[enemy] == 1) {
                    g.drawImage(images[6], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                } else {
                    directGraphics.drawImage(images[6], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }
//击打效果，特殊等级为4时加倍伤害
                if (specialLevel == 4) {
                    hp[enemy] -= 6;
                } else {
                    hp[enemy] -= 3;
                }

                hitTimer[enemy] = 4;
                aiState[enemy] = 6;
                stunTimer[enemy] = 3;

                break;
            case 9:
                // Frozen by a spell: holds the struck frame each frame until the spell's last
                // frame sets aiState to 6.
                if (facingLeft[enemy] == 1) {
                    g.drawImage(images[6], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                } else {
                    directGraphics.drawImage(images[6], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                }
//击打效果
                hitTimer[enemy] = 4;
                stunTimer[enemy] = 3;

                break;
            case 10:

                // Turning flips facingLeft and draws the standing frame in the new direction; the
                // next frame chooses again.
                if (facingLeft[enemy] == 1) {
                    facingLeft[enemy] = 0;
                    directGraphics.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] +
                                             offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    aiState[enemy] = 0;
                } else {
                    g.drawImage(images[0], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                    facingLeft[enemy] = 1;
                    aiState[enemy] = 0;
                }
                break;
            case 22:  // 远程攻击
                // Three frames: wind-up (image 3), strike (image 4, 5 pixels higher) and recovery
                // (image 5).
                if (animState[enemy] == 0) {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                    } else {
                        directGraphics.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    animState[enemy] = 1;

                } else if (animState[enemy] == 1) {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[4], xPos[enemy] + offsetX, yPos[enemy] + offsetY - 5, 36);
                    } else {
                        directGraphics.drawImage(images[4], xPos[enemy] + offsetX, yPos[enemy] + offsetY - 5, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }

                    // Melee-only slots strike 0 to 19 pixels in front on the same row for
                    // hitPower, and hitCount 3 turns the hero's next hurt frame into a throw.
                    if (behaviorType[enemy] == 0) { //近身攻击
                        if ((heroState != 2) && (heroState != 22)) {
                            if ((-20 < (heroX - xPos[enemy])) && (facingLeft[enemy] == 1) && ((heroX - xPos[enemy] <= 0) && (heroY == yPos[enemy]))) {
                                facingDir = 0;
                                stateTimer = 3;
                                hitCount = 3;
                                playerHealth -= hitPower[enemy];
                                heroState = 3;

                            }

                            if (((facingLeft[enemy] == 0) && ((heroX - xPos[enemy] < 20) && (heroX - xPos[enemy] >= 0)) && (heroY == yPos[enemy])))

                            {
                                facingDir = 1;

                                playerHealth -= hitPower[enemy];
                                stateTimer = 3;
                                hitCount = 3;
                                heroState = 3;
                            }
                        }
                    } else if (behaviorType[enemy] == 1) {
                        // Shooters launch a projectile instead: behaviorType becomes 2 and the
                        // shot starts at the slot's position and facing, so it can only hit a hero
                        // on that row.
                        behaviorType[enemy] = 2;
                        projX[enemy] = xPos[enemy];
                        projY[enemy] = yPos[enemy];
                        projFlag[enemy] = facingLeft[enemy];
                    }

                    animState[enemy] = 2;
                } else {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[5], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                    } else {
                        directGraphics.drawImage(images[5], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }

                    animState[enemy] = 0;
                    aiState[enemy] = 0;
                }
                chooseEnemyState(enemy);
                break;
            // Charge, used only by enemies with enemyType 0. It reaches 35 pixels in front on the
            // same row, and a hit hurls the hero (100). It draws images[9], so it needs a
            // ten-entry sprite array.
            case 23:  // 远程攻击2

                if (animState[enemy] == 0) {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[2], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);

                        g.drawImage(images[9], xPos[enemy] - 10 + offsetX, yPos[enemy] + offsetY - 5, 36);

                    } else {
                        directGraphics.drawImage(images[2], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                        directGraphics.drawImage(images[9], xPos[enemy] - 10 + offsetX, yPos[enemy] + offsetY - 5, 36, DirectGraphics.FLIP_HORIZONTAL);

                    }
                    animState[enemy] = 1;
                    if ((heroState != 2) && (heroState != 22) && (heroState != 100)) {
                        if (((-35 < (heroX - xPos[enemy])) && (facingLeft[enemy] == 1)) && ((heroX - xPos[enemy] <= 0) && (heroY ==
                                                                                           yPos[enemy]))) {
                            facingDir = 0;

                            playerHealth -= damage[enemy];
                            heroState = 100;
                            // The hero turns toward the slot: facingLeft 1 gives (1 + 1) % 2 = 0,
                            // and state 100 then hurls the hero away from it.
                            facingDir = (facingLeft[enemy] + 1) % 2;
                        }
                        if (((facingLeft[enemy] == 0) && ((heroX - xPos[enemy] < 35) && (heroX - xPos[enemy] >= 0)) && (heroY == yPos[enemy])))

                        {
                            facingDir = 1;

                            playerHealth -= damage[enemy];
                            heroState = 100;
                            facingDir = (facingLeft[enemy] + 1) % 2;
                        }

                    } else {
                        aiState[enemy] = 0;
                    }
                } else {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                        animState[enemy] = 0;
                    } else {
                        directGraphics.drawImage(images[3], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);
                    }

                    animState[enemy] = 0;

                }
                chooseEnemyState(enemy);
                break;

            case 100: // 死亡

                // In the final fight (46), the death of a slot with enemyType 0 starts the cut
                // scene instead. Slots 1 and 2 are placed at slot 0's x, on row 116 when slot 0's
                // row is at most 143 (every normal row is) and on 100 otherwise.
                if ((enemyType[enemy] == 0) && (gameState == 46)) {
                    timer = 0;
                    xPos[1] = xPos[0];
                    xPos[2] = xPos[0];
                    if (yPos[0] <= 143) {
                        yPos[1] = 116;
                        yPos[2] = 116;
                    } else {
                        yPos[1] = 100;
                        yPos[2] = 100;
                    }

                    gameState = 47;
                    break;
                }
                if (flag[enemy] % 2 == 1) {
                    if (facingLeft[enemy] == 1) {
                        g.drawImage(images[8], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36);
                    } else {
                        directGraphics.drawImage(images[8], xPos[enemy] + offsetX, yPos[enemy] + offsetY, 36, DirectGraphics.FLIP_HORIZONTAL);

                    }
                }
                // Blinks with frame 8 on odd counts 1, 3 and 5; at 6 the slot is marked out and
                // moved to y 200, off the live rows.
                flag[enemy]++;
                if (flag[enemy] == 6) {
                    alive[enemy] = 0;
                    yPos[enemy] = 200;
                }
        }

        // A projectile in flight moves and draws after the slot, whatever the slot's state.
        if (behaviorType[enemy] == 2) {
            drawProjectile(g, enemy);
        }
    }
    /**
     * Picks the next aiState from the hero's position, testing in this order. An enemy facing away
     * from the hero turns (10). Within 15 pixels it mostly retreats. On a different row it changes
     * row or advances. On the same row the weights depend on facing, distance, behaviorType and
     * heroState. For same-row results only, enemyType 0 turns melee and ranged into the charge
     * (23), and an enemy outside x 0 to 130 always advances.
     */
    public void chooseEnemyState(int enemy) {
        // Tested first: a slot facing left with the hero on its right turns. The 15-pixel test
        // comes before the facing-right test, so a slot facing right with the hero just behind it
        // within 15 pixels does not turn.
        if ((facingLeft[enemy] == 1) && (heroX > xPos[enemy])) {
            aiState[enemy] = 10;
        } else if (Math.abs(xPos[enemy] - heroX) < 15) {
            if ((behaviorType[enemy] == 1) || (behaviorType[enemy] == 2)) {
                // randomChoice(0, 0, 20, 0, 80, 0): rolls 1 to 20 give melee (2), and 21 to 100 a
                // step back (3).
                aiState[enemy] = randomChoice(0, 0, 20, 0, 80, 0);
            } else {
                aiState[enemy] = randomChoice(0, 0, 10, 10, 80, 0);
            }
        } else if ((facingLeft[enemy] == 0) && (heroX < xPos[enemy])) {
            aiState[enemy] = 10;
        } else if (heroY != yPos[enemy]) {
            // Different rows: mostly a row change or an advance, weighted by distance and by
            // whether the slot and hero face the same way.
            if (((Math.abs(xPos[enemy] - heroX)) > 25) && (facingLeft[enemy] == facingDir)) {
                if ((xPos[enemy] - heroX) > 50) {
                    aiState[enemy] = randomChoice(0, 0, 0, 0, 0, 100);
                } else {

                    aiState[enemy] = randomChoice(10, 10, 0, 0, 10, 70);
                }
            } else if ((Math.abs((xPos[enemy] - heroX)) > 25) && (facingLeft[enemy] != facingDir)) {
                if ((heroX - xPos[enemy]) > 50) {
                    aiState[enemy] = randomChoice(10, 0, 0, 0, 0, 90);
                } else {

                    aiState[enemy] = randomChoice(10, 10, 0, 0, 10, 70);
                }
            } else if ((Math.abs((xPos[enemy] - heroX)) <= 25) && (facingLeft[enemy] != facingDir)) {
                aiState[enemy] = randomChoice(10, 60, 0, 0, 30, 0);
            } else if ((Math.abs((xPos[enemy] - heroX)) <= 25) && (facingLeft[enemy] == facingDir)) {

                // randomChoice(10, 80, 0, 0, 10, 0) gives 0 for rolls 1 to 10, a row change for 11
                // to 90 and a step back for 91 to 100.
                aiState[enemy] = randomChoice(10, 80, 0, 0, 10, 0);

            }
        } else {
            if ((facingLeft[enemy] == facingDir) && (Math.abs(xPos[enemy] - heroX) < 20)) {
                // Same row, 15 to 19 pixels away, slot and hero facing the same way, so the hero
                // has its back to the slot.
                if (heroState == 0) {
                    aiState[enemy] = randomChoice(20, 0, 35, 35, 10, 0);
                } else if ((heroState != 2) && (heroState != 22)) {
                    if (behaviorType[enemy] == 0) {
                        aiState[enemy] = randomChoice(50, 5, 10, 5, 25, 5);
                    } else if (behaviorType[enemy] == 1) {
                        aiState[enemy] = randomChoice(60, 0, 10, 10, 20, 0);
                    } else {
                        aiState[enemy] = randomChoice(10, 2, 10, 5, 70, 0);
                    }
                } else {
                    aiState[enemy] = randomChoice(25, 5, 0, 0, 70, 0);
                }
            } else {
                // Slot and hero face each other more than 20 pixels apart, with the hero facing
                // left.
                if ((facingLeft[enemy] != facingDir) && (facingDir == 1) && (Math.abs(heroX - xPos[enemy]) > 20)) {
                    if (behaviorType[enemy] == 1) {
                        if ((heroX - xPos[enemy]) > 50) {
                            aiState[enemy] = randomChoice(10, 0, 0, 30, 0, 60);
                        } else {
                            aiState[enemy] = randomChoice(0, 10, 0, 40, 10, 50);
                        }
                    } else if ((heroState == 5) || (heroState == 4)) {
                        aiState[enemy] = randomChoice(0, 10, 0, 0, 40, 50);
                    } else if ((heroState == 2) || (heroState == 22)) {
                        aiState[enemy] = randomChoice(5, 5, 0, 0, 80, 10);
                    } else {
                        aiState[enemy] = randomChoice(0, 10, 0, 0, 0, 90);
                    }
                } else {
                    if ((Math.abs(xPos[enemy] - heroX) > 20) && (facingLeft[enemy] == facingDir)) {
                        if ((xPos[enemy] - heroX) > 50) {
                            if (behaviorType[enemy] == 1) {
                                aiState[enemy] = randomChoice(0, 10, 0, 30, 0, 60);
                            } else {
                                aiState[enemy] = randomChoice(0, 10, 0, 0, 0, 90);
                            }
                        } else {
                            aiState[enemy] = randomChoice(15, 5, 0, 10, 10, 60);
                        }
                    } else {
                        if ((facingLeft[enemy] != facingDir) && (facingDir == 0) && (Math.abs(xPos[enemy] - heroX) > 20)) {
                            if (behaviorType[enemy] == 1) {
                                if ((xPos[enemy] - heroX) > 50) {
                                    aiState[enemy] = randomChoice(5, 5, 0, 30, 0, 60);
                                } else {

                                    aiState[enemy] = randomChoice(5, 5, 0, 20, 5, 65);
                                }
                            } else if ((heroState == 5) || (heroState == 4)) {
                                aiState[enemy] = randomChoice(20, 5, 0, 0, 40, 35);
                            } else if ((heroState == 2) || (heroState == 22)) {
                                aiState[enemy] = randomChoice(10, 30, 0, 0, 60, 0);
                            } else {
                                aiState[enemy] = randomChoice(0, 10, 0, 0, 0, 90);
                            }
                        } else if (((facingLeft[enemy] != facingDir)) && (Math.abs(xPos[enemy] - heroX) < 20)) {
                            if (behaviorType[enemy] == 1) {
                                aiState[enemy] = randomChoice(50, 0, 20, 0, 15, 15);
                            } else if ((heroState == 5) || (heroState == 4)) {
                                aiState[enemy] = randomChoice(40, 5, 0, 0, 40, 15);

                            } else if ((heroState == 2) || (heroState == 22)) {
                                aiState[enemy] = randomChoice(20, 0, 0, 0, 80, 0);
                            } else {
                                aiState[enemy] = randomChoice(30, 0, 15, 15, 20, 20);
                            }
                        } else {
                            aiState[enemy] = randomChoice(20, 0, 10, 10, 10, 50);
                        }
                    }
                }
            }
            if ((enemyType[enemy] == 0) && ((aiState[enemy] == 22) || (aiState[enemy] == 2))) {
                aiState[enemy] = 23;
            } else if ((xPos[enemy] < 0) || (xPos[enemy] > 130)) {
                // All weight on the last bucket, so randomChoice returns 4 whatever the roll.
                aiState[enemy] = randomChoice(0, 0, 0, 0, 0, 100);
            }
        }
    }
    public void drawProjectile(Graphics g, int proj) {
        if (projFlag[proj] == 1) {
            // Left-flying shots move 10 pixels a frame and end below x -10; right-flying shots
            // move 5 and end beyond 100.
            projX[proj] -= 10;
            frameCounter[proj]++;
            directGraphics.drawImage(waterImages[(frameCounter[proj] % 2)], projX[proj] + offsetX, projY[proj] + offsetY - 2, 36, DirectGraphics.FLIP_HORIZONTAL);

            // A hit needs the same row and under 10 pixels; it costs hitPower, turns the hero
            // toward the shot, and hitCount 3 makes the hurt turn into a throw. On a hit or exit
            // behaviorType goes back to 1 so the slot may fire again.
            if ((Math.abs(projX[proj] - heroX) < 10) && (projY[proj] == heroY)) {
                facingDir = 0;
                behaviorType[proj] = 1;
                stateTimer = 3;
                hitCount = 3;
                playerHealth -= hitPower[proj];
                heroState = 3;
            } else if (projX[proj] < -10) {
                frameCounter[proj] = 0;
                behaviorType[proj] = 1;
            }
        } else {
            projX[proj] += 5;
            frameCounter[proj]++;
            g.drawImage(waterImages[(frameCounter[proj] % 2)], projX[proj] + offsetX, projY[proj] + offsetY - 2, 36);
            if ((Math.abs(projX[proj] - heroX) < 10) && (projY[proj] == heroY)) {
                facingDir = 1;
                behaviorType[proj] = 1;
                stateTimer = 3;
                hitCount = 3;
                playerHealth -= hitPower[proj];
                heroState = 3;
            } else if (projX[proj] > 100) {
                frameCounter[proj] = 0;
                behaviorType[proj] = 1;
            }
        }
    }
//========================================================================
// 场景与背景绘制
//========================================================================

    public void drawStageBackground(int stageId) {
        try {
            // Clears, then draws /images/bg_N-N.png at the offset, for example bg_2-2.png for 2.
            clearBackBuffer();
            backBuffer.drawImage(Image.createImage("/images/bg_" + stageId + "-" + stageId
                                                   + ".png"), offsetX, offsetY, 0);

            backBuffer.setFont(smallFont);
            backBuffer.setColor(255, 255, 255);
            // Unless paused, the soft-key labels, menu on the left and pause on the right, are
            // drawn into the buffer and the menu logo is dropped for reloading.
            if (paused != 1) {
                logoImage = null;
                backBuffer.drawString(" 菜单                        暂停", 0, screenHeight - 10, Graphics.TOP | Graphics.LEFT);

            }
            backBuffer.setColor(0xFFFFFF);

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    public void drawStatusImage() {
        backBuffer.drawImage(statusImage, 3 + offsetX, 2 + offsetY, 0);
    }
    // 按权重随机选择敌人动作：0=站立，1=跳跃，2=近战，22=远程，3=后退，其余=前进
    public int randomChoice(int idleWeight, int jumpWeight, int meleeWeight, int rangedWeight, int retreatWeight, int advanceWeight) {
        // nextInt() % 100 lies in -99 to 99, so the roll is 1 to 100. Buckets are cumulative:
        // randomChoice(20, 0, 35, 35, 10, 0) returns 0 for 1 to 20, 2 for 21 to 55, 22 for 56 to
        // 90 and 3 for 91 to 100. Weights summing under 100 leave the rest to 4.
        int roll = Math.abs(random.nextInt() % 100) + 1;
        if (roll <= idleWeight) {
            return 0;
        } else if (roll <= idleWeight + jumpWeight) {
            return 1;
        } else if (roll <= idleWeight + jumpWeight + meleeWeight) {
            return 2;
        } else if (roll <= idleWeight + jumpWeight + meleeWeight + rangedWeight) {
            return 22;
        } else if (roll <= idleWeight + jumpWeight + meleeWeight + rangedWeight + retreatWeight) {
            return 3;
        } else {
            return 4;
        }
    }
    public void decrementStunTimer(Graphics g, int enemy) { //硬直
        // Counts down by one for each frame the slot is drawn and stops at 0.
        if (stunTimer[enemy] > 0) {
            stunTimer[enemy]--;
        }
    }
    /**
     * Replaces every per-enemy array with enemyCount fresh slots. Each slot gets hp baseHp, melee
     * damage attackDamage, ranged and projectile damage rangedDamage, enemyType typeId (0 for the
     * final boss, which charges), and behaviorType behavior (0 melee-only, 1 may shoot). Slots 0
     * and 3 enter at x 124 and slots 1 and 2 at x -20, on alternating rows. A fifth slot would keep x 0 and row 0. Callers tune single slots
     * after this call.
     */
    public void initEnemies(int enemyCount, int baseHp, int attackDamage, int rangedDamage, int typeId, int behavior) {
        // New arrays on every call, so slot count and all per-slot state come only from this wave;
        // a smaller wave cannot keep older slots.
        frameCounter = new int[enemyCount];
        behaviorType = new int[enemyCount];
        hp = new int[enemyCount];
        toggleState = new int[enemyCount];
        animState = new int[enemyCount];
        alive = new int[enemyCount];
        xPos = new int[enemyCount];
        yPos = new int[enemyCount];
        damage = new int[enemyCount];
        hitPower = new int[enemyCount];
        facingLeft = new int[enemyCount];
        aiState = new int[enemyCount];
        hitTimer = new int[enemyCount];
        flag = new int[enemyCount];
        enemyType = new int[enemyCount];
        stunTimer = new int[enemyCount];
        projX = new int[enemyCount];
        projY = new int[enemyCount];
        projFlag = new int[enemyCount];

        xPos[0] = 124;
        yPos[0] = 116;
        if (enemyCount > 1) {
            xPos[1] = -20;
            yPos[1] = 100;
            if (enemyCount > 2) {
                xPos[2] = -20;
                yPos[2] = 116;
                if (enemyCount > 3) {
                    xPos[3] = 124;
                    yPos[3] = 100;
                }
            }

        }

        // Every slot starts facing right with aiState 0 and no projectile; on its first frame
        // chooseEnemyState turns a slot that stands right of the hero and more than 15 pixels
        // away.
        for (int i = 0; i < enemyCount; i++) {
            damage[i] = attackDamage;
            hitPower[i] = rangedDamage;
            hp[i] = baseHp;
            aiState[i] = 0;
            toggleState[i] = 0;
            alive[i] = 1;
            facingLeft[i] = 0;
            animState[i] = 0;
            hitTimer[i] = 0;
            flag[i] = 0;
            stunTimer[i] = 0;
            behaviorType[i] = behavior;
            projX[i] = 0;
            projY[i] = 0;
            projFlag[i] = 0;
            enemyType[i] = typeId;
        }
    }
    //========================================================================
    // 能量 &血条绘制
    //========================================================================
    public void drawEnergyBar(Graphics g) {
        g.setColor(0x00FFFF00);
        // Bar at x 30, y 14, 4 pixels high: 25 power gives 50 pixels.
        g.fillRect(30 + offsetX, 14 + offsetY, playerPower * 2, 4);
    }
    public void drawHealthBar(Graphics g) {
        g.setColor(0x00FF5500);
        // Bar at y 4, above the energy bar; integer division makes it grow in 2-pixel steps for
        // every 4 health.
        g.fillRect(30 + offsetX, 4 + offsetY, playerHealth / 4 * 2, 4);
    }
    /**
     * Fills the back buffer with black.
     */
    public void clearBackBuffer() {
        backBuffer.setColor(0);
        backBuffer.fillRect(0, 0, screenWidth, screenHeight);
    }

    //========================================================================
    // 系统事件处理
    //========================================================================
    public void showNotify() {
        // Dropping these makes the menu, about and pause screens, which draw them only on their
        // loading frame, draw them again after the canvas is shown.
        logoImage = null;
        menuBackground = null;
        System.gc();
    }

    public void hideNotify() {
        // Same battle states as the battle branch of keyPressed; being hidden during any of them
        // pauses the game, and other states carry on.
        switch (gameState) {
            case 6:   // 战斗中的状态进入暂停
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 23:
            case 24:
            case 25:
            case 30:
            case 31:
            case 32:
            case 35:
            case 36:
            case 41:
            case 46:
            case 48:
                paused = 1;
                logoImage = null;
                menuBackground = null;
                System.gc();
                break;
        }
    }

    // 逐列绘制图像的展开效果
    public void drawScrollingImage(Image sourceImage, Graphics graphics, int centerX, int yPos) {
        try {
            int imgWidth = sourceImage.getWidth();
            int imgHeight = sourceImage.getHeight();
            // Each pass clips one screen column at centerX + i and draws the image at centerX -
            // imgWidth + 2i, so that column shows image column imgWidth - i: with width 40 the
            // first column shows column 40 and the last column 0, a mirrored copy from centerX to
            // centerX + imgWidth.
            int offset = centerX - imgWidth;
            for (int i = 0; i < imgWidth + 1; i++) {
                graphics.setClip(centerX + i, yPos, 1, imgHeight);
                graphics.drawImage(sourceImage, offset + i * 2, yPos, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(centerX, yPos, imgWidth, imgHeight);
            }
            // 恢复剪切区域
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } catch (Exception e) {

        }
    }
    private void logDebug(Object msg) {
        System.out.print(msg);
    }

    public void drawBackBuffer(Graphics g) {
        // Copies the whole back buffer over the previous frame, so battle frames need no clearing
        // of their own.
        g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void onSystemKey(int keyCode, int keyState) {
        // Left soft key (-6) with keyState 0 returns to the menu; state 60 passes every key here
        // with keyState 0.
        if (keyState == 0 && keyCode == -6) {
            gameState = 2;
            needRedraw = true;
        }

    }

    public void keyPressed(int keyCode) {
        // Before the game screen only screenState 2 and the splash (3) react: the key jumps to the
        // credits and drops that screen's image.
        if (screenState < 5) {
            switch (screenState) {
                case 2:
                    screenState = 4;
                    elapsedMillis = 0;
                    nowMillis = 0;
                    splashTimerStarted = true;
                    pageImage = null;
                    System.gc();
                    repaint();
                    break;
                case 3:
                    screenState = 4;
                    elapsedMillis = 0;
                    nowMillis = 0;
                    splashTimerStarted = true;
                    javaPoweredImage = null;
                    System.gc();
                    repaint();
                    break;
            }

            repaint();
        } else if (screenState == 5) {
            switch (gameState) {
                case 2:   //主菜单
                    switch (keyCode) {
                        case -6:
                        case -5:
                        // Left soft key, fire or key 5 chooses the shown entry.
                        case KEY_NUM5:
                            // 选择主菜单项

                            logoImage = null;
                            switch (menuSelection) {
                                case 0: // 开始游戏
                                {
                                    // Starts the prologue (189) with its frame counter at 0.
                                    // Leaving a battle for the menu keeps the sprite arrays, so
                                    // they are emptied here for area one's nine-entry loading.
                                    gameState = 189;
                                    samImages = new Image[9];
                                    ninImages = new Image[9];
                                    endingType = 0;
                                    timer = 0;
                                    repaint();
                                }
                                break;
                                case 1: // 游戏帮助
                                {
                                    // Help keeps the menu (2) in savedState to return to; about
                                    // keeps it in timer instead.
                                    savedState = gameState;
                                    textPage = 0;
                                    gameState = 3;
                                    repaint();
                                }
                                break;
                                case 2: // 关于
                                {
                                    timer = gameState;
                                    textPage = 0;
                                    gameState = 4;
                                    repaint();
                                }
                                break;
                                case 3: // 退出游戏
                                {
                                    gameState = 888;
                                    repaint();
                                }
                                break;
                            }
                            break;

                        case -4:
                        case 5:
                        case KEY_NUM6:
                            // 向下滚动菜单项
                            menuSelection++;
                            if (menuSelection == 4) {
                                menuSelection = 0;
                            }
                            repaint(34, screenHeight - 22, 55, 15);
                            break;
                        case -3:
                        case 2:
                        case KEY_NUM4:
                            // 向上滚动菜单项
                            menuSelection--;
                            if (menuSelection == -1) {
                                menuSelection = 3;
                            }
                            repaint(34, screenHeight - 22, 55, 15);
                            break;

                    }
                    break;

                case 3:  //游戏帮助
                    if (keyCode == -7) {
                        menuBackground = null;
                        gameState = savedState;
                        savedState = 0;
                        textPage = 0;
                        repaint();
                    } else if (keyCode == -6 || keyCode == -4 || keyCode == KEY_NUM6) {
                        // Next page is (textPage + 1) % 4; the previous page adds 3 instead, so (0
                        // + 3) % 4 = 3 goes from the first page to the last.
                        textPage++;
                        textPage %= 4;
                        repaint();
                    } else if (keyCode == -3 || keyCode == KEY_NUM4) {
                        textPage += 3;
                        textPage %= 4;
                        repaint();
                    }

                    break;

                case 4:
                    if (keyCode == -7) {
                        menuBackground = null;
                        gameState = timer;
                        timer = 0;
                        repaint();
                    }

                    break;

                case 6:  // 游戏进行中
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 18:
                case 19:
                case 20:
                case 23:
                case 24:
                case 25:
                case 30:
                case 31:
                case 32:
                case 35:
                case 36:
                case 41:
                case 46:
                case 48:

                    // Left soft key opens the pause menu (150) and keeps the battle state in
                    // timer; while paused it clears the pause instead.
                    if (keyCode == -6 && timer == 0) {
                        if (paused == 0) {
                            timer = gameState;
                            gameState = 150;
                            if (paused == 1) {
                                exitRequested = true;
                                repaint();
                            }
                        } else {
                            paused = 0;
                            repaint();
                        }
                        break;
                    } else if (keyCode == -7) {
                        if (paused == 0) {
                            paused = 1;
                        } else {
                            gameState = 2;
                            paused = 0;
                            repaint();
                        }

                    } else {
                        // Movement and attack keys are ignored while paused, during attacks, hits,
                        // throws, spells and row changes (heroY 108); a walk (1) can be
                        // interrupted.
                        if ((paused != 0) || heroState == 5 || heroState == 3
                                || heroState == 2 || heroState == 22 || heroState == 6
                                || heroState == 100 || heroY == 108 || heroState == 1000) {
                            break;
                        }
                        switch (keyCode) {

                            case -5:
                            case KEY_NUM5:
                                // Attacking also takes the pickup: same row, within 25 pixels,
                                // healing itemPower capped at 100.
                                heroState = 5;
                                if (itemActive == 1 && itemY == heroY && Math.abs(itemX - heroX) < 25) {
                                    itemActive = 0;
                                    playerHealth += itemPower;
                                    if (playerHealth > 100) {
                                        playerHealth = 100;
                                    }
                                }
                                repaint();
                                break;
                            case -4:
                            case KEY_NUM6:
                                // Right while already walking right changes nothing; right while
                                // facing left only turns, and a later press starts the walk.
                                if (facingDir == 0 && heroState == 1) {
                                    repaint();
                                    break;
                                }
                                if (facingDir == 1) {
                                    facingDir = 0;
                                    heroState = 0;
                                    repaint();
                                } else {
                                    // Takes the first 5-pixel step here; drawHero continues the
                                    // walk each frame.
                                    if (heroX < 110) {
                                        heroX += 5;
                                        heroState = 1;
                                        moveDir = -4;
                                        repaint();
                                    } else {
// 碰到右边界，停止移动
                                        heroState = 0;
                                    }
                                }
                                repaint();
                                break;
                            case -3:
                            case KEY_NUM4:
                                if (facingDir == 1 && heroState == 1) {
                                    break;
                                }
                                if (facingDir == 0) {
                                    facingDir = 1;
                                    heroState = 0;
                                    repaint();
                                } else {
                                    if (heroX > 4) {
                                        heroX -= 5;
                                        heroState = 1;
                                        moveDir = -3;
                                        repaint();
                                    } else {
// 碰到左边界，停止移动
                                        heroState = 0;
                                    }
                                }
                                break;
                            case -2:
                            case KEY_NUM8:
                                // The row change starts on the middle row 108 and drawHero lands
                                // on 116 next frame; nothing happens when already on the target
                                // row.
                                if (heroY != 116) {
                                    heroSubState = 0;
                                    heroState = 1;
                                    heroY = 108;
                                    moveDir = -2;
                                    repaint();
                                }
                                break;
                            case -1:
                            case KEY_NUM2:
                                if (heroY != 100) {
                                    heroSubState = 0;
                                    heroY = 108;
                                    heroState = 1;
                                    moveDir = -1;
                                    repaint();
                                }
                                break;
// 法术

                            case KEY_NUM0:
                                // Needs 9 power and costs 12; freezes every slot that is not dying
                                // (9) and cancels any projectile in flight (2 back to 1). The
                                // damage lands when the animation ends.
                                if (playerPower >= 9) {
                                    if (specialLevel == 4) {
                                        heroState = 1000;
                                    } else {
                                        heroState = 6;
                                    }
                                    repaint();
                                    playerPower -= 12;
                                    for (int enemy = 0; enemy < alive.length; enemy++) {
                                        if (aiState[enemy] != 100) {
                                            aiState[enemy] = 9;
                                        }
                                        if (behaviorType[enemy] == 2) {
                                            behaviorType[enemy] = 1;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    break;

                case 29:  // 游戏设置
                    if (keyCode == 3 || keyCode == 4 || keyCode == KEY_NUM4 || keyCode == KEY_NUM6) {
                        repaint();
                    }
                    if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM8) {
                        // Toggles between the two rows.
                        if (optionSelection == 0) {
                            optionSelection = 1;
                        } else {
                            optionSelection = 0;
                        }
                        repaint(10, 6, screenWidth - 20, screenHeight - 12);
                    }
                    if (keyCode == -7) {
                        // Either soft key returns to the state kept in timer.
                        gameState = timer;
                        timer = 0;
                        repaint();
                    }
                    if (keyCode == -6) {
                        gameState = timer;
                        timer = 0;
                        repaint();
                    }
                    break;

                case 60: //游戏结束
                    onSystemKey(keyCode, 0);
                    break;
                case 99:  //结局文字

                {
                    switch (keyCode) {
                        case 6:
                            gameState = 2;
                            repaint();
                            break;
                    }
                }
                break;
                case 150:  //暂停菜单

                {
                    switch (keyCode) {
                        case -1:
                            // Up and down wrap over entries 0 to 3.
                            if (menuCursor > 0) {
                                menuCursor--;
                            } else {
                                menuCursor = 3;
                            }
                            repaint();
                            break;
                        case -2:
                            if (menuCursor < 3) {
                                menuCursor++;
                            } else {
                                menuCursor = 0;
                            }
                            repaint();
                            break;
                        case -7:
                            menuBackground = null;
                            // Resumes the battle state kept in timer; timer goes back to 0 so the
                            // battle pause key works again.
                            gameState = timer;
                            timer = 0;
                            repaint();
                            break;
                        case -6:
                        case -5:
                        case KEY_NUM5:
                            menuBackground = null;
                            switch (menuCursor) {
                                case 0:
                                    gameState = timer;
                                    timer = 0;
                                    repaint();
                                    break;
                                case 1:
                                    // Restart jumps to the area's build state in stageId with full
                                    // health and power and empty sprite arrays, which that state's
                                    // loading step refills.
                                    gameState = stageId;
                                    heroX = 124;
                                    heroState = 0;
                                    playerHealth = 100;
                                    playerPower = 25;

                                    samImages = new Image[9];
                                    ninImages = new Image[9];
                                    timer = 0;
                                    repaint();
                                    break;

                                case 2:
                                    // Help returns here (150) when closed.
                                    savedState = gameState;
                                    gameState = 3;
                                    repaint();
                                    break;
                                case 3:
                                    gameState = 2;
                                    repaint();
                                    break;
                            }
                            // The cursor starts at the first entry on the next visit.
                            menuCursor = 0;
                            break;
                    }
                }
                break;
                case 189:
                    switch (keyCode) {
                        case -7:
                        case -6:
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                        case KEY_NUM0:
                        case KEY_NUM1:
                        case KEY_NUM2:
                        case KEY_NUM3:
                        case KEY_NUM4:
                        case KEY_NUM5:
                        case KEY_NUM6:
                        case KEY_NUM7:
                        case KEY_NUM8:
                        case KEY_NUM9:

                            // Any listed key skips the rest of the prologue with the same reset as
                            // the end of the scroll.
                            gameState = 190;
                            timer = 0;

                            playerHealth = 100;
                            playerPower = 25;

                            break;
                    }
                    break;
                case 888:
                    switch (keyCode) {
                        case -7:
                        case -6:
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                        case KEY_NUM0:
                        case KEY_NUM1:
                        case KEY_NUM2:
                        case KEY_NUM3:
                        case KEY_NUM4:
                        case KEY_NUM5:
                        case KEY_NUM6:
                        case KEY_NUM7:
                        case KEY_NUM8:
                        case KEY_NUM9:
                            exitRequested = true;
                            repaint();
                            break;
                    }
                    break;
                case 8888:  //提示发短信：
                    // Star sends the message; only on success does play resume at savedStage,
                    // which saveProgress stores so the next check against this stage passes.
                    if (keyCode == KEY_STAR) {

                        if (sendSms("YOUR_SERVICE_CODE", "123456")) {
                            gameState = savedStage;
                            saveProgress();
                        }

                    }
                    // Pound restarts from area one (190).
                    if (keyCode == KEY_POUND) {
                        gameState = 190;
                    }
                    repaint();
                    break;
            }
        }
    }

    public static boolean sendSms(String payload, String address) {
        boolean success = true;
        try {

            String url = "sms://" + address;


            System.out.println(url);
            MessageConnection connection = (MessageConnection) Connector.open(url);
            TextMessage message = (TextMessage) (connection.newMessage("text"));
            message.setPayloadText(payload);


            connection.send(message);

        } catch (Exception e) {
            success = false;
        }

        return success;


    }

    // 保存游戏进度
    private void saveProgress() {

        byte[] data = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // write(int) stores the low 8 bits, so each save is one byte; every stage value used
            // here, up to 98, fits and reads back unchanged through readByte.
            dos.write(savedStage);
            data = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception ex) {
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("reasy_wzfcj", true);
            // Record IDs start at 1, so record 1 is the first record added and later saves
            // overwrite it.
            if (rs.getNumRecords() > 0) {

                rs.setRecord(1, data, 0, data.length);
            } else {

                rs.addRecord(data, 0, data.length);
            }
            rs = null;

        } catch (Exception e) {
        }

    }
    private void loadProgress() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("reasy_wzfcj", true);

            // Reads record 1; a missing store or record throws, is ignored, and leaves loadedStage
            // as it was.
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);
            loadedStage = dis.readByte();
            dis.close();
            recordStore = null;
        } catch (Exception ex) {
        }
    }
}
