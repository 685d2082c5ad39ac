package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailTest {

	@TempDir
	Path dir;

	/**
	 * Help > E-mail reaches the stand-in mail client of stubs/mail through GTK. The pom names the
	 * stand-in in XDG_DATA_DIRS and the session bus, which this test starts, in
	 * DBUS_SESSION_BUS_ADDRESS.
	 */
	@Test
	void helpEmailHandsTheAddressWithItsSubjectToTheMailClient() throws Exception {
		File bus = new File(System.getenv("DBUS_SESSION_BUS_ADDRESS").replace("unix:path=", ""));
		bus.delete();
		Process daemon = new ProcessBuilder("dbus-daemon", "--session", "--nofork",
				"--address=unix:path=" + bus).inheritIO().start();
		try {
			Gui.until(bus::exists, 10);
			File mail = new File("mailto.txt");
			mail.delete();
			Gui.startAsUser(dir.toFile());
			Gui.menu("E-mail");
			Gui.until(() -> mail.length() > 0, 30);
			assertEquals("mailTo:author@wings.example?Subject=Wings4%20question", Files.readString(mail.toPath()).trim());
		} finally {
			daemon.destroy();
		}
	}
}
