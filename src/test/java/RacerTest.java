/*
 * Plays a live racer sketch through JUnit by posting synthetic key and mouse events and then
 * checking runner positions and sampled screen pixels. One sketch instance is started for the
 * whole class, and every test first presses R, so tests share the window but not race state.
 * frames() is the sync point: each event helper waits two drawn frames so the sketch has handled
 * the event before any assertion reads its fields.
 */
import static org.junit.Assert.*;

import java.util.function.IntPredicate;
import org.junit.*;
import processing.core.*;
import processing.event.*;

// Runs the real sketch in a window (under xvfb-run where there is no display) and plays it
// with the keys and clicks that Processing hands it.
public class RacerTest {
  static racer game = new racer();
  /**
   * red needs the red byte to beat green by over 100, so 0xFF0000 passes; dark compares packed RGB
   * as one number, so 0x3FFFFF passes but 0x404040 does not.
   */
  static IntPredicate red = c -> (c >> 16 & 255) > (c >> 8 & 255) + 100, dark = c -> (c & 0xFFFFFF) < 0x404040;

  @BeforeClass public static void start() throws Exception { PApplet.runSketch(new String[] { "racer" }, game); frames(5); }

  @Before public void restart() throws Exception { key('R'); }

  static void frames(int n) throws InterruptedException {
    // The target is fixed from the count at entry, and each 5 ms sleep bumps wait, so a stalled
    // sketch fails after about 10 seconds.
    for (int f = game.frameCount + n, wait = 0; game.frameCount < f; wait++) {
      assertTrue("no frame drawn", wait < 2000);
      Thread.sleep(5);
    }
  }

  /**
   * The event is queued rather than handled at once, so the two-frame wait lets the draw loop
   * consume it.
   */
  static void key(char k) throws InterruptedException { game.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, k, 0)); frames(2); }

  static void click(float x, float y) throws InterruptedException {
    game.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, (int) x, (int) y, PConstants.LEFT, 1));
    frames(2);
  }

  static float[] xs() {
    float[] xs = new float[5];
    for (int i = 0; i < 5; i++) xs[i] = game.runners[i].x;
    return xs;
  }

  static int leader() {
    int i = 0;
    // Strict greater-than means a tie keeps the lower index.
    for (int k = 1; k < 5; k++) if (game.runners[k].x > game.runners[i].x) i = k;
    return i;
  }

  // the finished frame, taken while drawing is paused
  static PImage screen() throws Exception {
    // Pausing and sleeping lets any frame in progress finish, so get() never reads a half-drawn
    // screen.
    game.noLoop();
    Thread.sleep(200);
    PImage img = game.get();
    game.loop();
    return img;
  }

  // true when some pixel of the 160 x 12 strip ending at (x, y) matches
  static boolean ink(PImage img, int x, int y, IntPredicate p) {
    // Covers columns x to x+159 and rows y-12 to y inclusive, which is 13 rows.
    for (int i = x; i < x + 160; i++) for (int j = y - 12; j <= y; j++) if (p.test(img.get(i, j))) return true;
    return false;
  }

  static boolean hat(PImage img, int i) {
    // Samples a single pixel 15 right of and 25 above the runner's position.
    return red.test(img.get((int) game.runners[i].x + 15, (int) game.runners[i].y - 25));
  }

  static void raceToFinish() throws InterruptedException {
    // Capped at 400 presses so a race that never ends fails instead of hanging.
    for (int n = 0; n < 400 && !game.gameover; n++) key(' ');
    assertTrue(game.gameover);
  }

  @Test public void startShowsFieldLinesAndRunners() throws Exception {
    assertEquals(800, game.width);
    assertEquals(600, game.height);
    PImage img = screen();
    assertEquals(0x96FFC8, img.get(400, 300) & 0xFFFFFF);
    assertEquals(0xFF0000, img.get(130, 320) & 0xFFFFFF);
    assertEquals(0x00FF00, img.get(750, 320) & 0xFFFFFF);
    for (int y : new int[] { 10, 25, 40 }) assertTrue(ink(img, 400, y, dark));
    assertTrue(ink(img, 20, 580, dark));
    for (int i = 0; i < 5; i++) {
      assertEquals(100, game.runners[i].x, 0);
      assertEquals(50 + i * 100, game.runners[i].y, 0);
      assertTrue(ink(img, 0, 70 + i * 100, c -> (c & 0xFFFF00) == 0xFFFF00 && (c & 255) < 80));
    }
  }

  @Test public void spacebarMovesAllAndLeaderWearsHat() throws Exception {
    PImage img = screen();  // all stand on the start line: no hat yet
    for (int i = 0; i < 5; i++) assertFalse(hat(img, i));
    float[] before = xs();
    for (int n = 0; n < 20; n++, before = xs()) {
      key(' ');
      for (int i = 0; i < 5; i++) assertTrue(game.runners[i].x >= before[i] && game.runners[i].x < before[i] + 10);
    }
    key('x');
    assertArrayEquals(before, xs(), 0);
    // One counter n caps presses at 100 across all five runners.
    for (int i = 0, n = 0; i < 5; i++) while (game.runners[i].x <= 130 && n++ < 100) key(' ');  // hats clear of the red line
    img = screen();
    for (int i = 0; i < 5; i++) assertEquals(i == leader(), hat(img, i));
  }

  @Test public void finishShowsWinnerAndBlocksSpacebar() throws Exception {
    raceToFinish();
    int w = leader();
    assertTrue(game.runners[w].x > 750);
    PImage img = screen();
    for (int y : new int[] { 300, 320, 370 }) assertTrue(ink(img, 400, y, red));
    assertTrue(red.test(img.get((int) game.runners[w].x - 20, (int) game.runners[w].y)));
    float[] before = xs();
    key(' ');
    assertArrayEquals(before, xs(), 0);
    // a cheat that pulls the winner back behind the finish does not unblock it
    for (int n = 0; n < 100 && game.runners[w].x > 700; n++) click(game.runners[w].x + 5, game.runners[w].y + 5);
    before = xs();
    key(' ');
    assertArrayEquals(before, xs(), 0);
  }

  @Test public void rKeyRestartsTheRace() throws Exception {
    raceToFinish();
    int colour = game.runners[0].color;
    key('r');  // plain r, as the prompt's "R key" is pressed
    assertFalse(game.gameover);
    assertNotEquals(colour, game.runners[0].color);
    for (float x : xs()) assertEquals(100, x, 0);
    key(' ');
    assertTrue(game.runners[leader()].x > 100);
    key('R');
    for (float x : xs()) assertEquals(100, x, 0);
  }

  @Test public void clickOnRunnerKnocksOnlyItBack() throws Exception {
    for (int n = 0; n < 20; n++) key(' ');
    float[] after = xs();
    for (int n = 0; n < 5; n++) {
      float[] before = after;
      // Runner 2 stands at y 250, so this clicks 29 right of its x and at y 211.
      click(before[2] + 29, 50 + 2 * 100 - 39);  // a corner of the hit area
      after = xs();
      for (int i = 0; i < 5; i++) {
        float fall = before[i] - after[i];
        if (i == 2) assertTrue(fall > 0 && fall < 50);
        else assertEquals(0, fall, 0);
      }
    }
    // A click on empty field must leave every runner where it was.
    click(600, 500);
    assertArrayEquals(after, xs(), 0);
  }
}
