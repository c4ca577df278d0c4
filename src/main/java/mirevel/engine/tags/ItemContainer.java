/*
 * Runs its children in the order they were added; Pack and Unpack are the roots built on it.
 */
package mirevel.engine.tags;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemContainer implements Runnable {
	private final List<Runnable> children = new ArrayList<Runnable>();

	public void addChild(Runnable child) {
		children.add(child);
	}

	@Override
	public void run() {
		for (Runnable child : children) {
			child.run();
		}
	}
}
