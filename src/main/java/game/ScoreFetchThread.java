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
        GlobalScoreCanvas globalscorecanvas;
        (globalscorecanvas = owner.overlay).scores = new StringBuffer[11];
        for(int i = 0; i < globalscorecanvas.scores.length; i++)
        {
            globalscorecanvas.scores[i] = new StringBuffer("");
        }
        globalscorecanvas.names = globalscorecanvas.fetchScores();
        for(int i = 0; globalscorecanvas.names != null && i < 10; i++)
            System.out.println(globalscorecanvas.names[i]);

        for(int i = 0; i < globalscorecanvas.scores.length; i++)
            System.out.println((new StringBuffer("score=")).append((Object) globalscorecanvas.scores[i]).toString());
        System.out.println("run ... ");
    }
}
