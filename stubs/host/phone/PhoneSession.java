// Device stand-in (host side, not app code): runs the game on the Phone and plays a session on it.
//
//   mvn -q test-compile exec:java -Dscreen=240x320 -Dlocale=en < session.txt
//
// Commands, one a line, until EOF: wait MS | tap X Y | drag X1 Y1 X2 Y2 | back | home | return |
// restart | shot FILE.png. A # starts a comment.
package phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    /** The session: commands from standard input until EOF. */
    @Test
    public void session() throws Exception {
        Phone phone = new Phone(System.getProperty("screen", "240x320"), System.getProperty("locale", "en")).launch();
        System.out.println("phone " + phone.width + "x" + phone.height + " " + Locale.getDefault());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (!phone.run(line)) {
                System.out.println("unknown command: " + line);
            }
        }
    }

    public static void main(String[] args) {
        MidpTestRunner.runAsProgram(PhoneSession.class);
    }
}
