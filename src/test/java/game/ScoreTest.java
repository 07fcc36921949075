/*
 * Tests saving and sending scores against a ScoreServer run in this JVM. The server is started
 * once on a free port and stopped after the class. Before each test, the game's HTTP proxy
 * properties point at the server and video capture is switched off, so the form skips the camera
 * unless a test turns it on. submitForm and submitPhoto walk the screens from results to
 * submission. inTopFive and the server's lists check where each score arrived.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import scoreserver.ScoreServer;

public class ScoreTest {

    /**
     * The server is shared by every test, and its lists keep growing. Tests therefore compare list
     * sizes or search by name rather than relying on fixed positions.
     */
    private static ScoreServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ScoreServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointTheGameAtTheServer() {
        // Requests go to the server as the proxy for whatever host the game names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.clearProperty("supports.video.capture");
    }

    /** Results → Submit(*) → the name and email form, answered with OK. */
    private static void submitForm(int score, String name) throws Exception {
        endRound(score);
        keys(STAR);
        ScoreSubmitForm form = screen().scoreForm;
        showing(form);
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(name.toLowerCase() + "+diasqua@example.org");
        command(form, "okCommand");
    }

    private static void submitScore(String name, int score) throws Exception {
        // Proxy.NO_PROXY sends this request straight to the server, whatever the proxy properties
        // are set to. Opening the input stream is what sends the request.
        InputStream in = new URL("http://127.0.0.1:" + server.port() + "/backend/scoresubmission.asp?game=Diasqua&name=" + name
                + "&score=" + score + "&email=" + name + "@example.org&country=Peru").openConnection(Proxy.NO_PROXY).getInputStream();
        in.close();
    }

    /** Whether the local top five holds this name with this score. */
    private static boolean inTopFive(String name, int score) {
        // The local top five sits at indexes 0 to 4 of the midlet's playerScores and playerNames.
        for (int i = 0; i < 5; i++) {
            if (midlet().playerScores[i] == score && name.equals(midlet().playerNames[i])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void menuSavesTheScoreAsAaaAndStartReadsItBack() throws Exception {
        endRound(777);
        // HASH on the results screen goes back to the main menu (state 1) and stores the score
        // under "AAA".
        keys(HASH);
        assertEquals(1, screen().state);
        assertTrue(inTopFive("AAA", 777));
        // Zeroing the scores in memory before loadScores proves that 777 comes back from storage.
        midlet().playerScores = new int[5];
        ScoreSubmitForm.loadScores();
        midlet().startApp();
        assertTrue(inTopFive("AAA", 777));
    }

    @Test
    public void submitWithoutPhotoReachesTheServerAndTheLocalTable() throws Exception {
        endRound(888);
        keys(STAR);
        ((TextField) screen().scoreForm.get(0)).setString("");
        command(screen().scoreForm, "okCommand");
        waitFor("error alert", () -> midlet().display.getCurrent() instanceof Alert);
        submitForm(888, "Noa");
        ScoreSubmitForm2 summary = midlet().submitForm;
        showing(summary);
        finish(command(summary, "submitCommand"));
        // The loop keeps the last entry named Noa, since earlier tests can leave other entries in
        // the shared list.
        ScoreServer.Entry entry = server.scores.get(0);
        for (ScoreServer.Entry each : server.scores) {
            entry = "Noa".equals(each.name) ? each : entry;
        }
        assertEquals(888, entry.score);
        assertEquals("noa+diasqua@example.org", entry.email);
        assertTrue(inTopFive("Noa", 888));
        midlet().playerScores = new int[5];
        ScoreSubmitForm.loadScores();
        midlet().startApp();
        assertTrue(inTopFive("Noa", 888));
        assertEquals(1, screen().state);
        showing(screen());
    }

    /** Submit(*) → OK → the viewfinder → Capture → Submit: what the server got with the photo. */
    private static ScoreServer.Entry submitPhoto(int score, String name) throws Exception {
        // The photo count is taken before submitting, so the new entry is the one at that index.
        int photos = server.photos.size();
        submitForm(score, name);
        CapturePhoto camera = midlet().capturePhoto;
        showing(camera);
        finish(command(camera, "captureCommand"));
        finish(command(midlet().submitForm, "submitCommand"));
        assertEquals(photos + 1, server.photos.size());
        assertEquals(1, screen().state);
        return server.photos.get(photos);
    }

    @Test
    public void submitWithPhotoPostsIt() throws Exception {
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=png");
        ScoreServer.Entry sent = submitPhoto(555, "Pia");
        byte[] png = sent.photo;
        // The first four bytes of the posted photo must be the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, new byte[] {png[0], png[1], png[2], png[3]});
        assertEquals("pia+diasqua@example.org", sent.email);

        // With no snapshot encodings listed, the photo path must still deliver a score.
        System.clearProperty("video.snapshot.encodings");
        assertEquals(556, submitPhoto(556, "Pia").score);
    }

    @Test
    public void submitShowsSendingWhileTheServerIsSlow() throws Exception {
        List<Thread> sending;
        // This socket accepts the connection only after the check, so the submission is still
        // pending while "Sending..." is shown.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            submitForm(444, "Ida");
            sending = command(midlet().submitForm, "submitCommand");
            assertEquals("Sending...", ((StringItem) midlet().submitForm.get(0)).getText());
            // Closing without a reply makes the submission fail, yet the score must still reach
            // the local table.
            slow.accept().close();
        }
        finish(sending);
        assertTrue(inTopFive("Ida", 444));
        assertEquals(1, screen().state);
    }

    @Test
    public void scorecardShowsTheServerListWithAndWithoutARank() throws Exception {
        submitScore("Top", 9000);
        submitScore("Low", 1);
        mainMenu();
        midlet().playerName = "Low";
        midlet().playerEmail = "Low@example.org";
        // Four DOWNs reach row 5 of the main menu, Global Score.
        keys(DOWN, DOWN, DOWN, DOWN, FIRE, STAR);
        waitFor("scorecard", () -> screen().state == -4);
        // The rank line takes names[0], which shifts the best-first list to index 1.
        assertTrue(screen().overlay.names[0].toString().startsWith("your rank is "));
        assertEquals("Top", screen().overlay.names[1].toString());
        assertEquals("9000", screen().overlay.scores[1].toString());
        keys(HASH);
        assertEquals(1, screen().state);
        assertNull(screen().overlay);

        midlet().playerName = "Nobody";
        keys(DOWN, DOWN, DOWN, DOWN, FIRE, STAR);
        waitFor("scorecard", () -> screen().state == -4);
        // "Nobody" has no entry, so the list starts directly with the best score.
        assertEquals("Top", screen().overlay.names[0].toString());
        assertEquals("9000", screen().overlay.scores[1].toString());
        keys(FIRE);
        assertEquals(1, screen().state);
    }

    @Test
    public void submitWithTheServerDownStillSavesLocally() throws Exception {
        // Nothing listens on port 1, so the submission fails.
        System.setProperty("http.proxyPort", "1");
        int stored = server.scores.size();
        submitForm(999, "Ola");
        finish(command(midlet().submitForm, "submitCommand"));
        assertEquals(stored, server.scores.size());
        assertTrue(inTopFive("Ola", 999));
        assertEquals(1, screen().state);
    }
}
