/*
 * Resets the owner's game state on construction and on demand, then sets its stage to 2.
 */
package game;

final class GameResetter
{

    final GameScreen owner;

    GameResetter(GameScreen gameScreen)
    {
        owner = gameScreen;
        reset();
    }

    final void reset()
    {
        owner.gameState.resetState();
        owner.gameState.stage = 2;
    }
}
