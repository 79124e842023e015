/*
 * Runnable that calls takeScreenshot on its tile; ScreenshotTile posts it with a delay.
 */
package io.github.melmerex.powermenu;

class ScreenshotDelayTask implements Runnable {
    final ScreenshotTile tile;
    ScreenshotDelayTask(ScreenshotTile tile)
    {
        this.tile = tile;
    }

    @Override
    public void run() {
        tile.takeScreenshot();
    }
}
