/*
 * Checks utilities: cache expiry and eviction of the oldest entry, size formatting under a fixed
 * locale, a file filter that rejects directories and dot-named files, and a file stream whose
 * reset returns to the mark, also after a skip.
 */
package pl.com.galmelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class UtilTest {

	@Test
	public void cacheDropsExpiredAndOldestEntries() throws Exception {
		// At most two entries, each living 200 ms: a is gone after 250 ms. Then b, c and d are put
		// a few ms apart, so the third put evicts b, the oldest, and two remain.
		ExpiringCache cache = new ExpiringCache(2, 200);
		cache.put("a", "1");
		assertEquals("1", cache.get("a"));
		Thread.sleep(250);
		assertNull(cache.get("a"));
		cache.put("b", "2");
		Thread.sleep(5);
		cache.put("c", "3");
		Thread.sleep(5);
		cache.put("d", "4");
		assertEquals(2, cache.size());
		assertNull(cache.get("b"));
	}

	@Test
	public void sizesGetTheirUnitScale() {
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// Under US symbols, 1000 is written with a grouping comma. 5000 becomes 4.88, since
			// 5000 / 1024 ≈ 4.883. 2 MiB + 1 becomes 2.0, right-aligned to width 5.
			assertEquals("1,000", SizeFormat.formatSize(1000));
			assertEquals("4.88", SizeFormat.formatSize(5000, 2));
			assertEquals("  2.0", SizeFormat.formatSize(2 * 1024 * 1024 + 1, 1, 5));
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void filterAcceptsByKind() throws Exception {
		File dir = Files.createTempDirectory("filter").toFile();
		File file = new File(dir, "a.txt");
		File hidden = new File(dir, ".hidden");
		assertTrue(file.createNewFile() && hidden.createNewFile());
		FileTypeFilter filter = new FileTypeFilter(false, true);
		assertTrue(filter.accept(file));
		assertFalse(filter.accept(dir));
		assertFalse(filter.accept(hidden));
	}

	@Test
	public void fileStreamReturnsToTheMark() throws Exception {
		File file = File.createTempFile("mark", ".bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		MarkableFileInputStream in = new MarkableFileInputStream(file);
		try {
			assertTrue(in.markSupported());
			// Byte 1 is consumed, the mark is set, and bytes 2 and 3 are read. Reset goes back to
			// the mark, so the next read gives 2 again.
			in.read();
			in.mark(10);
			byte[] two = new byte[2];
			in.read(two);
			in.reset();
			assertEquals(2, in.read());
		} finally {
			in.close();
		}
	}

	@Test
	public void fileStreamReturnsToTheMarkAfterASkip() throws Exception {
		File file = File.createTempFile("mark", ".bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		MarkableFileInputStream in = new MarkableFileInputStream(file);
		try {
			in.skip(2);
			in.mark(10);
			in.read();
			in.reset();
			assertEquals(3, in.read());
		} finally {
			in.close();
		}
	}
}
