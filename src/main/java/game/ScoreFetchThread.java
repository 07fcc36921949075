/*
 * Builds the global score canvas off the event thread. It publishes the canvas as the owner's
 * overlay and allocates the 11 score buffers that fetchScores appends into. It then blocks on the
 * download, stores the returned names and prints the results.
 */
package game;

final class ScoreFetchThread extends Thread
{

    private GameScreen owner;

    ScoreFetchThread(GameScreen gameScreen)
    {
        owner = gameScreen;
    }

    public final void run()
    {
        owner.overlay = new GlobalScoreCanvas(owner.midlet, owner.resources);
        GlobalScoreCanvas scoreCanvas = owner.overlay;
        scoreCanvas.scores = new StringBuffer[11];
        for(int i = 0; i < scoreCanvas.scores.length; i++)
        {
            scoreCanvas.scores[i] = new StringBuffer("");
        }
        scoreCanvas.names = scoreCanvas.fetchScores();
        for(int i = 0; scoreCanvas.names != null && i < 10; i++)
            System.out.println(scoreCanvas.names[i]);

        for(int i = 0; i < scoreCanvas.scores.length; i++)
            System.out.println("score=" + scoreCanvas.scores[i]);
        System.out.println("run ... ");
    }
}
