/*
 * Root of an unpack tree; adds nothing to ItemContainer.
 */
package mirevel.engine.tags;

public class Unpack extends ItemContainer {
}
