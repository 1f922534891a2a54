/*
 * Checks two rules: Queue keeps its given size and averages its newest entries, and Host accepts
 * only lines that begin with its own name, moving d by the number between bars.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules the program rests on: the fixed-size Queue and Host's reading of relay lines.
 */
public class RulesTest {
	@Test
	public void queueKeepsItsSizeAndAveragesTheLastN() {
		Queue q = new Queue(3, "1");
		q.put("4");
		assertEquals(3, q.size());
		assertEquals("1", q.print(0));
		assertEquals("4", q.print(2));
		assertEquals(2.5, q.average(2), 1e-9);
		// Five is more than the three entries, so all of them count: (1+1+4)/3 = 2.
		assertEquals(2, q.average(5), 1e-9);
	}

	@Test
	public void hostClaimsItsOwnLinesAndAveragesAfterWarmUp() {
		Host h = new Host("LAX", 0, 0, 30, 40, 6);
		assertEquals(50, h.d, 1e-9);
		assertFalse(h.parse("WNK |5|"));
		assertEquals(50, h.d, 1e-9);
		assertTrue(h.parse("LAX 12:00 |100| ok"));
		assertEquals((49 * 50 + 100) / 50.0, h.d, 1e-9);
		for (int i = 0; i < 50; i++)
			h.parse("LAX |100|");
		assertEquals(100, h.d, 1e-9);
		h.parse("LAX |300|");
		assertEquals(200, h.d, 1e-9);
	}
}
