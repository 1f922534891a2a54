import java.util.Vector;

class Queue extends Vector {
	public Queue(int i, String s) {
		// fill vector with the initial value
		for (int k = 0; k < i; k++)
			addElement(s);
	}

	/**
	 * Keeps the size fixed once it is filled.
	 */
	public void put(String s) { // add to the end, delete from the beginning
		if (size() > 0)
			removeElementAt(0);
		addElement(s);
	}

	public String print(int i) { // element at the given position as text
		// An index equal to size() passes this check.
		if (size() < i)
			return "null";
		return String.valueOf(elementAt(i));
	}

	public double average(int i) { // average of last elements
		double d = 0;
		// Entries that are not numbers are skipped but still count in the divisor, and i of 0
		// gives NaN.
		if (i > size())
			i = size();
		for (int k = (size() - i); k < size(); k++) {
			try {
				d += Double.valueOf(String.valueOf(elementAt(k))).doubleValue();
			} catch (NumberFormatException nfe) {
				continue;
			}
		}
		return (d / i);
	}
}
