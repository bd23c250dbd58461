/*
 * Tests that ZipArchive fetches an archive over HTTP from a local server started on a temporary
 * folder, then lists and returns its entries by name regardless of case. Before each test, setUp
 * writes pics.zip into the served folder, and tearDown stops the server.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ZipArchiveTest {
	byte[] logo = "GIF89a logo".getBytes();

	@TempDir
	File dir;
	HttpServer server;

	/** Serves pics.zip: a folder, two stored entries and one deflated entry. */
	@BeforeEach
	public void setUp() throws Exception {
		server = InstantListRequestTest.start(dir);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// This folder entry has no data, and the tests expect it to be absent from entryNames and
		// from lookups.
		stored(zip, "Images/", new byte[0]);
		stored(zip, "Images/Logo.GIF", logo);
		stored(zip, "Empty.txt", new byte[0]);
		// This entry uses the default deflated method, so its local header carries no size.
		zip.putNextEntry(new ZipEntry("Packed.txt"));
		zip.write(logo);
		zip.close();
		Files.write(new File(dir, "pics.zip").toPath(), bytes.toByteArray());
	}

	@AfterEach
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * A STORED entry must have its size and CRC set before putNextEntry, or ZipOutputStream
	 * rejects it.
	 */
	static void stored(ZipOutputStream zip, String name, byte[] data) throws Exception {
		ZipEntry e = new ZipEntry(name);
		e.setMethod(ZipEntry.STORED);
		e.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		e.setCrc(crc.getValue());
		zip.putNextEntry(e);
		zip.write(data);
		zip.closeEntry();
	}

	@Test
	public void loadZipKeepsTheServedArchiveForItsEntries() {
		ZipArchive z = new ZipArchive("pics.zip");
		z.loadZip();
		// Names come back lowercased, the folder is dropped, and the empty file is still listed.
		assertEquals(Set.of("images/logo.gif", "empty.txt", "packed.txt"), z.entryNames);
		assertArrayEquals(logo, z.getEntryBytes("IMAGES/logo.gif"));
	}

	@Test
	public void serverNameWinsAndAFailedLoadLeavesItEmpty() throws Exception {
		AppConfig.serverName = AppConfig.serverConfig.host;
		// The applet base points at a folder without pics.zip, so a successful load shows that
		// serverName is used.
		AppConfig.applet = InstantListRequestTest.applet(new File(dir, "none/").toURI().toURL());
		ZipArchive z = new ZipArchive("pics.zip");
		z.loadZip();
		assertArrayEquals(logo, z.getEntryBytes("images/LOGO.GIF"));
		// An empty entry yields null rather than an empty array.
		assertNull(z.getEntryBytes("Empty.txt"));
		// a deflated entry has no size in its header
		assertArrayEquals(logo, z.getEntryBytes("Packed.txt"));
		assertNull(z.getEntryBytes("Images/"));
		assertNull(z.getEntryBytes("Other.gif"));
		// A failed reload clears the bytes and names kept from the earlier load.
		z.fileName = "missing.zip";
		z.loadZip();
		assertNull(z.zipBytes);
		assertTrue(z.entryNames.isEmpty());
	}
}
