/*
 * On each timer tick, repaints the screen and counts down the delay held in the canvas's game
 * state. While progress stays positive, every 18th tick drains 3 progress points, but only in
 * stage 2, phase 1, clock 2, with progress still below its goal.
 */
package game;

import java.util.TimerTask;

import unnamed.GameState;

final class RepaintTimerTask extends TimerTask
{

    private GameScreen canvas;
    private GameScreen owner;

    public RepaintTimerTask(GameScreen gameScreen, GameScreen gameScreen1)
    {
        owner = gameScreen;
        canvas = gameScreen1;
    }

    public final void run()
    {
        canvas.repaint();
        if(canvas.gameState.delay <= 0)
        {
            GameState gameState = canvas.gameState;
            if(gameState.stage == 2 && gameState.phase == 1 && gameState.clock == 2 && gameState.progress > 0 && gameState.progress < gameState.progressGoal)
            {
                gameState.progress -= 3;
            }
            if(owner.gameState.progress > 0)
            {
                canvas.gameState.delay = 17;
            } else
            {
                canvas.gameState.delay = 0;
            }
        } else
        {
            canvas.gameState.delay--;
        }
    }

}
