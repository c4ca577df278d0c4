/*
 * Root of a pack tree; adds nothing to ItemContainer.
 */
package mirevel.engine.tags;

public class Pack extends ItemContainer {
}
